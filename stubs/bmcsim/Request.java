package bmcsim;

/**
 * Part of the BMC stand-in: one request as a handler sees it, with the user and privilege of
 * the session it came in (user "" and privilege 0 outside a session).
 */
public class Request {
    public final int netFn;
    public final int cmd;
    public final int lun;
    public final byte[] data;
    public final String user;
    public final int privilege;
    public final int sessionId;

    public Request(int netFn, int cmd, int lun, byte[] data, String user, int privilege, int sessionId) {
        this.netFn = netFn;
        this.cmd = cmd;
        this.lun = lun;
        this.data = data;
        this.user = user;
        this.privilege = privilege;
        this.sessionId = sessionId;
    }
}
