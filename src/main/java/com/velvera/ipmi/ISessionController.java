package com.velvera.ipmi;

//Every login session need  implement this interface,  e.g.: rmcp, rmcp+...
public interface ISessionController {
   //startup the ipmi interface instance for KIRA access
   public IPMINetworkInterface startup( IPMIInterfaceConfig ifc);
   //close this session
   public boolean closeSession();

}
