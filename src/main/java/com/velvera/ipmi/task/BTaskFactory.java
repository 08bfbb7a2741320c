/*
 * Creates single tasks and task flows and gives each an ID drawn from a shared counter. Both
 * factory methods are synchronized on the class, so the counter is read and bumped under one lock.
 */
package com.velvera.ipmi.task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BTaskFactory {
  static int keyCount = 0;

  public static synchronized BTask createBTask(String ip, String id, String pw,
                                               String[] cmdString) {
    String taskID = generateTaskID();
    BTask bTask = new BTask(ip, id, pw, cmdString);
    bTask.taskID = taskID;
    return bTask;
  }

  public static synchronized BTaskFlow createBTaskFlow(String ip, String id,
      String pw,
      String[][] cmdStringArray) {
    String taskID = generateTaskID();
    BTaskFlow bTaskFlow = new BTaskFlow(ip, id, pw, cmdStringArray);
    bTaskFlow.taskID = taskID;
    return bTaskFlow;
  }

  /**
   * Returns the counter after incrementing it, so the first call gives "1" and the next "2";
   * BTaskManager parses these as integers to order tasks.
   */
  public static String generateTaskID() {
    long timeStamp = Calendar.getInstance().getTime().getTime();
    SimpleDateFormat f = new SimpleDateFormat("MMddHHmmss");
    Date d = new Date(timeStamp);
    String taskKey = f.format(d) + keyCount++;
    return "" + keyCount;
  }
}
