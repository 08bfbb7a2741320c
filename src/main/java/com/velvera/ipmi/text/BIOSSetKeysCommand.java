/*
 * Activates product keys on many BMCs from a text file of MAC;IP;KEY lines. For each valid line it
 * opens a separate session to that IP, compares the BMC's MAC with the file, and sends the key.
 * Every outcome is appended to a log named after the input file plus .act. Comment lines and lines
 * that fail parsing or validation are copied to the log unchanged, so the log follows the input
 * with results filled in.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BIOSSetKeysCommand extends BIOSAbstractCommand {

    public void usage() {
        MOut.G(this).println("This command is used to activate product key via a file");
        MOut.G(this).println("It is used for product keys activation on multiple BMCs");

    }

    @Override
    public boolean preValidate() {

        if (parameters == null) {
            MOut.G(this).println("Product keys file is required");
            MOut.G(this).println("");
            usage();
            statusCode = 0x95;
            return false;
        }

        File file = new File(parameters[0]);

        // A missing path or a directory fails here, so runCommand opens the file without checking
        // again.
        if (!file.isFile()) {
            MOut.G(this).println("Cannot find file : " + parameters[0]);
            statusCode = 0x95;
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        String filename = parameters[0];
        String mac;
        String ip;
        String key;
        // The reader is outside any try block, so a read error propagates out of runCommand.
        BufferedReader in = new BufferedReader(new FileReader(filename));
        String line;
        boolean isProcessAny = false;

        // each line: MAC;IP;KEY
        while ((line = in.readLine()) != null) {

            // Blank lines are skipped and do not appear in the .act log.
            if (line.length() == 0) {
                continue;
            }

            if (line.startsWith("#")) {
                writeLog(filename + ".act", line);
                continue;
            }

            try {
                // With fewer than three fields separated by semicolons, nextToken throws
                // NoSuchElementException, and the handler below copies the line to the log. Fields
                // after the third are ignored.
                StringTokenizer st = new StringTokenizer(line, ";");
                mac = st.nextToken();
                ip = st.nextToken();
                key = st.nextToken();

                // All three fields must validate. The MAC is later compared with the BMC's
                // reported MAC through equals, so it must match exactly, including letter case.
                if (IPMILanCommand.isMacAddressNoColon(mac) && IPMILanCommand.isIPAddress(ip) && validateKeyFormat(key)) {

                    MOut.G(this).print("Activating product key at " + ip + "... ");

                    int result = activateProductKey(ip, mac, key);
                    String resultStr = "";

                    // The codes come from activateProductKey. 0x63, returned on an exception,
                    // falls to the default text.
                    switch (result) {
                        case 0:
                            resultStr = "Done";
                            break;
                        case 1:
                            resultStr = "Error: Cannot connect to IP";
                            break;
                        case 2:
                            resultStr = "Error: MAC does not match";
                            break;
                        case 3:
                            resultStr = "Error: Product Key invalid";
                            break;
                        default:
                            resultStr = "Error: unknown";
                    }

                    MOut.G(this).println(resultStr);

                    // Each processed line overwrites statusCode, so after the loop it reflects
                    // only the last activation.
                    if (resultStr.equals("Done")) {
                        statusCode = 0;
                    } else {
                        statusCode = 0x95;
                    }

                    // The log records MAC;IP;result and leaves the key out.
                    writeLog(filename + ".act", mac + ";" + ip + ";" + resultStr);
                    isProcessAny = true;
                } else {
                    writeLog(filename + ".act", line);
                }

            } catch (NoSuchElementException ex) {
                writeLog(filename + ".act", line);
            }

        }

        if (isProcessAny) {
            System.out.println("file " + filename + ".act is created");
            System.out.println("Please check this file for the result of product keys activation");
        } else {
            System.out.println("None of valid data to process product key");
        }
    }

    /**
     * Returns 1 when no session opens, 2 when the BMC's MAC differs from the file, 3 when the key
     * is refused, 0 on success and 0x63 on any exception. Every path after login closes the
     * session before returning.
     */
    public int activateProductKey(String ip, String mac, String key) {

        IPMIInterfaceConfig ipmiConfig = new IPMIInterfaceConfig();

        ipmiConfig.setIp(ip);
        ipmiConfig.setUserName(config.getUserName());
        ipmiConfig.setPassword(config.getPassword());

        config.setPrivilege((byte) 0x04);
        IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(null);
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(ipmiConfig, ipmiX9BIOSOEMCommand);

        if (sessionController == null) {
            return 1;
        }

        // The LAN command takes the interface of the object the session was created on, so the MAC
        // query runs over that login.
        ipmiLanCommand.setIPMIInterface(ipmiX9BIOSOEMCommand.getIPMIInterface());

        try {

            // The MAC check comes before the key is sent, so a line whose IP now answers with
            // another MAC gets no key.
            String bmcMAC = ipmiLanCommand.getMAC2Ex();
            if (!mac.equals(bmcMAC)) {
                sessionController.closeSession();
                return 2;
            }

            byte[] productKey = ByteUtility.fromFormatKey(key);
            boolean result = ipmiX9BIOSOEMCommand.biosSetProductKey(productKey);

            if (result) {
                sessionController.closeSession();
                return 0;
            } else {
                sessionController.closeSession();
                return 3;
            }

        } catch (Exception ex) {
            sessionController.closeSession();
            return 0x63;
        }
    }

    /**
     * Accepts exactly six groups of four hex digits joined by hyphens, in either case. matches()
     * requires the whole string, so surrounding spaces make the check fail.
     */
    public static boolean validateKeyFormat(String value) {
        Pattern keyPattern = Pattern.compile("[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}");
        Matcher m = keyPattern.matcher(value);
        return m.matches();
    }

    /**
     * Opens the log in append mode for each message, so lines from earlier runs remain. A failed
     * write prints a notice and that line is lost.
     */
    public void writeLog(String filename, String msg) {

        try {
            FileWriter outs = null;

            outs = new FileWriter(filename, true);
            outs.write(msg + "\n");
            outs.close();
        } catch (IOException ex) {
            System.out.println("--- error to write log[" + filename + "]! ---");
        }
    }
}
