/*
 * Reads or sets the subnet mask of the controller on one blade, chosen by the 1-based blade index
 * in preParameters. preValidate range-checks the index. runCommand logs in through
 * BladeSystemEntity, checks presence and the SIM card detect pin, then reads when there are no
 * parameters or writes when there is one. showSIMBLNetmask and writeSIMBLNetmask each send one
 * request through an IPMB wrapper on the CMM interface, with the blade number as the channel.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCNetmaskSettingCommand extends SuperBladeCommand {

    public BladeBMCNetmaskSettingCommand() {
    }

    @Override
    public boolean preValidate() {
        // The index must be 1 to getBladeMaxSize; for example, 0 is always rejected.
        int maxBladeSize = this.getBladeMaxSize();
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        if (bladeIndex < 1 || bladeIndex > maxBladeSize) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Only the master CMM proceeds; otherwise status 150.
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }
//--- Do Login ------
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Both flags are set before getData, which fills isLoginSuccessful and the blades read
        // below.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        // Blade 3 maps to getBlades()[2], since the index is 1-based.
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
        if (bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            this.statusCode = 151;
            return;
        }
        // When the pin flag is false, the command reports "BMC Not Installed" with status 149.
        if (bladeEntity.isSimCardDetectPin()) {
            if (parameters != null && parameters.length == 1) {
                String newIP = parameters[0];
                //--- check if the netmask format is correct
                if (!IPMILanCommand.isIPAddress(newIP)) {
                    MOut.G(this).println("Netmask format error!");
                    this.statusCode = 147;
                    return;
                }
                // True gives "Done" with status 0; false gives "Failed" with status 149.
                boolean b = writeSIMBLNetmask(newIP);
                if (b) {
                    MOut.G(this).println("Done");
                    this.statusCode = 00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 149;
                }
            } else {
                //--- Read SIMBL's netmask
                if (bladeSystem.isIsSupportIPMB()) {
                    showSIMBLNetmask();
                    this.statusCode = 0;
                } else {
                    MOut.G(this).println("BMC installed, but cannot get Netmask");
                    this.statusCode = 149;
                }
            }

        } else {
            MOut.G(this).println("BMC Not Installed");
            this.statusCode = 149;
        }
    }

    /**
     * Shows the mask from getSubnetMaskEx, or "BMC Installed" when it returns null. When
     * sessionController is null, no request is made, but runCommand still sets status 0.
     */
    public void showSIMBLNetmask() throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        // The channel is the blade number, such as 3 for blade 3.
        ipmb.setChannel(index);

        if (this.sessionController != null) {
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
            String ip = ipmiLanCommand.getSubnetMaskEx();
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);
            if (ip != null) {
                MOut.G(this).println(ip);
            }else{
                MOut.G(this).println("BMC Installed");
            }
        }
    }

    /**
     * Uses the same IPMB routing as the read, without the sessionController check; returns the
     * result of setSubnetMaskEx.
     */
    public boolean writeSIMBLNetmask(String ip) throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        ipmb.setChannel(index);

        boolean b = false;
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
        b = ipmiLanCommand.setSubnetMaskEx(ip);
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);

        return b;

    }
}
