/*
 * Reads or sets the total power budget for one domain. The first argument, the domain ID, is
 * required and is parsed before the mode is chosen. Exactly two arguments write the second one as
 * watts, while one argument, or three or more, read the budget instead. Missing arguments print
 * the usage and the domain list.
 */
package com.velvera.ipmi.text;

public class NM20TotalPowerCommand extends NM20AbstractCommand{
    @Override
    public void runNM20Command() throws Exception{
        //totalPower <domainID> [watts]
        
        byte did = (byte)0xFF;
        if(this.parameters == null || this.parameters.length < 1){
            MOut.G(this).println("totalPower <domainID> [watts]");
            MOut.G(this).println("Domain ID:");
            MOut.G(this).println(" 0 – Entire platform");
            MOut.G(this).println(" 1 – CPU subsystem");
            MOut.G(this).println(" 2 – Memory subsystem");
            return;
        }
        
        try{
            // Byte.parseByte rejects anything outside -128..127, such as "300", with a
            // NumberFormatException whose message is printed.
            did = Byte.parseByte(this.parameters[0]);
        }catch(NumberFormatException ex){
            MOut.G(this).print(ex.getMessage());
            return;
        }             
        
        if(this.parameters != null && this.parameters.length == 2) {
            int value = 0x0;
            String para1 = this.parameters[1];
            try{
                 // The watt value stays a full int and is passed unchanged to
                 // setTotalPowerBudgetRequest.
                 value = Integer.parseInt(para1);
            }catch(NumberFormatException ex){
                MOut.G(this).print(ex.getMessage());
                return;
            }             
            
            try{                
                this.ipmiNM20Command.setTotalPowerBudgetRequest(did, value);
                MOut.G(this).print("Done");
            }catch(Exception ex){
                MOut.G(this).println(ex.getMessage());
                return;
            }
            
            
        }else{
            try{
                int totalPower = this.ipmiNM20Command.getTotalPowerBudgetRequest(did);
                MOut.G(this).println("Total Power Budget in [Watts] = " + totalPower);
            }catch(Exception ex){
                MOut.G(this).println(ex.getMessage());
                return;
            }
        }
    }
}
