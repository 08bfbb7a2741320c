package bmcsim;

import java.util.TreeMap;

/**
 * Part of the BMC stand-in: the system event log (netFn 0Ah): Get SEL Info, Reserve SEL, Get SEL
 * Entry, Add SEL Entry (the log gives the record ID and the time stamp) and Clear SEL. It starts
 * with a fan's lower critical event and a chassis intrusion.
 */
public class Sel {
    private final TreeMap<Integer, byte[]> entries = new TreeMap<>();
    private int reservation;

    Sel(BMC bmc) {
        add(new byte[] {0, 0, 0x02, 0, 0, 0, 0, 0x20, 0, 0x04, 0x04, 0x20, 0x01, 0x52, 0x03, 0x04});
        add(new byte[] {0, 0, 0x02, 0, 0, 0, 0, 0x20, 0, 0x04, 0x05, 0x30, 0x6F, 0x00, (byte) 0xFF, (byte) 0xFF});
        bmc.register(0x0A, 0x40, r -> BMC.concat(new byte[] {0, 0x51}, BMC.bytes(entries.size(), 2),
                BMC.bytes((512 - entries.size()) * 16, 2), new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0x02}));
        bmc.register(0x0A, 0x42, r -> BMC.concat(new byte[] {0}, BMC.bytes(++reservation, 2)));
        bmc.register(0x0A, 0x43, this::get);
        bmc.register(0x0A, 0x44, r -> BMC.concat(new byte[] {0}, BMC.bytes(add(r.data.clone()), 2)));
        bmc.register(0x0A, 0x47, this::clear);
    }

    private int add(byte[] entry) {
        int id = entries.isEmpty() ? 1 : entries.lastKey() + 1;
        System.arraycopy(BMC.bytes(id, 2), 0, entry, 0, 2);
        System.arraycopy(BMC.bytes((int) (System.currentTimeMillis() / 1000), 4), 0, entry, 3, 4);
        entries.put(id, entry);
        return id;
    }

    private byte[] get(Request r) {
        // Unlike IPMI, entry FFFFh is not the last one, and the reservation, offset and length are
        // ignored.
        int id = BMC.number(r.data, 2, 2);
        if (id == 0 && !entries.isEmpty())
            id = entries.firstKey();
        byte[] entry = entries.get(id);
        if (entry == null)
            return new byte[] {(byte) 0xCB};
        Integer next = entries.higherKey(id);
        return BMC.concat(new byte[] {0}, BMC.bytes(next == null ? 0xFFFF : next, 2), entry);
    }

    private byte[] clear(Request r) {
        if (BMC.number(r.data, 0, 2) != reservation)
            return new byte[] {(byte) 0xC5};
        if (r.data[2] != 'C' || r.data[3] != 'L' || r.data[4] != 'R')
            return new byte[] {(byte) 0xCC};
        if (r.data[5] == (byte) 0xAA)
            entries.clear();
        return new byte[] {0, 0x01};
    }
}
