/*
 * Keeps one process-wide registry of background tasks and the thread pool that runs them. Tasks
 * are stored by ID in numeric order; variables for flows are stored by task ID in a second map. A
 * cursor over the task map lets loopNextMessage show each task's output in turn, and removal
 * resets that cursor.
 */
package com.velvera.ipmi.task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BTaskManager {

  ExecutorService executor;
  /**
   * Ordered numerically by IntegerComparator, so "2" sorts before "10"; IDs must parse as integers
   * or put and get throw NumberFormatException.
   */
  SortedMap<String, BTask> tasks = new TreeMap<String, BTask> (new IntegerComparator());
  SortedMap<String, BTaskVariable> vars = new TreeMap<String, BTaskVariable> ();
  private static BTaskManager instance = new BTaskManager();
  /**
   * Task whose output loopNextMessage returned last; null means start again from the first task.
   */
  BTask bTaskIndex;

  private BTaskManager() {
    executor = Executors.newCachedThreadPool();
  }

  /**
   * A task counts as still running unless its status is END, so one that is queued but not started
   * also blocks the change.
   */
  public void setThreadPoolSize(int size) throws Exception {
    if (isThereTaskStillRunning())
      throw new Exception("There are tasks still running ");
    executor = Executors.newFixedThreadPool(size);
  }

  public static BTaskManager getInstance() {
    return instance;
  }

  /**
   * Registers the task before submitting it so it shows in listings even while waiting for a free
   * thread.
   */
  public synchronized void execute(BTask bTask) {
    tasks.put(bTask.taskID, bTask);
    executor.execute(bTask);
  }

  public BTask getBTask(String taskID) {
    return tasks.get(taskID);
  }

  /**
   * Resets the cursor so loopNextMessage never compares against a task no longer in the map.
   */
  public boolean removeBTask(String taskID) {
      if(tasks.containsKey(taskID)) {
            tasks.get(taskID).clearMessageLinkForGC() ;
      tasks.remove(taskID);

      bTaskIndex = null;
      return true;
    }

    else
      return false;
  }

  /**
   * Returns tasks in ascending numeric ID order, following the map's comparator.
   */
  public ArrayList getAllBTask() {
    ArrayList<BTask> bTasks = new ArrayList();
    Iterator iterator = tasks.keySet().iterator();

    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      bTasks.add(tasks.get(key));
    }
    return bTasks;
  }

  public boolean isThereTaskStillRunning() {
    boolean isThereTaskStillRunningBoolean = false;
    Iterator iterator = tasks.values().iterator();
    while (iterator.hasNext()) {
      BTask bTask = (BTask) iterator.next();
      if (bTask.status != BTask.STATE_END) {
        isThereTaskStillRunningBoolean = true;
      }
    }
    return isThereTaskStillRunningBoolean;
  }

  /**
   * Steps round-robin: with tasks 1, 2 and 3, calls return 1, then 2, then 3, then 1 again;
   * finding the cursor moves it to the following task, and a cursor on the last task wraps to the
   * first key.
   */
  public String loopNextMessage() {
    BTask taskToPrint = null;

    if (tasks.size() == 0)
      return "No message";

    Iterator iterator = tasks.values().iterator();
    while (iterator.hasNext()) {
      BTask bTask = (BTask) iterator.next();
      if (bTaskIndex == null) {
        bTaskIndex = bTask;
        taskToPrint = bTaskIndex;
        break;
      }

      if (bTask.equals(bTaskIndex)) {
        if (iterator.hasNext()) {
          taskToPrint = (BTask) iterator.next();
          bTaskIndex = taskToPrint;
          // The loop keeps going after moving the cursor, but no later task equals the new cursor,
          // so the chosen task is kept.
          continue;
        }
        bTaskIndex = tasks.get(tasks.firstKey());
        taskToPrint = bTaskIndex;
        break;
      }
    }
    // Reached only when the cursor task is not found in the map.
    if (taskToPrint == null)
      return "";

    String result = taskToPrint.getMessageDisplay(true);
    return result;
  }

  public String getTaskStatusDisplay() {

    ArrayList<BTask> bTasks = BTaskManager.getInstance().getAllBTask();
    if (bTasks.size() == 0)
      return "Empty Task";
    StringBuffer formatedString = new StringBuffer();
    // Column widths are fixed, so longer values widen their row rather than being cut.
    String formatTemplate = "%6s | %-15s | %-15s | %-9s | %-7s | %4s | %-15s\n";
    formatedString.append(String.format(formatTemplate,
        "TaskID", "Start Time", "End Time", "Elapsed",
        "State", "Exit", "Command"));
    formatedString.append(String.format(formatTemplate,
        "------", "----------", "--------", "-------",
        "------", "----", "-------"));
    for (int i = 0; i < bTasks.size(); i++) {
      BTask bTask = bTasks.get(i);
      SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
      String startTime = bTask.startTime != 0 ?
          f.format(new Date(bTask.startTime)) : "";

      String endTime = bTask.endTime != 0 ?
          f.format(new Date(bTask.endTime)) : "";
      String elapse;
      if (bTask.endTime != 0)
        elapse = printTimeString(bTask.endTime - bTask.startTime);
      else if (bTask.startTime == 0)
        elapse = "";
      else
        elapse = printTimeString(Calendar.getInstance().getTime().getTime() -
                                 bTask.startTime);

      formatedString.append(String.format(formatTemplate,
                                          bTask.taskID,
                                          startTime,
                                          endTime,
                                          elapse,
                                          bTask.getStateString(),
                                          bTask.status == BTask.STATE_END ?
                                          bTask.exitCode : "",
                                          bTask.getCommandString()));
    }
    return formatedString.toString();
  }

  /**
   * Output holds only hours within the day, minutes and seconds, each padded to two digits:
   * 3,725,000 ms gives 01:02:05 and 90,061,000 ms (1 day, 1 h, 1 min, 1 s) gives 01:01:01.
   */
  public static String printTimeString(long diffMillis) {

    long diffDays = diffMillis / (24 * 60 * 60 * 1000);
    long leftHours = (diffMillis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
    long leftMins = ( (diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) /
        (60 * 1000);
    long leftSecs = ( ( (diffMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) %
                     (60 * 1000)) / 1000;

    return
        (leftHours >= 10 ? leftHours : "0" + leftHours) + ":" +
        (leftMins >= 10 ? leftMins : "0" + leftMins)
        + ":" +
        (leftSecs >= 10 ? leftSecs : "0" + leftSecs);

  }

  /**
   * BTaskFlow looks up this entry by its own ID before parsing each step, so values put here
   * affect steps not yet parsed.
   */
  public void putBTaskVariable(String taskID, BTaskVariable bTaskVariable) {
    vars.put(taskID,bTaskVariable);
  }

  public BTaskVariable getBTaskVariable(String taskID) {
    return vars.get(taskID);
  }


  public static void main(String[] args) {
  }

  /**
   * Compares IDs by integer value; subtraction is used directly, which stays in range for the
   * small counter values BTaskFactory hands out.
   */
  class IntegerComparator implements Comparator {
      public int compare(Object o1, Object o2) {
          int x = Integer.parseInt((String)o1);
          int y = Integer.parseInt((String)o2);
          return (x-y);
      }
  }

}
