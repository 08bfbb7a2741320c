package tw.com.aten.vstorage;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the virtual storage library of the boards with the ATEN firmware (no registry
 * serves it): one VirtualStorage per BMC address.
 */
public class VirtualStorageManager {
    private static final VirtualStorageManager instance = new VirtualStorageManager();
    private final Map<String, VirtualStorage> storages = new LinkedHashMap<String, VirtualStorage>();

    public static VirtualStorageManager getInstance() {
        return instance;
    }

    public synchronized VirtualStorage getVirtualStorage(IPMIInterfaceConfig config) {
        VirtualStorage vs = storages.get(config.getIp());
        if (vs == null) {
            vs = new VirtualStorage(config);
            storages.put(config.getIp(), vs);
        }
        return vs;
    }

    public synchronized String getMountStatus() {
        StringBuilder sb = new StringBuilder();
        for (VirtualStorage vs : storages.values())
            sb.append(vs.mountStatus());
        return sb.length() == 0 ? "No virtual storage\n" : sb.toString();
    }
}
