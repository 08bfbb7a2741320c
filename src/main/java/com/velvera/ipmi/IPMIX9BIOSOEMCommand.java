package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;
import java.util.zip.CRC32;

/**
 * BIOS commands of the X9 boards' BMCs (OEM netFn 3Ah): 01h BIOS support (bit 0 BIOS update,
 * bit 1 upload over several sessions), 02h product key activated (1) or not (0), 03h set the
 * product key (answer 1 accepted, 0 refused), 04h BIOS information of the ROM of the given
 * size (4 bytes, LS byte first), 05h version text of the running BIOS, 06h start a BIOS update
 * (option flags, reboot after it 1/0, check the board ID 1/0, image size in 4 bytes, the model
 * name to write in its place for a cross update), 07h the offset (4 bytes) and a chunk of the
 * image, 08h write the image to the ROM (its CRC-32 in 4 bytes), 09h the percent written.
 */
public class IPMIX9BIOSOEMCommand extends IPMICommand {
    /**
     * netFn 3Ah in the upper six bits with LUN 0, which gives E8h.
     */
    private static final byte NETFN = (byte) (0x3A << 2);
    /** The model name a cross update writes in place of the image's; null for none. */
    public String replacedModelName;
    private MOut mout = MOut.G();

    /**
     * A BIOS image's information block (64 bytes): "$BIOSINF", the board ID (2 bytes, LS byte
     * first), the model name (16 bytes ASCII), the BIOS version (16) and its build date (10,
     * MM/DD/YYYY). An image holds it at the start of its last 64 KB, or of the 64 KB before them
     * in an X9Q board's image.
     */
    public static class BIOSInfo {
        private static final byte[] SIGNATURE = "$BIOSINF".getBytes();
        public byte[] boardID;
        public String model;
        public String version;
        public String date;

        /**
         * The information of the block, or null when it is not one.
         */
        static BIOSInfo fromRaw(byte[] raw) {
            // 52 bytes is the signature (8), board ID (2), model (16), version (16) and date (10);
            // a shorter block or another signature gives null.
            if (raw.length < 52 || !Arrays.equals(Arrays.copyOf(raw, 8), SIGNATURE))
                return null;
            BIOSInfo info = new BIOSInfo();
            info.boardID = Arrays.copyOfRange(raw, 8, 10);
            // The default charset decodes the fields; trim also drops NUL and space padding.
            info.model = new String(raw, 10, 16).trim();
            info.version = new String(raw, 26, 16).trim();
            info.date = new String(raw, 42, 10).trim();
            return info;
        }

        public String toStringFromBMC() {
            return "BIOS Model   : " + model + "\nBIOS Version : " + version + "\nBuild Date   : " + date;
        }

        public String toStringFromBIOSImage() {
            return "Board ID     : " + ByteUtility.bytesToHexNoSpace(boardID) + "\n" + toStringFromBMC();
        }
    }

    public IPMIX9BIOSOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public void setMOut(MOut mout) {
        this.mout = mout;
    }

    public boolean checkIfSupportBIOSUpdate() throws IPMIException {
        return (request(0x01, new byte[0])[0] & 0x01) != 0;
    }

    /**
     * Each of these checks sends its own 01h request.
     */
    public boolean ifMultiSessionUploadSupported() throws IPMIException {
        return (request(0x01, new byte[0])[0] & 0x02) != 0;
    }

    public boolean checkIfProductNotActivated() throws IPMIException {
        return request(0x02, new byte[0])[0] == 0;
    }

    /**
     * Whether the BMC accepted the product key (12 bytes).
     */
    public boolean biosSetProductKey(byte[] productKey) throws IPMIException {
        return request(0x03, productKey)[0] == 1;
    }

    public BIOSInfo getBIOSInfo(int romSize) throws IPMIException {
        BIOSInfo info = BIOSInfo.fromRaw(request(0x04, buffer(4).putInt(romSize).array()));
        if (info == null)
            throw new IPMIException("Invalid BIOS information");
        return info;
    }

    public String getBIOSVersionForAMIX9AndSystemIsOn() throws IPMIException {
        return "BIOS Version : " + new String(request(0x05, new byte[0])).trim();
    }

    /**
     * An X9Q board: its model name starts with X9Q.
     */
    public boolean isX9Q() throws IPMIException {
        return new IPMIOEMCommand(ipmiInterface).getBoardModel().startsWith("X9Q");
    }

