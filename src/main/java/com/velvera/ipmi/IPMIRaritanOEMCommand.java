package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

/**
 * OEM commands (netFn 3Ch) of the chassis-manager and embedded-KVM firmware families, among them
 * the virtual media drives (1 and 2) that text mode fills without a viewer.
 */
public class IPMIRaritanOEMCommand extends IPMICommand {
    private static final byte NETFN_RARITAN_OEM = 0x3C;
    /**
     * netFn 3Ch shifted past the two LUN bits gives F0h.
     */
    private static final byte NETFN_LUN = (byte) (NETFN_RARITAN_OEM << 2);
    private static final int CHUNK = 128;
    /**
     * Defaults to MOut.G(). setMOut replaces it, and only flashFirmwareWithMessage prints to it.
     */
    private MOut mout = MOut.G();

    public IPMIRaritanOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public void setMOut(MOut mout) {
        this.mout = mout;
    }

    /**
     * OEM command 10h with the item (1 firmware version, 2 firmware tag), answered as ASCII
     * text; null when it fails.
     */
    public String getFirmwareVersionFromIPMI(int item) {
        // Never throws: a missing answer or an error code gives null.
        IPMIMessage resMessage = sendRaritanOEM((byte) 0x10, new byte[] {(byte) item});
        if (resMessage == null || resMessage.completionCode != 0)
            return null;
        return new String(resMessage.data).trim();
    }

    /**
     * Uploads a floppy image into the drive: Start Floppy Upload (0xA0: drive, size LSB first),
     * Floppy Upload Data (0xA1: drive, offset LSB first, up to 128 bytes) and Mount Floppy Image
     * (0xA2: drive, the file's name). False when the file cannot be read or the BMC refuses.
     */
    public boolean uploadFloppyImageForTextMode(byte driveID, String filename) {
        byte[] image;
        try {
            image = Files.readAllBytes(Paths.get(filename));
        } catch (IOException e) {
            MessageCenter.getInstance().put(this, "Cannot read " + filename);
            return false;
        }
        byte[] start = new byte[5];
        start[0] = driveID;
        ByteUtility.intTo4Bytes(start, 1, image.length);
        if (!succeeded(sendRaritanOEM((byte) 0xA0, start)))
            return false;
        // A 1,474,560-byte image takes 11,520 data requests of 128 bytes each.
        for (int offset = 0; offset < image.length; offset += CHUNK) {
            // Only the last part can be shorter than 128 bytes.
            int len = Math.min(CHUNK, image.length - offset);
            byte[] data = new byte[5 + len];
            data[0] = driveID;
            ByteUtility.intTo4Bytes(data, 1, offset);
            System.arraycopy(image, offset, data, 5, len);
            // Stops at the first refused part, so Mount Floppy Image (A2h) is never sent.
            if (!succeeded(sendRaritanOEM((byte) 0xA1, data)))
                return false;
        }
        // Only the file's name goes to the BMC, not its directory.
        return succeeded(sendRaritanOEM((byte) 0xA2, withDrive(driveID, Paths.get(filename).getFileName().toString())));
    }

    /**
     * Mounts an ISO image from a network share: Set ISO Mount Parameter (0xA3: drive, parameter
     * 0..4 for host, share, image, user name and password, then its text) for each, then Mount
     * ISO Image (0xA4: drive). A missing user name or password is sent empty.
     */
    public boolean mountISOImageForTextMode(byte driveID, String hostIP, String shareName, String imageName,
            String username, String password) {
        String[] values = {hostIP, shareName, imageName, username, password};
        for (int i = 0; i < values.length; i++) {
            // The leading space reserves byte 1, which the next line overwrites with the parameter
            // number. For example, drive 1 with share "iso" gives 01h 01h 'i' 's' 'o'.
            byte[] text = withDrive(driveID, " " + (values[i] == null ? "" : values[i]));
            text[1] = (byte) i;
            if (!succeeded(sendRaritanOEM((byte) 0xA3, text)))
                return false;
        }
        return succeeded(sendRaritanOEM((byte) 0xA4, new byte[] {driveID}));
    }

    /**
     * Get Virtual Media Status (0xA5: drive); null when it fails.
     */
    public VirtualMediaInfo getVirtualMediaStatus(byte driveID) {
        IPMIMessage resMessage = sendRaritanOEM((byte) 0xA5, new byte[] {driveID});
        // VirtualMediaInfo is built only from a successful answer.
        return succeeded(resMessage) ? VirtualMediaInfo.fromRaw(resMessage.data) : null;
    }

    /**
     * Close Virtual Media Session (0xA6: drive) empties the drive; returns the BMC's answer.
     */
    public IPMIMessage closeVirtualMediaSession(byte driveID) {
        // The answer is returned unchecked and nothing is reported, so the caller must handle
        // null.
        return sendRaritanOEM((byte) 0xA6, new byte[] {driveID});
    }

    private static byte[] withDrive(byte driveID, String text) {
        // getBytes uses the platform's default charset.
        byte[] t = text.getBytes();
        byte[] data = new byte[1 + t.length];
        data[0] = driveID;
        System.arraycopy(t, 0, data, 1, t.length);
        return data;
    }

    private IPMIMessage sendRaritanOEM(byte cmd, byte[] data) {
        IPMIMessage reqMessage = new IPMIMessage();
        reqMessage.setCommandAndData(NETFN_LUN, cmd, data);
        return ipmiInterface.send(reqMessage);
    }

    /**
     * Reports the reason to the MessageCenter, so callers only return false.
     */
    private boolean succeeded(IPMIMessage resMessage) {
        if (resMessage == null) {
            MessageCenter.getInstance().put(this, "Can't execute the virtual media command");
            return false;
        }
        if (resMessage.completionCode != 0) {
            MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            return false;
        }
        return true;
    }

    /**
     * Flashes a firmware image, printing each step: OEM command 11h opens the upload with the
     * image size (4 bytes, LS byte first), 12h carries the offset (4 bytes) and up to 128 bytes
     * of the image, 13h gives the image's CRC-32 (4 bytes), which the BMC checks before it
     * starts to write the flash, and 14h answers the percent written.
     */
    public boolean flashFirmwareWithMessage(String filename) {
        byte[] image;
        try {
            image = Files.readAllBytes(Paths.get(filename));
        } catch (IOException ex) {
            mout.println("Cannot read " + filename);
            return false;
        }
        // The CRC covers the whole file and is computed before any upload. It is sent only after
        // every part.
        CRC32 crc = new CRC32();
        crc.update(image);
        try {
            mout.print("Uploading firmware (" + image.length + " bytes)...");
            requestData(NETFN_LUN, 0x11, buffer(4).putInt(image.length).array());
            sendImage(NETFN_LUN, 0x12, image);
            mout.println(" Done");
            mout.print("Flashing firmware...");
            // The cast keeps all 32 bits of the CRC. Values from 2^31 upward become negative ints
            // with the same four bytes.
            requestData(NETFN_LUN, 0x13, buffer(4).putInt((int) crc.getValue()).array());
            // A false result returns without printing " Done" on the line.
            if (!waitForPercent(NETFN_LUN, 0x14, mout))
                return false;
        } catch (IPMIException ex) {
            // The message goes on the same line as the step's "...".
            mout.println(" " + ex.getMessage());
            return false;
        }
        mout.println(" Done");
        return true;
    }
}
