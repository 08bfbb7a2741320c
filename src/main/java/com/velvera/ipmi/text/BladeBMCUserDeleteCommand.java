/*
 * Removes a user from one blade's controller. preValidate checks the blade index and parses the
 * single user id into userID, which runCommand then reads. After the same login, presence and pin
 * checks, runCommand sends requests over an IPMB path in this order: password cleared, privilege
 * set to 15, user disabled, disable-plus with 15, then a name clear whose form depends on the
 * system GUID. Each failed request stops the run with status 149 and leaves earlier changes in
 * place.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCUserDeleteCommand extends SuperBladeCommand{

    byte userID;

    public BladeBMCUserDeleteCommand() {
    }

    @Override
    public boolean preValidate() {
        int maxBladeSize = this.getBladeMaxSize();
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        // A bad blade index is reported before the parameter count is checked.
        if (bladeIndex < 1 || bladeIndex > maxBladeSize) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        String usage = "Usage: user delete <user id> \n";
        // Exactly one parameter, the user id; null or any other count shows the usage text.
        if(parameters == null || parameters.length != 1){
            MOut.G(this).println(usage);
            return false;
        }
        try{
            // Byte.parseByte refuses values outside -128 to 127, such as 300, as not a number.
            userID = Byte.parseByte(parameters[0]);
        }catch(NumberFormatException ex){
            MOut.G(this).println("user id should be number");
            MOut.G(this).println(usage);
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Only the master CMM proceeds; otherwise status 150 is set before login.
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
        // Blade 3 maps to getBlades()[2], since the index is 1-based.
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];
        if (bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade " + bladeIndex + " is not presented");
            this.statusCode = 151;
            return;
        }
        if (bladeEntity.isSimCardDetectPin()) {
            // Wraps the CMM interface in an IPMB whose channel is the blade number, for example 3
            // for blade 3.
            IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
            ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            IPMB ipmb = new IPMB(ipmiMessagingCommand.getIPMIInterface());
            ipmb.setIpmbType(1);
            ipmiMessagingCommand.setIPMIInterface(ipmb);
            byte index = Byte.parseByte((String) preParameters.get(1));
            ipmb.setChannel(index);

            // b1 is assigned last, after the GUID check has chosen how the name is cleared.
            boolean b1;
            // The password is sent as an empty string before the privilege, enable and name
            // changes.
            boolean b2 = ipmiMessagingCommand.setUserPasswordByID(userID, "");
            if(!b2){
                MOut.G(this).println("Set user password failed");
                this.statusCode = 149;
                return;
            }
            // 15 is passed as given to both this request and the disable-plus request below.
            boolean b3 = ipmiMessagingCommand.setUserPrivilegeByID(userID, (byte)15);
            if(!b3){
                MOut.G(this).println("clear user privilege failed");
                this.statusCode = 149;
                return;
            }
            boolean b4 = ipmiMessagingCommand.setDisableUserByID(userID);
            if(!b4){
                MOut.G(this).println("disable user failed");
                this.statusCode = 149;
                return;
            }
            boolean b5 = ipmiMessagingCommand.setDisableUserPlusByID(userID, (byte)15);
            if(!b5){
                MOut.G(this).println("disable user(+) failed");
                this.statusCode = 149;
                return;
            }
            // When any of the three GUID checks on IPMIMessagingCommand matches,
            // clearUserNameByFill0XFF is used; otherwise setUserNameByID is sent with an empty
            // string.
            byte[] guid = ipmiMessagingCommand.getSystemGUID();
            if(IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid)
                        || IPMIMessagingCommand.isAMIX9GUID(guid))
                b1 = ipmiMessagingCommand.clearUserNameByFill0XFF(userID);
            else
                b1 = ipmiMessagingCommand.setUserNameByID(userID, "");
            // A failure here leaves the password, privilege and disable changes already applied.
            if(!b1){
                MOut.G(this).println("clear user name failed");
                this.statusCode = 149;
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
