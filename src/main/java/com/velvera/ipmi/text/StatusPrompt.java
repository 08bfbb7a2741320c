/*
 * Builds the shell prompt from parts switched on by seven flags. The constructor reads the flags
 * from SMCIPMITool.properties in the working directory, and each setter writes its flag back at
 * once. updateStatus must run before getPromptString for the parts read from the board. It clears
 * them, opens a short session only when at least one of board name, ACPI state, power or firmware
 * version is on, fills the parts it can and closes the session. getPromptString joins the
 * non-empty parts with spaces and falls back to "IPMI" when nothing shows.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The shell's prompt: the parts that PromptCommand switches on, read from the BMC by
 * updateStatus. The switches are kept in SMCIPMITool.properties as prompt_... = on|off.
 */
public class StatusPrompt {
    private static final String CONFIG_FILE = "SMCIPMITool.properties";
    private static StatusPrompt instance = new StatusPrompt();

    private boolean flag_username;
    private boolean flag_ip;
    private boolean flag_mbName;
    private boolean flag_ACPI;
    private boolean flag_powerW;
    private boolean flag_fwVer;
    private boolean flag_time;

    private IPMIInterfaceConfig config;
    private String mbName = "";
    private String acpi = "";
    private String powerW = "";
    private String fwVer = "";

    /**
     * A flag is on only when its key holds exactly "on"; a missing file, a missing key, "ON" or
     * "off" all leave it off.
     */
    public StatusPrompt() {
        Properties p = loadConfig();
        flag_username = "on".equals(p.getProperty("prompt_username"));
        flag_ip = "on".equals(p.getProperty("prompt_ip"));
        flag_mbName = "on".equals(p.getProperty("prompt_mb"));
        flag_ACPI = "on".equals(p.getProperty("prompt_acpi"));
        flag_powerW = "on".equals(p.getProperty("prompt_power"));
        flag_fwVer = "on".equals(p.getProperty("prompt_fwver"));
        flag_time = "on".equals(p.getProperty("prompt_time"));
    }

    public static StatusPrompt getInstance() {
        return instance;
    }

