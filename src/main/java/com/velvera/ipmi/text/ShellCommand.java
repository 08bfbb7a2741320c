/*
 * Runs an interactive loop in which each pass refreshes the status prompt, prints it, reads a line
 * and passes it to processCommand, until exit, quit or the end of input. One KeptSession sits in
 * SuperBladeCommand's thread-local for the whole loop, so commands on the same host share one
 * login. The finally block removes and closes that session even when a command throws.
 * processCommand takes off an output filter and a trailing '&', then either queues a background
 * task or parses and runs the words with the shared Parser.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskFactory;
import com.velvera.ipmi.task.BTaskManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * The interactive mode: reads command lines from standard input until "exit", "quit" or the end
 * of the input, keeping one BMC session for all of them. "command | word" prints only the lines
 * of the output that hold the word; a line ending in '&' runs as a background task.
 */
public class ShellCommand extends Command {
    Parser parser;

    public ShellCommand() {
        isSupportBackgroundModeForTaskRunCommand = false;
    }

    public void newParser() {
        parser = new Parser();
    }

    @Override
    public void execute() throws Exception {
        // A parser made earlier by newParser is kept; otherwise one is made here.
        if (parser == null)
            newParser();
        StatusPrompt prompt = StatusPrompt.getInstance();
        prompt.setIPMIInterfaceConfig(config);
        SuperBladeCommand.KeptSession kept = new SuperBladeCommand.KeptSession();
        SuperBladeCommand.keptSession.set(kept);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            while (true) {
                prompt.updateStatus();
                MOut.G(this).print(prompt.getPromptString() + ">");
                String line = readLine(in);
                if (line == null || line.trim().equals("exit") || line.trim().equals("quit"))
                    break;
                processCommand(line);
            }
        } finally {
            SuperBladeCommand.keptSession.remove();
            SuperBladeCommand.closeKeptSession(kept);
        }
        MOut.G(this).println("");
        statusCode = 0;
    }

    private String readLine(BufferedReader in) {
        try {
            return in.readLine();
        } catch (IOException ex) {
            // A read error is treated like the end of input, which ends the loop.
            return null;
        }
    }

    /**
     * Runs one command line against the host of this shell's config.
     */
    public void processCommand(String line) {
        line = line.trim();
        if (line.length() == 0)
            return;
        FilterProcessor filterProcessor = FilterProcessor.getInstance();
        MOut out = MOut.G(parser);
        if (filterProcessor.check(line)) {
            line = filterProcessor.command;
            // The filter stays on for the parser's output until the finally block turns it off, so
            // it applies to this one line only.
            out.setFilterString(filterProcessor.filter);
            out.setFilterEnabled(true);
        }
        try {
            boolean background = line.endsWith("&");
            if (background)
                line = line.substring(0, line.length() - 1);
            StringTokenizer st = new StringTokenizer(line);
            String[] words = new String[st.countTokens()];
            for (int i = 0; i < words.length; i++)
                words[i] = st.nextToken();
            if (background) {
                // A background task is built from the host, user name, password and the words, not
                // from the kept session.
                BTask bTask = BTaskFactory.createBTask(config.getIp(), config.getUserName(), config.getPassword(), words);
                BTaskManager.getInstance().execute(bTask);
                out.println("TaskID : " + bTask.taskID);
                return;
            }
            Command command = parser.parse(parser.getArgumentRoot(), words);
            if (command == null)
                return;
            command.setConfig(config);
            command.setOriginalParser(parser);
            try {
                command.execute();
            } catch (Exception ex) {
                out.println(ex.getMessage());
            }
        } finally {
            out.setFilterEnabled(false);
        }
    }
}
