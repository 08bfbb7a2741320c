package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.loc.TagLoc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Objects;

/**
 * A list of host configs, kept in its file as a serialized list; and the lists that the mg and
 * found commands work on: the default (managed) group in default.ser, the hosts that find found
 * in found.ser, and lists loaded from files of the user's. getInstance gives the current list,
 * at first the default group; both groups are read from their files at the start.
 */
public class HostCenter {
    /**
     * Both files are read once, when the class loads. A missing or unreadable file leaves that
     * list empty and raises no error.
     */
    private static final HostCenter defaultHostBuffer = loaded("default.ser");
    private static final HostCenter foundHostBuffer = loaded("found.ser");
    /**
     * curr is static and shared, so the instance getters and switch methods give the same result
     * whichever instance they are called on.
     */
    private static HostCenter curr = defaultHostBuffer;

    final String filename;
    private ArrayList<IPMIInterfaceConfig> hosts = new ArrayList<IPMIInterfaceConfig>();

    private HostCenter(String filename) {
        this.filename = filename;
    }

    private static HostCenter loaded(String filename) {
        HostCenter buffer = new HostCenter(filename);
        try {
            buffer.load();
        } catch (IOException | ClassNotFoundException ex) {
            // not saved yet: empty
        }
        return buffer;
    }

    public static HostCenter getInstance() {
        return curr;
    }

    public HostCenter getCurrHostBuffer() {
        return curr;
    }

    public HostCenter getDefaultHostBuffer() {
        return defaultHostBuffer;
    }

    public HostCenter getFoundHostBuffer() {
        return foundHostBuffer;
    }

    public void switchToDefault() {
        curr = defaultHostBuffer;
    }

    public void switchToFound() {
        curr = foundHostBuffer;
    }

    public int size() {
        return hosts.size();
    }

    public IPMIInterfaceConfig getHost(int index) {
        return hosts.get(index);
    }

    /**
     * Adds the host at the end, or in place of the host of the same IP.
     */
    public void addHost(IPMIInterfaceConfig config) {
        // Hosts are matched by exact IP string. A repeated IP replaces the earlier entry in its
        // place, so this method never adds a second entry for one IP.
        for (int i = 0; i < hosts.size(); i++) {
            if (hosts.get(i).getIp().equals(config.getIp())) {
                hosts.set(i, config);
                return;
            }
        }
        hosts.add(config);
    }

    public void clear() {
        hosts.clear();
    }

    /**
     * Sorts by IPMIInterfaceConfig.sortType and isAscending.
     */
    public void sort() {
        // A null comparator sorts by the elements' own compareTo, so the order follows whatever
        // sort settings IPMIInterfaceConfig holds when this is called.
        hosts.sort(null);
    }

    public void save() throws IOException {
        // Writes to the file this list came from. saveAs to another name does not change that
        // file.
        saveAs(filename);
    }

    public void saveAs(String filename) throws IOException {
        // The file is replaced whole. try-with-resources closes the stream even when writing
        // throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename))) {
            out.writeObject(hosts);
        }
    }

    /**
     * Reads the list again from its file.
     */
    @SuppressWarnings("unchecked")
    public void load() throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filename))) {
            // The list is replaced only when reading succeeds; if it fails the old list is kept.
            hosts = (ArrayList<IPMIInterfaceConfig>) in.readObject();
        }
    }

    /**
     * Makes the list in the file the current one.
     */
    public void load(String filename) throws IOException, ClassNotFoundException {
        // The list is read into a new buffer, so the default and found lists stay as they are.
        // curr changes only if the read succeeds, because a throw skips the assignment.
        HostCenter buffer = new HostCenter(filename);
        buffer.load();
        curr = buffer;
    }

    /**
     * Starts reading each host's board, BMC type and location tag; they show when read.
     */
    public void getTagLocInBackGround() {
        for (IPMIInterfaceConfig config : hosts)
            config.getTagLocInBackGround();
    }

    /**
     * A heading, then a line for each host, numbered from 1: IP, board, BMC type and location.
     */
    public String toFormatedStringWithTagLoc() {
        String format = "%-4s %-16s %-20s %-12s %s";
        StringBuilder sb = new StringBuilder(String.format(format, "No.", "IP", "Board", "BMC", "Location"));
        for (int i = 0; i < hosts.size(); i++) {
            IPMIInterfaceConfig config = hosts.get(i);
            // A host whose tag has not been read yet gets an empty location column rather than an
            // error.
            TagLoc t = config.tagLocSDR == null ? null : config.tagLocSDR.tagLoc;
            String location = t == null ? "" : String.format("DC:%d Room:%d Row:%d Rack:%d Num:%s",
                    t.dataCenter, t.room, t.row, t.rack, t.getNumberString().trim());
            // The rows are numbered from 1, not from the 0-based index. The board and BMC columns
            // stay blank while their values are null.
            sb.append('\n').append(String.format(format, i + 1, config.getIp(), Objects.toString(config.mbName, ""),
                    Objects.toString(config.fwType, ""), location));
        }
        return sb.toString();
    }
}
