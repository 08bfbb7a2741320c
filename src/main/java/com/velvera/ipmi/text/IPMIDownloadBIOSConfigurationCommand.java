/*
 * Downloads the BIOS configuration through the BMC file command, using the first argument as the
 * file name; status is 0 on success and 149 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

public class IPMIDownloadBIOSConfigurationCommand extends SuperBladeCommand
{
  public boolean preValidate()
  {
    // Only the absence of arguments is checked here.
    if (parameters == null)
    {
      MOut.G(this).println("Filename is needed");
      return false;
    }
    return true;
  }

  public void runCommand() throws Exception
  {
    boolean result = false;
    IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(
        ipmiCMMOEMCommand.getIPMIInterface());
    result = ipmiBMCFileCommand.downloadBIOSConfiguration(parameters[0]);
    this.statusCode = (result == true) ? 0 : 149;
  }
}
