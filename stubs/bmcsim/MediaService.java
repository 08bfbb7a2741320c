package bmcsim;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the BMC's virtual media: USB redirection of a CD-ROM (drive 2, one port) and a
 * floppy (drive 1, another port), and the drives that the text-mode OEM commands fill. A
 * redirection logs in with an IUSB packet holding a token the KVM service issued; the service
 * answers with one status byte (0 taken, 1 refused), then sends real SCSI requests (test unit
 * ready, inquiry, read capacity, read) and records what it read: an ISO's volume label, a floppy
 * image's boot sector name; the host reads the redirected image through read. Every packet:
 * "IUSB    ", data length (4 bytes), sequence (4), direction (0x80 from the client), device,
 * little-endian; SCSI command blocks are big-endian.
 */
public class MediaService {
    private final KVMService kvm;
    private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
    /** What each drive holds, [1] floppy and [2] CD-ROM: type (0 none, 1 floppy, 2 ISO), name. */
    public final int[] type = new int[3];
    public final String[] name = {"", "", ""};
    public final long[] size = new long[3];
    public final long[] bytesRead = new long[3];
    private final byte[][] upload = new byte[3][];
    private final String[][] isoParams = new String[3][5];
    /** The live redirections by drive; requests on them take turns by this lock. */
    private final Socket[] links = new Socket[3];

    private final BMC bmc;

    MediaService(BMC bmc, KVMService kvm) {
        this.bmc = bmc;
        this.kvm = kvm;
        for (int cmd = 0xA0; cmd <= 0xA6; cmd++)
            bmc.register(0x3C, cmd, r -> oem(r.cmd, r.data));
    }

