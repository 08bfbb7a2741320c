/*
 * Upgrades a BMC's firmware through its web interface and prints progress as text. flash() drives
 * the whole run: it picks a version reader by the target's GUID and reads the image version. It
 * then reads the running version over an IPMI session, calls flashWorker for the HTTP login,
 * upload, progress polling and reachability wait, and prints the elapsed time. The class is also
 * its own Progress sink, turning percentages into ">" markers on mout. flash() builds a fresh
 * instance whose progress points to itself, so setProgress must be called before flashWorker.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.LogFactory;

public class ATENFlash implements IPMIDCMOEMCommand.Progress {
	MOut mout = MOut.G();
	/**
	 * Sent as the preserve_config form field of the upload; defaults to 1.
	 */
	int preserveConfigFlag=1;
	/**
	 * Receives every setValue and message call made by flashWorker; it is used without a null
	 * check.
	 */
	IPMIDCMOEMCommand.Progress progress;
	public static final String FLASH_VERSION= "V1.3";
	
	public int getPreserveConfigFlag() {
		return preserveConfigFlag;
	}
	public void setPreserveConfigFlag(int preserveConfigFlag) {
		this.preserveConfigFlag = preserveConfigFlag;
	}
	
	public void setMOut(MOut mout) {
		this.mout = mout;
	}
	
	private void API____________(){};
	/**
	 * Each step needs the previous one. It waits until the host answers, logs in so the client
	 * holds the session cookie, and uploads the image as multipart form data. It then checks the
	 * reply for known error phrases, logs in again on a new client and polls until the upgrade
	 * reports 100 percent. Last, it waits for the host to answer again. Unreachable hosts end the
	 * method with a progress message, not an exception.
	 */
	public void flashWorker(String ip, String userName, String password , String filename) throws Exception
	{
		EasySSLProtocolSocketFactory easySSL=null;
		 try {
		    easySSL=new EasySSLProtocolSocketFactory();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 Protocol easyhttps = new Protocol("https", easySSL, 443);
		
		File firmware = new File(filename);
		// ATENFlash's own setValue ignores 0, so this prints nothing when the instance is its own
		// progress sink.
		progress.setValue(0);
		HttpClient client = new HttpClient();
		client.getHostConfiguration().setHost(ip, 80, "http");
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// A 200000 ms (200 s) socket timeout leaves room for the large upload and the slow replies
		// during flashing.
		client.getParams().setParameter("http.socket.timeout", new Integer(200000));
		
		LogFactory.getFactory();  
		// Cached logging factories are released first so that the SimpleLog properties set next
		// apply to loggers created afterwards, limiting httpclient wire and header output to
		// ERROR.
		LogFactory.releaseAll();  
		System.setProperty("org.apache.commons.logging.Log","org.apache.commons.logging.impl.SimpleLog");
		System.setProperty("org.apache.commons.logging.simplelog.showsdatetime","false");
		System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.header","ERROR");
		System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient","ERROR");
		System.setProperty("log4j.logger.org.apache.commons.httpclient","ERROR");
		
		// Connect to IP
		GetMethod authGet = new GetMethod("/");
		PostMethod authPost = new PostMethod("/cgi/login.cgi");
		// Turning off Expect: 100-continue makes the body go out with the request headers instead
		// of waiting for an interim response.
		authPost.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, false);
		NameValuePair nvp_1=new NameValuePair("name",userName);
		NameValuePair nvp_2=new NameValuePair("pwd",password);
		authPost.setRequestBody(new NameValuePair[] { nvp_1, nvp_2 });
		
		PostMethod filePost = new PostMethod("/cgi/firmware_upload.cgi");
		filePost.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, false);
		
		try {
			// Connecting
		    int retry = 10;    
		    InetAddress address = InetAddress.getByName(ip);
		    // Up to 10 tries, each waiting up to 3000 ms; a success breaks with retry still above
		    // 0, so retry is 0 only when every try failed.
		    while (retry > 0)     
		    {    
		        boolean result = address.isReachable(3000);    
		            if(result) {
		            	break;
		            }
		    	retry--;
		    }
		    if(retry==0) {
		    	progress.message("Connect Failed");
		    	return;
		    } 
			// The GET of "/" comes before the login POST; the login cookie stays in the client,
			// and the upload below reuses it.
			client.executeMethod(authGet);
			authGet.releaseConnection();
			client.executeMethod(authPost);
			authPost.releaseConnection();
			
			// Uploading
			progress.message("Uploading...");
			StringPart f = new StringPart("FileType", 3+"");
			// Null transfer encoding and content type leave those headers out of the part, so the
			// field carries only its name and value.
			f.setTransferEncoding(null);
			f.setContentType(null);
			
			StringPart f2 = new StringPart("preserve_config", preserveConfigFlag+"");
			f2.setTransferEncoding(null);
			f2.setContentType(null);
			
			FilePart k = new FilePart("FS_Whatever",firmware);
			k.setCharSet(null);
			k.setTransferEncoding(null);
			
			Part[] parts = {
		            f,
		            f2,
		            k
		    };
		    filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
		    
		    client.executeMethod(filePost);
			
			// get response then switch to updating status
			String resp;
			{
			     InputStream in = filePost.getResponseBodyAsStream();
			     ByteArrayOutputStream bout = new ByteArrayOutputStream();
			
			     int ret = 0;
			     byte[] buf = new byte[4096];
			     // read returns -1 at end of stream, which ends the loop; the bytes are decoded
			     // with the platform default charset.
			     while((ret = in.read(buf)) > 0) 
			         bout.write(buf, 0, ret);
			     resp = new String(bout.toByteArray());
			   
			     // These exceptions are plain Exception, so none of the catch blocks below match
			     // them and they go straight to the caller, where flash() prints the message.
			     if(resp.indexOf("File type mismatch!")!=-1) throw new Exception("File Mismatch!");
			     else if(resp.indexOf("Other user is upgrading!")!=-1) throw new Exception("Please wait a few minutes, other user is updating.");
			     else if(resp.indexOf("downgrade the firmware!")!=-1) throw new Exception("Can't downgrade the firmware!");
			}
			// 9999 is the value setValue treats as upload finished and prints "Done" for.
			progress.setValue(9999); //Upload Done Message
			filePost.releaseConnection();
			
			// Updating...
			progress.message("Updating ");
			
			// The polling runs on a new client with an empty cookie store, so it must log in again
			// before the progress page will answer.
			client = new HttpClient();
			client.getHostConfiguration().setHost(ip, 80, "http");
			client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
			client.getParams().setParameter("http.socket.timeout", new Integer(200000));
			authPost = new PostMethod("/cgi/login.cgi");
			authPost.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, false);
			authPost.setRequestBody(new NameValuePair[] { nvp_1, nvp_2 });
			client.executeMethod(authPost);
			authPost.releaseConnection();
			
			int i=0;
			// The loop ends only when the parsed value is exactly 100, polling every 500 ms.
			while(i!=100)
			{
				GetMethod progressGet = new GetMethod("/cgi/upgrade_process.cgi");
				client.executeMethod(progressGet);
				resp = progressGet.getResponseBodyAsString();
				progressGet.releaseConnection();
				
				// The number is the text between "<percent>" and "</percent", trimmed; for
				// "<percent> 42 </percent>" that is " 42 ", giving 42. A missing tag makes
				// substring throw, and non-numeric text makes valueOf throw.
				i = Integer.valueOf(resp.substring(resp.indexOf("<percent>")+"<percent>".length(),resp.indexOf("</percent")).trim());
				progress.setValue(i);
				Thread.sleep(500);
			}
			
			// Reset BMC
			progress.message("Resetting BMC");
			// The BMC restarts after flashing, so it gets up to 20 tries of 3000 ms each to answer
			// again.
			retry = 20;    
		    while (retry > 0)     
		    {    
		        boolean result = address.isReachable(3000);    
		        if(result) break;
		        retry--;
		    }
		    if(retry==0) {
		    	progress.message("BMC IP cannot reach. Please check BMC IP at local");
		    	return;
		    } 
		    progress.message("Done. (BMC needs 1 minute to restart)");
		} catch (HttpException he) {
			// Each handler only prints the exception type on mout and rethrows the same exception.
			mout.println("HttpException");
			throw he;
		} catch (FileNotFoundException fnfe) {
			mout.println("FileNotFoundException");
			throw fnfe;
		} catch (IOException ioe) {
			mout.println("IOException");
			throw ioe;
		} catch (InterruptedException ie) {
			mout.println("InterruptedException");
			throw ie;
		}
	}
	
	public String checkFirmwareVersion(String filename) throws Exception
	{
		File firmware = new File(filename);
		// An image of exactly 16777216 bytes is read with the X9 reader, a larger one with the X10
		// reader, and a smaller one is rejected.
		if(firmware.length()==16777216) {
			return checkFirmwareVersionX9(filename);
		}
		else if(firmware.length()>16777216) {
			return checkFirmwareVersionX10(filename);
		}
		else {
			throw new Exception("Invalid firmware");
		}
	}
	
	public String checkFirmwareVersionX9(String filename) throws Exception
	{
		String version=null;
		
		File firmware = new File(filename);
		byte[] byte16 = new byte[16];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		// The file is walked in 65536-byte blocks, reading 16 bytes that start 80 bytes before
		// each block's end; block 0 is read at offset 65456. There is no break, so the last block
		// holding the marker sets the version.
		for(int i=0; i<firmware.length()/(256*256); i++)
		{
			raf.seek((i+1)*(256*256) - 80);
			int count = raf.read(byte16);
			if(count!=byte16.length) {
				raf.close();
				throw new Exception("File error");
			}
			if(byte16[3]==0x41 && byte16[4]==0x54 && byte16[5]==0x45 && byte16[6]==0x4E)  //ATEN
			{
				// The version is byte 11 as a signed decimal, a dot, and ByteUtility.byteToHex of
				// byte 12.
				version=byte16[11]+"."+ByteUtility.byteToHex(byte16[12]);
			}
		}
		raf.close();
		
		if(version==null) throw new Exception("invalid file (X8,X9 BMC *.bin required)");
		// A version read as "30.30" is reported as "00.00".
		if(version.equals("30.30")) version="00.00";
		return version;
	}
	
	public String checkFirmwareVersionX10(String filename) throws Exception
	{
		String version=null;
		
		File firmware = new File(filename);
		byte[] byte16 = new byte[16];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		// scan the second half of the image in 64-byte steps
		for(int i=(int)((firmware.length()/64)/2); i<(firmware.length()/64)-1; i++)
		{
			raf.seek((i+1)*64);
			int count = raf.read(byte16);
			if(count!=byte16.length) {
				raf.close();
				throw new Exception("File error");
			}
			if(byte16[0]==0x41 && byte16[1]==0x54 && byte16[2]==0x45 && byte16[3]==0x4E)  //ATEN
			{
				// The first match wins; the version is byte 8 in signed decimal, a dot, and
				// ByteUtility.byteToHex of byte 9.
				version=byte16[8]+"."+ByteUtility.byteToHex(byte16[9]);
				break;
			}
		}
		raf.close();
		
		if(version==null) throw new Exception("Invalid file (X10 ASPEED BMC *.bin required)");
		return version;    
	}
	
	public String checkFirmwareVersionMicroCMM(String filename) throws Exception
	{
		String version=null;
		
		File firmware = new File(filename);
		byte[] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		// Same second-half, 64-byte-step scan as the X10 reader, but each read is 32 bytes, enough
		// for the longer marker and the two version bytes after it.
		for(int i=(int)((firmware.length()/64)/2); i<(firmware.length()/64)-1; i++)
		{
			raf.seek((i+1)*64);
			int count = raf.read(byte32);
			if(count!=byte32.length) {
				raf.close();
				throw new Exception("File error");
			}
			if(byte32[0]==0x41 &&
				byte32[1]==0x54 &&
				byte32[2]==0x45 &&
				byte32[3]==0x4E && 
				
			  	byte32[4]==0x73 &&  //s
			  	byte32[5]==0x5F && 	//_
			  	byte32[6]==0x46 &&  //F
			  	byte32[7]==0x57 &&  //W
			  	byte32[8]==0x5F &&  //_
			  	byte32[9]==0x4D &&  //M
			  	byte32[10]==0x69 && //i
			  	byte32[11]==0x63 && //c
			  	byte32[12]==0x72 && //r
			  	byte32[13]==0x6F && //o
			  	byte32[14]==0x43 && //C
			  	byte32[15]==0x4D && //M
			  	byte32[16]==0x4D    //M
			  	) 
			{
				// The first block that matches all 17 marker bytes gives the version from bytes 17
				// and 18.
				version=byte32[17]+"."+ByteUtility.byteToHex(byte32[18]);
				break;
			}
		}
		raf.close();
		
		if(version==null) throw new Exception("Invalid file (MicroCMM *.bin required)");
		return version;
	}
	
	public String checkFirmwareVersionMicroBladeNode(String filename) throws Exception
	{
		String version=null;
		
		File firmware = new File(filename);
		byte[] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		for(int i=(int)((firmware.length()/64)/2); i<(firmware.length()/64)-1; i++)
		{
			raf.seek((i+1)*64);
			int count = raf.read(byte32);
			if(count!=byte32.length) {
				raf.close();
				throw new Exception("File error");
			}
			if(byte32[0]==0x41 &&
				byte32[1]==0x54 &&
				byte32[2]==0x45 &&
				byte32[3]==0x4E && 
				
			  	byte32[4]==0x73 &&  //s
			  	byte32[5]==0x5F && 	//_
			  	byte32[6]==0x46 &&  //F
			  	byte32[7]==0x57 &&  //W
			  	byte32[8]==0x5F &&  //_
			  	byte32[9]==0x4D &&  //M
			  	byte32[10]==0x69 && //i
			  	byte32[11]==0x63 && //c
			  	byte32[12]==0x72 && //r
			  	byte32[13]==0x6F && //o
			  	byte32[14]==0x42 && //B
			  	byte32[15]==0x6C && //l
			  	byte32[16]==0x61 && //a
			  	byte32[17]==0x64 && //d
			  	byte32[18]==0x65     //e
			  	) 
			{
				// The MicroBlade marker is two bytes longer than the MicroCMM one, so the version
				// moves to bytes 19 and 20.
				version=byte32[19]+"."+ByteUtility.byteToHex(byte32[20]);
				break;
			}
		}
		raf.close();
		
		if(version==null) throw new Exception("Invalid file (MicroBlade *.bin required)");
		return version;
	}
	
	
	/**
	 * The last percentage drawn; starting at -1, so the first nonzero value counts from below
	 * zero.
	 */
	int valueBak = -1;
	public void setValue(int value) {
		if(value==9999) {
			mout.print("Done");
			return;
		}
		
		if(value==0) {
			return;
		}
		
		// For a rise, one ">" is printed for each step i where i+value is even, about half the
		// rise. From -1 to 10, i runs 0 to 10 and prints 6 markers; from 10 to 15, i runs 0 to 4
		// and prints 2 (i=1,3). Equal or lower values print nothing and leave valueBak unchanged.
		if(value>valueBak)
		{
			for(int i=0; i<value-valueBak; i++)
			{
				if((i+value) %2==0)  {
					mout.print(">");
			
				}
				
			}
			if(value==100) mout.print("100%");
			valueBak = value;
		}
		
	}
	
	public void message(String message) {
		// The newline comes before the text, so each message starts a fresh line and leaves the
		// cursor at its end for the markers that follow.
		mout.print("\n"+message);
	}
	
	/**
	 * Part of the Progress interface; remaining-amount updates are ignored here.
	 */
	public void left(long value) {
		
	}
	
	/**
	 * Opens an IPMI session with the given credentials and fails with "Connect failed" when the
	 * factory returns null. It reads the device info, closes the session, and joins the two
	 * firmware revision bytes, each through ByteUtility.byteToHex, with a dot.
	 */
	public String getCurrentFWVersion(String ip, String username, String password) throws Exception {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(username);
		config.setPassword(password);
		config.setPrivilege((byte)0x04);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiGlobalCommand);
		if (sessionController == null) {
			throw new Exception("Connect failed");
		}
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		sessionController.closeSession();
		
		return ""+ByteUtility.byteToHex(deviceInfo.firmwareRevision1)+"."+ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
	}
	
	public void printTimeString(String label, long millis) {
		// Zero prints nothing. Days and hours are computed but not printed, so only the minutes
		// and seconds left within the hour appear; 125000 ms prints "2 min 5 sec(s)".
		if(millis==0) return;

		long days    = millis / (24*60*60*1000);
		long leftDaysInMs = millis % (24*60*60*1000);
		
		long hours = leftDaysInMs / (60*60*1000);
		leftDaysInMs = leftDaysInMs % (60*60*1000);
		
		long mins = leftDaysInMs / (60*1000);
		leftDaysInMs = leftDaysInMs % (60*1000);
		
		long secs = leftDaysInMs / 1000;
		
		mout.println(label+": "+mins+" min "+secs+" sec(s)");
	}
	
	
	public boolean flash(String ip, String id, String pw, String filename)
	{
		// Keeps the BMC configuration by passing 1 for preserve_config.
		return flash(ip, id, pw, filename, 1);
	}
	
	public boolean flash(String ip, String id, String pw, String filename, int preserve_config)
	{
		// The clock starts before the GUID lookup, so the total covers the checks as well as the
		// flashing.
		long start = System.currentTimeMillis();
	
		// A separate instance does the work, with itself as progress and this object's mout, so
		// its markers and messages go to the same output.
		ATENFlash atenFlash = new ATENFlash();
		atenFlash.setProgress(atenFlash);
		atenFlash.setMOut(mout);
		atenFlash.setPreserveConfigFlag(preserve_config);
	
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip);
		mout.print("Check firmware file...");
		String firmwareVersion =null;
		try {
			// The GUID decides which reader parses the image; an unrecognised GUID becomes "Target
			// BMC type error". Each failing step prints its message and returns false before the
			// next step runs.
			if(IPMIMessagingCommand.isATENGUID(guid)) {
				firmwareVersion=atenFlash.checkFirmwareVersionX9(filename);
			}
			else if(IPMIMessagingCommand.isATENAspeedGUID(guid)) {
				firmwareVersion=atenFlash.checkFirmwareVersionX10(filename);
			}
			else if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
				firmwareVersion=atenFlash.checkFirmwareVersionMicroCMM(filename);
			}
			else if(IPMIMessagingCommand.isMicroBladeNodeGUID(guid)) {
				firmwareVersion=atenFlash.checkFirmwareVersionMicroBladeNode(filename);
			}
			else
			{
				throw new Exception("Target BMC type error");
			}
		} catch(Exception ex) {
			mout.println(ex.getMessage());
			return false;
		}
		mout.println(" Done (ver:"+firmwareVersion+")");
		
		mout.print("Check BMC status...");
		String bmcVersion =null;
		try {
			bmcVersion=atenFlash.getCurrentFWVersion(ip, id, pw);
		} catch(Exception ex) {
			mout.println(ex.getMessage());
			return false;
		}
		// print rather than println; the next progress message supplies its own leading newline.
		mout.print(" Done (ver:"+bmcVersion+")");
		
		try {
			atenFlash.flashWorker(ip, id, pw, filename);
		} catch(Exception ex) {
			mout.println(ex.getMessage());
			return false;
		}
		
		long end2 = System.currentTimeMillis();
		
		printTimeString("\nTotal Elapse Time",end2-start);
		
		return true;
	}
	
	/**
	 * Runs three version readers against fixed local image paths and prints each result; one try
	 * covers all three, so the first failure skips the remaining readers.
	 */
	public static void main(String[] params) throws Exception {
		MessageCenter.getInstance().deleteObservers();
		
		ATENFlash atenFlash = new ATENFlash();
		
		
		atenFlash.setProgress(atenFlash);
		
		String firmwareVersion =null;
		try {
			firmwareVersion=atenFlash.checkFirmwareVersionX10("c:\\AST2400_all.bin");
			System.out.println(" Done (ver:"+firmwareVersion+")");
			firmwareVersion=atenFlash.checkFirmwareVersionMicroCMM("c:\\MicroCMM_0.15.bin");
			System.out.println(" Done (ver:"+firmwareVersion+")");
			firmwareVersion=atenFlash.checkFirmwareVersionMicroBladeNode("c:\\MicroBlade_0.12.bin");
			System.out.println(" Done (ver:"+firmwareVersion+")");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public IPMIDCMOEMCommand.Progress getProgress() {
		return progress;
	}
	/**
	 * Must be set before flashWorker runs, since that method calls progress without checking it.
	 */
	public void setProgress(IPMIDCMOEMCommand.Progress progress) {
		this.progress = progress;
	}
	
}
