package bmcsim;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the BMC stand-in: the SDR repository (netFn 0Ah): Get SDR Repository Info, Reserve SDR
 * Repository, Get SDR, Add SDR and Delete SDR over records kept by record ID; and Get Sensor
 * Reading (netFn 04h) of the sensors the records describe. It starts with full (threshold)
 * records of temperatures, voltages and fans and compact (discrete) records.
 */
public class Sdr {
    public final TreeMap<Integer, byte[]> records = new TreeMap<>();
    /** Get Sensor Reading answers (reading, flags, state bytes) by sensor number. */
    private final Map<Integer, byte[]> readings = new HashMap<>();
    private int reservation;

    Sdr(BMC bmc) {
        full(0x01, 0x01, 1, 1, 0, "CPU Temp", 45, 5, 90);
        full(0x02, 0x01, 1, 1, 0, "System Temp", 30, 5, 80);
        full(0x10, 0x02, 4, 68, -3, "12V", 177, 157, 195);
        full(0x11, 0x02, 4, 16, -3, "VBAT", 190, 170, 220);
        full(0x20, 0x04, 18, 75, 0, "FAN1", 64, 4, 255);
        full(0x21, 0x04, 18, 75, 0, "FAN2", 0, 4, 255);
        readings.get(0x21)[1] |= 0x20;
        compact(0x30, 0x05, "Chassis Intru", 0);
        compact(0x31, 0x08, "PS1 Status", 1);
        compact(0x32, 0x0D, "HDD0", 1);
        bmc.register(0x0A, 0x20, r -> BMC.concat(new byte[] {0, 0x51}, BMC.bytes(records.size(), 2),
                new byte[] {0, 0x08, 0, 0, 0, 0, 0, 0, 0, 0, 0x2A}));
        bmc.register(0x0A, 0x22, r -> BMC.concat(new byte[] {0}, BMC.bytes(++reservation, 2)));
        bmc.register(0x0A, 0x23, this::get);
        bmc.register(0x0A, 0x24, r -> BMC.concat(new byte[] {0}, BMC.bytes(add(r.data.clone()), 2)));
        bmc.register(0x0A, 0x26, this::delete);
        bmc.register(0x04, 0x2D, r -> {
            byte[] reading = readings.get(r.data[0] & 0xFF);
            return reading == null ? new byte[] {(byte) 0xCB} : BMC.concat(new byte[] {0}, reading);
        });
    }

    /**
     * A full sensor record of a threshold sensor, unsigned and linear: the value is m*raw*10^k2
     * in the unit; the critical thresholds low and high are the only ones.
     */
    private void full(int number, int type, int unit, int m, int k2, String name, int reading, int low, int high) {
        add(BMC.concat(new byte[] {0, 0, 0x51, 0x01, (byte) (43 + name.length()), 0x20, 0, (byte) number, 0x07, 0x01,
            0x7F, 0x68, (byte) type, 0x01, 0x14, 0x02, 0x14, 0x02, 0x12, 0x12, 0, (byte) unit, 0, 0, (byte) m, 0, 0, 0, 0,
            (byte) (k2 << 4), 0, 0, 0, 0, (byte) 0xFF, 0, 0, (byte) high, 0, 0, (byte) low, 0, 0, 0, 0, 0, 0,
            (byte) (0xC0 | name.length())}, name.getBytes()));
        readings.put(number, new byte[] {(byte) reading, (byte) 0xC0, 0});
    }

    /**
     * A compact sensor record of a sensor-specific discrete sensor whose state bits are state.
     */
    private void compact(int number, int type, String name, int state) {
        add(BMC.concat(new byte[] {0, 0, 0x51, 0x02, (byte) (27 + name.length()), 0x20, 0, (byte) number, 0x07, 0x01,
            0x7F, 0x68, (byte) type, 0x6F, (byte) 0xFF, 0x7F, (byte) 0xFF, 0x7F, (byte) 0xFF, 0x7F, (byte) 0xC0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, (byte) (0xC0 | name.length())}, name.getBytes()));
        readings.put(number, new byte[] {0, (byte) 0xC0, (byte) state, 0});
    }

    private byte[] get(Request r) {
        // Unlike IPMI, the reservation ID is never checked, and record ID FFFFh finds no record
        // instead of the last one.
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

    /**
     * Keeps the record under the next record ID, which it returns.
     */
    private int add(byte[] record) {
        int id = records.isEmpty() ? 1 : records.lastKey() + 1;
        record[0] = (byte) id;
        record[1] = (byte) (id >> 8);
        records.put(id, record);
        return id;
    }

    private byte[] delete(Request r) {
        if (BMC.number(r.data, 0, 2) != reservation)
            return new byte[] {(byte) 0xC5};
        if (records.remove(BMC.number(r.data, 2, 2)) == null)
            return new byte[] {(byte) 0xCB};
        return new byte[] {0, r.data[2], r.data[3]};
    }
}
