/*
 * Base for deployment tasks that drive one target through IPMI calls. Subclasses supply mountVM
 * and unMountVM, and doTask runs mount, action write, attach mode and boot setup, power up and
 * reset in that order, typically on a thread through run. Task state lives on the target in user
 * name slots 9 and 10, so getAction, getFilename and clear read and reset it through the shared
 * DeployTarget config. Every IPMI helper opens its own session from that config, sends one command
 * and closes the session.
 */
package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public abstract class DeployAbstractTask implements Runnable {
    /**
     * Action codes written to slot 10 and read back by getAction; the 0x0N group carries the BIOS
     * names and the 0x1N group the IPMI names.
     */
    public static final byte INVALID_ACTION = (byte)0x00;
    public static final byte REFRESH_BIOS_ACTION = (byte)0x01;
    public static final byte CHECK_BIOS_VERSION_ACTION = (byte)0x02;
    public static final byte SUCCESS_REFRESH_BIOS = (byte)0x03;
    public static final byte FAIL_REFRESH_BIOS = (byte)0x04;
    
    public static final byte REFRESH_IPMI_ACTION = (byte)0x11;
    public static final byte CHECK_IPMI_VERSION_ACTION = (byte)0x12;
    public static final byte SUCCESS_REFRESH_IPMI = (byte)0x13;
    public static final byte FAIL_REFRESH_IPMI = (byte)0x14;
    public DeployTarget deployTarget;
    
    /**
     * ISO path the subclass mount step uses; set it with setIsoFilename before the task runs.
     */
    public String isoFilename;
    
    public DeployAbstractTask( DeployTarget deployTarget) {
        this.deployTarget = deployTarget;
    }
    
    
    /**
     * Mounts the virtual media
     */
    public abstract void mountVM() throws Exception;
    
    
    /**
     * Unmounts the virtual media
     */
    public abstract void unMountVM() throws Exception;
    
    /**
     * Mounts the media, sets the refresh action and boot option, then powers up and resets the target
     */
    public void doTask() {
        try {
            // Mount comes first so the media is in place before the boot device and power steps.
            mountVM();

            // Pauses of 2, 2 and 5 seconds separate the steps, about 9 seconds of sleep in all.
            wait(2);

            setAction(REFRESH_BIOS_ACTION);
            wait(2);

                try {
                    // An IPMIException here is swallowed so power-up and reset still happen,
                    // whereas a failure in mount or setAction skips every later step and only
                    // prints the stack trace.
                    setAttachMode();
                    setBootOption();
                }catch(IPMIException ex) {
                    // ignored
                }
                
            powerUpTarget();

                wait(5);
                resetTarget();

        }catch(IPMIException ex) {
            ex.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Takes an int, so wait(2) resolves to this private method rather than Object.wait(long); an
     * interrupt ends the pause early and the task carries on.
     */
    private void wait(int sec) {
        try {
            Thread.sleep(sec * 1000);
        }catch(InterruptedException ex) {}
    }
    
    @Override
    public void run() {
        try {
            doTask();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // user slot 10 holds the action byte, user slot 9 the filename
    public void setAction(byte action) throws IPMIException
    {
        // A fresh command object is bound to a new session for the target config, used for one
        // write to slot 10, then the session is closed.
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
        
            ipmiMessagingCommand.setUserNameBinByID((byte) 10, action);
        
        sessionController.closeSession();
    }
    
    public byte getAction() throws IPMIException {
        
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
        
        // Returns the byte stored in slot 10, which DeployTarget.getStatus matches against the
        // action constants.
        byte value = ipmiMessagingCommand.getUserNameBinByID((byte) 10);
        
        sessionController.closeSession();
        
        return value;
    }
    
    public String getFilename() throws IPMIException {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
        // Slot 9 is read as a string; DeployTarget.getStatus replaces a null result with an empty
        // string.
        String value = ipmiMessagingCommand.getUserNameByID((byte) 9);
        sessionController.closeSession();
        return value;
    }
    
    public void clear() throws IPMIException, Exception {
        
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiMessagingCommand);
        
        // The GUID decides how the slots are wiped: one GUID family gets slots 9 and 10 filled
        // with 0xFF bytes, all others get empty user names.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP( deployTarget.getConfig().getIp() );
        
        if (IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
            ipmiMessagingCommand.clearUserNameByFill0XFF((byte) 9);
            ipmiMessagingCommand.clearUserNameByFill0XFF((byte) 10);
        }
        else {
            ipmiMessagingCommand.setUserNameByID((byte) 9, "");
            ipmiMessagingCommand.setUserNameByID((byte) 10, "");
        }
        
        sessionController.closeSession();
        
        // Unmount runs last, after the IPMI session is closed, and relies on whatever state the
        // subclass kept from mountVM.
        unMountVM();
    }
    
    private void resetTarget() throws IPMIException {
        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiChassisCommand);
        ipmiChassisCommand.reset();
        sessionController.closeSession();
    }
    
    private void powerUpTarget() throws IPMIException {
        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiChassisCommand);
        ipmiChassisCommand.powerUp();
        sessionController.closeSession();
    }
    
    private void setAttachMode() throws IPMIException {
        IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiAMIOEMCommand);
        // Sends attach mode 0 through the OEM command set; doTask ignores an IPMIException thrown
        // from here.
        ipmiAMIOEMCommand.setVirtualMediaAttachMode((byte)0);
        sessionController.closeSession();
    }
    
    private void setBootOption() throws IPMIException {
        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiChassisCommand);
        // Selects FLOPPY_REMOVABLE_MEDIA as the boot device for the next start.
        ipmiChassisCommand.setBootDeviceOption(GlobalDefine.BootDevice.FLOPPY_REMOVABLE_MEDIA);
        sessionController.closeSession();
    }

    /**
     * @return the isoFilename
     */
    public String getIsoFilename() {
        return isoFilename;
    }

    /**
     * @param isoFilename the isoFilename to set
     */
    public void setIsoFilename(String isoFilename) {
        this.isoFilename = isoFilename;
    }
}
