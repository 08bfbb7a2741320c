/*
 * Scans an IPv4 range for BMCs that report BIOS update support and appends their MAC and IP to a
 * file. execute needs four parameters: start IP, end IP, netmask and file. allAddress expands the
 * range into dotted strings, and getAllPossibleIPMIDevice wraps each one in a FindDevice thread.
 * findIPMIDevice starts all threads, waits a fixed time, then logs in to each device that
 * answered, using the command's user name and password. GlobalDefine.OOB_PROJECT is cleared for
 * the run and restored on both the success and failure paths.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class BIOSGetMACsCommand extends Command {

    String startIP;
    String endIP;
    String netMask;
    String filename;

    public void usage() {
        MOut.G(this).println("This command is used to collect MAC addresses in a IP range");
        MOut.G(this).println("A file will be generated for product key activation");
    }

    public void execute() throws Exception {

        if (parameters == null) {
            MOut.G(this).println("parameter error!");
            MOut.G(this).println("");
            usage();
            // A null or wrong-sized parameter list prints usage and ends with status 0x93 before
            // any network work.
            statusCode = 0x93;
            return;
        } else if (parameters.length != 4) {
            MOut.G(this).println("parameter error!");
            MOut.G(this).println("");
            usage();
            statusCode = 0x93;
            return;
        }

        startIP = parameters[0];
        endIP = parameters[1];
        netMask = parameters[2];
        filename = parameters[3];

        // The global flag is shared state, so its value is saved here and both exits below put it
        // back.
        boolean tempFlag = GlobalDefine.OOB_PROJECT;
        GlobalDefine.OOB_PROJECT = false;

        try {
            collectMACForX9BIOSUpdate(startIP, endIP, netMask, filename);
        } catch (Exception e) {
            GlobalDefine.OOB_PROJECT = tempFlag;
            statusCode = 0x93;
            MOut.G(this).println(e.getMessage());
            return;
        }

        GlobalDefine.OOB_PROJECT = tempFlag;
        statusCode = 0;
    }

    /**
     * Address errors thrown by allAddress propagate to execute, which prints their message.
     */
    public void collectMACForX9BIOSUpdate(String startIP, String endIP, String netMask, String filename) throws Exception {

        ArrayList<String> list = allAddress(startIP, endIP, netMask);
        ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);

        findIPMIDevice(devices);
    }

    public void findIPMIDevice(ArrayList<FindDevice> devices) {

        MOut.G(this).println("Finding BIOS update available Devices ..." );

        // Each thread starts 10 ms after the one before, so the probes are staggered.
        for (int i = 0; i < devices.size(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }

            devices.get(i).start();
        }

        // give the discovery threads time to finish
        if (devices.size() != 0) {
            try {
                // Threads are not joined: a probe still running after 18 seconds leaves doneGet
                // false and that device is skipped below. An empty list skips the wait.
                Thread.sleep(18000);
            } catch (InterruptedException ex) {
            }
        }

        FileWriter outs = null;

        try {
            // Append mode means repeated runs with the same filename add lines instead of
            // replacing them.
            outs = new FileWriter(filename, true);
        } catch (IOException ex) {
            MOut.G(this).println("Create file error");
            return;
        }

        int deviceCount = 0;
        ArrayList<String> cannotLoginDevice = new ArrayList<String>();

        for (int i = 0; i < devices.size(); i++) {
            // Only devices whose GUID probe got a reply are tried, and silent addresses are
            // dropped without a message.
            if (devices.get(i).doneGet) {

                IPMIInterfaceConfig aConfig = new IPMIInterfaceConfig();

                aConfig.setIp(devices.get(i).ip);
                aConfig.setUserName(config.getUserName());
                aConfig.setPassword(config.getPassword());

                // null means either BIOS update support was not reported or one of the queries
                // failed. Such devices are neither written nor listed.
                String mac = getMACAddress(aConfig);

                if (mac != null) {
                    if (mac.equals("CANNOT_LOGIN")) {
                        cannotLoginDevice.add(devices.get(i).ip);
                    } else {
                        try {
                            // Each line is MAC;IP, which matches the first two fields of the
                            // MAC;IP;KEY lines that BIOSSetKeysCommand reads.
                            outs.write(mac + ";" + devices.get(i).ip + "\n");
                            MOut.G(this).println(mac+" ; " + devices.get(i).toString());
                            deviceCount++;
                        } catch (IOException ex) {
                            System.out.println("error write to file");
                        }
                    }
                }

            }
        }


        if (deviceCount == 0) {
            MOut.G(this).println("No Device found!");
        } else {
            MOut.G(this).println("" + deviceCount + " device(s) found. " + filename + " was created");
        }
        
        // Login failures are reported after the summary, one line per IP.
        for (int i=0; i < cannotLoginDevice.size(); i++) {
            MOut.G(this).println( cannotLoginDevice.get(i)+" cannot login by "+config.getUserName() );
        }

        try {
            outs.close();
        } catch (IOException ex) {
            MOut.G(this).println("Error to close file");
        }
    }

    public ArrayList<FindDevice> getAllPossibleIPMIDevice(ArrayList<String> list) {

        ArrayList<FindDevice> devices = new ArrayList<FindDevice>();

        for (int i = 0; i < list.size(); i++) {

            // Each probe uses timeout 8 and retry 2, both higher than the FindDevice defaults of 5
            // and 1.
            FindDevice device = new FindDevice(list.get(i), 8, 2);

            devices.add(device);
        }

        return devices;
    }

    
    public ArrayList<String> allAddress(String startIP, String endIP, String netmask) throws Exception {

        if (!IPMILanCommand.isIPAddress(startIP)) {
            throw new Exception("Start IP format error!");
        }

        if (!IPMILanCommand.isIPAddress(endIP)) {
            throw new Exception("End IP format error!");
        }

        if (!IPMILanCommand.isIPAddress(netmask)) {
            throw new Exception("NetMask format error!");
        }

        ArrayList list = new ArrayList<String>();

        InetAddress startInet;
        InetAddress endInet;
        InetAddress maskInet;

        try {
            startInet = InetAddress.getByName(startIP);
        } catch (Exception e) {
            throw new Exception("Start IP invalid!");
        }

        try {
            endInet = InetAddress.getByName(endIP);
        } catch (Exception e) {
            throw new Exception("End IP invalid!");
        }

        try {
            maskInet = InetAddress.getByName(netmask);
        } catch (Exception e) {
            throw new Exception("NetMask invalid!");
        }

        // an IPv4 address hashes to its 32-bit integer value
        if ((startInet.hashCode() & maskInet.hashCode()) != (endInet.hashCode() & maskInet.hashCode())) {
            throw new Exception("Start IP and End IP must locate within same network segment");
        }

        // When start is above end the loop does not run and an empty list is returned.
        for (int i = startInet.hashCode(); i <= endInet.hashCode(); i++) {
            list.add(intToIP(i));
        }

        return list;
    }

    /**
     * Splits the int into four octets from high to low. The & 0xFF after each byte cast turns
     * negative bytes back into 0-255, so 0xC0A80105 becomes 192.168.1.5.
     */
    public String intToIP(int intsrc) {
        String x = new String();
        x = "" + ((byte) (intsrc >> 24) & 0xFF);
        x += "." + ((byte) (intsrc >> 16) & 0xFF);
        x += "." + ((byte) (intsrc >> 8) & 0xFF);
        x += "." + ((byte) intsrc & 0xFF);
        return x;
    }

    /**
     * Logs in with privilege 0x04, reads the MAC and the BIOS update support flag, then closes the
     * session. It returns CANNOT_LOGIN when no session is created and the MAC when update support
     * is reported. Otherwise it returns null, including when either query throws, since the flag
     * then stays false.
     */
    public String getMACAddress(IPMIInterfaceConfig config) {

        String mac = null;
        Boolean ifSupportBIOSUpdate = false;

        config.setPrivilege((byte) 0x04);
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiLanCommand);

        if (sessionController == null) {
            return "CANNOT_LOGIN";
        }

        IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiLanCommand.getIPMIInterface());

        try {
            mac = ipmiLanCommand.getMAC2Ex();
            ifSupportBIOSUpdate = ipmiX9BIOSOEMCommand.checkIfSupportBIOSUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sessionController.closeSession();

        if (ifSupportBIOSUpdate) {
            return mac;
        } else {
            return null;
        }
    }

    /**
     * Probe thread: run asks the address for its system GUID. On a reply it records the firmware
     * type and sets doneGet, which findIPMIDevice reads after its wait.
     */
    class FindDevice extends Thread {

        public String ip;
        public String type;
        boolean doneGet = false;
        int timeout;
        int retry;
        IPMIInterfaceConfig config;

        public FindDevice(String ip) {
            this(ip, 5, 1);
        }

        public FindDevice(String ip, int timeout, int retry) {
            this.ip = ip;
            this.timeout = timeout;
            this.retry = retry;
            config = new IPMIInterfaceConfig();
            config.setIp(ip);
            config.setTimeout(timeout);
            config.setRetry(retry);
        }

        public void run() {
            byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip, timeout, retry);
            if (guid != null) {
                type = IPMIMessagingCommand.getFWTypeByGUID(guid);
                doneGet = true;
            }

        }

        public String toString() {
            
            // Pads IP and type into left-aligned 20-character columns for the console listing.
            String format = "  %-20s \t %-20s";
            String retStr = String.format(format, ip, type);
            
            return retStr;
        }
    }

}
