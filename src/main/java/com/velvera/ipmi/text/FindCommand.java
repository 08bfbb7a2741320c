/*
 * Discovers IPMI devices by probing a list of IPv4 addresses in parallel, one FindDevice thread
 * per address, each asking for the system GUID. With no parameters the list holds hosts .1 to .254
 * around each local interface address. With a start IP, end IP and netmask it holds that inclusive
 * range. Responding devices are recorded in the static foundDevice map and lastUpdate, which
 * FoundCommand reads, and in the HostCenter found-host buffer, which is then saved.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FindCommand extends Command {

    /**
     * Keyed by IP, with the firmware type as the value; a LinkedHashMap, so listings follow
     * discovery order.
     */
    public static HashMap foundDevice = new LinkedHashMap();
    public static Calendar lastUpdate;

    public FindCommand() {
    }

    /**
     * Parameters must be absent or exactly three; any other count sets status 147. Errors during
     * the search are printed but do not change the status, which ends at 0.
     */
    public void execute() {
        if (parameters != null) {
            if (parameters.length != 3) {
                MOut.G(this).println("parameter error!");
                statusCode = 147;
                return;
            }
            String startIP = parameters[0];
            String endIP = parameters[1];
            String netMask = parameters[2];
            findIPMIDevice(startIP, endIP, netMask);
        } else {
            findLocalIPMIDevice();
        }


        statusCode = 0;
    }

    /**
     * A format or network-segment error from allAddress is printed, and then nothing is probed.
     */
    public void findIPMIDevice(String startIP, String endIP, String netMask) {

        try {
            ArrayList<String> list = allAddress(startIP, endIP, netMask);

            ArrayList<FindDevice> deviceList = getAllPossibleIPMIDevice(list);
            findIPMIDevice(deviceList);

        } catch (Exception e) {
            MOut.G(this).println(e.getMessage());
        }
    }

    //find IPMI on local machine's LAN
    public void findLocalIPMIDevice() {
        // Covers the hosts that share the first three octets of every local interface address.
        ArrayList<String> list = findLocalIPs();
        ArrayList<FindDevice> deviceList = getAllPossibleIPMIDevice(list);
        findIPMIDevice(deviceList);

    }

    //try to find IPMI device inside arrayList
    public void findIPMIDevice(ArrayList<FindDevice> possibleList) {

        // Threads start 10 ms apart. The method then waits a fixed 18 seconds and reads each
        // thread's doneGet flag without joining it, so a device that answers later than that is
        // not counted.
        MOut.G(this).println("Finding IPMI Devices ...");

        for (int i = 0; i < possibleList.size(); i++) {
            try {

                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
            possibleList.get(i).start();
        }

        try {

            Thread.sleep(18000);
        } catch (InterruptedException ex) {
        }

        boolean isFoundAny = false;
        int deviceCount = 0;
        for (int i = 0; i < possibleList.size(); i++) {
            if (possibleList.get(i).doneGet) {
                deviceCount ++;
                MOut.G(this).println(possibleList.get(i).toString());
                foundDevice.put(possibleList.get(i).ip, possibleList.get(i).type);
                isFoundAny = true;
                // Each found device is added to the found-host buffer with the user name and
                // password from this command's configuration.
                IPMIInterfaceConfig aConfig = new IPMIInterfaceConfig();
                aConfig.setIp(possibleList.get(i).ip);
                aConfig.setUserName(config.getUserName());
                aConfig.setPassword(config.getPassword());
                HostCenter.getInstance().getFoundHostBuffer().addHost(aConfig);
            }
        }

        if (!isFoundAny) {
            MOut.G(this).println("No IPMI Device found!");
        } else {
            try {
                // A save failure is ignored, and the count is still printed.
                HostCenter.getInstance().getFoundHostBuffer().save();
            } catch (IOException ex) {
            }
            MOut.G(this).println("" + deviceCount + " IPMI device(s) found. Use \"found\" to list found devices");
        }
        // Set even when nothing was found.
        lastUpdate = Calendar.getInstance();
    }

    //get arrayList of all possible IPMI device
    public ArrayList<FindDevice> getAllPossibleIPMIDevice(ArrayList<String> ipList) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < ipList.size(); i++) {
            // Every probe uses timeout 8 and retry 2, which are passed on to the GUID request.
            FindDevice device = new FindDevice(ipList.get(i), 8, 2);
            list.add(device);
        }
        return list;
    }

    //find all possible IP on LAN
    public ArrayList<String> findLocalIPs() {
        ArrayList ips = new ArrayList();
        InetAddress[] ia = null;
        try {
            ia = getAllLocalUsingNetworkInterface();
        } catch (UnknownHostException ex) {
        }
        for (int i = 0; i < ia.length; i++) {
            //get all possible address starting from ia.getHostAddresses
            ArrayList l = allAddress(ia[i].getHostAddress());
            ips.addAll(l);
        }
        return ips;
    }

    /**
     * Collects every address of every network interface. A SocketException from the enumeration is
     * rethrown as UnknownHostException.
     */
    private InetAddress[] getAllLocalUsingNetworkInterface() throws UnknownHostException {
        ArrayList addresses = new ArrayList();
        Enumeration e = null;
        try {
            e = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {
            throw new UnknownHostException("127.0.0.1");
        }
        while (e.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface) e.nextElement();
            Enumeration e2 = ni.getInetAddresses();
            while (e2.hasMoreElements()) {
                addresses.add(e2.nextElement());
            }
        }
        InetAddress[] iAddresses = new InetAddress[addresses.size()];
        for (int i = 0; i < iAddresses.length; i++) {
            iAddresses[i] = (InetAddress) addresses.get(i);
        }
        return iAddresses;
    }

    public ArrayList<String> allAddress(String ip) {
        ArrayList al = new ArrayList();
        // An address that isIPAddress rejects gives an empty list, and so does 127.0.0.1.
        if (IPMILanCommand.isIPAddress(ip)) {
            if (ip.equals("127.0.0.1")) {
                return al;
            }

            String cClass = ip.substring(0, ip.lastIndexOf("."));
            for (int i = 1; i < 255; i++) {

                al.add(cClass + "." + i);
            }

        }
        return al;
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
        ArrayList al = new ArrayList();

        InetAddress startInet = InetAddress.getByName(startIP);
        InetAddress endInet = InetAddress.getByName(endIP);
        InetAddress maskInet = InetAddress.getByName(netmask);

        // Relies on an IPv4 InetAddress hash code being the address as a 32-bit int, so masking
        // both ends checks that they lie in the same network.
        if ((startInet.hashCode() & maskInet.hashCode()) != (endInet.hashCode() & maskInet.hashCode())) {
            throw new Exception("Start IP and End IP must locate within same network segment");
        }


        // The range is inclusive, and an end below the start gives an empty list.
        for (int i = startInet.hashCode(); i <= endInet.hashCode(); i++) {
            al.add(intToIP(i));
        }
        return al;
    }

    public String intToIP(int intsrc) {
        int addr = intsrc;
        String x = new String();
        // Masking with 0xFF after the byte cast turns each octet back into 0..255 instead of a
        // negative number.
        x = "" + ((byte) (addr >> 24) & 0xFF);
        x += "." + ((byte) (addr >> 16) & 0xFF);
        x += "." + ((byte) (addr >> 8) & 0xFF);
        x += "." + ((byte) addr & 0xFF);
        return x;
    }

    /**
     * Probes one fixed address with timeout 5 and retry 2, and checks the result after one second.
     */
    public void findTest() {
        FindDevice d = new FindDevice("192.168.10.240", 5, 2);
        d.start();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
        if (d.doneGet) {
            MOut.G(this).println(d.toString());
        }

    }

    /**
     * A standalone run that prints intToIP of an address hash plus one, and the list from the
     * range form of allAddress. MessageCenter observers are removed first.
     */
    public static void main(String[] args) {
        
        MessageCenter.getInstance().deleteObservers();

        FindCommand f = new FindCommand();
        InetAddress saddress = null;
        try {
            saddress = InetAddress.getByName("192.168.10.1");
            MOut.G().println(f.intToIP(saddress.hashCode() + 1));
        } catch (UnknownHostException ex) {
        }

        System.out.println(saddress.hashCode());

        try {
            ArrayList list = f.allAddress("192.168.1.1", "192.168.1.24", "255.255.255.0");
            for (int i = 0; i < list.size(); i++)
            {
                System.out.println((String) list.get(i));
            }
        } catch (Exception ex) {
            MOut.G().println(ex.getMessage());
        }
    }


    /**
     * Probe thread: run asks its address for the system GUID. On an answer it stores the firmware
     * type derived from the GUID and sets doneGet. The one-argument constructor uses timeout 5 and
     * retry 1.
     */
    class FindDevice extends Thread {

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
        public String ip;
        public String type;
        /**
         * Stays false when no GUID comes back, which keeps the address out of the results.
         */
        boolean doneGet = false;
        int timeout;
        int retry;
        IPMIInterfaceConfig config;

        public void run() {
            byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip, timeout, retry);

            if (guid != null) {

                type = IPMIMessagingCommand.getFWTypeByGUID(guid);

                doneGet = true;
            }
        }

        /**
         * Pads the IP and the type to 20 characters each, the same layout FoundCommand prints.
         */
        public String toString() {
            String format = "  %-20s \t %-20s";
            String retStr = String.format(format, this.ip, this.type);
            return retStr;
        }
    }
}
