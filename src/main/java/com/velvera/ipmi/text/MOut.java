/*
 * Fans text out to a list of PrintStreams, optionally keeping only lines that contain a
 * case-insensitive substring and turning \n into the platform line separator. The global instance
 * writes to standard output and, when the properties file sets record to on, also to a timestamped
 * log file. Other instances are registered per Parser in a static table, and the G lookups fall
 * back to the global instance. An attached in-memory buffer can capture output for reading or
 * saving.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class MOut {

	/**
	 * Every print method writes to each stream here in order; standard output is skipped while
	 * isPrintToScreen is false.
	 */
	public ArrayList<PrintStream> outputs = new ArrayList<PrintStream>();
	public PrintStream recordOutStream = null;
	public String recordFilename = null;

	public boolean isPrintToScreen = true;
	public boolean isRecord = false;
	
	public boolean filterMode = false;
	private String filterString = "";

	private Pattern pattern;
	
	/**
	 * Hashtable rejects null keys, which is why G(Parser) checks for null before looking up.
	 */
	private static Hashtable<Parser,MOut> mouts = new Hashtable<Parser,MOut>();
	private static MOut instance = new MOut(true);

	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private PrintStream bufferPrintStream;
	
	public static String newline = System.getProperty("line.separator");

	/**
	 * Starts with no streams at all, so nothing is written until a log file, buffer or stream is
	 * added.
	 */
	public MOut() {
	}

	public MOut(boolean isGlobal) {
		outputs.add(System.out);

		ConfigAccessor ca = new ConfigAccessor(".",
				"SMCIPMITool.properties");
		String isRecord = ca.getProperty("record");
		if ("on".equalsIgnoreCase(isRecord)) {
			try {
				recordFilename = "SMCIPMITool-" + getDateTime() + ".log";
				recordOutStream = new PrintStream(recordFilename);
			} catch (FileNotFoundException ex) {
				// If the log file cannot be created, the instance keeps printing to standard
				// output only, without recording.
				return;
			}
			enableRecord();
		}
	}

	public String getDateTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss");
		return f.format(c.getTime());
	}

	public void enableRecord() {
		isRecord = true;
		outputs.add(recordOutStream);
	}

	public void disableRecord() {
		isRecord = false;
		outputs.remove(recordOutStream);
	}

	public void addPrintStream(PrintStream ps) {
		outputs.add(ps);
	}

	public void removePrintStream(PrintStream ps) {
		outputs.remove(ps);
	}

	public void print(String x) {
		if (filterMode){
			x = filter(x);
			// When filtering leaves no matching line, nothing is written at all.
			if (x.equals("\n") || x.length() == 0 )
				return;
		}
		
		if (x != null) {
			x = x.replaceAll("\n", newline);
		}
		
		for (int i = 0; i < outputs.size(); i++) {
			PrintStream ps = outputs.get(i);
			if (isPrintToScreen == true || ps != System.out)
				ps.print(x);
		}
	}

	public void printf(String format, Object... args) {
		
		if (filterMode){
			// Filtering here tests the whole formatted text at once, not line by line as print and
			// println do.
			String x = String.format(format, args);
			if (!match(x))
				return;
		}
		
		if (format != null) {
			format = format.replaceAll("\n", newline);
		}
		
		for (int i = 0; i < outputs.size(); i++) {
			PrintStream ps = outputs.get(i);
			if (isPrintToScreen == true || ps != System.out)
				ps.printf(format, args);
		}
	}

	public void println() {
		println("\n");
	}

	public void println(String x) {

		if (filterMode){
			x = filter(x);
			if (x.equals("\n") || x.length() == 0 )
				return;
		}
		
		if (x != null) {
			x = x.replaceAll("\n", newline);
		}
		
		for (int i = 0; i < outputs.size(); i++) {
			PrintStream ps = outputs.get(i);
			if (isPrintToScreen == true || ps != System.out)
				ps.println(x);
		}
	}
	
	public boolean match(String x){
		
		if (x.toUpperCase().indexOf(filterString.toUpperCase()) != -1){
			return true;
		}
		return false;
	}
	
	/**
	 * Splits on \n, keeps matching lines and rejoins them with \n without a trailing one; with
	 * filter "fan", "FAN1 ok\ncpu\nfan2" becomes "FAN1 ok\nfan2". Null yields an empty string.
	 */
	public String filter(String x){
		java.util.ArrayList list = new java.util.ArrayList();
		
		if (x == null){
			return "";
		}
		StringTokenizer st = new StringTokenizer(x,"\n",false);
		while (st.hasMoreTokens()){
			String line = st.nextToken();
			if (match(line)){
				list.add(line);
			}
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<list.size();i++){
			String item = (String)list.get(i);
			sb.append(item);
			if (i != list.size()-1)
				sb.append("\n");
		}
		return sb.toString();
				
	}
	
	public void setFilterString(String x){
		filterString = x;
		pattern = Pattern.compile(x);
	}
	
	public void setFilterEnabled(boolean flag){
		filterMode = flag;
	}
	
	public static MOut G(){
		return instance;
	}
	
	/**
	 * Returns the instance registered for this parser, or the global one when the parser is null
	 * or unregistered.
	 */
	public static MOut G(Parser parser){
		if (parser == null){
			return G();
		}
		MOut aMout = mouts.get(parser);
		if (aMout == null){
			return G();
		}else{
			return aMout;
		}
		
	}
	
	/**
	 * Resolves through the command's original parser, so all commands with the same original
	 * parser write to the same instance.
	 */
	public static MOut G(Command command){
		Parser parser = command.getOriginalParser();
		
		if (parser == null){
			
			return G();
			
		}else{
			return G(parser);
		}
	}
		/**
		 * use for set up log file
		 */
		public void initLogFile(String filename){
			// If the file cannot be opened, the stack trace is printed and recording stays off.
			this.recordFilename = filename;
			try {
				recordOutStream = new PrintStream(recordFilename);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				return;
			}
	
			enableRecord();
			
		}
		
		/**
		 * use for set up buffer output
		 */
		public void enableBufferOutput(){
			// Wraps the shared byte buffer in a new stream; text written while it is attached
			// accumulates until resetBuffer.
			this.bufferPrintStream = new PrintStream(buffer);
			this.addPrintStream(bufferPrintStream);
		}
		public void disableBufferOutput(){
			this.removePrintStream(this.bufferPrintStream);
		}
		public void bufferToFile(String filename) throws IOException{
			// Writes the whole buffer with the platform default encoding; the buffer is not
			// cleared afterwards.
			FileWriter fw = new FileWriter(filename);
			fw.write(buffer.toString());
			fw.close();
			
		}
		public void resetBuffer(){
			this.buffer.reset();
		}
	
		public String getBufferContent(){
			return buffer.toString();
		}
		
		public static void addMOut(Parser parser, MOut aMout){
			mouts.put(parser, aMout);
		}
		public static void removeMOut(Parser parser){
			mouts.remove(parser);
		}
		public static void removeAllMOut(){
			mouts.clear();
		}
		
		
		/**
		 * Demonstrates per-parser registration and buffer capture.
		 */
		public static void main(String[] args) {
			
			Parser p1 = new Parser();
			Parser p2 = new Parser();
			Parser p3 = new Parser();
			
			G().print("123");
			G().println("456");
			
			MOut m1 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test1.txt");
			addMOut(p1, m1);
			G(p1).println("77");
			
			MOut m2 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test2.txt");
			addMOut(p2, m2);
			
			G(p2).println("88");
			
			MOut m3 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test3.txt");
			addMOut(p3, m3);
			G(p3).println("99");
			
			m3.enableBufferOutput();
			m3.print("123123123,");
			m3.print("aaaaaaaaa,");
			m3.println("bbbbbbbbb");
			
			System.out.println("m3 content = "+m3.getBufferContent());
			try {
				m3.bufferToFile("c:\\test4.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			m3.resetBuffer();
			System.out.println("m3 content after reset ="+m3.getBufferContent());
			
		}

}
