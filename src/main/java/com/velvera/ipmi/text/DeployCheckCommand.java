/*
 * Tests, for each present blade whose IP the CMM can report, whether the CMM's username and
 * password open an IPMI session to that blade. It follows the same master check, blade query and
 * IPMB IP lookup as the deploy-all command. It only prints whether the test login succeeded or
 * failed for each blade and starts no task.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class DeployCheckCommand extends SuperBladeCommand {
    String isoFilename = "";
    @Override
    public boolean preValidate() {
       // No arguments are needed, so validation always passes.
       return true ;
    }

    @Override
    public void runCommand() throws Exception {
        if(isMaster == false) {
            printSlaveCMMUnavailableMessage() ;
            // 150 marks a slave CMM; 146 below marks a failed blade-system login.
            statusCode = 150 ;
            return ;
        }
        MOut.G(this).println("Collecting information for all blades ...") ;
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false) ;
        bladeSystem.setIsQueryBladeEntity(true) ;
        bladeSystem.getData();
        if(bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!") ;
            statusCode = 146 ;
            return; 
        }
        
        for(int i=0 ; i< bladeSystem.getBlades().length; i++) {
            String ip = null ;
            BladeEntity bladeEntity = bladeSystem.getBlades()[i] ;
            if(bladeEntity.getPresent() == 0) {
                continue ;
            }
            // Only blades with the SIM card detect pin set are queried. Normal function is off
            // during the 500 ms pause and the IPMB lookup.
            if(bladeEntity.isSimCardDetectPin() == true) {
                
                ipmiCMMOEMCommand.setEnabledNormalFunction(false);
                try{
                    Thread.sleep(500) ;
                }catch(InterruptedException ignoreEx) {}
                ip = getSIMBLIP(i) ;
                
                ipmiCMMOEMCommand.setEnabledNormalFunction(true);
                if(ip == null) {
                    // Unlike deploy-all, a blade with no reported IP is still listed, as NONE.
                    MOut.G(this).println("Blade " + (i+1) + ", IP = NONE") ;
                } else {
                    MOut.G(this).print("Blade " + (i+1) + ", IP =" + ip ) ;
                }
            }
            if(ip == null) {
                continue ;
            }
            
            // The blade login reuses the CMM's own credentials.
            String username = config.getUserName() ;
            String password = config.getPassword() ;
             
            IPMIInterfaceConfig lanConfig = new IPMIInterfaceConfig() ;
            lanConfig.setUserName(username);
            lanConfig.setPassword(password);
            lanConfig.setIp(ip) ;
            
            boolean result = false ;
            // An IPMIException from checkLogin is not caught here, so it ends the loop for any
            // remaining blades.
            result = checkLogin(lanConfig) ;
            
            if(result == true) {
                MOut.G(this).println(", Test login OK") ;
            } else {
                 MOut.G(this).println(", Test login failed") ;
            }
        }
        // Normal function is re-enabled after the loop as well.
        ipmiCMMOEMCommand.setEnabledNormalFunction(true);
    }
    
     
    public String getSIMBLIP(int i) {
        
        // Same IPMB bridge as deploy-all: type 1, channel i+1.
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null) ;
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface()) ;
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface()) ;
        ipmb.setIpmbType(1) ;
        ipmiLanCommand.setIPMIInterface(ipmb) ;
        ipmb.setChannel((byte)(i+1)) ;
        
        if(sessionController != null) {
            String ip = ipmiLanCommand.getIP() ;
            if(ip != null) {
                return ip ;
            }
        }
        return null ;
    }
     
     /**
      * Opens a session with the automatic privilege check. A session plus a bound interface counts
      * as success, and that session is closed right away so the test leaves none open.
      */
     public boolean checkLogin(IPMIInterfaceConfig lanConfig) throws IPMIException {
         IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null) ;
         ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(lanConfig, ipmiMessagingCommand) ;
         if(sessionController != null && ipmiMessagingCommand.getIPMIInterface() != null) {
             sessionController.closeSession();
             return true ;
         }
         return false ;
     }
}
