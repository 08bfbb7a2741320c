/*
 * Keeps one Redirection for the CD-ROM and one for the floppy. Each Start method resolves its
 * source and passes it to that redirection's start. start opens the source, connects and logs in
 * on the calling thread, then starts a worker thread. The worker answers SCSI requests until the
 * socket fails or stop closes it. Drive and image sources of one kind share a Redirection, so an
 * ISO start while a CD-ROM drive is redirected is refused as already running. Status, source and
 * the byte count are volatile so other threads can read them through the getters.
 */
package com.fennolio.iusb;

import com.fennolio.iusb.protocol.CDROMProtocol;
import com.fennolio.iusb.protocol.FloppyProtocol;
import com.fennolio.iusb.protocol.IUSBHeader;
import com.fennolio.iusb.protocol.IUSBSCSI;
import com.fennolio.iusb.protocol.RedirProtocol;
import com.fennolio.kvm.jviewer.communication.SSLWrapper;
import com.fennolio.kvm.jviewer.gui.JViewerApp;
import com.fennolio.kvm.jviewer.gui.LocaleStrings;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Redirects a CD-ROM (drive or ISO image) and a floppy (drive, USB key or image) to the BMC: each
 * connects to the BMC's media port, logs in with the KVM session token, then answers every SCSI
 * request the BMC sends from the image or drive and counts the bytes read.
 */
public class IUSBRedirSession {
    /**
     * Default ports for the simple* methods: CD-ROM and ISO starts use the first, floppy and
     * floppy-image starts the second.
     */
    private static final int CDROM_PORT = 5120;
    private static final int FLOPPY_PORT = 5123;

    private final JViewerApp app;
    /**
     * The CD-ROM instance serves 2048-byte blocks and the floppy one 512-byte blocks.
     */
    private final Redirection cdrom = new Redirection(true);
    private final Redirection floppy = new Redirection(false);

    public IUSBRedirSession(JViewerApp app) {
        this.app = app;
    }

    public boolean StartCDROMRedir(String host, int port, boolean useSSL, String token, String drive) {
        try {
            // If listing the drives fails, the name given is used unchanged.
            drive = listed(new CDROMRedir(false, app).getCDROMList(), drive);
        } catch (RedirectionException e) {
        }
        return cdrom.start(host, port, useSSL, token, drive, "6_1_IUSBREDIR", "6_2_IUSBREDIR", "6_3_IUSBREDIR", "6_4_IUSBREDIR");
    }

    public boolean StartISORedir(String host, int port, boolean useSSL, String token, String image) {
        return cdrom.start(host, port, useSSL, token, image, "6_8_IUSBREDIR", "6_9_IUSBREDIR", "6_10_IUSBREDIR", "6_11_IUSBREDIR");
    }

    public boolean StartFloppyRedir(String host, int port, boolean useSSL, String token, String drive) {
        return floppy.start(host, port, useSSL, token, listed(new FloppyRedir(false, app).getFloppyList(), drive), "6_14_IUSBREDIR", "6_15_IUSBREDIR", "6_16_IUSBREDIR", "6_17_IUSBREDIR");
    }

    public boolean StartFloppyImageRedir(String host, int port, boolean useSSL, String token, String image) {
        return floppy.start(host, port, useSSL, token, image, "6_21_IUSBREDIR", "6_22_IUSBREDIR", "6_23_IUSBREDIR", "6_24_IUSBREDIR");
    }

    /**
     * The drive of the list whose name is the given one regardless of case (the plug-in upper-cases
     * drive names); the given name when none is.
     */
    private static String listed(String[] drives, String drive) {
        // Example: given /DEV/SR0 with /dev/sr0 in the list, this returns /dev/sr0, which
        // RandomAccessFile can open on a case-sensitive file system.
        for (String listed : drives)
            if (listed.equalsIgnoreCase(drive))
                return listed;
        return drive;
    }

    public boolean simpleStartCDROMRedir(String host, String token, String drive) {
        return StartCDROMRedir(host, CDROM_PORT, false, token, drive);
    }

    public boolean simpleStartISORedir(String host, String token, String image) {
        return StartISORedir(host, CDROM_PORT, false, token, image);
    }

    public boolean simpleStartFloppyRedir(String host, String token, String drive) {
        return StartFloppyRedir(host, FLOPPY_PORT, false, token, drive);
    }

    public boolean simpleStartFloppyImageRedir(String host, String token, String image) {
        return StartFloppyImageRedir(host, FLOPPY_PORT, false, token, image);
    }

    public void StopCDROMRedir() {
        cdrom.stop();
    }

    /**
     * Stops the shared CD-ROM redirection whether it was started from a drive or an image.
     */
    public void StopISORedir() {
        cdrom.stop();
    }

