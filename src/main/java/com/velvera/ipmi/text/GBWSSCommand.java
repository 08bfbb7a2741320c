/*
 * Reads or sets one setting of a gigabit switch: IP, netmask, gateway, date and time, user name or
 * password. The switch is numbered 1 to 4 at position 1 of preParameters. preValidate checks that
 * number and stores the setting named by parameters[0] in subCommand, which runCommand depends on.
 * runCommand returns early when isMaster is false, checks the switch is present, and then either
 * prints the current value through showData or, when a second parameter is given, calls the
 * matching set method. Each set method checks its input where it has a rule, writes the value, and
 * then sends setGBCommit.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMILanCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBWSSCommand extends SuperBladeCommand {
    
    public static final int IP = 0;
    public static final int NETMASK = 1;
    public static final int GATEWAY = 2;
    public static final int DATETIME = 3;
    public static final int USERNAME = 4;
    public static final int PASSWORD = 5;
    /**
     * Setting code chosen by preValidate from the constants above; it stays -1 until preValidate
     * has run.
     */
    private int subCommand;
    
    /** Creates a new instance of GBWSSCommand */
    public GBWSSCommand() {
        subCommand = -1;
    }
    public String[] getSubCommandsForTabCompletion(){
        return new String[] {
            "ip",
            "netmask",
            "gateway",
            "datetime",
            "username",
            "password"
        };
    }
    
    @Override
    public boolean preValidate() {
        byte gbIndex;
        boolean passValidate = false;
        gbIndex = Byte.parseByte((String)preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            // This one message goes straight to System.out, while the rest of the class prints
            // through MOut.G(this).
            System.out.println("Gigabit switch Index out of range");
            return false;
        } else {
            if (parameters != null) {
                if (parameters[0].equalsIgnoreCase("ip")) {
                    subCommand = IP;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("netmask")) {
                    subCommand = NETMASK;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("gateway")) {
                    subCommand = GATEWAY;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("datetime")) {
                    subCommand = DATETIME;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("username")) {
                    subCommand = USERNAME;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("password")) {
                    subCommand = PASSWORD;
                    passValidate = true;
                }
            }
            // Reached when parameters is null or parameters[0] names no known setting; after the
            // usage list the method returns false.
            if (!passValidate) {
                MOut.G(this).println("Available command: ");
                MOut.G(this).println("ip []");
                MOut.G(this).println("netmask []");
                MOut.G(this).println("gateway []");
                MOut.G(this).println("datetime []");
                MOut.G(this).println("username []");
                MOut.G(this).println("password []");
                return false;
            }
        }
        return true;
    }
    public void runCommand() throws Exception {
        if (!isMaster){
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        byte gbIndex = Byte.parseByte((String)preParameters.get(1));
        if (!isGigabitPresent(gbIndex)){
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }
        switch (subCommand) {
            case IP:
                // One parameter means read. Two or more mean write, with parameters[1] as the new
                // value and anything after it ignored; every case below follows this pattern.
                if (parameters.length == 1)
                    showData(IP, gbIndex, ipmiCMMOEMCommand);
                else
                    setIP(gbIndex, ipmiCMMOEMCommand, parameters[1]);
                break;
            case NETMASK:
                if (parameters.length == 1)
                    showData(NETMASK, gbIndex, ipmiCMMOEMCommand);
                else
                    setNetmask(gbIndex, ipmiCMMOEMCommand, parameters[1]);
                break;
            case GATEWAY:
                if (parameters.length == 1)
                    showData(GATEWAY, gbIndex, ipmiCMMOEMCommand);
                else
                    setGateway(gbIndex, ipmiCMMOEMCommand, parameters[1]);
                break;
            case DATETIME:
                if (parameters.length == 1)
                    showData(DATETIME, gbIndex, ipmiCMMOEMCommand);
                else
                    setDatetime(gbIndex, ipmiCMMOEMCommand, parameters[1]);
                break;
            case USERNAME:
                if (parameters.length == 1)
                    showData(USERNAME, gbIndex, ipmiCMMOEMCommand);
                else
                    setUsername(gbIndex, ipmiCMMOEMCommand, parameters[1]);
                break;
            case PASSWORD:
                if (parameters.length == 1)
                    showData(PASSWORD, gbIndex, ipmiCMMOEMCommand);
                else
                    setPassword(gbIndex, ipmiCMMOEMCommand, parameters[1]);
                break;
        }
    }
    /**
     * Takes the setting code and connection as arguments instead of reading the fields, and prints
     * each fetched value unchanged. statusCode becomes 0 after any case, while a thrown exception
     * leaves before that point.
     */
    public void showData(int subCommand, int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand) throws Exception{
        String data = null;
        switch (subCommand) {
            case IP:
                data = ipmiCMMOEMCommand.getGBIP((byte)gbIndex);
                MOut.G(this).println(data);
                break;
            case NETMASK:
                data = ipmiCMMOEMCommand.getGBNetMask((byte)gbIndex);
                MOut.G(this).println(data);
                break;
            case GATEWAY:
                data = ipmiCMMOEMCommand.getGBGateway((byte)gbIndex);
                MOut.G(this).println(data);
                break;
            case DATETIME:
                Calendar c = ipmiCMMOEMCommand.getGBTime((byte)gbIndex);
                // This is the same pattern that setDatetime parses, so a printed value such as
                // 05/07/2007 17:17:06 can be passed back unchanged; the instant is formatted in
                // the default time zone.
                SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                data = f.format(c.getTime());
                MOut.G(this).println(data);
                break;
            case USERNAME:
                data = ipmiCMMOEMCommand.getGBUsername((byte)gbIndex);
                MOut.G(this).println(data);
                break;
            case PASSWORD:
                data = ipmiCMMOEMCommand.getGBPassword((byte)gbIndex);
                MOut.G(this).println(data);
                break;
        }
        statusCode = 0;
    }
    public void setIP(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand, String ip) throws Exception {
        boolean result = false;
        boolean result2 = false;
        if (!com.velvera.ipmi.IPMILanCommand.isIPAddress(ip)) {
            MOut.G(this).println("IP format error!");
            statusCode = 147;
            return;
        } else if (ip.equals("0.0.0.0")) {
            MOut.G(this).println("IP cannot be 0.0.0.0!");
            statusCode = 147;
            return;
        }
        // Both calls run in turn, so the commit is sent even when setGBIP returned false; the
        // result is Done only when both are true.
        result = ipmiCMMOEMCommand.setGBIP((byte)gbIndex, ip);
        result2 = ipmiCMMOEMCommand.setGBCommit((byte)gbIndex);
        if (result && result2) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
    public void setNetmask(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand, String netmask) throws Exception {
        boolean result = false;
        boolean result2 = false;
        if (!IPMILanCommand.isIPAddress(netmask)) {
            MOut.G(this).println("Netmask format error!");
            statusCode = 147;
            return;
        } else if (netmask.equals("0.0.0.0")) {
            MOut.G(this).println("Netmask cannot be 0.0.0.0!");
            statusCode = 147;
            return;
        } else {
            // The three steps below test that the mask's set bits run unbroken from the top. For
            // an int value of 0xFFFFFF00, 0 - x & x keeps 0x00000100, subtracting 1 gives
            // 0x000000FF, and OR with x gives 0xFFFFFFFF, which is -1 and passes. For 0xFF00FF00
            // the same steps give 0xFF00FFFF, which is not -1, so it is refused.
            int subnet = 0;
            int intValue = ByteUtility.ipToInt(netmask);
            // Subtraction binds tighter than &, so the value is negated before the AND.
            subnet = 0 - intValue & intValue;/*only the lowest one bit of the mask stays set*/
            subnet -= 1;/*all bits below that lowest one bit become one*/
            subnet |= intValue;/*a contiguous mask now fills every bit*/
            
            // A zero value would also reach -1 here (0 & 0 is 0, and 0 minus 1 is -1), so this bit
            // test alone would not refuse an all-zero mask.
            if((subnet) != (-1))/*all bits must be one*/{
                MOut.G(this).println("Wrong netmask!");
                statusCode = 147;
                return;
            }
        }
        // As in setIP, the commit is sent whether or not the netmask write succeeded.
        result = ipmiCMMOEMCommand.setGBNetMask((byte)gbIndex, netmask);
        result2 = ipmiCMMOEMCommand.setGBCommit((byte)gbIndex);
        if (result && result2) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
	
    public void setGateway(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand, String gateway) throws Exception {
        boolean result = false;
        boolean result2 = false;
        if (!IPMILanCommand.isIPAddress(gateway)) {
            MOut.G(this).println("Gateway format error!");
            statusCode = 147;
            return;
        } else if (gateway.equals("0.0.0.0")) {
            MOut.G(this).println("Gateway cannot be 0.0.0.0!");
            statusCode = 147;
            return;
        }
        
        result = ipmiCMMOEMCommand.setGBGateway((byte)gbIndex, gateway);
        result2 = ipmiCMMOEMCommand.setGBCommit((byte)gbIndex);
        if (result && result2) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
	
    public void setDatetime(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand, String datetime) throws Exception {
        boolean result = false;
        boolean result2 = false;
        Date date;
        // Calendar.getInstance starts in the default time zone and locale; setTime below replaces
        // only its instant.
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // Non-lenient parsing refuses out-of-range fields, so 13/40/2007 10:00:00 fails
            // instead of rolling over into a later date.
            f.setLenient(false);
            // The pattern contains a space, so the date and time must arrive together as
            // parameters[1], the only element read.
            date = f.parse(datetime);
            c.setTime(date);
        } catch (ParseException ex1) {
            MOut.G(this).println("Format error! " + ex1.getMessage());
            MOut.G(this).println("Format: MM/dd/yyyy HH:mm:ss");
            MOut.G(this).println("Example:\"05/07/2007 17:17:06\"");
            statusCode = 147;
            return;
        }
        
        result = ipmiCMMOEMCommand.setGBTime((byte)gbIndex, c);
        result2 = ipmiCMMOEMCommand.setGBCommit((byte)gbIndex);
        
        if (result && result2) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
	
    public void setUsername(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand, String username) throws Exception {
        boolean result = false, result2 = false;
        
        // The user name is passed on with no length or content rule; success needs both this write
        // and the commit.
        result = ipmiCMMOEMCommand.setGBUsername((byte)gbIndex, username);
        result2 = ipmiCMMOEMCommand.setGBCommit((byte)gbIndex);
        if (result && result2) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
	
    public void setPassword(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand, String password) throws Exception {
        boolean result = false;
        boolean result2 = false;
        
        // The password is sent as given, with no check; as with the other setters, the commit
        // follows whatever this call returned.
        result = ipmiCMMOEMCommand.setGBPassword((byte)gbIndex, password);
        result2 = ipmiCMMOEMCommand.setGBCommit((byte)gbIndex);
        if (result && result2) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
    
}
