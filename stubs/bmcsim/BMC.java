package bmcsim;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for one BMC: its board family and GUID, its users and state, and the handlers of its
 * commands. Each area of commands is a class that registers its handlers and holds its state;
 * the constructor creates them one per line. Lan carries requests to it over the network;
 * addBridgeTarget puts other BMC objects behind it (blades, a Node Manager) for bridged requests.
 * <p>
 * The GUID tells the board family as the tool reads it: bytes 0 to 3 the address, bytes 13 and
 * 14 B1h ADh, byte 15 the family's number (its place in FAMILIES, from 1).
 */
public class BMC {
    public static final String[] FAMILIES = {"ATEN", "ATENAspeed", "AMI", "AMIOnBoard", "AMIAddOn", "AMISIMBL",
        "AMIX9", "AMIAspeed", "CMM", "NormalBladeCMM", "TwinBladeCMM", "OfficeBladeCMM", "MicroBladeCMM",
        "MicroBladeNode", "Peppercon", "PepperconNoneKVM", "SIMBL", "OSA"};

    public final String address;
    public final byte[] ip = new byte[4];
    public final String board;
    public final boolean cmm;
    public final byte[] guid = new byte[16];
    /** Answer Get Channel Authentication Capabilities so that the tool takes an IPMI 1.5 session. */
    public volatile boolean ipmi15;
    public boolean powerOn = true;
    public int powerCycleInterval;
    /** The product ID of Get Device ID (LS byte first), also the board ID of the OEM commands. */
    public final byte[] productID = {0x34, 0x12};
    /**
     * The firmware revision of Get Device ID: major, minor (BCD) and the first auxiliary byte;
     * 2.23 on AMIX9, which ipmi flashx9 updates from 2.19 on only.
     */
    public final byte[] firmwareRevision = {0x01, 0x23, 0x00};
    /** Users by ID 1 to 10; ID 2 is ADMIN/ADMIN, administrator. */
    public final User[] users = new User[11];
    public final Sol sol;
    /** The KVM and virtual media services; their ports open when started. */
    public final KVMService kvm;
    public final MediaService media;
    public final Flash flash;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Map<Integer, BMC> bridgeTargets = new HashMap<>();

    public static class User {
        public String name = "";
        public String password = "";
        public int privilege = 4;
        public boolean enabled;
    }

    public BMC(String address, String board, boolean cmm) {
        int family = Arrays.asList(FAMILIES).indexOf(board) + 1;
        if (family == 0)
            throw new IllegalArgumentException("Unknown board family " + board);
        this.address = address;
        this.board = board;
        this.cmm = cmm;
        if (board.equals("AMIX9"))
            firmwareRevision[0] = 0x02;
        String[] parts = address.split("\\.");
        for (int i = 0; i < 4; i++)
            ip[i] = (byte) Integer.parseInt(parts[i]);
        System.arraycopy(ip, 0, guid, 0, 4);
        guid[13] = (byte) 0xB1;
        guid[14] = (byte) 0xAD;
        guid[15] = (byte) family;
        for (int i = 1; i < users.length; i++)
            users[i] = new User();
        users[2].name = "ADMIN";
        users[2].password = "ADMIN";
        users[2].enabled = true;
        new Global(this);
        new Oem(this);
        new LanConfig(this);
        new Sdr(this);
        new Bridge(this);
        new Users(this);
        new Chassis(this);
        new Pef(this);
        sol = new Sol(this);
        new BoardOem(this);
        new AmiOem(this);
        new I2c(this);
        new Sel(this);
        new Fru(this);
        new Dcmi(this);
        new NodeManager(this);
        kvm = new KVMService(this);
        media = new MediaService(this, kvm);
        flash = new Flash(this);
        new BladeChassis(this);
        new Host(this);
    }

    public synchronized void register(int netFn, int cmd, Handler handler) {
        handlers.put(netFn << 8 | cmd, handler);
    }

    synchronized Handler handler(int netFn, int cmd) {
        return handlers.get(netFn << 8 | cmd);
    }

    /**
     * The answer of the command's handler; C1h for an unknown command, C7h when the request is
     * too short for its handler, FFh when the handler fails otherwise.
     */
    public synchronized byte[] handle(Request r) {
        // This stub dispatches without checking the session's privilege, unlike an IPMI BMC, which
        // refuses a command above that privilege with D4h.
        Handler handler = handlers.get(r.netFn << 8 | r.cmd);
        if (handler == null)
            return new byte[] {(byte) 0xC1};
        try {
            return handler.handle(r);
        } catch (IndexOutOfBoundsException ex) {
            return new byte[] {(byte) 0xC7};
        } catch (RuntimeException ex) {
            return new byte[] {(byte) 0xFF};
        }
    }

    /**
     * Handles an IPMB request message and gives the IPMB response message.
     */
    public byte[] handleMessage(byte[] msg, String user, int privilege, int sessionId) {
        return reply(msg, handle(new Request(msg[1] >> 2 & 0x3F, msg[5] & 0xFF, msg[1] & 3,
                Arrays.copyOfRange(msg, 6, msg.length - 1), user, privilege, sessionId)));
    }

    /**
     * The IPMB response message to a request message: the answer is its completion code and data.
     */
    public static byte[] reply(byte[] msg, byte[] answer) {
        byte[] res = new byte[answer.length + 7];
        res[0] = msg[3];
        res[1] = (byte) (msg[1] + 4);
        res[2] = (byte) -(res[0] + res[1]);
        res[3] = msg[0];
        res[4] = msg[4];
        res[5] = msg[5];
        System.arraycopy(answer, 0, res, 6, answer.length);
        int sum = 0;
        for (int i = 3; i < res.length - 1; i++)
            sum += res[i];
        res[res.length - 1] = (byte) -sum;
        return res;
    }

    public synchronized void addBridgeTarget(int channel, int slaveAddress, BMC target) {
        bridgeTargets.put(channel << 8 | slaveAddress, target);
    }

    public synchronized BMC bridgeTarget(int channel, int slaveAddress) {
        return bridgeTargets.get(channel << 8 | slaveAddress);
    }

    /**
     * The ID of the enabled user of that name, or 0.
     */
    public int userId(String name) {
        for (int i = 1; i < users.length; i++)
            if (users[i].enabled && users[i].name.equals(name))
                return i;
        return 0;
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.writeBytes(part);
        return out.toByteArray();
    }

    /**
     * The number of n bytes at the offset, LS byte first.
     */
    public static int number(byte[] b, int offset, int n) {
        int value = 0;
        for (int i = n - 1; i >= 0; i--)
            value = value << 8 | (b[offset + i] & 0xFF);
        return value;
    }

    public static byte[] bytes(int value, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
            b[i] = (byte) (value >> (8 * i));
        return b;
    }
}
