/*
 * Flashes BMC firmware from a local file after checking the target's system GUID. preValidate
 * needs an existing file, reads an optional 0/1 preserve-config flag from the second argument and
 * joins all extra arguments into options. runCommand rejects unsupported devices with status 153,
 * prints the file's firmware version when "-ver" appears in options, and otherwise flashes using
 * the address and credentials from config. A successful flash gives status 0, a failed one 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ATENFlash;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

/**
 * <p>Title: ASPEED ATEN Flash Command</p>
 */
public class IPMIFlashASPDATENCommand extends SuperBladeCommand
{
  String options;
  /**
   * 1 asks for the configuration to be preserved, 0 not; the value is passed to flash unchanged.
   */
  int preserveConfig = 1; //default preserve config enabled

  public void usage()
  {
    MOut.G(this).println("flasha <filename> [Preserve_opt]");
    MOut.G(this).println("Preserve option (Supported fw v1.04 or later):");
    MOut.G(this).println("0: Do not preserve config");
    MOut.G(this).println("1: Preserve config [deafult option]");
  }

  public boolean preValidate()
  {
    // Cleared on each validation so flags from a previous run do not carry over.
    options = null;
    if (parameters == null)
    {
      MOut.G(this).println("Firmware filename is needed");
      MOut.G(this).println("");
      usage();
      return false;
    }
    File file = new File(parameters[0]);
    if (!file.isFile())
    {
      MOut.G(this).println("File(" + parameters[0] + ") not found");
      return false;
    }

    if (parameters.length > 1)
    {
      String tempPreserveConfig = parameters[1];
      try
      {
        // Example: "fw.bin 0" sets preserveConfig to 0, "fw.bin yes" fails here, and "fw.bin 2"
        // fails the range check below.
        preserveConfig = Integer.parseInt(tempPreserveConfig);
      }
      catch (NumberFormatException e)
      {
        MOut.G(this).println("Invalid preserve config value [0|1]");
        return false;
      }

      if (preserveConfig != 0 && preserveConfig != 1)
      {
        MOut.G(this).println("Invalid preserve config value [0|1]");
        return false;
      }
    }

    // Since the second argument must be 0 or 1, "-ver" only takes effect from the third argument
    // on, as in "fw.bin 1 -ver".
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
    // A match on any one of the three GUID checks is enough.
    if (
        IPMIMessagingCommand.isATENAspeedGUID(guid) ||
        IPMIMessagingCommand.isMicroBladeCMMGUID(guid) ||
    IPMIMessagingCommand.isMicroBladeNodeGUID(guid)) {
      return true;
    }
    return false;
  }

  public void runCommand() throws Exception
  {
    if (!checkIfSupportedDevice())
    {
      MOut.G(this).println("Not a supported device");
      MOut.G(this).println("This command is used for updating ASPEED BMC firmware (*.bin)");
      this.statusCode = 153;
      return;
    }

    // for check firmware version
    if (this.options != null && this.options.toLowerCase().indexOf("-ver") != -1)
    {
      // The version check runs instead of the flash and always leaves status 0, even when it
      // reports an error.
      showFirmwareVer(parameters[0]);
      return;
    }

    boolean result = false;
    ATENFlash atenFlash = new ATENFlash();

    MOut.G(this).println("**************************************************************");
    MOut.G(this).println("WARNING!");
    MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
    MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
    MOut.G(this).println("for recovery.");
    MOut.G(this).println("**************************************************************");

    atenFlash.setMOut(MOut.G(this));
    // Address, user name and password come from config, the firmware file path from the first
    // argument.
    result = atenFlash.flash(
        config.getIp(),
        config.getUserName(),
        config.getPassword(),
        parameters[0], preserveConfig);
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
      // Failures are reported by the exception message only.
      MOut.G(this).println(ex.getMessage());
    }
    this.statusCode = 0;
  }

}
