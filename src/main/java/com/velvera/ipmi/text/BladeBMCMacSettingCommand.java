/*
 * Reads or sets the MAC address of the controller on one blade, chosen by the 1-based blade index
 * in preParameters. After the index check in preValidate, runCommand logs in through
 * BladeSystemEntity, checks presence and the SIM card detect pin, and reads when there are no
 * parameters or writes when there is one. showSIMBLMac and writeSIMBLMac send one request each
 * through an IPMB wrapper on the CMM interface, with the blade number as the channel.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCMacSettingCommand extends SuperBladeCommand {

    public BladeBMCMacSettingCommand() {
    }

    @Override
    public boolean preValidate() {
        // With a max size of 10, indexes 1 to 10 pass and 0 or 11 are rejected.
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

        // Non-master CMMs stop here with status 150, before any login.
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }
//--- Do Login ------
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Both flags are set before getData, which fills isLoginSuccessful and the blade array
        // read below.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        // The index is 1-based, so blade 3 maps to getBlades()[2].
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
        if (bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            this.statusCode = 151;
            return;
        }
        // When the pin flag is false, the command reports "BMC Not Installed" with status 149.
        if (bladeEntity.isSimCardDetectPin()) {
            // Exactly one parameter selects a write; any other count selects a read.
            if (parameters != null && parameters.length == 1) {
                String mac = parameters[0];
                //--- check if the Mac format is correct
                if (!IPMILanCommand.isMacAddress(mac)) {
                    MOut.G(this).println("MAC format error!");
                    this.statusCode = 147;
                    return;
                }
                // Unlike the IP command, there is no extra check against a particular address; any
                // string that passes isMacAddress is sent.
                boolean b = writeSIMBLMac(mac);
                if (b) {
                    MOut.G(this).println("Done");
                    MOut.G(this).println("Please wait a monent while BMC is restarting");
                    this.statusCode = 00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 149;
                }
            } else {
                //--- Read SIMBL's Mac
                if (bladeSystem.isIsSupportIPMB()) {
                    showSIMBLMac();
                    this.statusCode = 0;
                } else {
                    MOut.G(this).println("BMC installed, but cannot get MAC address");
                    this.statusCode = 149;
                }
            }

        } else {
            MOut.G(this).println("BMC Not Installed");
            this.statusCode = 149;
        }
    }

    /**
     * Shows the MAC from getMACEx, or "BMC Installed" when it returns null. When sessionController
     * is null, nothing is sent or shown, yet runCommand sets status 0.
     */
    public void showSIMBLMac() throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        // The channel equals the blade number: blade 3 uses channel 3.
        ipmb.setChannel(index);

        if (this.sessionController != null) {
            // Normal-function commands are disabled only around this single request.
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
            String mac = ipmiLanCommand.getMACEx();
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);
            if (mac != null) {
                MOut.G(this).println(mac);
            } else {
                MOut.G(this).println("BMC Installed");
            }
        }
    }

    /**
     * Uses the same routing as showSIMBLMac without the sessionController check, and returns the
     * result of setMACEx.
     */
    public boolean writeSIMBLMac(String mac) throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        ipmb.setChannel(index);

        boolean b = false;
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
        b = ipmiLanCommand.setMACEx(mac);
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);

        return b;

    }
}
