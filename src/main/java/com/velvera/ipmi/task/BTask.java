/*
 * Runs one parsed IPMI command line against a host with given credentials, capturing its output in
 * a per-task buffer. run wraps runTask with start and end timestamps and moves status from WAIT
 * through RUNNING to END. The display methods turn those fields into the strings that BTaskManager
 * shows in its status table and message views.
 */
package com.velvera.ipmi.task;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.MOutFactory;
import com.velvera.ipmi.text.Parser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BTask implements Runnable {
  public static final int STATE_WAIT = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_END = 2;

  /**
   * Numeric string assigned by BTaskFactory; BTaskManager keys and orders tasks by it.
   */
  public String taskID;
  public String ip;
  public String id;
  public String pw;
  public String[] cmdString;
  public long startTime = 0;
  public long endTime = 0;
  public int status = STATE_WAIT;
  public int exitCode;
  protected Parser parser;
  protected MOut aMout;

  public BTask() {
  }

  public BTask(String ip, String id, String pw, String[] cmdString) {
    this.ip = ip;
    this.id = id;
    this.pw = pw;
    this.cmdString = cmdString;
  }

  public MOut getMOut() {
    return this.aMout;
  }

  /**
   * Timestamps are epoch milliseconds; endTime stays 0 until runTask returns, which the display
   * methods use to tell a running task from a finished one.
   */
  public void run() {
    startTime = Calendar.getInstance().getTime().getTime();
    status = STATE_RUNNING;
    runTask();
    endTime = Calendar.getInstance().getTime().getTime();
    status = STATE_END;
  }

  /**
   * Builds a fresh parser and config per run and registers a buffering MOut under the parser, so
   * the command's output lands in aMout for getMessageDisplay and saveMessageToFile.
   */
  public void runTask() {
    parser = new Parser();
    IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    config.setIp(ip);
    config.setUserName(id);
    config.setPassword(pw);
    aMout = MOutFactory.createMOutInstanceWtihBufferOutput();
    MOut.addMOut(parser, aMout);
    Command command = parser.parse(parser.getArgumentRoot(), cmdString);

    // Parsing yielded no command, so the task ends with exit code 180 and nothing is executed.
    if (command == null) {
      exitCode = 180;
      return;
    }

    // Commands not flagged for background use are refused with exit code 154.
    if (!command.isSupportBackgroundModeForTaskRunCommand) {
      exitCode = 154;
      return;
    }

    command.setConfig(config);
    command.setOriginalParser(parser);
    try {
      command.execute();
    }
    catch (Exception ex) {
      // An exception is printed to the command's output instead of being rethrown, and the exit
      // code is still read from the command below.
      MOut.G(command).println(ex.getMessage());
    }

    exitCode = command.getStatusCode();
  }

  public String getCommandString() {
    String cmd = ip + " " + id + " " + helpHidePW(pw) + " ";
    for (int i = 0; cmdString != null && i < cmdString.length; i++) {
      cmd += cmdString[i] + " ";
    }
    return cmd;
  }

  /**
   * Emits one asterisk per character, so only the length shows; a null password throws
   * NullPointerException here.
   */
  public String helpHidePW(String pw) {
    String hidePW = "";
    for (int i = 0; i < pw.length(); i++) {
      hidePW += "*";
    }
    return hidePW;
  }

  public String getStateString() {
    switch (status) {
      case STATE_WAIT:
        return "WAIT";
      case STATE_RUNNING:
        return "RUNNING";
      case STATE_END:
        return "END";
      default:
        return "";
    }
  }

  /**
   * With tag true the buffered output is framed by a header line holding the state and command and
   * a footer line holding the state; "No Message" shows when runTask has not yet created the
   * buffer.
   */
  public String getMessageDisplay(boolean tag) {
    String content = "No Message";
    if (getMOut() != null) {
      content = getMOut().getBufferContent();
    }
    String result = "";
    if (tag) {
      result += "TaskID : " + taskID + " [" + getStateString() +
          "] [Command : " + getCommandString() + "]" + "\n";
    }
    result += content + "\n";

    if (tag) {
      result += "TaskID : " + taskID + " [" + getStateString() + "]" + "\n";
    }

    return result;
  }

  public void saveMessageToFile(String filename) throws Exception {
    getMOut().bufferToFile(filename);

  }

  /**
   * Finished tasks show end minus start, tasks never started show an empty string, and running
   * tasks show time elapsed so far.
   */
  public String getElapseTimeDisplay()
  {
      String elapse;
      if (endTime != 0)
          elapse = BTaskManager.printTimeString(endTime - startTime);
      else
      if (startTime == 0)
          elapse = "";
      else
          elapse = BTaskManager.printTimeString(Calendar.getInstance().getTime().getTime() -
                  startTime);
      return elapse ;
  }

  public String getStartTimeDisplay()
  {
      if (startTime == 0) return "no start time" ;
      SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
      String s = f.format(new Date(startTime));
      return s ;
  }

  public String getEndTimeDisplay()
  {
      if (endTime == 0) return "no end time" ;
      SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
      String e = f.format(new Date(endTime));
      return e ;
  }

  public String getExitCodeDisplay()
  {
      if (status != STATE_END) return "No Exit Code" ;
      return ""+ this.exitCode ;
  }

  /**
   * Removes the parser's MOut registration so the buffer is no longer reachable through it.
   */
  public void clearMessageLinkForGC()
  {
      if (parser != null)
      MOut.removeMOut(parser);
  }
}
