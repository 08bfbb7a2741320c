package bmcsim;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the BMC's KVM service: video on one port (plain), keyboard and mouse (HID) on
 * another (TLS, with a certificate made for the run). Every packet starts with the 7-byte header:
 * type, payload size (4 bytes), status (2), little-endian. A session logs in on the video port
 * with a token issued over IPMI (AMI OEM 0x70); the service then sends a test picture of eight
 * colour bars, asks for a keep-alive and tells the mouse mode on the HID port. It answers refresh
 * (5), pause (6), resume (7) and colour mode (11) and records the keyboard and mouse reports (4)
 * and the LED status (15) it gets.
 */
public class KVMService {
    public final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public volatile byte mouseMode = 2;
    public volatile int colorMode = 8;
    public volatile boolean paused;
    private volatile OutputStream hid;
    private final List<ServerSocket> servers = new ArrayList<ServerSocket>();

    private final BMC bmc;

    /**
     * Answers AMI OEM (net function 32h) 70h Get KVM Session Token (a new token, ASCII), 71h Get
     * Mouse Mode and 72h Set Mouse Mode.
     */
    KVMService(BMC bmc) {
        this.bmc = bmc;
        bmc.register(0x32, 0x70, r -> BMC.concat(new byte[] {0}, newToken().getBytes()));
        bmc.register(0x32, 0x71, r -> new byte[] {0, mouseMode});
        bmc.register(0x32, 0x72, r -> {
            mouseMode = r.data[0];
            return new byte[] {0};
        });
    }

    private String newToken() {
        String token = Long.toHexString(System.nanoTime() ^ 0x5DEECE66DL);
        tokens.add(token);
        return token;
    }

    /**
     * Opens the HID (5900) and video (5901) ports on the BMC's address.
     */
    public void start() throws Exception {
        InetAddress addr = InetAddress.getByName(bmc.address);
        ServerSocket video = new ServerSocket(5901, 5, addr);
        ServerSocket hidServer = tlsContext().getServerSocketFactory().createServerSocket(5900, 5, addr);
        servers.add(video);
        servers.add(hidServer);
        accept(video, true);
        accept(hidServer, false);
    }

    public void stop() {
        for (ServerSocket s : servers) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
        servers.clear();
    }

    private void accept(final ServerSocket server, final boolean isVideo) {
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> serve(s, isVideo)).start();
                }
            } catch (IOException e) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s, boolean isVideo) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            send(out, 31, 0, new byte[0]);
            if (!isVideo)
                hid = out;
            while (true) {
                byte[] hdr = new byte[7];
                in.readFully(hdr);
                ByteBuffer h = ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN);
                byte[] data = new byte[h.getInt(1)];
                in.readFully(data);
                if (!packet(out, hdr[0], data))
                    break;
            }
            s.close();
        } catch (IOException e) {
        }
    }

    private boolean packet(OutputStream out, int type, byte[] data) throws IOException {
        switch (type) {
        case 12:
            String token = new String(data, 1, data.length - 1).trim();
            if (!tokens.contains(token)) {
                received.add("bad token");
                send(out, 9, 5, new byte[0]);
                return false;
            }
            received.add("session");
            frame(out);
            send(out, 33, 0, new byte[0]);
            if (hid != null)
                send(hid, 10, 0, new byte[] {mouseMode});
            return true;
        case 4:
            record((data[0] == 1 ? "keyboard" : "mouse"), data);
            return true;
        case 15:
            record("led", data);
            return true;
        case 34:
            received.add("keep-alive");
            return true;
        case 6:
            paused = true;
            received.add("pause");
            return true;
        case 7:
            paused = false;
            received.add("resume");
            frame(out);
            return true;
        case 11:
            colorMode = data[0];
            received.add("colour mode " + colorMode);
            frame(out);
            return true;
        case 5:
            received.add("refresh");
            frame(out);
            return true;
        default:
            received.add("unknown packet " + type);
            return true;
        }
    }

    private void record(String what, byte[] data) {
        StringBuilder line = new StringBuilder(what);
        for (byte b : data)
            line.append(String.format(" %02x", b));
        received.add(line.toString());
        System.out.println("KVM: " + line);
    }

    private static void send(OutputStream out, int type, int status, byte[] data) throws IOException {
        synchronized (out) {
            out.write(ByteBuffer.allocate(7 + data.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) type)
                    .putInt(data.length).putShort((short) status).put(data).array());
            out.flush();
        }
    }

    /**
     * The test picture, 1024x768: eight vertical bars, each sent as four 128x192 rectangles of one
     * colour, run-length coded for the colour mode asked for.
     */
    private void frame(OutputStream out) throws IOException {
        if (paused)
            return;
        int mode = colorMode;
        short[] rgb555 = {0x7FFF, 0x7FE0, 0x03FF, 0x03E0, 0x7C1F, 0x7C00, 0x001F, 0};
        ByteBuffer rects = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
        for (int bar = 0; bar < 8; bar++) {
            for (int band = 0; band < 4; band++) {
                rects.putShort((short) (bar * 128)).putShort((short) (band * 192)).putShort((short) 128).putShort((short) 192);
                int pixels = 128 * 192;
                if (mode == 8 || mode == 9) {
                    int word = mode == 8 ? rgb555[bar] : (bar * 16) * 0x101;
                    rects.putInt(2).putInt(4).putShort((short) word).putShort((short) (0x8000 | (mode == 8 ? pixels : pixels / 2)));
                } else {
                    int run = mode == 2 ? 28 : 14;
                    int shift = mode == 2 ? 3 : 4;
                    rects.putInt(0).putInt((pixels + run - 1) / run);
                    for (int left = pixels; left > 0; left -= run)
                        rects.put((byte) ((Math.min(run, left) - 1) << shift | bar));
                }
            }
        }
        rects.flip();
        ByteBuffer frame = ByteBuffer.allocate(2 + 9 + rects.remaining()).order(ByteOrder.LITTLE_ENDIAN);
        frame.putShort((short) 0x8000).putShort((short) 1024).putShort((short) 768).put((byte) mode).putInt(rects.remaining()).put(rects);
        send(out, 1, 0, frame.array());
    }

    private static SSLContext tlsContext() throws Exception {
        File store = File.createTempFile("bmcsim", ".p12");
        store.delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                store.getPath(), "-storepass", "bmcsim", "-keypass", "bmcsim", "-alias", "bmc", "-keyalg", "RSA",
                "-dname", "CN=bmc", "-validity", "3650").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        p.waitFor();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "bmcsim".toCharArray());
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "bmcsim".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLSv1.2");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
