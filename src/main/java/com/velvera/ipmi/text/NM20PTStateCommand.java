/*
 * Shows the P-state and T-state as text bars. Element 0 and element 1 of the maximum allowed state
 * reply are each paired with the matching element of the state-count reply, and any failure is
 * printed as a message.
 */
package com.velvera.ipmi.text;

public class NM20PTStateCommand  extends NM20AbstractCommand{

	@Override
	public void runNM20Command() throws Exception 
	{
		try
		{
			// get data
			byte[] state = ipmiNM20Command.getMaxAllowedCPU_P_T_State((byte)0x0);
			byte[] nOfState = ipmiNM20Command.getNumberOf_P_T_StateRequest((byte)0x0);
			
			
			// print out
			MOut.G(this).println("P-State : " + stateGraphics(state[0] , nOfState[0]));
			MOut.G(this).println("T-State : " + stateGraphics(state[1] , nOfState[1]));
		}
		catch(Exception ex)
		{
			MOut.G(this).println(ex.getMessage());
			return;
		}
	}
	
	/**
	 * Builds psize slots with '#' at index p and '_' elsewhere; for example, p=1 and psize=4 give
	 * "High |_#__| Low" followed by "[1/4]". A p of -1 marks no slot and adds the unavailable
	 * note.
	 */
	public String stateGraphics(byte p , byte psize)
	{
		String ret = "";
		for(int i = 0 ; i < psize ; i++)
		{
			if(p == i)
				ret+="#";
			else
				ret+="_";
		}
		if (p == -1)
			ret = "High |"+ret +"| Low \tValue is unavailable";
		else
			ret = "High |"+ret +"| Low \t[" + p + "/" + psize + "] (Current/# of State)";
		return ret;
	}

}
