/*
 * Sets the privilege of one user account on the BMC of a chosen blade slot. preValidate checks the
 * slot against the blade count, then parses the user ID and a privilege from 1 to 4 into fields
 * that runCommand reads later, so it must succeed first. runCommand logs in through
 * BladeSystemEntity and confirms the blade is present and has isSimCardDetectPin set. It then
 * sends two requests through an IPMB wrapper whose channel is the slot number. Each failure sets
 * its own statusCode and stops, and success sets 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCUserLevelCommand extends SuperBladeCommand {
    /**
     * Filled only by preValidate from the first parameter; Byte.parseByte limits it to -128..127,
     * so an ID such as 300 is rejected as not a number.
     */
    byte userID;
    /**
     * Filled by preValidate, which keeps it within 1..4; runCommand sends it in both requests.
     */
    byte privilege;


    public boolean preValidate() {

        int maxBlade = getBladeMaxSize();
        byte slotIndex = Byte.parseByte((String) preParameters.get(1));
        // The slot is the second preParameter; with a blade count of 10, slot 0 or 11 is rejected.
        if (slotIndex < 1 ||
                slotIndex > maxBlade) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }

        String strWrongUsage =
                "Usage: user level <user id> <privilege> \n" +
                        "For privilege level:\n" +
                        "Administrator level : 4\n" +
                        "Operator level      : 3\n" +
                        "User level          : 2\n" +
                        "Callback            : 1";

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

        try {
            privilege = Byte.parseByte(parameters[1]);
        } catch (NumberFormatException e) {
            MOut.G(this).println("privilege should be number");
            MOut.G(this).println(strWrongUsage);
            return false;
        }

        // Example: a privilege of 5 parses as a byte but fails here, so only 1 to 4 reach
        // runCommand.
        if (privilege < 1 ||
                privilege > 4) {
            MOut.G(this).println("Privilege level error");
            MOut.G(this).println("Administrator level : 4");
            MOut.G(this).println("operator level      : 3");
            MOut.G(this).println("user level          : 2");
            MOut.G(this).println("callback            : 1");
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
        // Slots start at 1 and the array starts at 0, so slot 3 reads bes[2].
        BladeEntity be = bes[slotIndex - 1];
        if (be.getPresent() == 0) {
            MOut.G(this).println("Blade " + slotIndex + " is not presented");
            statusCode = 151;
            return;
        }

        boolean blnResult = false;
        if (be.isSimCardDetectPin()) {
            IPMIMessagingCommand imc = new IPMIMessagingCommand(null);
            imc.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            IPMB ipmb = new IPMB(imc.getIPMIInterface());
            ipmb.setIpmbType(1);
            // From here imc sends its requests through the IPMB wrapper built over the CMM
            // interface.
            imc.setIPMIInterface(ipmb);
            byte index = Byte.parseByte((String) preParameters.get(1));
            ipmb.setChannel(index);

            blnResult = imc.setUserPrivilegeByID
                        (userID, privilege);
            if (!blnResult) {
                MOut.G(this).println("Set user privilege failed");
                statusCode = 149;
                return;
            }

            // Runs only after the privilege request succeeded; if this step fails, that request
            // has already gone out and statusCode is 149.
            blnResult = imc.setEnableUserPlusByID
                        (userID, privilege);
            if (!blnResult) {
                MOut.G(this).println("Set enable user(+) failed");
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
