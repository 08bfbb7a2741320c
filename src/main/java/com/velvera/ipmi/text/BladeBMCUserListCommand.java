/*
 * Lists the user accounts held by the BMC of one blade slot. preValidate only checks the slot
 * number against the blade count. runCommand logs in through BladeSystemEntity, checks that the
 * blade is present and has isSimCardDetectPin set, then talks to the blade through an IPMB wrapper
 * whose channel is the slot number. It reports the user capacity and the enabled count, then
 * prints one fixed-width table row for each user ID whose name is non-empty.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCUserListCommand extends SuperBladeCommand {

    public boolean preValidate() {
        int maxBlade = getBladeMaxSize();
        byte slotIndex = Byte.parseByte((String) preParameters.get(1));
        if (slotIndex < 1 ||
                slotIndex > maxBlade) {
            MOut.G(this).println("blade Index out of range");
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

            int countOfAvailableUser = imc.getNumberOfAvailableUser();
            int countOfCurrentEnabledUser = imc.getCountOfCurrentEnabledUser();
            MOut.G(this).println("Maximum number of Users          : " + countOfAvailableUser);
            MOut.G(this).println("Count of currently enabled Users : " + countOfCurrentEnabledUser);

            // The ID column is right-aligned in 8 characters; name, privilege and enable flag are
            // left-aligned in 14, 18 and 12.
            String f = "%8s | %-14s | %-18s | %-12s \n";
            MOut.G(this).printf(f,
                    "User ID",
                    "User Name",
                    "Privilege Level",
                    "Enable");
            MOut.G(this).printf(f,
                    "-------",
                    "-----------",
                    "---------------",
                    "------");
            // IDs run from 2 up to and including the reported maximum, so ID 1 is never queried; a
            // maximum of 10 gives nine name lookups, IDs 2 to 10.
            for(int i = 2; i <= countOfAvailableUser ; i++) {
                String userName = imc.getUserNameByID((byte) i);
                // IDs with a null or empty name are skipped, and their privilege and enable state
                // are never requested.
                if (userName != null &&
                        userName.length() != 0) {
                    byte privilege = imc.getUserPrivilegeByID((byte) i);
                    boolean EnableUser = imc.isEnableUser( (byte) i);
                    MOut.G(this).printf(f, i + "", userName ,
                            getPriviledgeString(privilege),
                            EnableUser ? "Yes" : "No");
                }
            }

            statusCode = 0;

        } else {
            MOut.G(this).println("BMC Not Installed");
            statusCode = 149;
        }
    }
    /**
     * Maps privilege codes 1 to 4 to names; any other value, including a negative byte widened to
     * int, yields an empty string and a blank column.
     */
    private String getPriviledgeString(int priviledge) {
        switch (priviledge) {
            case 0x01 :
                return "CallBack";
            case 0x02 :
                return "User";
            case 0x03 :
                return "Operator";
            case 0x04 :
                return "Administrator";
            default:
                return "";
        }
    }
}
