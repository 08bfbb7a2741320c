/*
 * Runs several command lines in order under one parser, config and output buffer, stopping at the
 * first that fails. Before each line is parsed, tokens equal to a variable name registered for
 * this task's ID in BTaskManager are replaced by their values.
 */
package com.velvera.ipmi.task;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.MOutFactory;
import com.velvera.ipmi.text.Parser;

public class BTaskFlow extends BTask {
  String[][] cmdStringArray;

  /**
   * Only cmdStringArray is set, so the inherited cmdString stays null and getCommandString lists
   * just ip, user and masked password.
   */
  public BTaskFlow(String ip, String id, String pw, String[][] cmdStringArray) {
    this.ip = ip;
    this.id = id;
    this.pw = pw;
    this.cmdStringArray = cmdStringArray;
  }

  public void runTask() {
    Command command = null;
    parser = new Parser();
    IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    config.setIp(this.ip);
    config.setUserName(this.id);
    config.setPassword(this.pw);
    aMout = MOutFactory.createMOutInstanceWtihBufferOutput();
    MOut.addMOut(parser, aMout);
    for (int i = 0; i < cmdStringArray.length; i++) {
      replaceVariable(cmdStringArray[i]);
      command = parser.parse(parser.getArgumentRoot(), cmdStringArray[i]);
      // Breaking leaves command null, so the final assignment below is skipped and exit code 180
      // stands.
      if (command == null) {
        exitCode = 180;
        break;
      }

      // Returns at once, unlike the other stops, so exit code 154 is kept rather than overwritten
      // below.
      if (!command.isSupportBackgroundModeForTaskRunCommand) {
        exitCode = 154;
        return;
      }

      command.setConfig(config);
      command.setOriginalParser(parser);
      try {
        command.execute();
        if (command.getStatusCode() != 0)
          break;
      }
      catch (Exception ex) {
        MOut.G(command).println(ex.getMessage());
        break;
      }
    }

    // The exit code is the status of the last command run; an empty array leaves exitCode at its
    // default 0.
    if (command != null)
      exitCode = command.getStatusCode();
  }

  public void replaceVariable(String[] cmdString) {
    BTaskVariable bTaskVariable = BTaskManager.getInstance().
        getBTaskVariable(this.taskID);

    if (bTaskVariable == null) {
      return;
    }

    String[] variables = bTaskVariable.getNames();

    for (int i = 0; i < cmdString.length; i++) {
      for (int j = 0; j < variables.length; j++) {
        if (cmdString[i].equals(variables[j])) {
          cmdString[i] = bTaskVariable.get(variables[j]);
          break;
        }

      }
    }
  }
}
