package com.velvera.ipmi;

/**
 * OEM commands of the blade chassis manager (CMM).
 */
public class IPMICMMOEMCommand extends IPMICommand {

    public IPMICMMOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }
}
