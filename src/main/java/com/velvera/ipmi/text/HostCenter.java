package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The host lists: the current one and the buffer of hosts that find found, each kept in a file
 * of its own as serialized host configs.
 */
public class HostCenter {
    private static final HostCenter instance = new HostCenter("hosts.dat");
    private static final HostCenter foundHostBuffer = new HostCenter("found.dat");

    private final String filename;
    private final ArrayList<IPMIInterfaceConfig> hosts = new ArrayList<IPMIInterfaceConfig>();

    private HostCenter(String filename) {
        this.filename = filename;
    }

    public static HostCenter getInstance() {
        return instance;
    }

    public HostCenter getFoundHostBuffer() {
        return foundHostBuffer;
    }

    public int size() {
        return hosts.size();
    }

    public IPMIInterfaceConfig getHost(int index) {
        return hosts.get(index);
    }

    public void addHost(IPMIInterfaceConfig config) {
        hosts.add(config);
    }

    public void save() throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename))) {
            out.writeObject(hosts);
        }
    }
}
