/*
 * Flashes a BIOS image file onto an X9-series board over IPMI. preValidate only requires a
 * filename. runCommand then checks board support and product activation, and turns the option
 * words after the filename into a flash flag byte, a session count and the reboot and board-ID
 * switches. It measures link speed and free BMC sessions to settle how many parallel upload
 * sessions to use. The result goes to IPMIX9BIOSOEMCommand.flashBIOSNew, and its outcome, or the
 * kind of exception raised, becomes statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITimeoutException;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ipmi.SessionInfo;

import java.io.File;

public class BIOSUpdateCommand extends BIOSAbstractCommand {

    @Override
    public boolean preValidate() {
        // A missing parameter list means there is no filename, so usage is printed and returning
        // false keeps runCommand from running.
        if (parameters == null) {
            MOut.G(this).println("BIOS filename is needed");
            usage();
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        String options = "";
        int optionFlag = 0x01;
        int sessions = 1;
        boolean multiSessionUploadEnabled = false;
        boolean longDistance = false;
        boolean debug = false;
        boolean forceReboot = false;
        boolean checkboardID = true;
        String replacedModelName = null;
        if (!checkIfSupportBIOSUpdate()) {
            MOut.G(this).println("This device doesn't support BIOS commands");
            MOut.G(this).println("BIOS commands only support X9 series montherboards");
            statusCode = 153;
            return;
        }
        if (checkIfProudctNotActivated()) {
            MOut.G(this).println("The product key needs to be activated for this device");
            statusCode = 153;
            return;
        }
        
        if (parameters.length > 1) {
            // All words after the filename are joined into one string, each followed by a space,
            // and the checks below search it case-insensitively as substrings; the trailing space
            // lets the later "-s1 " test match even when -s1 is the last word.
            for (int i = 1; i < parameters.length; i++) {
                options += parameters[i] + " ";
            }
            if (options.toLowerCase().indexOf("-forcereboot") != -1) {
                MOut.G(this).println("Option: Reboot");
                forceReboot = true;
            }
            // -n drops the base 0x01 bit, and -mer and -r then OR in 0x02 and 0x08, so "-mer -r"
            // gives 0x0B and "-n -r" gives 0x08.
            if (options.toLowerCase().indexOf("-n") != -1) {
                MOut.G(this).println("Option: NVRAM overwrite");
                optionFlag = 0x00;
            } else {
                optionFlag = 0x01;
            }
            if (options.toLowerCase().indexOf("-mer") != -1) {
                MOut.G(this).println("Option: ME region");
                optionFlag |= 0x02;
            }
            if (options.toLowerCase().indexOf("-r") != -1) {
                MOut.G(this).println("Option: SMBIOS preserve");
                optionFlag |= 0x08;
            }
            
            // Each session flag overwrites the previous value, so when several are given the last
            // test that matches wins: "-s2 -s8" gives 8.
            if (options.toLowerCase().indexOf("-s2") != -1) {
                sessions = 2;
            }
            if (options.toLowerCase().indexOf("-s4") != -1) {
                sessions = 4;
            }
            if (options.toLowerCase().indexOf("-s8") != -1) {
                sessions = 8;
            }
            if (options.toLowerCase().indexOf("-s16") != -1) {
                sessions = 16;
            }
            if (options.toLowerCase().indexOf("-s32") != -1) {
                sessions = 32;
            }
            if (options.toLowerCase().indexOf("-d") != -1) {
                debug = true;
            }
            if (options.toLowerCase().indexOf("-crossupdate") != -1) {
                checkboardID = false;
                // The index comes from the lowercased copy but is applied to the original string,
                // which has the same length, so the model name keeps its case; everything after
                // -crossupdate up to the end, including any later options, becomes the name.
                replacedModelName = options.substring(options.toLowerCase().indexOf("-crossupdate") + "-crossupdate".length(), options.length());
                replacedModelName = replacedModelName.trim();
            }
        }
        // parameters[0] is the filename and must name an existing regular file, otherwise the
        // status is 147.
        String filename = parameters[0];
        File biosFile = new File(filename);
        if (biosFile.isFile() == false) {
            MOut.G(this).println("File is not found");
            usage();
            statusCode = 147;
            return;
        }
        try {
            ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            // check for multiple session upload
            int chunksize = 1024;
            try {
                // If the capability query throws, the exception is ignored and multi-session
                // upload stays disabled.
                multiSessionUploadEnabled = ipmiX9BIOSOEMCommand.ifMultiSessionUploadSupported();
            } catch (Exception ex1) {
            }
            int time = ipmiX9BIOSOEMCommand.speedTest();
            // A speed test over 50 ms marks the link as long distance, which is the only case
            // where the session count is raised automatically.
            if (time > 50) {
                longDistance = true;
            }
            // check available sessions
            IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
            // The cast requires an RMCP+ session controller; any other type throws
            // ClassCastException, which ends in the generic handler with status 148.
            RMCPPlus rmcpPlus = ((RMCPPlusSessionController) sessionController).getRMCPPlus();
            SessionInfo sessionInfo = ipmiMessagingCommand.getCurrentlySessionInfo(rmcpPlus.getRmcpPlusSession().getSessionID());
            int maxSession = sessionInfo.getNumberOfPossibleActiveSessions();
            int currSession = sessionInfo.getNumberOfCurrentlyActiveSession();
            // Free sessions are the BMC's possible sessions minus its active ones, e.g. 10
            // possible with 3 active leaves 7.
            int availableSession = maxSession - currSession;
            // adjust session
            if (sessions == 1) {
                // Without a -sN flag, a long-distance link with multi-session support gets 8
                // sessions when more than 8 are free, 4 when more than 4, 2 when more than 2, and
                // otherwise stays at 1; with 7 free this picks 4.
                if (longDistance == true && multiSessionUploadEnabled == true) {
                    if (availableSession > 32) {
                        sessions = 8;
                    } else if (availableSession > 16) {
                        sessions = 8;
                    } else if (availableSession > 8) {
                        sessions = 8;
                    } else if (availableSession > 4) {
                        sessions = 4;
                    } else if (availableSession > 2) {
                        sessions = 2;
                    }
                }
            } else {
                // user sessions parameter
                if (sessions > availableSession) {
                    // A requested count falls straight to 1, not to a smaller count, when it
                    // exceeds the free sessions or when the BMC lacks multi-session upload.
                    sessions = 1;
                }
                if (multiSessionUploadEnabled == false) {
                    sessions = 1;
                }
            }
            // check if user set -s1
            if (options.toLowerCase().indexOf("-s1 ") != -1) {
                // An explicit -s1 overrides every earlier choice, including the automatic raise.
                sessions = 1;
            }
            if (debug == true) {
                MOut.G(this).println("Multi Session Upload Enabled ? " + multiSessionUploadEnabled);
                MOut.G(this).println("Speed             = " + time + "ms");
                MOut.G(this).println("Available Session = " + availableSession);
                MOut.G(this).println("Use Session       = " + sessions + " session(s)");
            }
            ipmiX9BIOSOEMCommand.setMOut(MOut.G(this));
            // The cross-update model name, null unless -crossupdate was given, is set on the
            // command object before flashBIOSNew is called.
            ipmiX9BIOSOEMCommand.replacedModelName = replacedModelName;
            if (ipmiX9BIOSOEMCommand.flashBIOSNew(chunksize, optionFlag, filename, sessions, forceReboot,checkboardID)) {
                statusCode = 0;
            } else {
                statusCode = 149;
            }
        } catch (IPMITimeoutException ie) {
            MOut.G(this).println(ie.getMessage());
            statusCode = 145;
        } catch (IPMIException ie) {
            MOut.G(this).println(ie.getMessage());
            statusCode = 82;
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 148;
        }
    }

    /**
     * Lists the filename argument and the -N, -R, -MER and -FORCEREBOOT options; the session,
     * debug and -crossupdate options parsed above are not listed.
     */
    public void usage() {
        MOut.G(this).println("Usage: bios update <filename> [options...]");
        MOut.G(this).println("Options: ");
        MOut.G(this).println("           -N: Program NVRAM");
        MOut.G(this).println("           -R: Preserve SMBIOS");
        MOut.G(this).println("         -MER: Program ME Firmware ME Region");
        MOut.G(this).println(" -FORCEREBOOT: Force Reboot After BIOS Flash Successfully");
        MOut.G(this).println("");
        MOut.G(this).println("* BIOS update supports X9 series montherboards");
        MOut.G(this).println("* This function needs to activate product key");
    }
}
