/*
 * Reads or sets the LAN IP address of the controller on one blade, chosen by the 1-based blade
 * index in preParameters. preValidate checks that index against getBladeMaxSize. runCommand then
 * logs in through BladeSystemEntity, checks that the blade is present and that its SIM card detect
 * pin is set, and picks a read when there are no parameters or a write when there is one.
 * showSIMBLIP and writeSIMBLIP both route one request through an IPMB wrapper around the CMM
 * interface, using the blade number as the channel. Every exit path sets statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCIPSettingCommand extends SuperBladeCommand {

    public BladeBMCIPSettingCommand() {
    }

    @Override
    public boolean preValidate() {
        // The index is 1-based: with a max size of 10, values 1 through 10 pass, while 0 or 11 are
        // rejected before runCommand.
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
        // Only the master CMM goes on; any other returns status 150 before logging in.
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }
//--- Do Login ------
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Both flags are set before getData, which fills isLoginSuccessful and the blade array
        // used below.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        // Turns the 1-based index into an array slot, so blade 3 is getBlades()[2].
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
        if (bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            this.statusCode = 151;
            return;
        }
        // When the pin flag is false, the command reports "BMC Not Installed" with status 149, so
        // only a set pin reaches the read or write paths.
        if (bladeEntity.isSimCardDetectPin()) {
            // Exactly one parameter means a write; no parameters or any other count falls through
            // to the read path.
            if (parameters != null && parameters.length == 1) {
                String newIP = parameters[0];
                //--- check if the IP format is correct
                if (!IPMILanCommand.isIPAddress(newIP)) {
                    MOut.G(this).println("IP format error!");
                    this.statusCode = 147;
                    return;
                }
                if (newIP.equals("0.0.0.0")) {
                    MOut.G(this).println("IP cannot be 0.0.0.0!");
                    this.statusCode = 147;
                    return;
                }
                boolean b = writeSIMBLIP(newIP);
                if (b) {
                    MOut.G(this).println("Done");
                    this.statusCode = 00;
                } else {
                    MOut.G(this).println("Failed");
                    this.statusCode = 149;
                }
            } else {
                //--- Read SIMBL's IP
                if (bladeSystem.isIsSupportIPMB()) {
                    showSIMBLIP();
                    this.statusCode = 0;
                } else {
                    MOut.G(this).println("BMC installed, but cannot get IP");
                    this.statusCode = 149;
                }
            }

        } else {
            MOut.G(this).println("BMC Not Installed");
            this.statusCode = 149;
        }
    }

    /**
     * Routes through an IPMB wrapper and shows the IP returned by getIPEx, or "BMC Installed" when
     * getIPEx returns null. When sessionController is null, no request is sent and nothing is
     * shown, but runCommand still sets status 0.
     */
    public void showSIMBLIP() throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        // The channel is the blade number itself, not the array slot: blade 3 uses channel 3.
        ipmb.setChannel(index);

        if (this.sessionController != null) {
            // Normal-function commands are turned off only for this one request and turned back on
            // right after it.
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
            String ip = ipmiLanCommand.getIPEx();
            ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);
            if (ip != null) {
                MOut.G(this).println(ip);
            }else{
                MOut.G(this).println("BMC Installed");
            }
        }
    }

    /**
     * Uses the same IPMB setup as showSIMBLIP but wraps the CMM interface directly and does not
     * check sessionController. Returns the result of setIPEx, which runCommand maps to status 0 or
     * 149.
     */
    public boolean writeSIMBLIP(String ip) throws IPMIException {
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        ipmb.setChannel(index);

        boolean b = false;
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
        b = ipmiLanCommand.setIPEx(ip);
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);

        return b;

    }
}
