/*
 * Writes one FRU field chosen by a short code, then reads the whole FRU back and prints it.
 * preValidate must run first: it upper-cases the code into field and checks the value, and
 * runCommand branches on that field. The chassis type is sent as one byte, the board date as three
 * bytes counting minutes since 1996-01-01 00:00, and each of the twelve text fields as the
 * remaining arguments joined into one string.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IPMIFRUWriteCommand extends SuperBladeCommand
{
  /**
   * Upper-cased field code, set by preValidate and read by runCommand.
   */
  String field;
  String[] values;

  public boolean preValidate()
  {
    if (parameters == null)
    {
      usage();
      return false;
    }

    // Upper-casing lets "bm" and "BM" select the same field.
    field = parameters[0].toUpperCase();

    if (!(field.equals("CT")
          || field.equals("CP")
          || field.equals("CS")
          || field.equals("BDT")
          || field.equals("BM")
          || field.equals("BPN")
          || field.equals("BS")
          || field.equals("BP")
          || field.equals("PM")
          || field.equals("PN")
          || field.equals("PPM")
          || field.equals("PV")
          || field.equals("PS")
          || field.equals("PAT")))
    {
      MOut.G(this).println("Invalid field.");
      MOut.G(this).println("");
      usage();
      return false;
    }

    if (field.equals("CT")) //Chassis Type
    {
      if (parameters.length == 2)
      {
        // Parsed as hex: "17" gives 0x17 and is accepted, "1A" gives 0x1A and falls to the error
        // below, "27" gives 0x27 and is accepted.
        short chassisType = Short.parseShort(parameters[1], 16);
        if ((chassisType >= 0x0 && chassisType <= 0x17) || (chassisType == 0x27))
        {
          return(true);
        }
      }
      MOut.G(this).println("Invalid chassis type.");
      MOut.G(this).println("");
      chassTypeUsage();
      return false;
    }
    if (field.equals("BDT")) //Board Mfg Date/Time ex.YYYYMMDDhhmm
    {
      // Only the length is checked here, twelve characters as in YYYYMMDDhhmm; the content is
      // parsed in runCommand.
      if (parameters.length == 2 && parameters[1].length() == 12)
      {
        return true;
      }
      MOut.G(this).println("Date/Time format error.");
      MOut.G(this).println("");
      MOut.G(this).println(
          "Format: YYYYMMDDhhmm  ex:201007161200 (2010/07/16 12:00)");
      return false;
    }
    // Text fields need at least one word of value after the code.
    if (parameters.length < 2)
    {
      MOut.G(this).println("Invalid value.");
      return(false);
    }
    return(true);
  }

  public void runCommand() throws Exception
  {
    IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
        ipmiCMMOEMCommand.getIPMIInterface());
    if (field.equals("CT"))
    {
      // Re-parsed as a hex byte; every value preValidate accepts is at most 0x27, so it fits in a
      // signed byte.
      ipmiFRUCommand.fruWrite(field,
                              new byte[]
                              {Byte.parseByte(parameters[1], 16)});
    }
    else
    {
      if (field.equals("BDT"))
      {
        byte[] bdtAry = new byte[3];
        Date dt1 = new Date();
        Date dt2 = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyyMMddHHmm");
        try
        {
          // Both strings use the same pattern and default time zone, so their difference is the
          // elapsed time.
          dt1 = sdf.parse("199601010000");
          dt2 = sdf.parse(parameters[1]);
        }
        catch (ParseException e)
        {
          // On a parse failure the trace is printed and the affected Date keeps its initial value,
          // the current time.
          e.printStackTrace();
        }
        // minutes since 1996-01-01 00:00, stored in 3 bytes
        final long timeValue = (dt2.getTime() - dt1.getTime()) / 60000L;
        final byte[] tempAry = new byte[4];
        // Example: 199601020000 is 1440 minutes after the base, so timeValue is 1440; it is packed
        // into four bytes and the first three are copied into bdtAry.
        ByteUtility.longTo4Bytes(tempAry, 0, timeValue);
        System.arraycopy(tempAry, 0, bdtAry, 0, bdtAry.length);
        ipmiFRUCommand.fruWrite(field, bdtAry);
      }
      else
      {
        String str = "";
        // Arguments after the code are joined with single spaces, e.g. "fruw PN My Board" stores
        // "My Board".
        for (int i = 1; i < parameters.length; i++)
        {
          if (i == 1)
          {
            str = parameters[i];
          }
          else
          {
            str = str + " " + parameters[i];
          }
        }
        // Encoded with the platform default charset.
        ipmiFRUCommand.fruWrite(field, str.getBytes());
      }
    }
    // The FRU is read back after the write, so the printout shows what is now stored.
    FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
    MOut.G(this).print(fruInfo.toReadableString());
    this.statusCode = 0;
  }

  /**
   * Lists every accepted field code with its meaning.
   */
  public void usage()
  {
    MOut.G(this).println("Usage: fruw <field> <value>");
    MOut.G(this).println("Available Fields for FRU:");
    MOut.G(this).println("  Chassis Info Fields:");
    MOut.G(this).println("    CT  :Chassis Type");
    MOut.G(this).println("    CP  :Chassis Part number");
    MOut.G(this).println("    CS  :Chassis Serial number");
    MOut.G(this).println("  Board Info Fields:");
    MOut.G(this).println("    BDT :Board Mfg. Date/Time (YYYYMMDDhhmm)");
    MOut.G(this).println("    BM  :Board Manufacturer");
    MOut.G(this).println("    BPN :Board Product Name");
    MOut.G(this).println("    BS  :Board Serial Name");
    MOut.G(this).println("    BP  :Board Part Number");
    MOut.G(this).println("  Product Info Fields:");
    MOut.G(this).println("    PM  :Product Manufacturer");
    MOut.G(this).println("    PN  :Product Name");
    MOut.G(this).println("    PPM :Product Part/Model Number");
    MOut.G(this).println("    PV  :Product Version");
    MOut.G(this).println("    PS  :Product Serial Number");
    MOut.G(this).println("    PAT :Asset Tag");
  }

  public void chassTypeUsage()
  {
    MOut.G(this).println("  01h = Other");
    MOut.G(this).println("  02h = Unknown");
    MOut.G(this).println("  03h = Desktop");
    MOut.G(this).println("  04h = Low Profile Desktop");
    MOut.G(this).println("  05h = Pizza Box");
    MOut.G(this).println("  06h = Mini Tower");
    MOut.G(this).println("  07h = Tower");
    MOut.G(this).println("  08h = Portable");
    MOut.G(this).println("  09h = LapTop");
    MOut.G(this).println("  0Ah = Notebook");
    MOut.G(this).println("  0Bh = Hand Held");
    MOut.G(this).println("  0Ch = Docking Station");
    MOut.G(this).println("  0Dh = All in One");
    MOut.G(this).println("  0Eh = Sub Notebook");
    MOut.G(this).println("  0Fh = Space-saving");
    MOut.G(this).println("  10h = Lunch Box");
    MOut.G(this).println("  11h = Main Server Chassis");
    MOut.G(this).println("  12h = Expansion Chassis");
    MOut.G(this).println("  13h = SubChassis");
    MOut.G(this).println("  14h = Bus Expansion Chassis");
    MOut.G(this).println("  15h = Peripheral Chassis");
    MOut.G(this).println("  16h = RAID Chassis");
    MOut.G(this).println("  17h = Rack Mount Chassis");
    MOut.G(this).println("  27h = Blade");
  }
}
