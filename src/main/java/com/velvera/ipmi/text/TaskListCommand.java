package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTaskManager;

/**
 * "task" lists the background tasks; "task msg" shows the output of the next one in turn.
 */
public class TaskListCommand extends Command {
    @Override
    public void execute() {
        // Any first parameter other than "msg", or none at all, shows the status table; both paths
        // end with status 0.
        if (parameters != null && parameters[0].equals("msg"))
            MOut.G(this).println(BTaskManager.getInstance().loopNextMessage());
        else
            MOut.G(this).println(BTaskManager.getInstance().getTaskStatusDisplay());
        statusCode = 0;
    }
}
