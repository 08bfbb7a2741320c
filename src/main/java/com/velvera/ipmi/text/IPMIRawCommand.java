/*
 * Sends a raw IPMI request built from typed hex words: netFn, command, then optional data bytes.
 * It prints the completion code, its description when non-zero, and any response data in hex.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;

public class IPMIRawCommand extends SuperBladeCommand {

	public void runCommand() throws Exception {
		// Fewer than two words gives status 147 without sending anything.
		if (parameters == null || parameters.length < 2) {
			MOut.G(this).println("<netFn> <cmd> [data] parameters required.");
			statusCode = 147;
			return;
		}

		byte netfn, cmd, data[];

		try {
			// Every word is parsed as hex, and the byte cast keeps only the low eight bits, so
			// "1ff" becomes 0xFF. A word that will not parse prints the parser message and gives
			// status 147 before any send.
			netfn = (byte) Integer.parseInt(parameters[0], 16);
			cmd = (byte) Integer.parseInt(parameters[1], 16);

			// Words after the first two become the data, so "06 01" gives an empty data array.
			int dataSize = parameters.length - 2;

			data = new byte[dataSize];

			for (int i = 0; i < dataSize; i++) {
				data[i] = (byte) Integer.parseInt(parameters[2 + i], 16);
			}
		} catch (NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());

			statusCode = 147;
			return;
		}

		IPMIMessage ipmiMessage = new IPMIMessage();

		// The shift moves netFn into the upper six bits and leaves the low two bits, which IPMI
		// uses for the LUN, at zero; netFn 06 is sent as 0x18.
		netfn = (byte) (netfn << 2);
		ipmiMessage.setCommandAndData(netfn, cmd, data);

		IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);

		// A null reply sets 149 and prints nothing. Any reply, even one with a non-zero completion
		// code, counts as status 0.
		if (resMessage != null) {
			MOut.G(this).println(ByteUtility.byteToHex(resMessage.completionCode));

			if (resMessage.completionCode != 0)
				MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")");

			if (resMessage.data != null && resMessage.data.length != 0) {
				MOut.G(this).println(ByteUtility.bytesToHex(resMessage.data));
			}

			statusCode = 0;
		} else {
			statusCode = 149;
		}
	}
}
