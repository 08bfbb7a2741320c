/*
 * Shows or changes the VLAN setting of the BMC on one blade slot. preValidate checks only the
 * slot. runCommand logs in through BladeSystemEntity, requires a present blade with
 * isSimCardDetectPin set, and builds an IPMILanCommand over an IPMB wrapper whose channel is the
 * slot number. With exactly two parameters it parses enable or disable and a tag, sends
 * setVLANEnabled and prints the new state through printVLANStatus. With any other count it only
 * prints the current state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCVLANCommand extends SuperBladeCommand {


    @Override
    public boolean preValidate()  {
        int maxBlade = getBladeMaxSize();

        byte slotIndex = Byte.parseByte((String) preParameters.get(1));
        if (slotIndex < 1 ||
                slotIndex > maxBlade) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bse = new BladeSystemEntity(config);
        bse.setEnableAllQuery(false);
        bse.setIsQueryBladeEntity(true);
        bse.getData();
        if (!bse.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        byte slotIndex = Byte.parseByte((String) preParameters.get(1));
        BladeEntity [] bes = bse.getBlades();
        BladeEntity be = bes[slotIndex - 1];
        if (be.getPresent() == 0) {
            MOut.G(this).println("Blade " + slotIndex + " is not presented");
            statusCode = 151;
            return;
        }


        if (!be.isSimCardDetectPin()) {
            MOut.G(this).println("BMC Not Installed");
            statusCode = 149;
            return;
        }

        // The LAN command is built directly on the IPMB wrapper; its channel is set below, before
        // any request is sent.
        IPMB newIPMB = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
        newIPMB.setIpmbType(1);

        IPMILanCommand ipmiLanCommand =
                new IPMILanCommand(newIPMB);
        byte index = Byte.parseByte((String) preParameters.get(1));
        newIPMB.setChannel(index);

        // The parameter count is checked only after login and the blade checks, so even a status
        // query needs a present blade with a BMC.
        if (parameters == null ||
                parameters.length != 2) {
            printVLANStatus(ipmiLanCommand);
            return;
        }

        boolean blnEnable = false;
        int vlanTagValue = 0;
        String strTemp;
        boolean blnResult = false;

        strTemp = parameters[0];
        // Matching ignores case, so ENABLE and Disable are accepted; any other word sets 147
        // before the tag is read.
        if (strTemp.equalsIgnoreCase("enable")) {
            blnEnable = true;
        } else if(strTemp.equalsIgnoreCase("disable")) {
            blnEnable = false;
        } else {
            MOut.G(this).println("Parameter error!");
            statusCode = 147;
            return;
        }

        try {
            vlanTagValue = Integer.parseInt(parameters[1]);
        } catch (NumberFormatException e) {
            MOut.G(this).println("VLAN Tag invalid");
            statusCode = 147;
            return;
        }

        // Accepted tags are 0 to 4094 inclusive: 4094 passes, while 4095 and -1 set 147. A value
        // beyond int range already failed parseInt above.
        if (vlanTagValue > 4094 ||
                vlanTagValue < 0) {
            MOut.G(this).println("VLAN Tag Invalid. 0 < vlanTag < 4095 ");
            statusCode = 147;
            return;
        }

        try {
            blnResult = ipmiLanCommand.setVLANEnabled(blnEnable, vlanTagValue);
            if (blnResult) {
                MOut.G(this).println("Done");
                // Reads the state back after the change, so the printed values are the ones the
                // BMC reports.
                printVLANStatus(ipmiLanCommand);
                statusCode = 0;
                return;
            } else {
                MOut.G(this).println("Failed");
                statusCode = 149;
                return;
            }

        } catch (IPMIException e) {
            MOut.G(this).println(e.getMessage());
            statusCode = 149;
            return;
        }
    }

    /**
     * Reads the enable flag and the tag in one try block; if either read throws IPMIException,
     * neither line is printed, failed is shown and statusCode becomes 149.
     */
    private void printVLANStatus(IPMILanCommand ipmiLanCommand) {
        boolean blnEnable = false;
        int vlanTagValue = 0;
        try {
            blnEnable = ipmiLanCommand.isVLANEnabled();
            vlanTagValue = ipmiLanCommand.getVLANTag();
        } catch (IPMIException e) {
            MOut.G(this).println("failed");
            statusCode = 149;
            return;
        }

        MOut.G(this).println("VLAN : " + (blnEnable ? "Enable" : "Disable"));
        MOut.G(this).println("VLAN Tag: " + vlanTagValue);
    }

}
