/*
 * Single shared publisher of text messages: each put stores the latest text, wraps it with its
 * source and a timestamp in a ClassMessage, and notifies all observers. The constructor registers
 * one observer that prints every message to standard output, and more can be added through
 * addObserver.
 */
package com.velvera.ipmi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;

public class MessageCenter extends Observable{
	String currentMessage;
	ArrayList history = new ArrayList();
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final MessageCenter instance = new MessageCenter();
	private MessageCenter(){
		addObserver( new SystemOutMessageObserver());
	}
	
	class SystemOutMessageObserver implements Observer {

		/**
		 * Casts arg to ClassMessage, so anything that notifies this observer must pass one or a
		 * ClassCastException is thrown.
		 */
		public void update(Observable o, Object arg) {
			ClassMessage message = ( ClassMessage) arg;
			System.out.println( arg);
		}
	}
	
	public static MessageCenter getInstance(){
		return instance;
	}

	/**
	 * Uses this center as the source and needs a non-null obj, since it calls toString directly;
	 * the two-argument form accepts null.
	 */
	public synchronized void put( Object obj) {
		put( this, obj.toString());
	}
	
	/**
	 * The source is recorded by its runtime class name, and a null message is sent as the text
	 * "null".
	 */
	public synchronized void put( Object from, Object obj) {
		if( obj!=null)
			put( from.getClass().getName(), obj.toString());
		else
			put( from.getClass().getName(), "null");
	}
	
	public synchronized void put( String className, String msg) {
		currentMessage = msg;
		ClassMessage classMessage = new ClassMessage();
		classMessage.from = className;
		classMessage.content = msg;
		classMessage.time = getDateTime();
		// Signal that the "currentMessage" is set
		setChanged();
		// Observable only notifies after setChanged, so without the call above observers would
		// never run.
		notifyObservers( classMessage);
	}
	
	public String getMessage(){
		return currentMessage;
	}
	
	/**
	 * Supplies each ClassMessage time; EEE adds the weekday name in the default locale.
	 */
	public String getDateTime() {
                SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss EEE");
                return f.format(Calendar.getInstance().getTime());
	}
	
        /**
         * Builds the same padded string as LogUtil.getSystemDateTime, with milliseconds left
         * unpadded.
         */
        public static String getSystemDateTime()
        {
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
          if (s_mon < 10)
            dateTime += "0";
          dateTime += s_mon + "/";
          //----------------------------------
          s_dd = cd1.get(Calendar.DATE);
          if (s_dd < 10)
            dateTime += "0";
          dateTime += s_dd + " ";
          //----------------------------------
          s_hh = cd1.get(Calendar.HOUR_OF_DAY);
          if (s_hh < 10)
            dateTime += "0";
          dateTime += s_hh + ":";
          //----------------------------------
          s_min = cd1.get(Calendar.MINUTE);
          if (s_min < 10)
            dateTime += "0";
          dateTime += s_min + ":";
          //----------------------------------
          s_ss = cd1.get(Calendar.SECOND);
          if (s_ss < 10)
            dateTime += "0";

          //----------------------------------

          dateTime += s_ss + "." + cd1.get(Calendar.MILLISECOND);

          return dateTime;
        }
	
	public static void main( String [] args ) {
		MessageCenter.getInstance().put( "this is a test");
	}
	
	public class ClassMessage {
		public String time;
		public String from;
		public String content;
		
		/**
		 * Renders as [time][from][content], which is the text the console observer prints.
		 */
		public String toString() {
			return "[" + time  + "][" + from + "][" + content + "]";
		}
	}
}
