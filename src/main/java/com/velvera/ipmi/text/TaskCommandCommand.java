/*
 * Prints the stored command string of a task whose ID is given as the first parameter. It looks
 * the task up in the shared BTaskManager instance.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

public class TaskCommandCommand extends Command {
    @Override
	public void execute() throws Exception {
        if (getParameters() == null || getParameters().length < 1) {
            MOut.G(this).println("TaskID is required");
            statusCode = 147;
            return;
        } else {
            // The ID is used as the raw string, with no numeric parsing.
            String taskID = getParameters()[0];
            BTask bTask = BTaskManager.getInstance().getBTask(taskID);
            
            if(bTask!=null){
                MOut.G(this).println(bTask.getCommandString());
            }else{
                MOut.G(this).println("TaskID("+taskID+") is not exist ");
            }
            // Status 0 covers both outcomes, an unknown ID included; only a missing ID gives 147.
            statusCode = 0;
        }
    }
    
}