    /**
     * The information of the BIOS image file, or null when it holds none where the board's
     * images hold it.
     */
    public BIOSInfo checkBIOSImage(String filename, boolean isX9Q) throws IOException {
        byte[] image = Files.readAllBytes(Paths.get(filename));
        // The block starts 64 KB (10000h) from the end, or 128 KB for an X9Q board; an
        // 800000h-byte image gives 7F0000h or 7E0000h. A shorter file gives null.
        int offset = image.length - (isX9Q ? 0x20000 : 0x10000);
        return offset < 0 ? null : BIOSInfo.fromRaw(Arrays.copyOfRange(image, offset, offset + 64));
    }

    /**
     * The time of one request to the BMC in milliseconds, the mean of five.
     */
    public int speedTest() throws IPMIException {
        long start = System.currentTimeMillis();
        for (int i = 0; i < 5; i++)
            request(0x01, new byte[0]);
        // The cast applies to the elapsed time before the integer division, so 603 ms gives 120.
        return (int) (System.currentTimeMillis() - start) / 5;
    }

    /**
     * Updates the BIOS with the image file, printing each step: the image goes up in chunks of
     * the size, over this session and sessions - 1 more ones (RMCP+ only); the BMC checks it,
     * writes it to the ROM and, when asked, reboots the system.
     */
    public boolean flashBIOSNew(int chunksize, int optionFlag, String filename, int sessions, boolean forceReboot,
            boolean checkBoardID) throws IPMIException, IOException {
        // isX9Q asks the BMC for the board model before the file is checked.
        BIOSInfo info = checkBIOSImage(filename, isX9Q());
        if (info == null) {
            mout.println(filename + " is not a valid BIOS file");
            return false;
        }
        mout.println("BIOS image: " + info.model + " " + info.version + " " + info.date);
        byte[] image = Files.readAllBytes(Paths.get(filename));
        byte[] name = replacedModelName == null ? new byte[0] : replacedModelName.getBytes();
        // 06h carries 7 bytes plus the name. If the BMC refuses it, request throws before any
        // chunk goes up.
        request(0x06, buffer(7 + name.length).put((byte) optionFlag).put((byte) (forceReboot ? 1 : 0))
                .put((byte) (checkBoardID ? 1 : 0)).putInt(image.length).put(name).array());
        mout.print("Uploading BIOS image (" + image.length + " bytes, " + sessions + " session(s))...");
        List<ISessionController> controllers = new ArrayList<ISessionController>();
        List<IPMIX9BIOSOEMCommand> uploaders = new ArrayList<IPMIX9BIOSOEMCommand>();
        uploaders.add(this);
        // Extra sessions open only over RMCP+. A session that fails to open stops the loop, so
        // fewer sessions than asked may upload. With sessions at 1 or less only this one does.
        for (int i = 1; i < sessions && ipmiInterface instanceof RMCPPlus; i++) {
            IPMIX9BIOSOEMCommand uploader = new IPMIX9BIOSOEMCommand(null);
            ISessionController controller = SessionControllerFactory.createSessionController(
                    ((RMCPPlus) ipmiInterface).config, uploader);
            if (controller == null)
                break;
            controllers.add(controller);
            uploaders.add(uploader);
        }
        AtomicReference<IPMIException> failure = new AtomicReference<IPMIException>();
        // Uploader k sends chunks k, k+n, k+2n and so on. With 3 sessions and 1000-byte chunks the
        // second one sends offsets 1000, 4000, 7000; the last chunk may be shorter.
        int step = uploaders.size() * chunksize;
        IntStream.range(0, uploaders.size()).parallel().forEach(k -> {
            try {
                // After any uploader fails, the others stop before their next chunk.
                for (int offset = k * chunksize; offset < image.length && failure.get() == null; offset += step) {
                    int length = Math.min(chunksize, image.length - offset);
                    uploaders.get(k).request(0x07, buffer(4 + length).putInt(offset).put(image, offset, length).array());
                }
            } catch (IPMIException ex) {
                // Only the first failure is kept and rethrown.
                failure.compareAndSet(null, ex);
            }
        });
        // The extra sessions close before a failure is rethrown; this session stays open.
        for (ISessionController controller : controllers)
            controller.closeSession();
        if (failure.get() != null)
            throw failure.get();
        mout.println(" Done");
        CRC32 crc = new CRC32();
        crc.update(image);
        mout.print("Updating BIOS...");
        // The cast keeps the low 32 bits of the CRC-32 that getValue returns as a long.
        request(0x08, buffer(4).putInt((int) crc.getValue()).array());
        if (!waitForPercent(NETFN, 0x09, mout))
            return false;
        mout.println(" Done");
        if (forceReboot)
            mout.println("The system reboots");
        return true;
    }

    /**
     * The answer's data; an IPMIException when it failed.
     */
    private byte[] request(int cmd, byte[] data) throws IPMIException {
        return requestData(NETFN, cmd, data);
    }
}
