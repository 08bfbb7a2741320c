package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

/**
 * Files kept by the BMC, by type (01h its configuration, 05h its settings, 10h the BIOS
 * configuration, others the user's), moved with OEM commands of netFn 3Eh: 01h opens a file for
 * writing (type, size in 4 bytes LS byte first, option flags), 02h carries the offset (4 bytes)
 * and up to 128 bytes, 03h closes it with its CRC-32 (4 bytes), which the BMC checks; 04h opens
 * a file for reading (type; answer size and CRC-32, 4 bytes each), 05h reads (offset, 4 bytes,
 * and length, 1 byte). Also the system's power status.
 */
public class IPMIBMCFileCommand extends IPMICommand {
    private static final byte BIOS_CONFIGURATION = 0x10;
    private static final int CHUNK = 128;
    /**
     * The netFn sits in the upper six bits of the netFn/LUN byte, with LUN 0 below it: 3Eh << 2 is
     * F8h.
     */
    private static final byte NETFN = (byte) (0x3E << 2);

    public IPMIBMCFileCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public boolean generalFileUpload(byte type, String filename) {
        return generalFileUpload(type, filename, true);
    }

    public boolean generalFileDownload(byte type, String filename) {
        return generalFileDownload(type, filename, true);
    }

    public boolean generalFileUpload(byte type, String filename, boolean showProgress) {
        return upload(type, filename, 0, showProgress);
    }

    /**
     * Option flag bit 0: after applying the configuration the BMC shuts the system down softly,
     * or resets it when that fails.
     */
    public boolean uploadBIOSConfiguration(String filename, int optionFlag) {
        return upload(BIOS_CONFIGURATION, filename, optionFlag, true);
    }

    public boolean downloadBIOSConfiguration(String filename) {
        return generalFileDownload(BIOS_CONFIGURATION, filename, true);
    }

    private boolean upload(byte type, String filename, int optionFlag, boolean showProgress) {
        try {
            byte[] file = Files.readAllBytes(Paths.get(filename));
            if (showProgress)
                MOut.G().print("Uploading " + filename + " (" + file.length + " bytes)...");
            // Six bytes go out least significant byte first: the type, the size in four bytes,
            // then the option flag. Only the flag's low 8 bits are sent.
            request(0x01, buffer(6).put(type).putInt(file.length).put((byte) optionFlag).array());
            // The file must be fully sent before the close, because the BMC checks the CRC over
            // the whole file.
            sendImage(NETFN, 0x02, file);
            CRC32 crc = new CRC32();
            crc.update(file);
            // The cast keeps all 32 bits of the CRC. An empty file sends no chunks and closes with
            // CRC 0.
            request(0x03, buffer(4).putInt((int) crc.getValue()).array());
        } catch (IOException | IPMIException ex) {
            MOut.G().println("Upload failed: " + ex.getMessage());
            // Failures are printed even when showProgress is false.
            return false;
        }
        if (showProgress)
            MOut.G().println(" Done");
        return true;
    }

    public boolean generalFileDownload(byte type, String filename, boolean showProgress) {
        try {
            // The answer holds the size and then the CRC-32, both least significant byte first.
            // The first getInt reads the size and the later one reads the CRC, so they must stay
            // in this order.
            ByteBuffer answer = ByteBuffer.wrap(request(0x04, new byte[] {type})).order(ByteOrder.LITTLE_ENDIAN);
            byte[] file = new byte[answer.getInt()];
            if (showProgress)
                MOut.G().print("Downloading " + filename + " (" + file.length + " bytes)...");
            for (int offset = 0; offset < file.length; offset += CHUNK) {
                // The last chunk is shorter: a 300-byte file is read as 128, 128 and 44 bytes.
                int length = Math.min(CHUNK, file.length - offset);
                byte[] data = request(0x05, buffer(5).putInt(offset).put((byte) length).array());
                System.arraycopy(data, 0, file, offset, length);
            }
            CRC32 crc = new CRC32();
            crc.update(file);
            // The local file is written only after the CRC matches, so on a mismatch any existing
            // file is left untouched.
            if ((int) crc.getValue() != answer.getInt())
                throw new IOException("the file received differs from the BMC's");
            Files.write(Paths.get(filename), file);
        } catch (IOException | IPMIException ex) {
            MOut.G().println("Download failed: " + ex.getMessage());
            return false;
        }
        if (showProgress)
            MOut.G().println(" Done");
        return true;
    }

    /**
     * 1 when the system's power is on, 0 when off: Get Chassis Status.
     */
    public int getPowerStatus() throws IPMIException {
        // netFn 00h (chassis), command 01h; bit 0 of the first answer byte is the power state.
        return requestData((byte) 0x00, 0x01, new byte[0])[0] & 0x01;
    }

    private byte[] request(int cmd, byte[] data) throws IPMIException {
        return requestData(NETFN, cmd, data);
    }
}
