package bmcsim;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the BMC stand-in: on the boards with a Node Manager (AMIX9, AMIAspeed), stand-in for the
 * manageability engine (ME) behind the BMC at slave address 2Ch on IPMB channel 6, and the Node
 * Manager OEM record (type C0h) in the BMC's SDR repository that points to it. The ME is a BMC
 * object of its own. Its Node Manager commands (netFn 2Eh, the manufacturer ID 57 01 00 first in
 * request and answer, laid out as IPMIDCMOEMCommand and IPMINM20Command tell) keep policies by
 * domain and ID, the global, per-domain and per-policy control, statistics, the alert
 * destination, the CPU P-state and T-state limits and power budgets; it also answers Get Device
 * ID (bit 7 of the firmware revision set in recovery mode), Cold Reset, Get Self Test Results and
 * Get SEL Time. Its rules: a power limit lies within 100-600 W; the P-state and T-state limits are
 * set only while the global policy control is disabled; the ME sleeps only while the host is off.
 */
public class NodeManager {
    private static final byte[] ID = {0x57, 0x01, 0x00};
    private static final int P_STATES = 12;
    private static final int T_STATES = 8;
    private final BMC host;
    /** Policies by domain << 8 | policy ID: the Set request's bytes from the trigger type on. */
    private final TreeMap<Integer, byte[]> policies = new TreeMap<>();
    private final Set<Integer> enabled = new HashSet<>();
    private final Set<Integer> disabledDomains = new HashSet<>();
    /** When the statistics were last reset, in seconds: global under -1, else by policy. */
    private final Map<Integer, Long> since = new HashMap<>();
    private final Map<Integer, Integer> budgets = new HashMap<>();
    private boolean global;
    private byte[] alert;
    private int pState;
    private int tState;
    private boolean recovery;

    NodeManager(BMC bmc) {
        host = bmc;
        if (!bmc.board.equals("AMIX9") && !bmc.board.equals("AMIAspeed"))
            return;
        BMC me = new BMC(bmc.address, "AMI", false);
        bmc.addBridgeTarget(6, 0x2C, me);
        bmc.handle(new Request(0x0A, 0x24, 0, new byte[] {0, 0, 0x51, (byte) 0xC0, 11, 0x57, 0x01, 0x00, 0x0D, 0x01, 0x2C,
            0x60, 0x17, 0x18, 0x19, 0x1A}, "", 4, 0));
        defaults();
        since.put(-1, now() - 3600);
        register(me, 0xC0, this::control);
        register(me, 0xC1, this::setPolicy);
        register(me, 0xC2, this::getPolicy);
        register(me, 0xC7, this::resetStatistics);
        register(me, 0xC8, this::statistics);
        register(me, 0xC9, r -> BMC.concat(new byte[] {16}, BMC.bytes(600, 2), BMC.bytes(100, 2), BMC.bytes(6000, 4),
                BMC.bytes(600000, 4), BMC.bytes(1, 2), BMC.bytes(3600, 2), new byte[] {0}));
        register(me, 0xCA, r -> new byte[] {0x03, 0x02, 0x00, 0x02, 0x10});
        register(me, 0xCE, r -> {
            alert = new byte[] {(byte) ((r.data[3] & 0x80) != 0 ? 0x80 : r.data[3] & 0x0F), r.data[4], r.data[5]};
            return new byte[0];
        });
        register(me, 0xCF, r -> alert);
        register(me, 0xD0, r -> {
            budgets.put(r.data[3] & 0x0F, BMC.number(r.data, 4, 2));
            return new byte[0];
        });
        register(me, 0xD1, r -> BMC.bytes(budgets.getOrDefault(r.data[3] & 0x0F, 0), 2));
        register(me, 0xD2, this::setStates);
        register(me, 0xD3, r -> new byte[] {(byte) pState, (byte) tState});
        register(me, 0xD4, r -> new byte[] {P_STATES, T_STATES});
        register(me, 0xD5, r -> new byte[] {2, 8, P_STATES, T_STATES, 24, 30});
        register(me, 0xDF, this::recovery);
        register(me, 0xE0, r -> r.data[3] == 0 ? new byte[] {2, 1, 5, 95, 0, (byte) (recovery ? 3 : 1)}
                : r.data[3] == 1 ? new byte[] {2, 1, 7, 0x48, 0x01, (byte) (recovery ? 1 : 3)}
                : r.data[3] == 2 ? new byte[] {2, 1, 5, 95, 0, 1} : fault(0xCC));
        register(me, 0xE1, r -> host.powerOn ? null : new byte[0]);
        me.register(0x06, 0x01, r -> new byte[] {0, 0x50, 0x01, (byte) (recovery ? 0x82 : 0x02), 0x17, 0x02, 0x21, 0x57, 0x01,
            0x00, 0x02, 0x0B, 0x32, 0x32, (byte) 0x80, (byte) (recovery ? 0 : 1)});
        // Cold Reset here only leaves recovery mode and answers at once. Policies, limits, alert
        // and statistics are kept, whereas under IPMI the controller restarts.
        me.register(0x06, 0x02, r -> {
            recovery = false;
            return new byte[] {0};
        });
        me.register(0x06, 0x04, r -> new byte[] {0, 0x55, 0});
        me.register(0x0A, 0x48, r -> BMC.concat(new byte[] {0}, BMC.bytes((int) now(), 4)));
    }

    /**
     * A Node Manager handler answers the data after the manufacturer ID; null refuses the request
     * in the present state (D5h). A request without the manufacturer ID is refused with CCh, an
     * unknown policy with 80h.
     */
    private static void register(BMC me, int cmd, Handler handler) {
        me.register(0x2E, cmd, r -> {
            if (r.data[0] != ID[0] || r.data[1] != ID[1] || r.data[2] != ID[2])
                return new byte[] {(byte) 0xCC};
            try {
                byte[] answer = handler.handle(r);
                return answer == null ? new byte[] {(byte) 0xD5} : BMC.concat(new byte[] {0}, ID, answer);
            } catch (Fault f) {
                return BMC.concat(new byte[] {(byte) f.code}, ID, f.data);
            }
        });
    }

