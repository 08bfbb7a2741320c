package com.velvera.ipmi.text;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A stored host (hostType 0: name, IP and optional user name and password) or a host group
 * (hostType 1: a name and its sub hosts), as HostManager keeps them in hosts.properties.
 * Hosts sort by name.
 */
public class Host implements Comparable {
    private String name;
    private String ip;
    private String username;
    private String password;
    /**
     * 0 is a single host and 1 is a group; only a group is written under a key with "*" in front.
     */
    private int hostType = 0;
    /**
     * Holds Host objects. addSubHost keeps their names unique, but the list is public and can be
     * changed directly.
     */
    public ArrayList subHosts = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    /**
     * Adds a host to this group; a group already stored is saved again at once.
     */
    public void addSubHost(Host host) {
        // A name already present is not added a second time, though the group is still saved
        // below.
        if (findSubHost(host.getName()) == null)
            subHosts.add(host);
        // Identity test: only the instance HostManager holds under this name is saved. A group
        // that is not yet registered, or a copy, changes only in memory.
        if (HostManager.getInstance().findHostGroup(name) == this)
            updateProperties();
    }

    public Host findSubHost(String hostname) {
        Iterator iter = subHosts.iterator();
        while (iter.hasNext()) {
            Host item = (Host) iter.next();
            if (item.getName().equals(hostname))
                return item;
        }
        return null;
    }

    /**
     * Returns whether a host of that name was in this group; the group is saved again if so.
     */
    public boolean removeSubHostsByName(String hostname) {
        Host item = findSubHost(hostname);
        if (item == null)
            return false;
        subHosts.remove(item);
        updateProperties();
        return true;
    }

    /**
     * Renames this host or group and stores it under the new name; a host's password is
     * encrypted again, since its key is the name.
     */
    public void updateHostName(String newname) {
        HostManager manager = HostManager.getInstance();
        if (hostType == 0) {
            // The old key must go while name still holds the old value; after the rename it could
            // no longer be found.
            manager.removeProperty(name);
            // The host is taken out before the rename and added back after it, so the collection
            // receives it under its new name.
            manager.hosts.remove(this);
            name = newname;
            manager.hosts.add(this);
            String value = ip;
            // Without both a user name and a password the value is the IP alone. The password is
            // encoded with the new name as its key, so this must come after the rename.
            if (username != null && password != null)
                value += "," + username + "," + manager.encode(name, password);
            manager.setProperty(name, value);
        } else {
            // Group keys carry the same "*" that updateProperties writes, which keeps them apart
            // from host keys.
            manager.removeProperty("*" + name);
            manager.hostGroups.remove(this);
            name = newname;
            manager.hostGroups.add(this);
            updateProperties();
        }
    }

    /**
     * Stores this group's list of sub host names.
     */
    public void updateProperties() {
        if (hostType == 1)
            HostManager.getInstance().setProperty("*" + name, subHostNames());
    }

    private String subHostNames() {
        // Joins the names with commas and adds no trailing comma, e.g. hosts a and b give "a,b".
        // An empty group gives an empty value.
        String str = "";
        Iterator iter = subHosts.iterator();
        while (iter.hasNext()) {
            str += ((Host) iter.next()).getName();
            if (iter.hasNext())
                str += ",";
        }
        return str;
    }

    public int compareTo(Object o) {
        // The comparison is case-sensitive, so upper-case names sort before lower-case ones. A
        // null name on either side throws.
        return name.compareTo(((Host) o).getName());
    }

    @Override
    public String toString() {
        return String.format("\t%-20s %-20s", name, hostType == 1 ? subHostNames() : ip);
    }
}