    public void setIPMIInterfaceConfig(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public void setFlag_username(boolean flag) {
        flag_username = flag;
        save("prompt_username", flag);
    }

    public void setFlag_ip(boolean flag) {
        flag_ip = flag;
        save("prompt_ip", flag);
    }

    public void setFlag_mbName(boolean flag) {
        flag_mbName = flag;
        save("prompt_mb", flag);
    }

    public void setFlag_ACPI(boolean flag) {
        flag_ACPI = flag;
        save("prompt_acpi", flag);
    }

    public void setFlag_powerW(boolean flag) {
        flag_powerW = flag;
        save("prompt_power", flag);
    }

    public void setFlag_fwVer(boolean flag) {
        flag_fwVer = flag;
        save("prompt_fwver", flag);
    }

    public void setFlag_time(boolean flag) {
        flag_time = flag;
        save("prompt_time", flag);
    }

    /**
     * Each setter saves separately, so this reads and rewrites the file seven times.
     */
    public void setFlag_All(boolean flag) {
        setFlag_username(flag);
        setFlag_ip(flag);
        setFlag_mbName(flag);
        setFlag_ACPI(flag);
        setFlag_powerW(flag);
        setFlag_fwVer(flag);
        setFlag_time(flag);
    }

    /**
     * Reads from the BMC what the switched-on parts show; a BMC that cannot be reached leaves
     * them empty.
     */
    public void updateStatus() {
        // Clearing first means that a part which cannot be read this time shows nothing rather
        // than its previous value.
        mbName = acpi = powerW = fwVer = "";
        // User name, IP and time need no BMC, so when only those are on no session is opened.
        if (config == null || !(flag_mbName || flag_ACPI || flag_powerW || flag_fwVer))
            return;
        IPMIGlobalCommand globalCommand = new IPMIGlobalCommand(null);
        ISessionController sc = SessionControllerFactory.createSessionController(config, globalCommand);
        if (sc == null)
            return;
        try {
            if (flag_mbName) {
                IPMIOEMCommand oemCommand = new IPMIOEMCommand(globalCommand.getIPMIInterface());
                mbName = oemCommand.getBoardModel();
            }
            if (flag_ACPI) {
                ACPIInfo acpiInfo = globalCommand.getACPI();
                if (acpiInfo != null)
                    acpi = acpiInfo.getSystemStateInfo();
            }
            if (flag_fwVer) {
                DeviceInfo deviceInfo = globalCommand.getDevice();
                if (deviceInfo != null)
                    fwVer = deviceInfo.to3rdVersionNumber();
            }
            if (flag_powerW) {
                // DCMI Get Power Reading, system power statistics: current power in data 1-2.
                IPMIMessage reqMessage = new IPMIMessage();
                // The network function goes in the upper six bits, so 0x2C becomes 0xB0, and 0x02
                // is the command.
                reqMessage.setCommandAndData((byte) (0x2C << 2), (byte) 0x02, new byte[] {(byte) 0xDC, 0x01, 0x00, 0x00});
                IPMIMessage resMessage = globalCommand.getIPMIInterface().send(reqMessage);
                // The reading is little-endian in data 1 and 2: 0x2C and 0x01 give 0x012C, shown
                // as "300W". A short or failed reply leaves the part empty.
                if (resMessage != null && resMessage.completionCode == 0 && resMessage.data.length >= 3)
                    powerW = ((resMessage.data[1] & 0xFF) | ((resMessage.data[2] & 0xFF) << 8)) + "W";
            }
        } catch (Exception ex) {
        } finally {
            // Any exception above is swallowed and keeps the parts read so far, and the session is
            // closed in every case.
            sc.closeSession();
        }
    }

    public String getPromptString() {
        StringBuffer sb = new StringBuffer();
        if (flag_username && config != null)
            append(sb, config.getUserName());
        if (flag_ip && config != null)
            append(sb, config.getIp());
        if (flag_mbName)
            append(sb, mbName);
        if (flag_ACPI)
            append(sb, acpi);
        if (flag_powerW)
            append(sb, powerW);
        if (flag_fwVer)
            append(sb, fwVer);
        if (flag_time)
            append(sb, new SimpleDateFormat("HH:mm:ss").format(new Date()));
        // With every part off or empty the prompt is "IPMI", which the shell prints as "IPMI>".
        return sb.length() == 0 ? "IPMI" : sb.toString();
    }

    private void append(StringBuffer sb, String part) {
        // Empty parts add neither text nor a space. For example, "admin", an empty board name and
        // the time "10:05:00" give "admin 10:05:00".
        if (part == null || part.length() == 0)
            return;
        if (sb.length() != 0)
            sb.append(' ');
        sb.append(part);
    }

    /**
     * The board family name that the BMC's GUID tells, or "UNKNOWN".
     */
    public static String getFWType(IPMIInterfaceConfig config) {
        // The GUID is requested by IP outside any session, with the config's timeout and retry
        // count.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp(), config.getTimeout(), config.getRetry());
        if (guid == null)
            return "UNKNOWN";
        return IPMIMessagingCommand.getFWTypeByGUID(guid);
    }

    private Properties loadConfig() {
        Properties p = new Properties();
        File f = new File(CONFIG_FILE);
        // A missing file gives empty properties, and a read error is ignored.
        if (f.isFile()) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException ex) {
            }
        }
        return p;
    }

    private void save(String key, boolean flag) {
        // The file is read again and only this key is changed, so its other keys are kept when
        // store rewrites the whole file.
        Properties p = loadConfig();
        p.setProperty(key, flag ? "on" : "off");
        try (FileOutputStream out = new FileOutputStream(CONFIG_FILE)) {
            p.store(out, null);
        } catch (IOException ex) {
            // A write error is only printed, and the flag in memory stays changed.
            MOut.G().println(ex.toString());
        }
    }
}
