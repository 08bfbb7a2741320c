/*
 * Reads the FRU data through the BMC, prints it in readable form and sets status 0; no arguments
 * are used.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

public class IPMIFRUListCommand extends SuperBladeCommand
{

  public void runCommand() throws Exception
  {
    MOut.G(this).println("Getting FRU ...");
    IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
        ipmiCMMOEMCommand.getIPMIInterface());
    FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
    MOut.G(this).print(fruInfo.toReadableString());
    this.statusCode = 0;
  }

}
