/*
 * A mount opens the source file, logs in over IPMI for a KVM session token, closes that session,
 * connects to the device's port and sends the token behind an 18-byte little-endian IUSB header; a
 * nonzero first reply byte fails it, closing socket and file and recording the message. On success
 * a thread answers INQUIRY, READ CAPACITY and READ(10) from the file, replies status 0 for data or
 * opcode 0 and 2 otherwise, and marks the device unmounted when the connection ends.
 */
package tw.com.aten.vstorage;

import com.fennolio.iusb.CDROMRedir;
import com.fennolio.iusb.FloppyRedir;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stands in for the library's virtual storage of one BMC: device 1 (a disk, USB key or floppy of
 * this machine) and device 2 (a CD/DVD drive or an ISO file). A mount logs in to the BMC's media
 * service (the port JViewerApp also uses: 5123 for device 1, 5120 for device 2) with a KVM session
 * token and answers its SCSI requests from the file. Index 0 of a device list is "none".
 */
public class VirtualStorage {
    private final IPMIInterfaceConfig config;
    private final Device dev1 = new Device(1, 5123, 512);
    private final Device dev2 = new Device(2, 5120, 2048);
    private final StringBuilder log = new StringBuilder();
    private String lastMessage = "";

    VirtualStorage(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public String[] getDev1Array() {
        return withNone(new FloppyRedir(true, null).getFloppyList());
    }

    public String[] getDev2Array() {
        try {
            return withNone(new CDROMRedir(true, null).getCDROMList());
        } catch (Exception e) {
            return withNone(new String[0]);
        }
    }

    private static String[] withNone(String[] devices) {
        String[] all = new String[devices.length + 1];
        all[0] = "none";
        System.arraycopy(devices, 0, all, 1, devices.length);
        return all;
    }

    public String dev1List() {
        return list(getDev1Array());
    }

    public String dev2List() {
        return list(getDev2Array());
    }

    private static String list(String[] devices) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < devices.length; i++)
            sb.append(i).append(": ").append(devices[i]).append('\n');
        return sb.length() == 0 ? "No device\n" : sb.toString();
    }

    public boolean checkIsDev1IndexValid(int index) {
        return index > 0 && index < getDev1Array().length;
    }

    public boolean checkIsDev2IndexValid(int index) {
        return index > 0 && index < getDev2Array().length;
    }

    public int getDev1MountIndex() {
        return dev1.index;
    }

    public int getDev2MountIndex() {
        return dev2.index;
    }

    public void dev1Mount(int index) {
        dev1.mount(index, getDev1Array()[index]);
    }

    public void dev2CDMount(int index) {
        dev2.mount(index, getDev2Array()[index]);
    }

    /**
     * The ISO file takes the index past the drives.
     */
    public void dev2ISOMount(String filename) {
        dev2.mount(getDev2Array().length, filename);
    }

    public void dev1Unmount() {
        dev1.unmount();
    }

    public void dev2Unmount() {
        dev2.unmount();
    }

    public String lastMessage() {
        return lastMessage;
    }

    public synchronized String getLog() {
        return log.toString();
    }

    public String mountStatus() {
        return config.getIp() + "\n" + dev1.status() + dev2.status();
    }

    private synchronized void message(String text) {
        lastMessage = text + "\n";
        log.append(text).append('\n');
    }

    private class Device implements Runnable {
        final int number;
        final int port;
        final int blockSize;
        volatile int index;
        volatile long bytesRead;
        String source;
        Socket socket;
        RandomAccessFile file;

        Device(int number, int port, int blockSize) {
            this.number = number;
            this.port = port;
            this.blockSize = blockSize;
        }

        void mount(int index, String source) {
            try {
                file = new RandomAccessFile(source, "r");
                IPMIAMIOEMCommand oem = new IPMIAMIOEMCommand(null);
                ISessionController session = SessionControllerFactory.createSessionController(config, oem);
                if (session == null)
                    throw new Exception("cannot log in");
                String token = oem.getKVMSessionToken();
                session.closeSession();
                socket = new Socket(config.getIp(), port);
                socket.getOutputStream().write(packet(token.getBytes()));
                if (receive(new DataInputStream(socket.getInputStream()))[0] != 0)
                    throw new Exception("token refused");
                this.source = source;
                this.bytesRead = 0;
                this.index = index;
                new Thread(this).start();
                message("Device " + number + " mounted: " + source);
            } catch (Exception e) {
                close();
                message("Device " + number + " mount failed: " + e.getMessage());
            }
        }

        void unmount() {
            index = 0;
            close();
            message("Device " + number + " unmounted");
        }

        String status() {
            return "Device " + number + ": " + (index == 0 ? "not mounted" : source + ", " + bytesRead + " bytes read") + "\n";
        }

        private void close() {
            try {
                if (socket != null)
                    socket.close();
                if (file != null)
                    file.close();
            } catch (Exception e) {
            }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                while (true) {
                    ByteBuffer cdb = ByteBuffer.wrap(receive(in));
                    byte[] data = new byte[0];
                    int opcode = cdb.get(0);
                    if (opcode == 0x12)
                        data = Arrays.copyOf(new byte[] {(byte) (number == 2 ? 5 : 0), (byte) 0x80}, 36);
                    else if (opcode == 0x25)
                        data = ByteBuffer.allocate(8).putInt((int) (file.length() / blockSize - 1)).putInt(blockSize).array();
                    else if (opcode == 0x28) {
                        // The big-endian block count at bytes 7-8 and block address at bytes 2-5
                        // are scaled by the block size, so 3 blocks of 2048 read 6144 bytes.
                        data = new byte[(cdb.getShort(7) & 0xFFFF) * blockSize];
                        file.seek((cdb.getInt(2) & 0xFFFFFFFFL) * blockSize);
                        file.readFully(data);
                        bytesRead += data.length;
                    }
                    byte[] reply = new byte[data.length + 1];
                    reply[0] = (byte) (opcode == 0 || data.length > 0 ? 0 : 2);
                    System.arraycopy(data, 0, reply, 1, data.length);
                    out.write(packet(reply));
                }
            } catch (Exception e) {
                if (index != 0) {
                    index = 0;
                    message("Device " + number + " stopped by the BMC");
                }
            }
        }

        private byte[] packet(byte[] data) {
            return ByteBuffer.allocate(18 + data.length).order(ByteOrder.LITTLE_ENDIAN).put("IUSB    ".getBytes())
                    .putInt(data.length).putInt(0).put((byte) 0x80).put((byte) (number == 2 ? 1 : 2)).put(data).array();
        }

        private byte[] receive(DataInputStream in) throws Exception {
            byte[] hdr = new byte[18];
            in.readFully(hdr);
            byte[] data = new byte[ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN).getInt(8)];
            in.readFully(data);
            return data;
        }
    }
}
