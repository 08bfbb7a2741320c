/*
 * Reads the raw FRU bytes from the BMC and saves them unchanged to the file named by the first
 * argument, in the raw form the restore command reads back. Status is 0 once the file is written
 * and 149 when no data came back.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIFRUCommand;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class IPMIFRUBackupCommand extends SuperBladeCommand
{
  public boolean preValidate()
  {
    if (parameters == null)
    {
      MOut.G(this).println("Filename is needed");
      return false;
    }
    return(true);
  }

  public void runCommand() throws Exception
  {
    IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
        ipmiCMMOEMCommand.getIPMIInterface());
    byte[] fruRawData = ipmiFRUCommand.getFRURawData();
    // A null read writes no file and sets status 149.
    if (fruRawData != null)
    {
      // FileOutputStream replaces any existing file of that name.
      OutputStream fileData = new FileOutputStream(parameters[0]);
      fileData.write(fruRawData);
      fileData.close();
      MOut.G(this).println("Backup FRU raw data successfully");
      this.statusCode = 0;
    }
    else
    {
      MOut.G(this).println("Backup FRU raw data failed");
      this.statusCode = 149;
    }
  }
}
