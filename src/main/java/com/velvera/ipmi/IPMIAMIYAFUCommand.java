package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Firmware update of the AMI BMCs (X8, X9, B9) with OEM commands of netFn 32h: B0h enters
 * flash mode (preserve configuration 1/0, image size in 4 bytes, LS byte first), B1h carries
 * the offset (4 bytes) and up to 128 bytes of the image, B2h answers the CRC-32 of the image
 * received, B3h writes it to the flash and B4h answers the percent written. An image (*.ima)
 * tells its version in the text "FW_VERSION=a.b.c".
 */
public class IPMIAMIYAFUCommand extends IPMICommand {
    /**
     * 32h in bits 7:2 is C8h, with LUN 0.
     */
    private static final byte NETFN = (byte) (0x32 << 2);
    private static final Pattern VERSION = Pattern.compile("FW_VERSION=(\\d+\\.\\d+\\.\\d+)");
    private MOut mout = MOut.G();

    public IPMIAMIYAFUCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public void setMOut(MOut mout) {
        this.mout = mout;
    }

    /**
     * The version "a.b.c" of the firmware image.
     */
    public String checkFirmwareVersion(String filename) throws Exception {
        // ISO-8859-1 maps every byte to one character, so the binary image searches without decode
        // errors. The first match is used.
        Matcher m = VERSION.matcher(new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.ISO_8859_1));
        if (!m.find())
            throw new Exception("Invalid firmware file (*.ima required)");
        return m.group(1);
    }

    /**
     * Logs in to the BMC, flashes the image (verified, the BMC reset after) and logs out.
     */
    public boolean flash90(String filename, boolean preserveConfig, String ip, String userName, String password) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(userName);
        config.setPassword(password);
        config.setPrivilege(IPMIInterfaceConfig.PRIVILEGE_ADMINISTRATOR);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, this);
        // A null controller means the login failed, so no command is sent.
        if (sessionController == null) {
            mout.println("Can't login to " + ip);
            return false;
        }
        boolean result = flashFlow(filename, preserveConfig, true, true);
        // The session closes whether or not the flash succeeded.
        sessionController.closeSession();
        return result;
    }

    /**
     * Uploads the image, compares the BMC's CRC-32 of it with the file's when asked, writes it
     * to the flash and resets the BMC when asked, printing each step.
     */
    public boolean flashFlow(String filename, boolean preserveConfig, boolean verify, boolean reset) {
        byte[] image;
        try {
            // The version check rejects a file that is not an image before any command goes to the
            // BMC.
            mout.println("Firmware version: " + checkFirmwareVersion(filename));
            image = Files.readAllBytes(Paths.get(filename));
        } catch (Exception ex) {
            mout.println(ex.getMessage());
            return false;
        }
        try {
            mout.print("Uploading firmware (" + image.length + " bytes)...");
            // The request data is one flag byte followed by the 4-byte image size, 5 bytes in all.
            requestData(NETFN, 0xB0, buffer(5).put((byte) (preserveConfig ? 1 : 0)).putInt(image.length).array());
            sendImage(NETFN, 0xB1, image);
            mout.println(" Done");
            if (verify) {
                mout.print("Verifying...");
                CRC32 crc = new CRC32();
                crc.update(image);
                // The BMC sends its CRC LS byte first. CRC32 gives the unsigned 32-bit value as a
                // long, so both sides compare as unsigned.
                if (ByteUtility.fourBytesToLongByLSBFirst(requestData(NETFN, 0xB2, new byte[0])) != crc.getValue()) {
                    mout.println(" The image the BMC received differs from the file");
                    return false;
                }
                mout.println(" Done");
            }
            mout.print("Flashing firmware...");
            requestData(NETFN, 0xB3, new byte[0]);
            // On failure the method returns without the reset.
            if (!waitForPercent(NETFN, 0xB4, mout))
                return false;
        } catch (IPMIException ex) {
            // An IPMIException at any step also skips the reset.
            mout.println(" " + ex.getMessage());
            return false;
        }
        mout.println(" Done");
        if (reset) {
            mout.println("Resetting BMC");
            // The reset only happens after the flash has finished.
            new IPMIGlobalCommand(ipmiInterface).coldReset();
        }
        return true;
    }
}
