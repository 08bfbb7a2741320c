/*
 * Asks one gigabit switch, chosen by position 1 of preParameters, to restart. preValidate only
 * checks that the number lies in 1 to 4. runCommand returns early when isMaster is false, checks
 * the switch is present, and calls setGBRestart, mapping true to statusCode 0 and false to 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBRestartCommand extends SuperBladeCommand {
    
    public GBRestartCommand() {
    }
    @Override
    public boolean preValidate() {
        byte gbIndex;
        
        gbIndex = Byte.parseByte((String)preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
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
        if (!isGigabitPresent(gbIndex)){
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }        
        
        try {
            result = ipmiCMMOEMCommand.setGBRestart(gbIndex);
            if (result){
                MOut.G(this).println("Done");
                statusCode = 0;
            }
            else{
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        } catch (IPMIException ex) {
            MOut.G(this).println("Set GB restart failed");
            statusCode = 149;
        } 
        
    }
}