    private static class Fault extends RuntimeException {
        final int code;
        final byte[] data;

        Fault(int code, byte... data) {
            this.code = code;
            this.data = data;
        }
    }

    private static byte[] fault(int code) {
        throw new Fault(code);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void defaults() {
        policies.clear();
        enabled.clear();
        disabledDomains.clear();
        budgets.clear();
        global = true;
        alert = new byte[] {(byte) 0x80, 0, 0};
        pState = 0;
        tState = 0;
        recovery = false;
    }

    private int policy(byte[] data, int at) {
        int domain = data[at] & 0x0F;
        if (domain > 2)
            throw new Fault(0x81);
        return domain << 8 | data[at + 1] & 0xFF;
    }

    private byte[] existing(int key) {
        byte[] policy = policies.get(key);
        if (policy == null) {
            NavigableMap<Integer, byte[]> domain = policies.subMap(key & 0xF00, true, key | 0xFF, true);
            Integer next = domain.ceilingKey(key);
            if (next == null)
                next = domain.isEmpty() ? key : domain.firstKey();
            throw new Fault(0x80, (byte) (int) next, (byte) domain.size());
        }
        return policy;
    }

    private byte[] control(Request r) {
        int key = policy(r.data, 4);
        switch (r.data[3]) {
        case 0:
        case 1:
            global = r.data[3] == 1;
            break;
        case 2:
            disabledDomains.add(key >> 8);
            break;
        case 3:
            disabledDomains.remove(key >> 8);
            break;
        case 4:
            existing(key);
            enabled.remove(key);
            break;
        case 5:
            existing(key);
            enabled.add(key);
            break;
        default:
            throw new Fault(0xCC);
        }
        return new byte[0];
    }

    private byte[] setPolicy(Request r) {
        int key = policy(r.data, 3);
        byte[] policy = Arrays.copyOfRange(r.data, 5, 17);
        if ((r.data[5] & 0x10) == 0) {
            existing(key);
            policies.remove(key);
            enabled.remove(key);
            return new byte[0];
        }
        int limit = BMC.number(policy, 2, 2);
        // These bounds are fixed in this stub, not taken from the platform. They must stay equal
        // to the maximum and minimum that the capabilities answer (C9h) reports, 600 and 100 W.
        if (limit < 100 || limit > 600)
            throw new Fault(0x84);
        policies.put(key, policy);
        since.put(key, now());
        if ((r.data[3] & 0x10) != 0)
            enabled.add(key);
        else
            enabled.remove(key);
        return new byte[0];
    }

    private byte[] getPolicy(Request r) {
        int key = policy(r.data, 3);
        byte[] policy = existing(key);
        int state = key >> 8 | (enabled.contains(key) ? 0x10 : 0) | (disabledDomains.contains(key >> 8) ? 0 : 0x20)
                | (global ? 0x40 : 0);
        return BMC.concat(new byte[] {(byte) state}, policy);
    }

    private byte[] resetStatistics(Request r) {
        int mode = r.data[3] & 0xFF;
        int key = policy(r.data, 4);
        if (mode == 1)
            existing(key);
        if (mode == 0 || mode == 1)
            since.put(mode == 0 ? -1 : key, now());
        else if (mode < 0x1B || mode > 0x1F)
            throw new Fault(0x88);
        return new byte[0];
    }

    /**
     * Power and temperature statistics; since a reset within the last minute the readings are
     * all the current one.
     */
    private byte[] statistics(Request r) {
        int mode = r.data[3] & 0xFF;
        int key = policy(r.data, 4);
        boolean perPolicy = mode >= 0x11 && mode <= 0x13;
        if (perPolicy)
            existing(key);
        else if (!(mode >= 1 && mode <= 6 || mode >= 0x1B && mode <= 0x1F))
            throw new Fault(0x88);
        long from = since.getOrDefault(perPolicy ? key : -1, 0L);
        boolean fresh = now() - from < 60;
        int[] values = mode == 1 || mode == 0x11 ? new int[] {200, 150, 320, 210}
                : mode == 2 || mode == 0x12 ? new int[] {24, 20, 31, 25} : new int[4];
        boolean admin = perPolicy ? global && enabled.contains(key) && !disabledDomains.contains(key >> 8) : global;
        byte[] answer = new byte[17];
        for (int i = 0; i < 4; i++)
            System.arraycopy(BMC.bytes(fresh ? values[0] : values[i], 2), 0, answer, i * 2, 2);
        System.arraycopy(BMC.bytes((int) now(), 4), 0, answer, 8, 4);
        System.arraycopy(BMC.bytes((int) (now() - from), 4), 0, answer, 12, 4);
        answer[16] = (byte) (key >> 8 | (admin ? 0x30 : 0) | 0x40);
        return answer;
    }

    private byte[] setStates(Request r) {
        if (global)
            return null;
        int p = r.data[4] & 0xFF;
        int t = r.data[5] & 0xFF;
        if (p != 0xFF && p >= P_STATES || t != 0xFF && t >= T_STATES)
            throw new Fault(0xC9);
        if (p != 0xFF)
            pState = p;
        if (t != 0xFF)
            tState = t;
        return new byte[0];
    }

    private byte[] recovery(Request r) {
        if (r.data[3] == 1)
            recovery = true;
        else if (r.data[3] == 2)
            defaults();
        else
            throw new Fault(0xCC);
        return new byte[0];
    }
}
