/*
 * Starts an ISO deployment task for every present blade whose IP the CMM can report. preValidate
 * checks the ISO path. runCommand runs on the master CMM only: it queries all blades, asks each
 * one for its IP over IPMB, and hands each new IP to DeployManager, whose task runs on its own
 * thread. Progress is checked afterwards with the deploy status command.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

import java.io.File;

public class DeployAllCommand extends SuperBladeCommand {
    String isoFilename = "";

    @Override
    public boolean preValidate() {
        // Only parameters[0] is used, and it must name an existing regular file, not a directory.
        if(parameters == null) {
            MOut.G(this).println("ISO filename needed") ;
            return false ;
        }
        
        isoFilename = parameters[0] ;
        
        File file = new File(isoFilename) ;
        if(file.isFile() == false) {
            MOut.G(this).println("ISO filename is not exist") ;
            return false ;
        }
        return true ;
    }

    @Override
    public void runCommand() throws Exception {
        if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            // 150 marks a slave CMM; 146 below marks a failed blade-system login.
            statusCode = 150;
            return;
        }
        MOut.G(this).println("Collecting information for all blades ...");
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Limits the query to blade entities, which supply the presence and SIM card detect pin
        // checked in the loop.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if (bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        for (int i = 0; i < bladeSystem.getBlades().length; i++) {
            String ip = null;
            BladeEntity bladeEntity = bladeSystem.getBlades()[i];
            if (bladeEntity.getPresent() == 0) {
                continue;
            }
            // Only blades with the SIM card detect pin set are asked for an IP; the rest keep ip
            // null and are skipped.
            if (bladeEntity.isSimCardDetectPin() == true) {

                // Normal function is switched off around the IPMB query, with a 500 ms pause
                // before it, and switched back on right after.
                ipmiCMMOEMCommand.setEnabledNormalFunction(false);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignoreEx) {
                }
                ip = getSIMBLIP(i);

                ipmiCMMOEMCommand.setEnabledNormalFunction(true);

                if (ip != null) {
                    // print rather than println, because the outcome written below completes this
                    // line.
                    MOut.G(this).print("Blade " + (i + 1) + ", IP =" + ip);
                }
            }

            if (ip == null) {
                continue;
            }
            String username = config.getUserName();
            String password = config.getPassword();

            IPMIInterfaceConfig lanConfig = new IPMIInterfaceConfig();
            lanConfig.setUserName(username);
            lanConfig.setPassword(password);
            lanConfig.setIp(ip);

            // An IP DeployManager already holds is skipped, so one target never gets two tasks.
            if (DeployManager.getInstance().getDeployTargets().containsKey(ip) == true) {
                MOut.G(this).println(", The deploy task of IP:" + ip + " already running");
                continue;
            }

            try {
                DeployTarget dTarget = DeployManager.getInstance().createDeployTarget(lanConfig, "Blade " + (i + 1));
                dTarget.getDeployTask().setIsoFilename(isoFilename);
                Thread t = new Thread(dTarget.deployTask);
                t.start();
                MOut.G(this).println(", Task started.");
            } catch (IPMIException ipmiE) {
                MOut.G(this).println(", Unable to start Task (" + ipmiE.getMessage() + ")");
            }

        }
        
        // Normal function is re-enabled once more after the loop as well.
        ipmiCMMOEMCommand.setEnabledNormalFunction(true);

        if (DeployManager.getInstance().getDeployTargets().size() != 0) {
            MOut.G(this).println("Using \"deploy status\" command to check deploy status");
        }
    }

    public String getSIMBLIP(int i) {

        // Bridges to the blade by wrapping the CMM's interface in an IPMB of type 1 on channel
        // i+1, so blade index 0 uses channel 1.
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMB ipmb = new com.velvera.ipmi.IPMB(ipmiLanCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmb.setChannel((byte) (i + 1));

        // The IP lookup is attempted only when sessionController is set. The result is null
        // without one, or when getIP returns null.
        if (sessionController != null) {
            String ip = ipmiLanCommand.getIP();
            if (ip != null) {
                return ip;
            }
        }
        return null;
    }

}
