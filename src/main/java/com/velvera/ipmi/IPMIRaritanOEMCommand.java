package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

/**
 * OEM commands (netFn 3Ch) of the chassis-manager and embedded-KVM firmware families.
 */
public class IPMIRaritanOEMCommand extends IPMICommand {
    private static final int CHUNK = 128;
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
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0xF0, (byte) 0x10, new byte[] {(byte) item});
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null || resMessage.completionCode != 0)
            return null;
        return new String(resMessage.data).trim();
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
        CRC32 crc = new CRC32();
        crc.update(image);
        mout.print("Uploading firmware (" + image.length + " bytes)...");
        if (send(0x11, buffer(4).putInt(image.length).array()) == null)
            return false;
        for (int offset = 0; offset < image.length; offset += CHUNK) {
            int length = Math.min(CHUNK, image.length - offset);
            if (send(0x12, buffer(4 + length).putInt(offset).put(image, offset, length).array()) == null)
                return false;
        }
        mout.println(" Done");
        mout.print("Flashing firmware...");
        if (send(0x13, buffer(4).putInt((int) crc.getValue()).array()) == null)
            return false;
        for (int percent = 0; percent < 100;) {
            IPMIMessage resMessage = send(0x14, new byte[0]);
            if (resMessage == null)
                return false;
            percent = resMessage.data[0];
            mout.print(" " + percent + "%");
            if (percent < 100 && !pause())
                return false;
        }
        mout.println(" Done");
        return true;
    }

    /**
     * The answer, or null after printing why the request failed.
     */
    private IPMIMessage send(int cmd, byte[] data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0xF0, (byte) cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage != null && resMessage.completionCode == 0)
            return resMessage;
        mout.println(resMessage == null ? " No answer from the BMC" : " " + ccode2Exception(resMessage).getMessage());
        return null;
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static boolean pause() {
        try {
            Thread.sleep(1000);
            return true;
        } catch (InterruptedException ex) {
            return false;
        }
    }
}
