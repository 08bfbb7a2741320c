/*
 * Sets the password of one user account on the BMC of a chosen blade slot. preValidate checks the
 * slot against the blade count and stores the user ID and password in fields for runCommand, so it
 * must succeed first. runCommand logs in and checks that the blade is present and has
 * isSimCardDetectPin set. It then sends setUserPasswordByID through an IPMB wrapper whose channel
 * is the slot number.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCUserPasswordCommand extends SuperBladeCommand {
    /**
     * Filled only by preValidate; a value outside the byte range -128..127 fails parsing and is
     * rejected as not a number.
     */
    byte userID;
    /**
     * Kept to at most 20 characters by preValidate.
     */
    String password;


    public boolean preValidate() {

        int maxBlade = getBladeMaxSize();
        byte slotIndex = Byte.parseByte((String) preParameters.get(1));
        if (slotIndex < 1 ||
                slotIndex > maxBlade) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }

        String strWrongUsage =
                "Usage: user setpwd <user id> <password>";

        if (parameters == null ||
                parameters.length != 2) {
            MOut.G(this).println(strWrongUsage);
            return false;
        }

        try {
            userID = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException e) {
            MOut.G(this).println("user id should be number");
            MOut.G(this).println(strWrongUsage);
            return false;
        }

        password = parameters[1];
        // Exactly 20 characters passes; 21 is rejected.
        if (password.length() > 20) {
            MOut.G(this).println("password should less then 20 characters");
            MOut.G(this).println(strWrongUsage);
            return false;
        }

        return true;
    }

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

        if (be.isSimCardDetectPin()) {
            IPMIMessagingCommand imc = new IPMIMessagingCommand(null);
            imc.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            IPMB ipmb = new IPMB(imc.getIPMIInterface());
            ipmb.setIpmbType(1);
            imc.setIPMIInterface(ipmb);
            byte index = Byte.parseByte((String) preParameters.get(1));
            ipmb.setChannel(index);

            boolean blnResult = imc.setUserPasswordByID
                        (userID, password);
            // Only one request is sent here, unlike the two in BladeBMCUserLevelCommand, so after
            // the blade checks a false result is the only failure path.
            if (!blnResult) {
                MOut.G(this).println("Set user password failed");
                statusCode = 149;
                return;
            }
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("BMC Not Installed");
            statusCode = 149;
        }
    }
}
