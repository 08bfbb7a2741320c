/*
 * Reads or sets the maximum allowed CPU P-state depending on how many arguments are given. Exactly
 * one argument sets it; any other count, including none, prints the current limit and the number
 * of states, and request failures print their message.
 */
package com.velvera.ipmi.text;

public class NM20PStateCommand extends NM20AbstractCommand{

	@Override
	public void runNM20Command() throws Exception 
	{
		if (parameters == null || parameters.length != 1) 
		{
			try
			{
				// get data
				byte[] state = ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte)0x0);
				// A first byte of -1 (0xFF) in either reply is shown as unavailable instead of as
				// a number.
				byte[] nOfState = ipmiNM20Command.getNumberOf_P_T_StateRequest((byte)0x0);
				
				// print out
				MOut.G(this).println("Current max allowed P-State   = " + (state[0] !=  -1 ? (""+state[0]) : "value is unavailable") );
				MOut.G(this).println("Number of P-State = " + (nOfState[0] !=  -1 ? ("" + nOfState[0]) : "value is unavailable"));
			}
			catch(Exception ex)
			{
				MOut.G(this).println(ex.getMessage());
				return;
			}
		}
		else if (parameters.length == 1)
		{
			// try to set
			byte pState = (byte) 0x0;
			String para1 = parameters[0];
			try
			{
				// The int is narrowed to a byte with no range check, so "300" becomes 300 & 0xFF =
				// 44 and "-1" becomes 0xFF.
				pState = (byte) Integer.parseInt(para1);
			}
			catch( NumberFormatException ex)
			{
				MOut.G(this).print(ex.getMessage());
				return;
			} 
			
			try
			{
				// 0xFF is always sent as the T-state; only the P-state comes from the argument.
				byte tState = (byte) 0xff;
				ipmiNM20Command.setMaxAllowedCPU_P_T_State((byte)0x0, pState, tState);
				MOut.G(this).print("Done");
			}
			catch(Exception ex)
			{
				MOut.G(this).println(ex.getMessage());
				return;
			}
		}
		
	}

}
