package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.GigabitSwitchEntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;

/**
 * A command that works on the BMC the program was given: execute() logs in, keeps the interface
 * in ipmiCMMOEMCommand, then runs preValidate() and runCommand() and closes the session. Inside a
 * shell (keptSession) the session stays open for the next command on the same host.
 */
public abstract class SuperBladeCommand extends Command {
    /**
     * The session a shell keeps open on its thread, while the shell runs.
     */
    static class KeptSession {
        ISessionController controller;
        IPMIInterface ipmiInterface;
        String host;
    }

    /**
     * Thread-local, so only commands on the shell's own thread reuse the session. Commands on
     * other threads see null and log in themselves.
     */
    static final ThreadLocal<KeptSession> keptSession = new ThreadLocal<KeptSession>();

    protected IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
    protected ISessionController sessionController;
    protected boolean isMaster = false;

    public abstract void runCommand() throws Exception;

    /**
     * Checks the parameters once logged in; false ends the command with status 147.
     */
    public boolean preValidate() {
        return true;
    }

    public void printUsage() {
    }

    public String[] getSubCommandsForTabCompletion() {
        return null;
    }

    @Override
    public void execute() throws Exception {
        statusCode = 0;
        try {
            login();
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 146;
            return;
        }
        try {
            // Read once after login and before preValidate, so preValidate and runCommand can both
            // use it.
            isMaster = isCurrentCMMMaster();
            if (!preValidate()) {
                statusCode = 147;
                return;
            }
            runCommand();
        } catch (ShellStatusException ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = ex.getStatusCode();
        } finally {
            // Inside a shell the session stays open for the next command. The field is cleared
            // either way, so this object keeps no session between runs.
            if (keptSession.get() == null)
                sessionController.closeSession();
            sessionController = null;
        }
    }

    private void login() throws IPMIException {
        KeptSession kept = keptSession.get();
        // The key holds the user and password too. Changing either one opens a new session even on
        // the same IP.
        String host = config.getIp() + "," + config.getUserName() + "," + config.getPassword();
        if (kept != null && host.equals(kept.host)) {
            sessionController = kept.controller;
            ipmiCMMOEMCommand.setIPMIInterface(kept.ipmiInterface);
            return;
        }
        // A session kept for another host is closed first, so a shell holds at most one. If the
        // login below throws, kept stays empty and the next command logs in again.
        if (kept != null)
            closeKeptSession(kept);
        sessionController = SessionControllerFactory.createSessionControllerEx(config, ipmiCMMOEMCommand);
        if (kept != null) {
            kept.controller = sessionController;
            kept.ipmiInterface = ipmiCMMOEMCommand.getIPMIInterface();
            kept.host = host;
        }
    }

    /**
     * Ends the session that a shell kept open, if any.
     */
    static void closeKeptSession(KeptSession kept) {
        if (kept.controller != null)
            kept.controller.closeSession();
        kept.controller = null;
        // host is cleared so that no later login can match a closed controller.
        kept.host = null;
    }

    /**
     * Whether the BMC logged in to is the master chassis manager (CMM).
     */
    public boolean isCurrentCMMMaster() {
        return isCMMFamily(systemGUID());
    }

    /**
     * Virtual media is there on a board's BMC and on the master CMM, not on a slave CMM.
     */
    public boolean isVirutalMediaSupported() {
        // isMaster must already be set, which execute does after login.
        return isMaster || !isCMMFamily(systemGUID());
    }

    /**
     * Whether the GUID is one of the chassis manager families: CMM, NormalBlade, TwinBlade,
     * OfficeBlade or MicroBlade.
     */
    private static boolean isCMMFamily(byte[] guid) {
        return IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isNormalBladeCMMGUID(guid)
            || IPMIMessagingCommand.isTwinBladeCMMGUID(guid) || IPMIMessagingCommand.isOfficeBladeCMMGUID(guid)
            || IPMIMessagingCommand.isMicroBladeCMMGUID(guid);
    }

    /**
     * The system GUID of the BMC logged in to; null when it does not answer.
     */
    private byte[] systemGUID() {
        return new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface()).getSystemGUID();
    }

    public void printSlaveCMMUnavailableMessage() {
        MOut.G(this).println("This function is available on the master CMM only");
    }

    /**
     * The number of blade slots of the chassis: byte 8 of the system GUID, asked outside a
     * session; 0 when the host does not answer.
     */
    public int getBladeMaxSize() {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp(), config.getTimeout(), config.getRetry());
        // Byte 8 is returned as a signed byte.
        return guid == null ? 0 : guid[8];
    }

    /**
     * Every module of the chassis, or null when they cannot be read.
     */
    public BladeSystemEntity getBladeSystemEntity() {
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.getData();
        return bladeSystem.isLoginSuccessful ? bladeSystem : null;
    }

    private BladeSystemEntity query(boolean gigabitSwitches, boolean infiniBands, boolean powerSupplies) {
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Only the chosen module kinds are read from the chassis.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryGigabitSwitchEntity(gigabitSwitches);
        bladeSystem.setIsQueryInfiniBandEntity(infiniBands);
        bladeSystem.setIsQueryPowerSupplyEntity(powerSupplies);
        bladeSystem.getData();
        return bladeSystem;
    }

    public boolean isGigabitPresent(byte index) {
        GigabitSwitchEntity[] switches = query(true, false, false).getGigabitSwitchs();
        // Indexes are 1-based. An index past the end of the array gives false without reading the
        // array.
        return index <= switches.length && switches[index - 1].getPresent() != 0;
    }

    public boolean isIBPresent(byte index) {
        InfiniBandEntity[] bays = query(false, true, false).getInfiniBands();
        return index <= bays.length && bays[index - 1].getPresent() != 0;
    }

    public boolean isPowerSupplyPresent(byte index) {
        PowerSupplyEntity[] supplies = query(false, false, true).getPowerSupplies();
        return index <= supplies.length && supplies[index - 1].getPresent() != 0;
    }
}
