/*
 * Deletes one sensor data record from the BMC by its decimal record ID. The argument is parsed and
 * turned into a 2-byte ID, a reservation ID is fetched, and both are sent in a delete request.
 * Status is 147 for bad arguments, 149 for a failed reservation or delete, and 0 only when the
 * reply carries completion code 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISDRCommand;

/**
 * <p>Title: Delete SDR Command</p>
 */
public class IPMIDeleteSDRCommand extends SuperBladeCommand
{

  public void runCommand() throws Exception
  {
    IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
    // The SDR helper is built without an interface, so it must be given this command's IPMI
    // interface here before any request is sent.
    ipmiSDRCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

    if (parameters == null || parameters.length != 1)
    {
      MOut.G(this).println("<SDR recordID> parameters required.");
      MOut.G(this).println("Command \"ipmi sensor\" shows recordID");
      this.statusCode = 147;
      return;
    }

    // parse parameters
    boolean result = false;
    int recordID;
    try
    {
      // Radix 10, so "12" gives record 12 while "0x0C" is rejected with status 147.
      recordID = Integer.parseInt(parameters[0], 10);
    }
    catch (NumberFormatException ex)
    {
      MOut.G(this).println(ex.getMessage());
      this.statusCode = 147;
      return;
    }

    // delete SDR record
    byte[] recordIDBytes = new byte[2];
    ByteUtility.intTo2Bytes(recordIDBytes, 0, recordID);
    // A reservation is fetched before the delete and sent along with the record ID; without one no
    // delete is sent.
    byte[] reservationID = ipmiSDRCommand.getSDRReservationID();
    if (reservationID == null)
    {
      MOut.G(this).println("Get reservation ID error");
      this.statusCode = 149;
      return;
    }

    IPMIMessage resMessage = ipmiSDRCommand.deleteSDRCommand(
        reservationID, recordIDBytes);
    // A null reply leaves result false, so it ends as "Failed" with status 149 without any
    // completion-code text.
    if (resMessage != null)
    {
      if (resMessage.completionCode == 0)
      {
        result = true;
      }
      else
      {
        MOut.G(this).println(GlobalDefine.getCompletionCodeString(
            resMessage.completionCode));
        result = false;
      }
    }

    if (result)
    {
      MOut.G(this).println("Done");
      this.statusCode = 0;
    }
    else
    {
      MOut.G(this).println("Failed");
      this.statusCode = 149;
    }
  }

}
