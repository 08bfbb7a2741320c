package bmcsim;

import java.util.TreeMap;

/**
 * Part of the BMC stand-in: the SDR repository (netFn 0Ah): Reserve SDR Repository, Get SDR,
 * Add SDR and Delete SDR over records kept by record ID.
 */
public class Sdr {
    public final TreeMap<Integer, byte[]> records = new TreeMap<>();
    private int reservation;

    Sdr(BMC bmc) {
        bmc.register(0x0A, 0x22, r -> BMC.concat(new byte[] {0}, BMC.bytes(++reservation, 2)));
        bmc.register(0x0A, 0x23, this::get);
        bmc.register(0x0A, 0x24, this::add);
        bmc.register(0x0A, 0x26, this::delete);
    }

    private byte[] get(Request r) {
        int id = BMC.number(r.data, 2, 2);
        if (id == 0 && !records.isEmpty())
            id = records.firstKey();
        byte[] record = records.get(id);
        if (record == null)
            return new byte[] {(byte) 0xCB};
        Integer next = records.higherKey(id);
        int offset = r.data[4] & 0xFF;
        int end = (r.data[5] & 0xFF) == 0xFF ? record.length : Math.min(record.length, offset + (r.data[5] & 0xFF));
        byte[] part = new byte[end - offset];
        System.arraycopy(record, offset, part, 0, part.length);
        return BMC.concat(new byte[] {0}, BMC.bytes(next == null ? 0xFFFF : next, 2), part);
    }

    private byte[] add(Request r) {
        int id = records.isEmpty() ? 1 : records.lastKey() + 1;
        byte[] record = r.data.clone();
        record[0] = (byte) id;
        record[1] = (byte) (id >> 8);
        records.put(id, record);
        return BMC.concat(new byte[] {0}, BMC.bytes(id, 2));
    }

    private byte[] delete(Request r) {
        if (BMC.number(r.data, 0, 2) != reservation)
            return new byte[] {(byte) 0xC5};
        if (records.remove(BMC.number(r.data, 2, 2)) == null)
            return new byte[] {(byte) 0xCB};
        return new byte[] {0, r.data[2], r.data[3]};
    }
}
