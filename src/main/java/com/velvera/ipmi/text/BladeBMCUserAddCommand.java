/*
 * Creates or overwrites a user account on one blade's controller. preValidate checks the blade
 * index and parses the four parameters into the userID, username, password and privilege fields,
 * so it must run before runCommand, which reads them. runCommand logs in, checks presence and the
 * SIM card detect pin, then sends five requests over an IPMB path to the blade: name, password,
 * enable, privilege and enable-plus. The first failure stops the sequence with status 149, and
 * requests already sent are not reverted.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCUserAddCommand extends SuperBladeCommand {

    /**
     * Set by Byte.parseByte, so "200" is refused as not a number while negative values such as -1
     * are accepted; there is no other range check.
     */
    byte userID;
    /**
     * At most 20 characters, measured with String.length.
     */
    String username;
    String password;
    byte privilege;//Administrator:4,operator:3,user:2,callback:1

    public BladeBMCUserAddCommand() {
    }

    @Override
    public boolean preValidate() {
        // The blade index is checked first, so a bad index is reported before any usage problem.
        int maxBladeSize = this.getBladeMaxSize();
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        if (bladeIndex < 1 || bladeIndex > maxBladeSize) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        String usage = "Usage: user add <user id> <user name> <password> <privilege> \n"
                + "For privilege level:\n"
                + "Administrator level : 4\n"
                + "Operator level      : 3\n"
                + "User level          : 2\n"
                + "Callback            : 1";
        // Exactly four parameters are required; null or any other count shows the usage text.
        if (parameters == null || parameters.length != 4) {
            MOut.G(this).println(usage);
            return false;
        }
        try {
            userID = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("user id should be number");
            MOut.G(this).println(usage);
            return false;
        }
        username = parameters[1];
        // 20 characters are accepted and 21 are rejected; the password uses the same limit.
        if (username.length() > 20) {
            MOut.G(this).println("username should less then 20 characters");
            MOut.G(this).println(usage);
            return false;
        }
        password = parameters[2];
        if (password.length() > 20) {
            MOut.G(this).println("password should less then 20 characters");
            MOut.G(this).println(usage);
            return false;
        }

        try {
            privilege = Byte.parseByte(parameters[3]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("privilege should be number");
            MOut.G(this).println(usage);
            return false;
        }
        // Only 1 to 4 pass. A value such as 5 shows the level table but not the usage text.
        if (privilege < 1 || privilege > 4) {
            MOut.G(this).println("Privilege level error");
            MOut.G(this).println("Administrator level : 4");
            MOut.G(this).println("operator level      : 3");
            MOut.G(this).println("user level          : 2");
            MOut.G(this).println("callback            : 1");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Non-master CMMs return status 150 before logging in.
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            this.statusCode = 150;
            return;
        }
//--- Do Login ------
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Both flags are set before getData, which fills isLoginSuccessful and the blade array.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            this.statusCode = 146;
            return;
        }
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        // Blade 3 is getBlades()[2], since the index is 1-based.
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
        if (bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            this.statusCode = 151;
            return;
        }
        if (bladeEntity.isSimCardDetectPin()) {
            // Wraps the CMM interface in an IPMB with the blade number as the channel. Unlike the
            // LAN commands, normal-function commands are not disabled here and sessionController
            // is not checked.
            IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
            ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            IPMB ipmb = new IPMB(ipmiMessagingCommand.getIPMIInterface());
            ipmb.setIpmbType(1);
            ipmiMessagingCommand.setIPMIInterface(ipmb);
            byte index = Byte.parseByte((String) preParameters.get(1));
            ipmb.setChannel(index);

            // The name is set first, so a later failure can leave a named account whose password,
            // enable or privilege was not applied.
            boolean b1 = ipmiMessagingCommand.setUserNameByID(userID, username);
            if (!b1) {
                MOut.G(this).println("Set user name failed");
                this.statusCode = 149;
                return;
            }
            boolean b2 = ipmiMessagingCommand.setUserPasswordByID(userID, password);
            if (!b2) {
                MOut.G(this).println("Set user password failed");
                this.statusCode = 149;
                return;
            }
            boolean b3 = ipmiMessagingCommand.setEnableUserByID(userID);
            if (!b3) {
                MOut.G(this).println("Set enable user failed");
                this.statusCode = 149;
                return;
            }
            boolean b4 = ipmiMessagingCommand.setUserPrivilegeByID(userID, privilege);
            if (!b4) {
                MOut.G(this).println("Set user privilege failed");
                this.statusCode = 149;
                return;
            }
            // The same privilege value goes to both the privilege request and the enable-plus
            // request.
            boolean b5 = ipmiMessagingCommand.setEnableUserPlusByID(userID, privilege);
            if (!b5) {
                MOut.G(this).println("Set enable user(+) failed");
                this.statusCode = 149;
                return;
            }
            // Status 0 is set only after all five requests return true.
            MOut.G(this).println("Done");
            this.statusCode = 0;
        } else {
            MOut.G(this).println("BMC Not Installed");
            this.statusCode = 149;
        }
    }
}
