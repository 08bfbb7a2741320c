package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * OEM commands (netFn 30h) of the board's BMC. 21h board model name (ASCII); 90h UID LED (00h get
 * the state, 01h on, 02h off); 91h fan speed mode (00h get, 01h set the mode that follows, 02h get
 * the capability: bit n for mode n); 92h board ID (00h get the two bytes, 01h set the two bytes that
 * follow); 93h system MAC address (six bytes); 94h clear chassis intrusion; 95h configuration
 * backup and restore (below).
 */
public class IPMIOEMCommand extends IPMICommand {
    /**
     * Each OEM command's subfunction, when it has one, is the first data byte.
     */
    private static final byte UID = (byte) 0x90;
    private static final byte FAN_MODE = (byte) 0x91;
    private static final byte BOARD_ID = (byte) 0x92;
    private static final byte SYSTEM_MAC = (byte) 0x93;
    private static final byte CHASSIS_INTRUSION = (byte) 0x94;
    private static final byte CONFIGURATION = (byte) 0x95;
    /**
     * Backup reads and restore writes at most 64 bytes per request. The offset is sent as two
     * bytes.
     */
    private static final int CHUNK = 64;

    public IPMIOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * The board model name: OEM command 21h, answered as ASCII text.
     */
    public String getBoardModel() throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // C0h is netFn 30h shifted past the two LUN bits, the same value sendOEM builds.
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x21, new byte[0]);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null)
            throw new IPMIException(resMessage, "Call getBoardModel failed");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        // trim drops leading and trailing spaces and NULs around the name.
        return new String(resMessage.data).trim();
    }

    /**
     * The product ID of Get Device ID, as its two bytes come (LS byte first); null when the BMC
     * does not tell it.
     */
    public byte[] getProductID() {
        DeviceInfo deviceInfo = new IPMIGlobalCommand(ipmiInterface).getDevice();
        // copyOf always gives two bytes: it pads a shorter ID with zeros and cuts a longer one.
        return deviceInfo == null ? null : Arrays.copyOf(deviceInfo.productID, 2);
    }

    /**
     * The board ID (the product ID of Get Device ID) by the OEM command; null where the board
     * lacks it.
     */
    public byte[] getBoardModelByte() {
        try {
            // Any failure, a completion code included, gives null rather than an exception.
            return sendOEM(BOARD_ID, new byte[] {0});
        } catch (IPMIException ex) {
            return null;
        }
    }

    public boolean setProductID(byte[] productID) {
        // productID must hold at least two bytes.
        return sendOEMOK(BOARD_ID, new byte[] {1, productID[0], productID[1]});
    }

    public boolean isUIDPresent() {
        // Presence is judged only by whether the get-state request succeeds. The state byte itself
        // is not read.
        return sendOEMOK(UID, new byte[] {0});
    }

    public boolean enableUIDLED() {
        return sendOEMOK(UID, new byte[] {1});
    }

    public boolean disableUIDLED() {
        return sendOEMOK(UID, new byte[] {2});
    }

    public byte getFANSpeedMode() throws IPMIException {
        return sendOEM(FAN_MODE, new byte[] {0})[0];
    }

    public void setFANSpeedMode(byte mode) throws IPMIException {
        sendOEM(FAN_MODE, new byte[] {1, mode});
    }

    public byte getFANSpeedModeCapability() throws IPMIException {
        return sendOEM(FAN_MODE, new byte[] {2})[0];
    }

    /**
     * The MAC address of the system's first LAN port; null where the board does not tell it.
     */
    public byte[] getSystemMACAddress() {
        try {
            return sendOEM(SYSTEM_MAC, new byte[0]);
        } catch (IPMIException ex) {
            return null;
        }
    }

    public boolean clearChassisIntrusion() {
        return sendOEMOK(CHASSIS_INTRUSION, new byte[0]);
    }

    /**
     * Whether the BMC backs up and restores its configuration (95h, 00h: answer 01h).
     */
    public boolean isBackupAndRestoreFuncExist() throws IPMIException {
        return sendOEM(CONFIGURATION, new byte[] {0})[0] == 1;
    }

    /**
     * Saves the BMC's configuration to the file: 95h 01h with the encryption flag has the BMC make
     * the file and answers its size (2 bytes, LS first); 95h 02h, offset (2 bytes), count reads it
     * in parts. The BMC encrypts it when asked.
     */
    public boolean backupConfiguration(File file, boolean isEnc) {
        try {
            byte[] answer = sendOEM(CONFIGURATION, new byte[] {1, (byte) (isEnc ? 1 : 0)});
            // The size comes LS byte first. For example, 34h 12h gives 4660 bytes, read in 73
            // requests: 72 of 64 bytes and a last one of 52.
            int size = (answer[0] & 0xFF) | (answer[1] & 0xFF) << 8;
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            for (int offset = 0; offset < size; offset += CHUNK)
                content.write(sendOEM(CONFIGURATION, new byte[] {2, (byte) offset, (byte) (offset >> 8),
                        (byte) Math.min(CHUNK, size - offset)}));
            // The file is written only after every part has been read, so a failed read never
            // calls Files.write.
            Files.write(file.toPath(), content.toByteArray());
            return true;
        } catch (IPMIException | IOException ex) {
            // Errors go to the MessageCenter, and the caller gets only false.
            MessageCenter.getInstance().put(this, ex.getMessage());
            return false;
        }
    }

    /**
     * Gives the BMC a saved configuration: 95h 03h, offset (2 bytes), the part; then 95h 04h with
     * the encryption flag and the option (0 all but the MAC address, 1 all but the MAC and IP
     * addresses, netmask and gateway) applies it.
     */
    public boolean restoreConfiguration(File file, boolean isEnc, byte option) {
        try {
            byte[] content = Files.readAllBytes(file.toPath());
            // An empty file sends no parts, only the apply request.
            for (int offset = 0; offset < content.length; offset += CHUNK) {
                byte[] part = Arrays.copyOfRange(content, offset, Math.min(content.length, offset + CHUNK));
                byte[] data = new byte[part.length + 3];
                data[0] = 3;
                data[1] = (byte) offset;
                data[2] = (byte) (offset >> 8);
                System.arraycopy(part, 0, data, 3, part.length);
                sendOEM(CONFIGURATION, data);
            }
            // The configuration is applied only after every part has been accepted. A refused part
            // throws before this request is sent.
            sendOEM(CONFIGURATION, new byte[] {4, (byte) (isEnc ? 1 : 0), option});
            return true;
        } catch (IPMIException | IOException ex) {
            MessageCenter.getInstance().put(this, ex.getMessage());
            return false;
        }
    }

    /**
     * Whether the board has neither virtual media nor the web interface: the boards without KVM.
     */
    public boolean checkNoVMAndWeb() throws IPMIException {
        return IPMIMessagingCommand.isPepperconNoneKVMGUID(new IPMIMessagingCommand(ipmiInterface).getSystemGUID());
    }

    /**
     * True only for completion code 0. Any answer data is dropped.
     */
    private boolean sendOEMOK(byte cmd, byte[] data) {
        try {
            sendOEM(cmd, data);
            return true;
        } catch (IPMIException ex) {
            return false;
        }
    }

    private byte[] sendOEM(byte cmd, byte[] data) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // netFn 30h in the upper six bits and LUN 0 in the lower two make C0h.
        ipmiMessage.setCommandAndData((byte) (0x30 << 2), cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null)
            throw new IPMIException(resMessage, "No answer from the BMC");
        // Both a missing answer and a non-zero completion code throw, so callers only see data
        // from successful requests.
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }
}
