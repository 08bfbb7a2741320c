package bmcsim;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Part of the BMC stand-in: the user commands (netFn 06h) on bmc.users: Set/Get Channel Access,
 * Set/Get User Access, Set/Get User Name and Set User Password (16 or 20 bytes; disable, enable,
 * set, test). Names and passwords end at their first 00h byte; a new password counts from the
 * next login.
 */
public class Users {
    private static final byte[] DONE = {0};
    private static final byte[] INVALID = {(byte) 0xCC};
    private final BMC bmc;
    /** Per user ID: the callback, link authentication and IPMI messaging bits (6-4) of the access. */
    private final int[] access = new int[11];
    /** Access mode byte and privilege limit of the channel, non-volatile [0] and volatile [1]. */
    private final byte[][] channelAccess = {{0x22, 0x04}, {0x22, 0x04}};

    Users(BMC bmc) {
        this.bmc = bmc;
        access[2] = 0x10;
        bmc.register(0x06, 0x40, this::setChannelAccess);
        bmc.register(0x06, 0x41, r -> BMC.concat(DONE, channelAccess[(r.data[1] >> 6 & 3) - 1]));
        bmc.register(0x06, 0x43, this::setUserAccess);
        bmc.register(0x06, 0x44, this::getUserAccess);
        bmc.register(0x06, 0x45, this::setUserName);
        bmc.register(0x06, 0x46, this::getUserName);
        bmc.register(0x06, 0x47, this::setUserPassword);
    }

    private BMC.User user(byte id) {
        int i = id & 0x3F;
        return i > 0 && i < bmc.users.length ? bmc.users[i] : null;
    }

    private static String text(byte[] b, int offset, int size) {
        String s = new String(b, offset, size, StandardCharsets.ISO_8859_1);
        return s.indexOf(0) < 0 ? s : s.substring(0, s.indexOf(0));
    }

    private byte[] setChannelAccess(Request r) {
        // The channel number is ignored: all channels share this one setting, where IPMI keeps one
        // per channel.
        int accessSet = r.data[1] >> 6 & 3;
        int privilegeSet = r.data[2] >> 6 & 3;
        if (accessSet == 1 || accessSet == 2)
            channelAccess[accessSet - 1][0] = (byte) (r.data[1] & 0x3F);
        if (privilegeSet == 1 || privilegeSet == 2)
            channelAccess[privilegeSet - 1][1] = (byte) (r.data[2] & 0x0F);
        return DONE;
    }

    private byte[] setUserAccess(Request r) {
        BMC.User u = user(r.data[1]);
        if (u == null)
            return INVALID;
        if ((r.data[0] & 0x80) != 0)
            access[r.data[1] & 0x3F] = r.data[0] & 0x70;
        u.privilege = r.data[2] & 0x0F;
        return DONE;
    }

    private byte[] getUserAccess(Request r) {
        BMC.User u = user(r.data[1]);
        if (u == null)
            return INVALID;
        int enabled = (int) Arrays.stream(bmc.users).filter(x -> x != null && x.enabled).count();
        return new byte[] {0, (byte) (bmc.users.length - 1), (byte) ((u.enabled ? 0x40 : 0x80) | enabled), 1,
            (byte) (access[r.data[1] & 0x3F] | u.privilege)};
    }

    private byte[] setUserName(Request r) {
        BMC.User u = user(r.data[0]);
        if (u == null)
            return INVALID;
        u.name = text(r.data, 1, 16);
        return DONE;
    }

    private byte[] getUserName(Request r) {
        BMC.User u = user(r.data[0]);
        return u == null ? INVALID : BMC.concat(DONE, Arrays.copyOf(u.name.getBytes(StandardCharsets.ISO_8859_1), 16));
    }

    /**
     * Test answers 80h for another password, 81h when the stored one needs the 20-byte form.
     */
    private byte[] setUserPassword(Request r) {
        BMC.User u = user(r.data[0]);
        if (u == null)
            return INVALID;
        int size = (r.data[0] & 0x80) != 0 ? 20 : 16;
        switch (r.data[1] & 3) {
        case 0:
            u.enabled = false;
            return DONE;
        case 1:
            u.enabled = true;
            return DONE;
        case 2:
            u.password = text(r.data, 2, size);
            return DONE;
        default:
            if (u.password.equals(text(r.data, 2, size)))
                return DONE;
            return new byte[] {(byte) (u.password.length() > size ? 0x81 : 0x80)};
        }
    }
}
