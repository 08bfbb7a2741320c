/*
 * Turns a gigabit switch's power on or off, or resets it, for the switch number held at position 1
 * of preParameters. preValidate checks that number is 1 to 4, maps parameters[0] to ON, OFF or
 * RESET, and stores it in subCommand, so it must run before runCommand, whose switch reads that
 * stored code. runCommand returns early when isMaster is false, then checks the switch is present,
 * then makes one ipmiCMMOEMCommand call and prints Done or Failed with a matching statusCode.
 */
package com.velvera.ipmi.text;

public class GBPowerCommand extends SuperBladeCommand {
    
    public static final int ON = 0;
    public static final int OFF = 1;
    public static final int RESET = 2;
    /**
     * Sub-command code set by preValidate; it stays -1 until then, and no case in runCommand
     * matches -1.
     */
    private int subCommand;
    
    /** Creates a new instance of GBPowerCommand */
    public GBPowerCommand() {
        subCommand = -1;
    }

    public String[] getSubCommandsForTabCompletion(){
        return (new String[] {
            "on",
            "off",
            "reset"
        });
    }
    @Override
    public boolean preValidate() {
        byte gbIndex;
        boolean passValidate = false;
        gbIndex = Byte.parseByte((String)preParameters.get(1));
        // The range is checked before the sub-command, so index 5 returns false without looking at
        // parameters.
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        } else {
            if (parameters != null) {
                // Only parameters[0] is read and compared without regard to case, so "ON" or
                // "Reset" also match; any further parameters are ignored.
                if (parameters[0].equalsIgnoreCase("on")){
                    subCommand = ON;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("off")) {
                    subCommand = OFF;
                    passValidate = true;
                } else if (parameters[0].equalsIgnoreCase("reset")) {
                    subCommand = RESET;
                   passValidate = true;
                }
            }
            // Reached both when parameters is null and when the word is not recognised; both cases
            // print the same list of choices.
            if (!passValidate){
                MOut.G(this).println("Available command: on,off,reset");
                return false;
            }
        }
        return true;
    }
    
    public void runCommand() throws Exception {
        boolean result;
        byte gbIndex;
        if (!isMaster){
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        
        gbIndex = Byte.parseByte((String)preParameters.get(1));
        // Presence is checked here at run time rather than in preValidate, so an in-range but
        // empty slot gives statusCode 151 instead of a validation failure.
        if (!isGigabitPresent(gbIndex)){
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }        
        
        switch (subCommand) {
            case ON:
                // ON and OFF use the same call and differ only in the flag byte, 1 here and 0 for
                // OFF.
                result = ipmiCMMOEMCommand.enableGigabitSwitchPower(gbIndex, (byte)1);
                if (result) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                }
                else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            case OFF:
                result = ipmiCMMOEMCommand.enableGigabitSwitchPower(gbIndex, (byte)0);
                if (result) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                }
                else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            case RESET:
                result = ipmiCMMOEMCommand.resetGigabitSwitch(gbIndex);
                if (result) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                }
                else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
        }
    }
    
}
