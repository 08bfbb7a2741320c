package bmcsim;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Part of the BMC stand-in: the serial-over-LAN payload of its RMCP+ sessions and the host
 * console behind it. Commands: Activate and Deactivate Payload (06h 48h, 49h: one SOL instance,
 * 80h while another session holds it, C1h outside RMCP+), Set User Payload Access (06h 4Ch), Set
 * SOL Configuration Parameters (0Ch 21h), and Chassis Control (00h 02h): the chassis area's,
 * after whose power on, cycle or reset the host prints a line (so Sol comes after Chassis).
 * While powered on the host echoes the characters it receives (CR as CR LF). Its text goes to
 * the console one packet at a time, sent again at the retry interval of parameter 3 until
 * acknowledged, at most its retry count times.
 */
public class Sol {
    private static final Timer timer = new Timer("SOL", true);

    /** What the host received, repeated packets told once. */
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** Ignore the console's packets (tests of its resending). */
    public volatile boolean deaf;
    /** The console's packets of characters heard, repeats and those ignored too. */
    public volatile int heard;
    /** Host packets sent again for want of an acknowledgement. */
    public volatile int resent;
    public final Map<Integer, byte[]> parameters = new HashMap<>();
    Lan lan;
    private final BMC bmc;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private int session;
    private int sequence;
    private int consoleSequence;
    private byte[] inFlight;

    Sol(BMC bmc) {
        this.bmc = bmc;
        parameters.put(3, new byte[] {7, 100});
        bmc.register(0x06, 0x48, this::activate);
        bmc.register(0x06, 0x49, this::deactivate);
        // The access is accepted and dropped, unlike IPMI, where Get User Payload Access reads it
        // back.
        bmc.register(0x06, 0x4C, r -> new byte[] {0});
        bmc.register(0x0C, 0x21, r -> {
            parameters.put(r.data[1] & 0x7F, Arrays.copyOfRange(r.data, 2, r.data.length));
            return new byte[] {0};
        });
        Handler chassis = bmc.handler(0x00, 0x02);
        bmc.register(0x00, 0x02, r -> {
            byte[] answer = chassis.handle(r);
            if (answer[0] == 0 && r.data[0] >= 1 && r.data[0] <= 3 && bmc.powerOn)
                print(("\r\nHost " + (r.data[0] == 3 ? "reset" : "powered on") + "\r\n").getBytes());
            return answer;
        });
    }

    private synchronized byte[] activate(Request r) {
        if ((r.data[0] & 0x3F) != 1 || !lan.plus(r.sessionId))
            return new byte[] {(byte) 0xC1};
        if (lan.plus(session))
            return new byte[] {(byte) 0x80};
        session = r.sessionId;
        consoleSequence = 0;
        inFlight = null;
        output.reset();
        return new byte[] {0, 0, 0, 0, 0, (byte) 0xFF, 0, (byte) 0xFF, 0, 0x6F, 0x02, (byte) 0xFF, (byte) 0xFF};
    }

    private synchronized byte[] deactivate(Request r) {
        if (session != r.sessionId)
            return new byte[] {(byte) 0x80};
        session = 0;
        return new byte[] {0};
    }

    /**
     * A SOL payload from the console of the session: an acknowledgement of the host's packet
     * in flight lets the next one go; characters are acknowledged, and taken unless the packet
     * repeats the last one.
     */
    synchronized void packet(int id, byte[] p) {
        if (id != session || p.length < 4)
            return;
        int seq = p[0] & 0x0F;
        if (seq != 0)
            heard++;
        if (deaf)
            return;
        if ((p[1] & 0x0F) != 0 && inFlight != null && (p[1] & 0x0F) == inFlight[0] && (p[3] & 0x40) == 0) {
            inFlight = null;
            flush();
        }
        if (seq == 0)
            return;
        byte[] chars = Arrays.copyOfRange(p, 4, p.length);
        lan.sendSol(id, new byte[] {0, (byte) seq, (byte) chars.length, 0});
        if (seq == consoleSequence)
            return;
        consoleSequence = seq;
        received.writeBytes(chars);
        if (!bmc.powerOn)
            return;
        for (byte c : chars) {
            output.write(c);
            if (c == '\r')
                output.write('\n');
        }
        flush();
    }

    /**
     * The host prints the text.
     */
    public synchronized void print(byte[] text) {
        output.writeBytes(text);
        flush();
    }

    private void flush() {
        if (inFlight != null || output.size() == 0 || !lan.plus(session))
            return;
        byte[] all = output.toByteArray();
        int n = Math.min(all.length, 200);
        output.reset();
        output.write(all, n, all.length - n);
        sequence = sequence % 15 + 1;
        inFlight = BMC.concat(new byte[] {(byte) sequence, 0, 0, 0}, Arrays.copyOf(all, n));
        send(inFlight, 0);
    }

    private void send(byte[] packet, int tries) {
        lan.sendSol(session, packet);
        byte[] retry = parameters.get(3);
        // A retry interval of 0 still waits 10 ms here; IPMI sends those retries back to back.
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (Sol.this) {
                    if (inFlight != packet)
                        return;
                    if (tries < (retry[0] & 7)) {
                        resent++;
                        send(packet, tries + 1);
                    } else {
                        inFlight = null;
                        flush();
                    }
                }
            }
        }, Math.max(10, (retry[1] & 0xFF) * 10));
    }
}
