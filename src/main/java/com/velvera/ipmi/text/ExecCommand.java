/*
 * Runs a script of shell commands read from a file, one line at a time, through a ShellCommand
 * that every ExecCommand shares. It can repeat the whole file and pause between commands. execute
 * first calls preValidate, which resets loop and delay and then reads filename, loop and delay
 * from the parameters. Only after that does it create the shared shell on first use and give it
 * this command's configuration. The file is reopened for each pass, and the outcome is left in
 * statusCode.
 */
package com.velvera.ipmi.text;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ExecCommand extends Command {

    String filename;
    int loop = 1;
    int delay = 0;
     /**
      * Static, so the shell and its parser are built once, on the first execute, and then reused
      * by all instances and runs.
      */
     static ShellCommand shell = null;

    public ExecCommand() {
    }

    @Override
    public void execute() {
        boolean result = preValidate();
        if (!result) {
            // Set when preValidate rejects the parameters; preValidate has already printed the
            // reason or the usage text.
            statusCode = 147;
            return;
        }
        if (shell == null) {
            shell = new ShellCommand();
            shell.newParser();
        }

        // Done on every run so the shared shell uses this command's current configuration rather
        // than the one it had when it was created.
        shell.setConfig(getConfig());

        int i = 0;
        try {
            // A do-while, so the file is read at least once. With loop 0, i is already 1 at the
            // first comparison, so the passes never stop on their own.
            do {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(filename));
                String customCommand = null;
                while ((customCommand = bufferedReader.readLine()) != null) {

                    if (customCommand.length() == 0) {
                        continue;
                    }
                    // Blank lines and lines starting with "#" are skipped without a delay.
                    if (customCommand.startsWith("#")) {
                        continue;
                    }

                    // On the second pass of three with a 5 second delay this prints
                    // "exec[2/3][5]>cmd". With loop 0 the "/n" part is dropped.
                    String numberOfLoop = loop == 0 ? "" : "/" + loop;
                    MOut.G(this).println("exec[" + (i + 1) + numberOfLoop + "]" + "[" + delay + "]" + ">" + customCommand);
                    shell.processCommand(customCommand);
                    delay();
                }
                bufferedReader.close();
                i++;
            } while (i != loop);
        } catch (FileNotFoundException f) {
            // FileNotFoundException is caught ahead of IOException because it is a subclass;
            // reversing the two catches would not compile.
            MOut.G(this).println(f.getMessage());
            statusCode = 149;
            return;
        } catch (IOException f) {
            statusCode = 148;
            MOut.G(this).println(f.getMessage());
            return;
        }
        statusCode = 0;
    }

    private void delay() {
        if (delay == 0) {
            return;
        }
        try {
            // delay is in seconds. An interrupt only ends the pause early.
            Thread.sleep(delay * 1000);
        } catch (InterruptedException ex) {
        }
    }

    private void initVariable() {
        loop = 1;
        delay = 0;
    }

    private boolean preValidate() {
        // Reset first so that loop and delay values parsed on an earlier run of this object do not
        // carry over when they are omitted.
        initVariable();
        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("Usage: exec <filename> [loop] [delay]");
            MOut.G(this).println("       loop = 0 infinite loop");
            MOut.G(this).println("       delay in second");
            return false;
        }

        if (parameters.length >= 1) {
            filename = parameters[0];
        }

        if (parameters.length >= 2) {
            try {
                loop = Integer.parseInt(parameters[1]);
            } catch (NumberFormatException nfe) {
                MOut.G(this).println(nfe.getMessage());
                return false;
            }
        }
        // loop 0 is accepted and means repeat forever.
        if (loop < 0) {
            MOut.G(this).println("loop cannot less then 0");
            return false;
        }
        if (parameters.length >= 3) {
            try {
                delay = Integer.parseInt(parameters[2]);
            } catch (NumberFormatException nfe) {
                MOut.G(this).println(nfe.getMessage());
                return false;
            }
        }
        if (delay < 0) {
            MOut.G(this).println("delay cannot less then 0");
            return false;
        }
        return true;
    }
}
