/*
 * Restores FRU contents from a raw file. preValidate requires the named file to exist; runCommand
 * then reads the file into memory, parses it with FRUInfo.fromRaw, and writes the parsed FRU
 * between an unlock and a lock call. Status is 0 on a successful write and 149 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IPMIFRURestoreCommand extends SuperBladeCommand
{

  public boolean preValidate()
  {
    if (parameters == null)
    {
      MOut.G(this).println("Filename is needed");
      return false;
    }

    File file = new File(parameters[0]);

    if (!file.isFile())
    {
      MOut.G(this).println("File(" + parameters[0] + ") not found");
      return false;
    }

    return(true);
  }

  public void runCommand() throws Exception
  {
    IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
        ipmiCMMOEMCommand.getIPMIInterface());
    File file = new File(parameters[0]);
    InputStream fileData = new FileInputStream(file);
    // The buffer is sized to the file length so the whole file is parsed as one FRU image.
    byte[] fruData = new byte[(int)file.length()];
    fileData.read(fruData);
    fileData.close();
    FRUInfo fruInfo = FRUInfo.fromRaw(fruData);
    ipmiFRUCommand.unlockFRU();
    boolean result = ipmiFRUCommand.writeFRU(fruInfo.fru);
    // Relocked right after the write whatever its outcome, since result is only checked
    // afterwards.
    ipmiFRUCommand.lockFRU();
    if (result)
    {
      MOut.G(this).println("Restore FRU raw data successfully");
      this.statusCode = 0;
    }
    else
    {
      MOut.G(this).println("Restore FRU raw data failed");
      this.statusCode = 149;
    }
  }
}
