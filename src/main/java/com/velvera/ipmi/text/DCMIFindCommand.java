/*
 * Probes a range of IPv4 addresses for DCMI-capable management controllers and records those that
 * answer. execute takes the range either from three arguments (start, end, netmask) or from every
 * local interface address widened to its first-three-octet block. Either way, each address string
 * becomes a FindDevice thread; all threads are started, given one fixed wait, and then checked.
 * Each thread that fetched DCMI capabilities is printed, stored in the shared static foundDevice
 * map, and registered with HostManager if no host has that IP. lastUpdate is stamped at the end of
 * every scan.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DCMIFindCommand extends Command {

    /**
     * Static and shared by every instance: maps each responding IP to its FindDevice type.
     * LinkedHashMap keeps first-found order, and a rescanned IP replaces its value without moving.
     */
    public static HashMap foundDevice = new LinkedHashMap();
    /**
     * Set when findDCMIDevice(ArrayList) finishes, whether or not anything was found.
     */
    public static Calendar lastUpdate;

    @Override
    public void execute() {
        if (parameters != null) {
            // Any argument count other than three is rejected with status 0x93; a null parameter
            // array means scan the local subnets instead.
            if (parameters.length != 3) {
                MOut.G(this).println("parameter error!");
                this.statusCode = 0x93;
                return;
            }
            String startIP = parameters[0];
            String endIP = parameters[1];
            String netMask = parameters[2];
            findDCMIDevice(startIP, endIP, netMask);
        } else {
            findLocalDCMIDevice();
        }
        // Status is 0 after either scan path, including one that found nothing or printed a range
        // error.
        this.statusCode = 0x0;
    }

    public void findDCMIDevice(String startIP, String endIP, String netMask) {
        // Format or segment errors from allAddress only surface here as a printed message, and no
        // threads are started.
        try {
            ArrayList<String> list = allAddress(startIP, endIP, netMask);
            ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);
            findDCMIDevice(devices);
        } catch (Exception e) {
            MOut.G(this).println(e.getMessage());
        }
    }

    public void findLocalDCMIDevice() {
        ArrayList<String> list = findLocalIPs();
        ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);
        findDCMIDevice(devices);
    }
    
    public void findDCMIDevice(ArrayList<FindDevice> devices) {
        MOut.G(this).println("Finding DCMI Devices ...");
        // Threads are started 10 ms apart, so the probes are staggered rather than all fired at
        // once.
        for (int i = 0; i < devices.size(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
            devices.get(i).start();
        }
        try {
            // A single fixed 18-second wait with no join: a probe still running after it has
            // doneGet false and counts as not found.
            Thread.sleep(18000);
        } catch (InterruptedException ex) {
        }
        boolean isFoundAny = false;
        int deviceCount = 0;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).doneGet) {
                deviceCount++;
                MOut.G(this).println(devices.get(i).toString());
                foundDevice.put(devices.get(i).ip, devices.get(i).type);
                isFoundAny = true;
                // A found device gets a Host named by its own IP only when HostManager has none
                // for that IP, so rescans do not add a second host.
                Host host = HostManager.getInstance().findHost(devices.get(i).ip);
                if (host == null) {
                    host = new Host();
                    host.setName(devices.get(i).ip);
                    host.setIp(devices.get(i).ip);
                    try {
                        HostManager.getInstance().addHost(host);
                    } catch (Exception ex) {
                        MOut.G(this).println(ex.getMessage());
                    }
                }
            }
        }
        if (!isFoundAny) {
            MOut.G(this).println("No DCMI Device found!");
        } else {
            MOut.G(this).println("" + deviceCount + " DCMI device(s) found");
        }
        lastUpdate = Calendar.getInstance();
    }

    public ArrayList<FindDevice> getAllPossibleIPMIDevice(ArrayList<String> list) {
        ArrayList<FindDevice> devices = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            // Every candidate gets timeout 8 and retry 2, which go both into its
            // IPMIInterfaceConfig and into the capabilities query.
            FindDevice device = new FindDevice(list.get(i), 8, 2);
            devices.add(device);
        }
        return devices;
    }

    public ArrayList<String> findLocalIPs() {
        ArrayList ips = new ArrayList();
        InetAddress[] ia = null;
        try {
            ia = getAllLocalUsingNetworkInterface();
        } catch (UnknownHostException ex) {
        }
        for (int i = 0; i < ia.length; i++) {
            // Each local address expands to 254 candidates, while loopback and strings isIPAddress
            // rejects add nothing. Two interfaces in one block therefore add that block twice.
            ArrayList l = allAddress(ia[i].getHostAddress());
            ips.addAll(l);
        }
        return ips;
    }

    private InetAddress[] getAllLocalUsingNetworkInterface()
            throws UnknownHostException {

        ArrayList addresses = new ArrayList();
        Enumeration e = null;

        try {
            // Collects every address of every interface, loopback included. A SocketException
            // while listing interfaces is rethrown as UnknownHostException.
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
        ArrayList list = new ArrayList();
        if (IPMILanCommand.isIPAddress(ip) && !ip.equals("127.0.0.1")) {
            // Keeps the first three octets and appends 1 through 254, skipping 0 and 255, so the
            // input's own last octet does not matter.
            String cClass = ip.substring(0, ip.lastIndexOf("."));
            for (int i = 1; i < 255; i++) {
                list.add(cClass + "." + i);
            }
        }
        return list;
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
        ArrayList list = new ArrayList();
        InetAddress startInet = InetAddress.getByName(startIP);
        InetAddress endInet = InetAddress.getByName(endIP);
        InetAddress maskInet = InetAddress.getByName(netmask);
        // For IPv4, InetAddress.hashCode is the 32-bit address, so masking both ends and comparing
        // checks that they share a network. For example, with 24 mask bits, ends that differ only
        // in the last octet (1 and 24) pass and yield 24 strings.
        if ((startInet.hashCode() & maskInet.hashCode()) != (endInet.hashCode() & maskInet.hashCode())) {
            throw new Exception("Start IP and End IP must locate within same network segment");
        }
        // Walks the integers from start to end inclusive, so a start above end gives an empty
        // list.
        for (int i = startInet.hashCode(); i <= endInet.hashCode(); i++) {
            list.add(intToIP(i));
        }
        return list;
    }
    //hashcode to ip

    public String intToIP(int intsrc) {
        // Emits the four bytes from most to least significant, each masked with 0xff so high bytes
        // print unsigned. An int whose bytes from the top are 1, 2, 3 and 4 gives those fields in
        // that order.
        String x = new String();
        x = "" + ((byte) (intsrc >> 24) & 0xff);
        x = x + "." + ((byte) (intsrc >> 16) & 0xff);
        x = x + "." + ((byte) (intsrc >> 8) & 0xff);
        x = x + "." + ((byte) intsrc & 0xff);
        return x;
    }

    public void findTest() {
        // Probes one fixed address with timeout 5 and retry 2, waits one second, and prints only
        // if the probe finished by then.
        FindDevice device = new FindDevice("192.168.10.240", 5, 2);
        device.start();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
        if (device.doneGet) {
            MOut.G(this).println(device.toString());
        }
    }

    public static void main(String[] args) {
        // Clears MessageCenter observers, then prints sample results of intToIP and allAddress
        // called on a FindCommand.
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
            for (int i = 0; i < list.size(); i++) {
                System.out.println(list.get(i));
            }
        } catch (Exception e) {
            MOut.G().println(e.getMessage());
        }
    }

    /**
     * One probe per address, each on its own thread. doneGet becomes true only when the
     * capabilities query returns without IPMIException, and the scan reads it after its wait.
     */
    class FindDevice extends Thread {

        public String ip;
        public String type;
        boolean doneGet = false;
        int timeout;
        int retry;
        IPMIInterfaceConfig config;
        /**
         * Filled by run and read by toString, which the scan only calls for probes whose doneGet
         * is true.
         */
        IPMIDCMICommand.DCMICapabilitiesInfo dcmi = null;

        public FindDevice(String _ip) {
            // Default probe: timeout 5, retry 1.
            this(_ip, 5, 1);
        }

        public FindDevice(String _ip, int timeout, int retry) {
            ip = _ip;
            this.timeout = timeout;
            this.retry = retry;

            // setup default value
            config = new IPMIInterfaceConfig();
            config.setIp(ip);
            config.setTimeout(timeout);
            config.setRetry(retry);
        }

        @Override
        public void run() {
            try {
                // An IPMIException means the address is treated as not a DCMI device, and doneGet
                // stays false.
                dcmi = IPMIDCMICommand.getDCMICapabilitiesInfoByIP(ip, timeout, retry);
                doneGet = true;
            } catch (IPMIException ex) {
            }// cannot get data, we treat it is not our device

        }

        @Override
        public String toString() {
            String retStr = "";
            dcmi.getDCMIVersion();

            String format = "  %-20s \t %-20s";
            // Left-aligns the IP and the DCMI version in 20-character columns separated by a tab.
            retStr = String.format(format, ip, "DCMI Ver:" + dcmi.getDCMIVersion());
            return retStr;
        }
    }
}