    public void StopFloppyRedir() {
        floppy.stop();
    }

    /**
     * The abnormal stops do exactly what the normal stops do: reset the state, close, and join the
     * worker.
     */
    public void stopCDROMAbnormal() {
        cdrom.stop();
    }

    public void stopFloppyAbnormal() {
        floppy.stop();
    }

    /**
     * 1 while redirecting, else 0.
     */
    public int getCDROMRedirStatus() {
        return cdrom.status;
    }

    public int getFloppyRedirStatus() {
        return floppy.status;
    }

    public String getCDROMSource() {
        return cdrom.source;
    }

    public String getFloppySource() {
        return floppy.source;
    }

    /**
     * The kilobytes the BMC has read.
     */
    public long getCDROMReadBytes() {
        // Integer division, so 1023 bytes read shows as 0 and 2048 as 2.
        return cdrom.bytesRead / 1024;
    }

    public long getFloppyReadBytes() {
        return floppy.bytesRead / 1024;
    }

    public String isoImageSelector() {
        return imageSelector(new FileNameExtensionFilter("ISO", "iso"));
    }

    public String floppyImageSelector() {
        return imageSelector(new FileNameExtensionFilter("IMG", "img", "ima"));
    }

    private String imageSelector(FileNameExtensionFilter filter) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(filter);
        // Returns null when the dialog is cancelled, so callers must check before starting a
        // redirection with the result.
        if (chooser.showOpenDialog(app.getFrame()) != JFileChooser.APPROVE_OPTION)
            return null;
        return chooser.getSelectedFile().getAbsolutePath();
    }

    /**
     * One redirected device: its connection to the BMC and the thread answering it. The BMC
     * answers the login with a packet whose one data byte is 0 when it takes the token, 1 when it
     * does not.
     */
    private class Redirection implements Runnable {
        final boolean isCDROM;
        final int blockSize;
        /**
         * 1 from a successful start until stop; run reads it to tell a stop from a lost
         * connection.
         */
        volatile int status;
        volatile String source = "";
        /**
         * Only the worker adds to it, and stop leaves it alone, so the last count stays readable
         * until the next start sets it to 0.
         */
        volatile long bytesRead;
        Socket socket;
        RandomAccessFile image;
        /**
         * Size of the source in bytes: the file length, or for a device whose length reads as 0,
         * its sysfs sector count times 512.
         */
        long capacity;
        Thread thread;

        Redirection(boolean isCDROM) {
            this.isCDROM = isCDROM;
            this.blockSize = isCDROM ? 2048 : 512;
        }

        /**
         * The message keys tell, in order: a bad BMC address, a bad source, a redirection already
         * running and a failed start.
         */
        synchronized boolean start(String host, int port, boolean useSSL, String token, String path,
                String badHost, String badSource, String running, String failed) {
            // start is synchronized, and the running check keeps a second start from replacing the
            // open image and socket of a live redirection.
            if (host == null)
                return fail(badHost);
            if (status != 0)
                return fail(running);
            try {
                image = new RandomAccessFile(path, "r");
                // A block device reports length 0, so its size comes from sysfs; a failure there
                // is also reported as a bad source.
                capacity = image.length() > 0 ? image.length() : deviceSize(path);
            } catch (IOException e) {
                close();
                return fail(badSource);
            }
            try {
                socket = useSSL ? SSLWrapper.context().getSocketFactory().createSocket() : new Socket();
                // Waits at most 10 seconds for the connection.
                socket.connect(new InetSocketAddress(host, port), 10000);
                byte[] tokenBytes = token.getBytes();
                // Login packet: a header whose data length is the token length, with sequence 0
                // and device 1 for CD-ROM or 2 for floppy, followed by the token bytes.
                ByteBuffer login = ByteBuffer.allocate(IUSBHeader.HEADER_LEN + tokenBytes.length);
                new IUSBHeader(tokenBytes.length, 0, (byte) (isCDROM ? 1 : 2)).write(login);
                socket.getOutputStream().write(login.put(tokenBytes).array());
                // The reply is parsed as a SCSI packet, so its first data byte comes back through
                // opcode(). A read or parse failure is caught below and reported as a failed
                // start.
                int answer = receive(new DataInputStream(socket.getInputStream())).opcode();
                if (answer != 0) {
                    close();
                    // Answer 1 gets a device-specific message; any other nonzero answer gets the
                    // generic failure.
                    return fail(answer != 1 ? failed : isCDROM ? "4_11_CDROMREDIR" : "5_11_FLOPPYREDIR");
                }
            } catch (Exception e) {
                close();
                return fail(failed);
            }
            // State is set only after a successful login. status is 1 before the thread starts, so
            // any exception in run is reported.
            bytesRead = 0;
            source = path;
            status = 1;
            thread = new Thread(this, isCDROM ? "CD-ROM redirection" : "floppy redirection");
            thread.start();
            return true;
        }

        private boolean fail(String key) {
            app.generalErrorMessage(LocaleStrings.GetString(key));
            return false;
        }

        /**
         * Reads the fixed header first, then asks the protocol how many data bytes it declares.
         * The array is grown to hold exactly that many more bytes, so each call returns one whole
         * packet. Example: a header declaring 10 data bytes gives a 28-byte array.
         */
        private IUSBSCSI receive(DataInputStream in) throws IOException, RedirectionException {
            RedirProtocol protocol = isCDROM ? new CDROMProtocol() : new FloppyProtocol();
            byte[] packet = new byte[IUSBHeader.HEADER_LEN];
            in.readFully(packet);
            int len = protocol.getDataLen(ByteBuffer.wrap(packet));
            packet = Arrays.copyOf(packet, packet.length + len);
            in.readFully(packet, IUSBHeader.HEADER_LEN, len);
            return (IUSBSCSI) protocol.getPacket(ByteBuffer.wrap(packet));
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                // Requests are answered one at a time, in arrival order. The loop ends only by an
                // exception, such as the socket closed by stop or the end of the stream.
                while (true) {
                    IUSBSCSI request = receive(in);
                    out.write(answer(request));
                }
            } catch (Exception e) {
                // After stop, status is already 0, so the exception from the closed socket is
                // swallowed. Otherwise the app is told the connection was lost.
                if (status == 1) {
                    if (isCDROM)
                        app.reportCDROMAbnormal();
                    else
                        app.reportFloppyAbnormal();
                }
            }
        }

        /**
         * Test unit ready, inquiry, read capacity(10) and read(10); any other request gets a
         * check condition.
         */
        private byte[] answer(IUSBSCSI request) throws IOException {
            switch (request.opcode()) {
            case 0x00:
                return request.reply(IUSBSCSI.GOOD, new byte[0]);
            case 0x12:
                // Standard 36-byte INQUIRY data: peripheral type 5 (CD/DVD) or 0 (direct access),
                // removable bit 0x80, version 5, response format 2 and additional length 31. The
                // rest is zero.
                byte[] inquiry = Arrays.copyOf(new byte[] {(byte) (isCDROM ? 5 : 0), (byte) 0x80, 5, 2, 31}, 36);
                // Copies 16 bytes into offsets 8 to 23. Both names are 14 characters, and the two
                // spaces pad them to exactly 16.
                System.arraycopy(((isCDROM ? "VIRTUAL CD-ROM" : "VIRTUAL FLOPPY") + "  ").getBytes(), 0, inquiry, 8, 16);
                return request.reply(IUSBSCSI.GOOD, inquiry);
            case 0x25:
                // READ CAPACITY(10) returns the last block address, not the block count,
                // big-endian. Example: a 1,474,560-byte floppy image holds 2880 blocks, so 2879
                // and 512 are returned.
                return request.reply(IUSBSCSI.GOOD, ByteBuffer.allocate(8).putInt((int) (capacity / blockSize - 1)).putInt(blockSize).array());
            case 0x28:
                byte[] data = new byte[request.blocks() * blockSize];
                // Locked so stop cannot close the image between the seek and the read. Example: a
                // CD-ROM request with lba 16 and 1 block seeks to 32768 and reads 2048 bytes.
                synchronized (this) {
                    image.seek(request.lba() * blockSize);
                    image.readFully(data);
                }
                bytesRead += data.length;
                return request.reply(IUSBSCSI.GOOD, data);
            default:
                // Every other opcode gets a check condition with no data.
                return request.reply(IUSBSCSI.CHECK_CONDITION, new byte[0]);
            }
        }

        private long deviceSize(String path) throws IOException {
            // Resolves links first, so a link to /dev/sr0 looks up sr0 under sysfs. The size file
            // counts 512-byte sectors.
            String name = new File(path).getCanonicalFile().getName();
            return Long.parseLong(new String(Files.readAllBytes(Paths.get("/sys/class/block/" + name + "/size"))).trim()) * 512;
        }

        void stop() {
            Thread t;
            // Clears the state and closes under the lock, then joins outside it, because the
            // worker needs the same lock to finish a read in progress.
            synchronized (this) {
                status = 0;
                source = "";
                close();
                t = thread;
                thread = null;
            }
            // Does not join when called from the worker itself, which would wait on itself. The
            // join waits at most 5 seconds.
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Closes whichever of socket and image exist; the fields keep their references until the
         * next start replaces them.
         */
        private void close() {
            try {
                if (socket != null)
                    socket.close();
                if (image != null)
                    image.close();
            } catch (IOException e) {
            }
        }
    }
}
