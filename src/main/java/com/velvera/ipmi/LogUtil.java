/*
 * Timestamped logging to standard output, to an appended text file, or to both, depending on two
 * static flags. The logging methods are static and synchronized on the class, so calls from
 * several threads run one at a time. Each file write opens a FileWriter in append mode, writes one
 * line and closes it, so outs only holds the latest writer.
 */
package com.velvera.ipmi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LogUtil {
    private static FileWriter outs;
    
    public static boolean displayLog = false;
    public static boolean writeLog = false;



    //just for debug...
    public synchronized static void testLog(String msg){
        // Writes to log.txt in the working directory whatever the flags are; a write error only
        // prints a notice.
        String dir = System.getProperty("user.dir");
        dir = dir + File.separator + "log.txt";
        try {
            outs = new FileWriter(dir, true);
            outs.write("[" + LogUtil.getSystemDateTime() + "]" + msg + "\n");
            outs.close();
        } catch (IOException ex) {
            System.out.println("--- error to write log[" + dir + "]! ---");
        }
    }
    
    /**
     * Targets log.txt under the user.dir directory through the two-argument writeLog, so both
     * flags apply.
     */
    public synchronized static void writeLog(String msg){
        String dir = System.getProperty("user.dir");
        dir = dir + File.separator + "log.txt";
        writeLog( dir, msg);
    }    
    
    public synchronized static void printLog(String msg){
        System.out.println("[" + LogUtil.getSystemDateTime() + "]" + msg);
    }
    

    /**
     * Prints the line when displayLog is set and appends it with a trailing newline when writeLog
     * is set; with both false nothing happens. An IOException is reported on standard output and
     * not rethrown.
     */
    public synchronized static void writeLog(String filename, String msg) {
        if(displayLog) {
            System.out.println("[" + LogUtil.getSystemDateTime() + "]" + msg);
        }
        
        if( writeLog) {
            try {
                outs = new FileWriter(filename, true);
                outs.write("[" + LogUtil.getSystemDateTime() + "]" + msg + "\n");
                outs.close();
            }
            
            catch (IOException ex) {
                System.out.println("--- error to write log[" + filename + "]! ---");
            }
            
        }
    }
    
    public static String getDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-mm-dd-HH_mm_ss");
        return f.format(c.getTime());
    }
    
    /**
     * Builds a year/month/day hour:minute:second.millis string, padding month, day, hour, minute
     * and second to two digits. For example, 9 h 5 min 7 s 42 ms gives 09:05:07.42 as the time
     * part.
     */
    public static String getSystemDateTime() {
        GregorianCalendar cd1 = new GregorianCalendar();
        String dateTime = "";
        int s_yy;
        int s_mon;
        int s_dd;
        int s_hh;
        int s_min;
        int s_ss;

        s_yy = cd1.get(Calendar.YEAR);
        dateTime += s_yy + "/";
        //----------------------------------
        s_mon = cd1.get(Calendar.MONTH) + 1;
        // s_mon holds Calendar.MONTH plus one because that field counts from zero.
        if (s_mon < 10) {
            dateTime += "0";
        }
        dateTime += s_mon + "/";
        //----------------------------------
        s_dd = cd1.get(Calendar.DATE);
        if (s_dd < 10) {
            dateTime += "0";
        }
        dateTime += s_dd + " ";
        //----------------------------------
        s_hh = cd1.get(Calendar.HOUR_OF_DAY);
        if (s_hh < 10) {
            dateTime += "0";
        }
        dateTime += s_hh + ":";
        //----------------------------------
        s_min = cd1.get(Calendar.MINUTE);
        if (s_min < 10) {
            dateTime += "0";
        }
        dateTime += s_min + ":";
        //----------------------------------
        s_ss = cd1.get(Calendar.SECOND);
        if (s_ss < 10) {
            dateTime += "0";
        }

        //----------------------------------

        dateTime += s_ss + "." + cd1.get(Calendar.MILLISECOND);

        // Milliseconds are appended unpadded, so 5 ms reads as .5 rather than .005.
        return dateTime;
    }
    
    /**
     * Prints the default zone's raw offset in milliseconds, then the zone and DST offsets in whole
     * hours. Integer division drops fractions, so a 5 h 30 min offset prints 5.
     */
    public static void main( String [] args ) {
        System.out.println( "abc=" + TimeZone.getDefault().getRawOffset());
        Calendar calendar = Calendar.getInstance();
        // 取得时区偏移量
        System.out.println("ZONE_OFFSET: "+(Calendar.getInstance().get(Calendar.ZONE_OFFSET)/(60*60*1000)));
        // 取得夏令时差
        System.out.println("DST_OFFSET: "+(calendar.get(Calendar.DST_OFFSET)/(60*60*1000)));
    }

    /**
     * Instance accessors for the static displayLog flag, so setting it through any instance
     * changes console logging for the whole class.
     */
    public boolean isDisplayLog() {
        return displayLog;
    }

    public void setDisplayLog(boolean displayLog) {
        LogUtil.displayLog = displayLog;
    }

}