    /**
     * Opens the CD-ROM (5120) and floppy (5123) ports on the BMC's address.
     */
    public void start() throws IOException {
        InetAddress addr = InetAddress.getByName(bmc.address);
        listen(new ServerSocket(5120, 5, addr), 2);
        listen(new ServerSocket(5123, 5, addr), 1);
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

    private void listen(final ServerSocket server, final int drive) {
        servers.add(server);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> redirect(s, drive)).start();
                }
            } catch (IOException e) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void redirect(Socket s, int drive) {
        int blockSize = drive == 2 ? 2048 : 512;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String token = new String(receive(in));
            boolean taken = kvm.tokens.contains(token);
            out.write(packet(new byte[] {(byte) (taken ? 0 : 1)}, 0, drive));
            if (!taken)
                return;
            bytesRead[drive] = 0;
            request(in, out, drive, 0x00, 0, 0);
            String product = new String(request(in, out, drive, 0x12, 0, 0), 8, 16).trim();
            ByteBuffer capacity = ByteBuffer.wrap(request(in, out, drive, 0x25, 0, 0));
            // READ CAPACITY gives the last block address, hence + 1. The block length it also
            // returns is ignored here, and the size assumes 2048 bytes per block on the CD-ROM and
            // 512 on the floppy.
            long blocks = (capacity.getInt(0) & 0xFFFFFFFFL) + 1;
            byte[] first = request(in, out, drive, 0x28, drive == 2 ? 16 : 0, 1);
            String label = drive == 2 ? new String(first, 40, 32).trim() : new String(first, 3, 8).trim();
            synchronized (this) {
                type[drive] = drive;
                name[drive] = label;
                size[drive] = blocks * blockSize;
            }
            System.out.println("Media: " + product + ", " + blocks + " blocks, " + label);
            synchronized (links) {
                links[drive] = s;
            }
            while (true) {
                Thread.sleep(500);
                synchronized (links) {
                    request(in, out, drive, 0x00, 0, 0);
                }
            }
        } catch (Exception e) {
            synchronized (links) {
                if (links[drive] == s)
                    links[drive] = null;
            }
            synchronized (this) {
                if (type[drive] == drive && upload[drive] == null)
                    type[drive] = 0;
            }
        }
    }

    /**
     * Reads blocks of the image redirected to the drive, as the host does.
     */
    public byte[] read(int drive, int lba, int blocks) throws IOException {
        synchronized (links) {
            Socket s = links[drive];
            if (s == null)
                throw new IOException("Nothing redirected to drive " + drive);
            return request(new DataInputStream(s.getInputStream()), s.getOutputStream(), drive, 0x28, lba, blocks);
        }
    }

    private byte[] request(DataInputStream in, OutputStream out, int drive, int opcode, int lba, int blocks) throws IOException {
        byte[] cdb = new byte[16];
        cdb[0] = (byte) opcode;
        ByteBuffer.wrap(cdb).putInt(2, lba).putShort(7, (short) blocks);
        out.write(packet(cdb, (byte) 0, drive));
        byte[] reply = receive(in);
        if (reply[0] != 0)
            throw new IOException("SCSI check condition");
        bytesRead[drive] += reply.length - 1;
        return java.util.Arrays.copyOfRange(reply, 1, reply.length);
    }

    private static byte[] packet(byte[] data, int direction, int drive) {
        return ByteBuffer.allocate(18 + data.length).order(ByteOrder.LITTLE_ENDIAN).put("IUSB    ".getBytes())
                .putInt(data.length).putInt(0).put((byte) direction).put((byte) (drive == 2 ? 1 : 2)).put(data).array();
    }

    private static byte[] receive(DataInputStream in) throws IOException {
        byte[] hdr = new byte[18];
        in.readFully(hdr);
        if (!new String(hdr, 0, 8).equals("IUSB    "))
            throw new IOException("not an IUSB packet");
        byte[] data = new byte[ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN).getInt(8)];
        in.readFully(data);
        return data;
    }

    /**
     * The text-mode media commands (Raritan OEM net function 3Ch, A0h..A6h, as
     * IPMIRaritanOEMCommand sends them); returns the completion code and the reply data. Close
     * (A6h) of drive 0 ends the CD-ROM redirection (the drive-redirection plug-in's slot 0).
     */
    private synchronized byte[] oem(int cmd, byte[] data) {
        int drive = data.length > 0 ? data[0] : 0;
        if (cmd == 0xA6 && drive == 0 && links[2] != null) {
            try {
                links[2].close();
            } catch (IOException e) {
            }
            return new byte[] {0};
        }
        if (drive < 1 || drive > 2)
            return new byte[] {(byte) 0xC9};
        ByteBuffer d = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        switch (cmd) {
        case 0xA0:
            upload[drive] = new byte[d.getInt(1)];
            return new byte[] {0};
        case 0xA1:
            System.arraycopy(data, 5, upload[drive], d.getInt(1), data.length - 5);
            return new byte[] {0};
        case 0xA2:
            type[drive] = 1;
            size[drive] = upload[drive].length;
            name[drive] = new String(data, 1, data.length - 1) + " (" + new String(upload[drive], 3, 8).trim() + ")";
            return new byte[] {0};
        case 0xA3:
            isoParams[drive][data[1]] = new String(data, 2, data.length - 2);
            return new byte[] {0};
        case 0xA4:
            String[] p = isoParams[drive];
            type[drive] = 2;
            size[drive] = 0;
            name[drive] = "//" + p[0] + "/" + p[1] + "/" + p[2] + (p[3].isEmpty() ? "" : " as " + p[3]);
            return new byte[] {0};
        case 0xA5:
            byte[] n = name[drive].getBytes();
            return ByteBuffer.allocate(7 + n.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).put((byte) drive)
                    .put((byte) type[drive]).putInt((int) size[drive]).put(n).array();
        case 0xA6:
            type[drive] = 0;
            name[drive] = "";
            size[drive] = 0;
            upload[drive] = null;
            return new byte[] {0};
        default:
            return new byte[] {(byte) 0xC1};
        }
    }
}
