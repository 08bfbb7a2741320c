/*
 * Flashes BMC firmware from a local file on devices that pass a single GUID check. preValidate
 * requires an existing firmware file and joins any extra arguments into options. runCommand stops
 * with status 153 on unsupported devices and prints the file's firmware version if "-ver" is among
 * the extras. Otherwise it flashes with config's address and credentials, giving 0 on success and
 * 149 on failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ATENFlash;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

/**
 * <p>Title: ATEN Flash Command</p>
 */
public class IPMIFlashATENCommand extends SuperBladeCommand
{
  String options;

  public boolean preValidate()
  {
    options = null;
    if (parameters == null)
    {
      MOut.G(this).println("firmware filename is needed");
      return false;
    }
    File file = new File(parameters[0]);
    if (!file.isFile())
    {
      MOut.G(this).println("File(" + parameters[0] + ") not found");
      return false;
    }

    // No other option is parsed, so "-ver" may be the second argument, as in "fw.bin -ver".
    if (parameters.length > 1)
    {
      for (int i = 1; i < parameters.length; i++)
      {
        options += (parameters[i] + " ");
      }
    }

    return(true);
  }

  public boolean checkIfSupportedDevice()
  {
    IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(
        this.ipmiCMMOEMCommand.getIPMIInterface());
    byte[] guid = ipmiMessagingCommand.getSystemGUID();
    // Only this one GUID check is accepted, so devices that pass only the other checks are
    // rejected with status 153.
    if (IPMIMessagingCommand.isATENGUID(guid))
    {
      return true;
    }
    return false;
  }

  public void runCommand() throws Exception
  {
    if (!checkIfSupportedDevice())
    {
      MOut.G(this).println("Not a supported device");
      MOut.G(this).println("This command is used for updating X8 and X9 BMC firmware (*.bin)");
      this.statusCode = 153;
      return;
    }

    // for check firmware version
    if (this.options != null && this.options.toLowerCase().indexOf("-ver") != -1)
    {
      showFirmwareVer(parameters[0]);
      return;
    }

    boolean result = false;
    ATENFlash atenFlash = new ATENFlash();

    atenFlash.setMOut(MOut.G(this));

    MOut.G(this).println("**************************************************************");
    MOut.G(this).println("WARNING!");
    MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
    MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
    MOut.G(this).println("for recovery.(DOS:dupdate.exe, Linux:lupdate or ");
    MOut.G(this).println("Windows:wupdate.exe ) ");
    MOut.G(this).println("**************************************************************");
    // Address, user name and password come from config; no preserve-config argument is passed
    // here.
    result = atenFlash.flash(
        config.getIp(),
        config.getUserName(),
        config.getPassword(),
        parameters[0]);
    this.statusCode = (result == true) ? 0 : 149;
  }

  public void showFirmwareVer(String name )
  {
    ATENFlash atenFlash = new ATENFlash();

    try
    {
      String ver = atenFlash.checkFirmwareVersion(name);
      MOut.G(this).println(ver);
    }
    catch (Exception ex)
    {
      MOut.G(this).println(ex.getMessage());
    }
    // Status 0 even when the version check failed and printed the error.
    this.statusCode = 0;
  }

}
