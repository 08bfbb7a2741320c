/*
 * Keeps the saved IPMI hosts and host groups in memory and mirrors them in a properties file.
 * Plain keys are hosts whose value is an address, optionally followed by a user name and an
 * encrypted password. Keys starting with '*' are groups whose value is a comma-separated member
 * list. load rebuilds both sets from the file, and every property call reopens the file.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.algo.AES_CBC_128;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class HostManager {
    private AES_CBC_128 aes = new AES_CBC_128();
    
    /**
     * Shared by encode and decode; passwords already written to the file decrypt only with these
     * same bytes.
     */
    private byte[] iv = new byte[]{8,2,2,6,3,9,9,0,0,0,0,0,0,0,0,0};
    
    public String filename = "hosts.properties";
    /**
     * TreeSet with no comparator, so Host instances must be comparable and iteration follows their
     * natural order.
     */
    public SortedSet hosts = new TreeSet();
    public SortedSet hostGroups = new TreeSet();
    
    /**
     * Built eagerly, so the file is read when the class is initialised.
     */
    private static final HostManager instance = new HostManager();
    
    private HostManager() {
        load();
    }
    
    public static HostManager getInstance() {
        return instance;
    }
    
    /**
     * Clears both sets and refills them in two passes, hosts first, because a group's member list
     * is resolved against hosts already in the set. Entries that fail to parse are dropped without
     * a message.
     */
    public void load() {
        checkFile();
        hosts.clear();
        hostGroups.clear();
        
        Enumeration<String> e = getPropertyNames();
        
        while(e.hasMoreElements()) {
            String hostname = e.nextElement();
            String value = getProperty(hostname);                
            if(!hostname.startsWith("*")) {
                Host host = createHostByText(hostname, value);
                if(host == null)
                    continue;
                hosts.add(host);
            }
        }
        
        // Groups are resolved after all hosts are loaded; their keys start with '*'.
        e = getPropertyNames();
        // A group that lists another group takes that group's members only if it was already added
        // earlier in this pass.
        while(e.hasMoreElements()) {
            String hostname = e.nextElement();
            String value = getProperty(hostname);                
            if(hostname.startsWith("*")) {
                hostname = hostname.substring(1, hostname.length());
                Host host = createHostGroupByText(hostname, value);
                if(host == null)
                    continue;
                hostGroups.add(host);
            }
        }
        
    }
    
    /**
     * Creates an empty file if none exists; a failure to create it is ignored and later shows up
     * as printed FileNotFoundException messages.
     */
    public void checkFile() {
        File f = new File(filename);
        if(!f.exists())
            try {
                f.createNewFile();
            } catch (IOException ex) {
            }
    }
    
    @Override
    public String toString() {
        // Lays out two tables with 20-character columns; each row is whatever Host.toString
        // returns.
        StringBuffer sb = new StringBuffer();
        sb.append("Host:\n");
        sb.append(String.format("\t%-20s %-20s\n", "Host", "IP"));
        sb.append(String.format("\t%-20s %-20s\n", "----", "--"));
        Iterator iter = hosts.iterator();
        while(iter.hasNext())
            sb.append(iter.next().toString() + "\n");
        sb.append("\nHost Group:\n");
        sb.append(String.format("\t%-20s %-20s\n", "Group Name", "Host"));
        sb.append(String.format("\t%-20s %-20s\n", "----------", "----"));
        Iterator iter1 = hostGroups.iterator();
        while(iter1.hasNext())
            sb.append(iter1.next().toString() + "\n");
        return sb.toString();
    }
    
    public boolean addHostGroup(Host hostGroup) throws Exception {
        // A result of 1 means a clash with a host and 2 a clash with a group; either throws before
        // anything is changed.
        int result = isDuplicateHost(hostGroup);
        if(result != 0) {
            if(result == 1)
                throw new Exception("Duplicated host name");
            else if(result == 2)
                throw new Exception("Duplicated hostGroup group name");
        }
        hostGroups.add(hostGroup);
        String str = "";
        // Builds the member list, so members a and b store "a,b" under key "*name". A group with
        // no members stores an empty value.
        Iterator iter = hostGroup.subHosts.iterator();
        while(iter.hasNext()) {
            Host item = (Host)iter.next();
            str += item.getName();
            if(iter.hasNext())
                str += ",";
        }
        setProperty("*"+hostGroup.getName(), str);
        return true;
    }
    
    /**
     * Stores "ip", or "ip,user,cipher" only when both user name and password are set. The cipher
     * is the password encrypted with the host name as key.
     */
    public boolean addHost(Host host) throws Exception {
        int result = isDuplicateHost(host);
        if(result != 0) {
            if(result == 1)
                throw new Exception("Duplicated host name");
            else if(result == 2)
                throw new Exception("Duplicated host group name");            
        }
        hosts.add(host);
        String value = host.getIp();
        if(host.getUsername() != null && host.getPassword() != null)
            value += ","+host.getUsername()+","+encode(host.getName(), host.getPassword());                
        setProperty(host.getName(), value);
        return true;
    }
    
    /**
     * Collects the groups holding the host before renaming it, since they are found by the old
     * name. After the rename, each of those groups has updateProperties called. Returns false only
     * when no host has the old name.
     */
    public boolean updateHostname(String oldname, String newname) {
        Host host = findHost(oldname);
        ArrayList<Host> tempHosts = new ArrayList<Host>();
        
        
        if(host == null)
            return false;
        Iterator iter = hostGroups.iterator();
        while(iter.hasNext()) {
            Host group = (Host)iter.next();
            if(group.findSubHost(oldname) != null)
                tempHosts.add(group);
        }
        
        host.updateHostName(newname);
        Iterator iter1 = tempHosts.iterator();
        while(iter1.hasNext()) {
            Host group = (Host)iter1.next();
            group.updateProperties();
        }
        return true;
    }
    
    public boolean updateHostGroupname(String oldname, String newname) {        

        // Returns false only for an unknown group; the new name is not checked for clashes.
        Host group = findHostGroup(oldname);
        if(group == null)
            return false;
        
        
        group.updateHostName(newname);
        return true;
    }
    
    /**
     * Drops the name from every group first, even when no such host exists. It then removes the
     * host from the set and its key from the file; the result reflects only the host lookup.
     */
    public boolean removeHostByName(String hostname) {
        Host willRemoved = null;

        Iterator iter = hostGroups.iterator();
        while(iter.hasNext()) {
            Host hostGroup = (Host)iter.next();
            hostGroup.removeSubHostsByName(hostname);
        }
        
        willRemoved = findHost(hostname);
        if(willRemoved != null) {
            hosts.remove(willRemoved);
            removeProperty(hostname);
            return true;
        }else {
            return false;
        }        
    }
    public boolean removeGroupByName(String groupname) {
        Host willRemoved = null;

        willRemoved = findHostGroup(groupname);
        if(willRemoved != null) {
            hostGroups.remove(willRemoved);
            removeProperty("*" + groupname);
            return true;
        }else {
            return false;
        }        
    }
    
    /**
     * Hosts are checked before groups, so a name present in both gives 1.
     */
    public int isDuplicateHost(Host host) {
        Iterator iter = hosts.iterator();        
        while(iter.hasNext()) {
            Host item = (Host)iter.next();
            if (item.getName().equals(host.getName()))
                return 1;
        }
        
        iter = hostGroups.iterator();        
        while(iter.hasNext()) {
            Host item = (Host)iter.next();
            if (item.getName().equals(host.getName()))
                return 2;
        }
        
        return 0;        
    }
    
    /**
     * Linear scan with exact, case-sensitive matching; returns the first match or null.
     */
    public Host findHost(String hostname) {
        Iterator iter = hosts.iterator();        
        while(iter.hasNext()) {
            Host item = (Host)iter.next();
            if (item.getName().equals(hostname))
                return item;
        }
        
        return null;
    }
    
    public Host findHostGroup(String hostGroupname) {
        Iterator iter = hostGroups.iterator();        
        while(iter.hasNext()) {
            Host item = (Host)iter.next();
            if (item.getName().equals(hostGroupname))
                return item;
        }
        
        return null;
    }
    
    protected Host createHostGroupByText(String name, String format) {
        if(name == null || name.length() == 0)
            return null;
        
        // A group may not share a name with a loaded host, and such an entry is skipped by load.
        if(findHost(name) != null)
            return null;
        
        StringTokenizer st = new StringTokenizer(format, ",");

        Host host = new Host();        
        host.setName(name);
        // Each trimmed token is added as a host or expanded into a known group's members, and
        // tokens matching neither are ignored. For example, "a, g" where g holds b and c yields a,
        // b and c.
        while (st.hasMoreTokens()) {
            String aHostStr = st.nextToken().trim();
            Host aHost = findHost(aHostStr);
            if(aHost != null)
                host.subHosts.add(aHost);
            else {
                Host aHostGroup = findHostGroup(aHostStr);
                if(aHostGroup != null)
                    host.subHosts.addAll(aHostGroup.subHosts);
            }
        }
        host.setHostType(1); 
        
        return host;                
    }
    
    /**
     * Parses "ip[,user[,password]]". Tokens after the third are ignored, and the entry is rejected
     * when the first token is not an IP address.
     */
    protected Host createHostByText(String name, String format) {
        String ip = null, id = null, pw = null;
        
        if(format == null || format.length() == 0)
            return null;
        if(name == null || name.length() == 0)
            return null;
        
        StringTokenizer st = new StringTokenizer(format, ",");
        if(st.hasMoreTokens())
            ip = st.nextToken().trim();
        if(st.hasMoreTokens())
            id = st.nextToken().trim();
        if(st.hasMoreTokens())
            pw = st.nextToken().trim();
            
        if(!IPMILanCommand.isIPAddress(ip))
            return null;
        
        // The stored password is hex ciphertext keyed by this host name; decode hands back the raw
        // text when it cannot be decrypted.
        pw = decode(name, pw);
        
        Host host = new Host();
        host.setName(name);                        
        host.setIp(ip);
        if(id != null && id.length() != 0)
            host.setUsername(id);
        if(pw != null && pw.length() != 0)
            host.setPassword(pw);  
        host.setHostType(0);
        
        return host;                
    }
    
    /**
     * The key is the host name's bytes in the platform charset, cut to 16 or padded with zeros.
     * The text after the first comma is used, or the whole value when there is no comma, as with
     * the token load passes in. A value that is not hex or fails to decrypt comes back unchanged.
     * trim strips the zero padding added by encode.
     */
    public String decode(String hostname, String value) {
        if(value == null)
            return null;
        byte[] key = new byte[16];
        int hostNameLength = hostname.getBytes().length;
        System.arraycopy(hostname.getBytes(), 0, key, 0, hostNameLength > 16 ? 16 : hostNameLength);
        String encryptedStr = value.substring(value.indexOf(",")+1, value.length());
        byte[] input = null;
        try {
            input = ByteUtility.toBinArray(encryptedStr);
        }catch(Exception ex) {
            return value;
        }
        
        byte[] decrypted = aes.decrypt(iv, key, input);
        if(decrypted == null)
            return value;
        return new String(decrypted).trim();    
        
    }
    public String encode(String hostname, String value) {
        byte[] key = new byte[16];
        int hostNameLength = hostname.getBytes().length;
        System.arraycopy(hostname.getBytes(), 0, key, 0, hostNameLength > 16 ? 16 : hostNameLength);
        // Pads with zeros to the next multiple of 16, always adding at least one byte: 5 bytes
        // become 16, and 16 bytes become 32.
        byte[] input = new byte[value.getBytes().length+(16-(value.getBytes().length%16))];
        System.arraycopy(value.getBytes(), 0, input, 0, value.getBytes().length);
        byte[] encryptedBytes = aes.encrypt(iv, key, input);        
        String encodeStr = ByteUtility.bytesToHexNoSpace(encryptedBytes);
        
        return encodeStr;
    }
        
    /**
     * Loads the whole file on every call. Any I/O error is printed and an empty enumeration is
     * returned, so load then finds nothing.
     */
    public Enumeration<String> getPropertyNames() {
        Enumeration<String> e = Collections.emptyEnumeration();
        try {
            File file = new File(filename);
            SortedProperties p = new SortedProperties();
            FileInputStream fis = new FileInputStream (file);
            p.load(fis);
            e = (Enumeration<String>)p.propertyNames();
            fis.close();
        }catch(FileNotFoundException fnfe) {
            MOut.G().println(fnfe.toString());
        }catch(IOException ioe) {
            MOut.G().println(ioe.toString());
        }
        return e;
    }

    /**
     * Same whole-file rewrite as setProperty; removing an absent key leaves the entries as they
     * were.
     */
    public void removeProperty(String key) {
        try {
            File file = new File(filename);
            SortedProperties p = new SortedProperties();
            FileInputStream fis = new FileInputStream (file);
            p.load(fis);
            p.remove(key);
            p.store(new FileOutputStream(file), null);
            fis.close();
        }catch(FileNotFoundException fnfe) {
            MOut.G().println(fnfe.toString());
        }catch(IOException ioe) {
            MOut.G().println(ioe.toString());
        }
    }
    /**
     * Read-modify-write of the whole file: it is loaded, changed and stored again in full. Errors
     * are printed, not thrown, so callers such as addHost still return true.
     */
    public void setProperty(String key, String value) {
        try {
            File file = new File(filename);
            SortedProperties p = new SortedProperties();
            FileInputStream fis = new FileInputStream (file);
            p.load(fis);
            p.put(key, value);
            p.store(new FileOutputStream(file), null);
            fis.close();
        }catch(FileNotFoundException fnfe) {
            MOut.G().println(fnfe.toString());
        }catch(IOException ioe) {
            MOut.G().println(ioe.toString());
        }
    }
    /**
     * Returns null for a missing key or any I/O error.
     */
    public String getProperty(String key) {
        try {
            File file = new File(filename);
            SortedProperties p = new SortedProperties();
            FileInputStream fis = new FileInputStream (file);
            p.load(fis);
            String retStr = p.getProperty(key);
            fis.close();
            return retStr;
        }catch(FileNotFoundException fnfe) {
            MOut.G().println(fnfe.toString());
        }catch(IOException ioe) {
            MOut.G().println(ioe.toString());
        }
        
        return null;
    }
    
    /**
     * The constructor already loaded once, so this reloads before printing both tables.
     */
    public static void main(String[] args) {
        HostManager.getInstance().load();
        
        MOut.G().println(HostManager.getInstance().toString());
    }
}
