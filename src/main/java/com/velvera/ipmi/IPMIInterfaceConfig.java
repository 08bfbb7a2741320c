/*
 * Holds the connection settings for one IPMI host (interface type, address, port, credentials,
 * timeout, retry count, privilege, cipher suite, proxy) and orders hosts for display.
 * Serialization writes the user name and password AES-encrypted with a key built from ip, and both
 * write and read leave plain text in memory. getTagLocInBackGround fills the transient fields
 * fwType, mbName and tagLocSDR from the host on a separate thread; they are null until then and
 * after deserialization. compareTo picks one compareToX method through the static sortType and
 * isAscending, which every instance shares.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.algo.AES_CBC_128;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.text.StatusPrompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IPMIInterfaceConfig implements Serializable, Comparable {
    public static final int RMCP = 0; // remote control protocol
    public static final int RMCPPlus = 1; // remote control protocol+
    
    public static final int KCS = 2;
    public static final int SMIC = 3;

    /**
     * Values for privilege, sent as one byte; the field defaults to PRIVILEGE_ADMINISTRATOR, which
     * getTagLocInBackGround also forces on its copy.
     */
    public static final byte PRIVILEGE_CALLBACK = 0x01;
    public static final byte PRIVILEGE_USER = 0x02;
    public static final byte PRIVILEGE_OPERATOR = 0x03;
    public static final byte PRIVILEGE_ADMINISTRATOR = 0x04;
    public static final byte PRIVILEGE_OEM = 0x05;

    private int type;
    private String ip;
    private int port = 623;
    private String userName;
    private String password;
    private int timeout = 5;
    private int retry = 5;
    private byte privilege = PRIVILEGE_ADMINISTRATOR;
    private byte cipherSuiteID = 3;
    private ProxyConfig proxyConfig = null;
    /**
     * Transient, so never serialized: these come back null after readObject and are set only by
     * the thread from getTagLocInBackGround, while the compare methods may read them from other
     * threads.
     */
    public transient TagLocSDR tagLocSDR = null;
    public transient String mbName;
    public transient String fwType;
    
    // OEM Kg key
    byte KG [] = {
    	0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
    	0x00, 0x00, 0x00, 0x00 };
    	
    /**
     * Returns the KG array itself, not a copy, so a caller's writes change this config's key; KG
     * is not transient and is serialized with the object.
     */
    public byte [] getOEMKG() {
    	return KG;
    }
    
    /**
     * One shared cipher object and one fixed iv serve every encode and decode, so decode reverses
     * encode only when both use the same ip.
     */
    private transient static AES_CBC_128 aes = new AES_CBC_128();
    private static byte iv[] = {8, 2, 2, 6, 3, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    
    
    /**
     * Static and shared by all instances: set sortType and isAscending before a sort, since
     * changing them mid-sort makes compareTo answers inconsistent.
     */
    public static SORT_TYPE sortType = SORT_TYPE.IP;
    public static boolean isAscending = true;

    /**
     * Chooses the field compareTo orders by; ORG makes every pair compare equal.
     */
    public static enum SORT_TYPE
    {
    	ORG,
    	IP,
    	BOARD,
    	LOC,
    	DC,
    	ROOM,
    	ROW,
    	RACK,
    	NUM,
    	TYPE,
    	BMC
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String pw) {
        this.password = pw;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setPrivilege(byte privilege) {
        this.privilege = privilege;
    }

    public void setCipherSuiteID(byte cipherSuiteID) {
        this.cipherSuiteID = cipherSuiteID;
    }

    public void setProxyConfig(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    public int getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetry() {
        return retry;
    }

    public byte getPrivilege() {
        return privilege;
    }

    public byte getCipherSuiteID() {
        return cipherSuiteID;
    }

    public ProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    // credentials are stored encrypted, restored to plain text afterwards
    private void writeObject(ObjectOutputStream s) throws IOException  {
        // ip is the key, so it must be non-null here and is itself written unencrypted; encoding
        // before defaultWriteObject puts only cipher text in the stream.
        userName = encode(ip, userName);
        password = encode(ip, password);
    
        s.defaultWriteObject();
        userName = decode(ip, userName);
        password = decode(ip, password);
    }
    
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // defaultReadObject restores ip before the decode calls use it as the key.
        s.defaultReadObject();
        userName = decode(ip, userName);
        password = decode(ip, password);    
    }

    // the AES key is the first 16 bytes of the host name, zero padded
    public String decode(String ip, String pass) {
    	// Null passes through; otherwise ip must not be null, and any ip strings sharing their
    	// first 16 bytes give the same key.
    	if (pass == null)
    		return null;    	
    	byte [] key = new byte[16];
    	int len = ip.getBytes().length;
    	System.arraycopy(ip.getBytes(), 0, key, 0, len > 16 ? 16 : len );
    	
    	// Keeps the text after the first comma; with no comma indexOf gives -1, plus 1 is 0, so
    	// the whole string is parsed.
    	String decodeStr = pass.substring(pass.indexOf(",") + 1, pass.length());
    	byte [] enc = null;     
    	try {
    		// If parsing throws, the input is returned unchanged, as it is when decrypt returns
    		// null.
    		enc = ByteUtility.toBinArray(decodeStr);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return pass;
    	}
    	byte [] result = aes.decrypt(iv, key, enc);
    	if (result == null)
    		return pass;
    	// trim strips the zero padding added by encode, and with it any leading or trailing spaces
    	// or control characters of the real value.
    	return new String(result).trim(); 
    }
    
    public String encode(String ip, String pass) {
    	if (pass == null)
    		return null;
    	byte [] key = new byte[16];
    	int len = ip.getBytes().length;
    	System.arraycopy(ip.getBytes(), 0, key, 0, len > 16 ? 16 : len );
    	
    	// Zero-pads to the next multiple of 16 and always adds at least one byte: 5 bytes become
    	// 16, 16 become 32, an empty password becomes 16 zero bytes.
    	byte [] dec = new byte[pass.getBytes().length + (16 - pass.getBytes().length % 16)];
    	System.arraycopy(pass.getBytes(), 0, dec, 0, pass.getBytes().length);

    	byte resultBytes [] = aes.encrypt(iv, key, dec);
    	String result = ByteUtility.bytesToHexNoSpace(resultBytes);
    	return result;
    }

    public IPMIInterfaceConfig() {
    }

    /**
     * Starts a thread and returns at once; the thread queries the host with a copy of ip and
     * credentials and writes fwType, mbName and tagLocSDR on this object, and early failures just
     * end the thread.
     */
    public void getTagLocInBackGround() {
    	Thread t = new Thread() {
    		@Override
    		public void run() {
    			// The copy takes only ip, user name and password; privilege is forced to
    			// administrator, and port, timeout and retry keep their defaults.
    			IPMIInterfaceConfig interfaceConfig = new IPMIInterfaceConfig();
    			interfaceConfig.setIp(ip);
    			interfaceConfig.setUserName(userName);
    			interfaceConfig.setPassword(password);
    	        interfaceConfig.setPrivilege(IPMIInterfaceConfig.PRIVILEGE_ADMINISTRATOR);
    			try {
    				// fwType is set first, so compareToBMC can use it even if later steps fail; an
    				// exception here ends the thread before any field changes.
    				fwType = StatusPrompt.getFWType(interfaceConfig);
    			} catch (Exception e) {
    				return;
    			}
    			// An UNKNOWN reply becomes an empty string, which sorts after null but before any
    			// named type.
    			if (fwType.equals("UNKNOWN"))
    				fwType = "";

    			// wait while another task is accessing the same host
    			for (int i = 0; i < 5; i++) {
    				if (HostSyncAccess.getInsatnce().isHostAccessingNow(ip)) {
    					// Up to five checks with 2 s sleeps between them, about 8 s in all; if the
    					// host is still busy at the fifth check the thread gives up.
    					if (i == 4)
    						return;
    					try {
    						Thread.sleep(2000);
    					}
    					catch (InterruptedException e) {}
    				}

    				else {
    					break;
    				}
    			}

    			IPMIOEMLocCommand tagLocCmd = new IPMIOEMLocCommand(null);
    			// cmd gets no interface here; the loop gives it tagLocCmd's interface, after the
    			// session factory has run with tagLocCmd.
    			IPMIOEMCommand cmd = new IPMIOEMCommand(null);
                ISessionController sc = null;
                try {
                	sc = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(interfaceConfig, tagLocCmd);
                	// A null controller or an exception ends the thread at once.
                	if (sc == null)
                		return;
                } catch (Exception e) {
                	return;
                }

    			int count = 0;
    			// Only IPMIException is retried: each failure sleeps 5 s and the post-increment
    			// check breaks on the sixth failure (count 0 to 5), so at most six attempts.
    			while (true) {
    				try {
    					cmd.setIPMIInterface(tagLocCmd.getIPMIInterface());
    					mbName = cmd.getBoardModel();
    					TagLocSDR newTagLocSDR = tagLocCmd.getTagLocSDR();
    					// mbName is written before getTagLocSDR runs, so a failure there can leave
    					// a new mbName beside the old tagLocSDR; tagLocSDR changes only on a
    					// successful read.
    					tagLocSDR = newTagLocSDR;
    					break;
    				}
    				catch (IPMIException ex) {
    					try {
    						Thread.sleep(5000);
    					}
    					catch (InterruptedException ex2) {}
    					if (count++ == 5)
    	                	break;
    				}
    			}
                // Reached after success or after the retries run out; closes the session and
                // releases the host for tasks polling isHostAccessingNow.
                sc.closeSession();
				HostSyncAccess.getInsatnce().release(ip);
    		}
    	};
    	t.start();
    }


	/**
	 * Dispatches on the shared sortType; except under ORG, o must be an IPMIInterfaceConfig or the
	 * chosen method's cast throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		int isLess = 0;
		if (sortType == SORT_TYPE.IP)
			isLess = compareToIP(o);
		else if (sortType == SORT_TYPE.BOARD)
			isLess = compareToBoard(o);
		else if (sortType == SORT_TYPE.LOC)
			isLess = compareToLoc(o);
		else if (sortType == SORT_TYPE.DC)
			isLess = compareToDC(o);
		else if (sortType == SORT_TYPE.ROOM)
			isLess = compareToRoom(o);
		else if (sortType == SORT_TYPE.ROW)
			isLess = compareToRow(o);
		else if (sortType == SORT_TYPE.RACK)
			isLess = compareToRack(o);
		else if (sortType == SORT_TYPE.NUM)
			isLess = compareToNum(o);
		else if (sortType == SORT_TYPE.TYPE)
			isLess = compareToType(o);
		else if (sortType == SORT_TYPE.BMC)
			isLess = compareToBMC(o);
		else if (sortType == SORT_TYPE.ORG)
			isLess = compareToOrg(o);
		
		// Descending flips the sign and folds any size to 1 or -1: a compareToBoard result of 7
		// becomes -1, while 0 stays 0.
		if (isAscending == false)
		{
			if (isLess > 0)
				isLess = -1;
			else if (isLess < 0)
				isLess = 1;
		}
		
		return isLess;
	}

	public int compareToOrg(Object o) {
		return 0;
	}
	
	public int compareToIP(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		byte [] b1 = ByteUtility.ipToBytes(this.ip);
		byte [] b2 = ByteUtility.ipToBytes(ic2.getIp());
		// Bytes are compared as unsigned and the first difference decides: 200 against 9 gives 1,
		// where signed bytes would set -56 against 9 and give -1. The loop runs over this side's
		// length, so the other needs at least as many bytes.
		for (int i = 0; i < b1.length; i++) {
			if ((b1[i] & 0xFF) != (b2[i] & 0xFF)) {
				if ((b1[i] & 0xFF) > (b2[i] & 0xFF)) {
					return 1;
				}
				return -1;
			}
		}
		return 0;
	}

	public int compareToBoard(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		// A null value sorts before any set one and two nulls are equal; compareToBMC follows the
		// same rule for fwType.
		if (this.mbName == null && ic2.mbName == null)
			return 0;
		if (this.mbName == null)
			return -1;
		if (ic2.mbName == null)
			return 1;
		return this.mbName.compareTo(ic2.mbName);
	}

	/**
	 * Orders by data center, then room, row, rack and number, each consulted only when all earlier
	 * ones tie.
	 */
	public int compareToLoc(Object o) {
		int isLess = 0;
		isLess = compareToDC(o);
		if (isLess != 0)
			return isLess;
		isLess = compareToRoom(o);
		if (isLess != 0)
			return isLess;
		isLess = compareToRow(o);
		if (isLess != 0)
			return isLess;
		isLess = compareToRack(o);
		if (isLess != 0)
			return isLess;
		isLess = compareToNum(o);
		if (isLess != 0)
			return isLess;
		return isLess;
	}

	public int compareToDC(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		// Configs whose tagLocSDR is still null sort first; room, row, rack, number and type use
		// the same rule.
		if (this.tagLocSDR == null && ic2.tagLocSDR == null)
			return 0;
		if (this.tagLocSDR == null)
			return -1;
		if (ic2.tagLocSDR == null)
			return 1;
		if (this.tagLocSDR.tagLoc.dataCenter == ic2.tagLocSDR.tagLoc.dataCenter)
			return 0;
		if (this.tagLocSDR.tagLoc.dataCenter > ic2.tagLocSDR.tagLoc.dataCenter)
			return 1;
		return -1;
	}

	public int compareToRoom(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		if (this.tagLocSDR == null && ic2.tagLocSDR == null)
			return 0;
		if (this.tagLocSDR == null)
			return -1;
		if (ic2.tagLocSDR == null)
			return 1;
		if (this.tagLocSDR.tagLoc.room == ic2.tagLocSDR.tagLoc.room)
			return 0;
		if (this.tagLocSDR.tagLoc.room > ic2.tagLocSDR.tagLoc.room)
			return 1;
		return -1;
	}

	public int compareToRow(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		if (this.tagLocSDR == null && ic2.tagLocSDR == null)
			return 0;
		if (this.tagLocSDR == null)
			return -1;
		if (ic2.tagLocSDR == null)
			return 1;
		if (this.tagLocSDR.tagLoc.row == ic2.tagLocSDR.tagLoc.row)
			return 0;
		if (this.tagLocSDR.tagLoc.row > ic2.tagLocSDR.tagLoc.row)
			return 1;
		return -1;
	}

	public int compareToRack(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		if (this.tagLocSDR == null && ic2.tagLocSDR == null)
			return 0;
		if (this.tagLocSDR == null)
			return -1;
		if (ic2.tagLocSDR == null)
			return 1;
		if (this.tagLocSDR.tagLoc.rack == ic2.tagLocSDR.tagLoc.rack)
			return 0;
		if (this.tagLocSDR.tagLoc.rack > ic2.tagLocSDR.tagLoc.rack)
			return 1;
		return -1;
	}

	public int compareToNum(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		if (this.tagLocSDR == null && ic2.tagLocSDR == null)
			return 0;
		if (this.tagLocSDR == null)
			return -1;
		if (ic2.tagLocSDR == null)
			return 1;

		// Major number decides first, minor only on a tie: major 3 minor 1 against major 3 minor 4
		// gives -1, major 4 against major 3 gives 1.
		if (this.tagLocSDR.tagLoc.majorNumber == ic2.tagLocSDR.tagLoc.majorNumber) {
			if (this.tagLocSDR.tagLoc.minorNumber == ic2.tagLocSDR.tagLoc.minorNumber)
				return 0;
			else if (this.tagLocSDR.tagLoc.minorNumber > ic2.tagLocSDR.tagLoc.minorNumber)
				return 1;
			return -1;
		}
		if (this.tagLocSDR.tagLoc.majorNumber > ic2.tagLocSDR.tagLoc.majorNumber)
			return 1;
		return -1;
	}

	public int compareToType(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;

		if (this.tagLocSDR == null && ic2.tagLocSDR == null)
			return 0;
		if (this.tagLocSDR == null)
			return -1;
		if (ic2.tagLocSDR == null)
			return 1;

		// Orders by tagLoc.mbType, not by the type field or mbName.
		if (this.tagLocSDR.tagLoc.mbType == ic2.tagLocSDR.tagLoc.mbType)
			return 0;
		if (this.tagLocSDR.tagLoc.mbType > ic2.tagLocSDR.tagLoc.mbType)
			return 1;
		return -1;
	}

	public int compareToBMC(Object o) {
		IPMIInterfaceConfig ic2 = (IPMIInterfaceConfig) o;
		if (this.fwType == null && ic2.fwType == null)
			return 0;
		if (this.fwType == null)
			return -1;
		if (ic2.fwType == null)
			return 1;
		// Case-sensitive String order of the firmware type names.
		return this.fwType.compareTo(ic2.fwType);
	}

}
