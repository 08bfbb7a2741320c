/*
 * Reads or sets the maximum allowed CPU T-state through the Node Manager 2.0 command object held
 * by the base class. Exactly one argument selects the set path. No arguments, or any other count,
 * prints the current limit and the number of T-states. Failures print the exception message and
 * return without "Done".
 */
package com.velvera.ipmi.text;

public class NM20TStateCommand extends NM20AbstractCommand{
    @Override
    public void runNM20Command() throws Exception{
        if(this.parameters != null && this.parameters.length == 1) {
            byte tState = 0x0;
            String para1 = this.parameters[0];
            try{
                // The parsed int is narrowed to a byte, so values outside -128..127 wrap; for
                // example 300 becomes 44.
                tState = (byte) Integer.parseInt(para1);
            }catch(NumberFormatException ex){
                MOut.G(this).print(ex.getMessage());
                return;
            }             
            
            try{                
                byte pState = (byte)0xFF;  
                this.ipmiNM20Command.setMaxAllowedCPU_P_T_State((byte)0x0, pState, tState);
                MOut.G(this).print("Done");
            }catch(Exception ex){
                MOut.G(this).println(ex.getMessage());
                return;
            }
            
            
        }else{
            try{
            byte[] state = this.ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte)0x0);
            byte[] nOfState = this.ipmiNM20Command.getNumberOf_P_T_StateRequest((byte)0x0);
            // Index 1 of each reply is printed, and -1 (0xFF as a signed byte) is shown as
            // unavailable.
            MOut.G(this).println("Current max allowed T-State   = " +  ((state[1] != -1) ? (""+state[1]) : "value is unavailable"));
            MOut.G(this).println("Number of T-State = "+((nOfState[1] != -1) ? (""+nOfState[1]) : "value is unavailable"));            
            }catch(Exception ex){
                MOut.G(this).println(ex.getMessage());
                return;
            }
        }
    }
}
