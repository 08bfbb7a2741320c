package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Makes the deploy task that fits the board family of a target, told by its system GUID.
 */
public class DeployTaskFactory {

    /**
     * Gives the target its task: AMI boards mount through an IUSB redirection, Peppercon and
     * SIMBL boards through the drive-redirection plug-in, ATEN boards mount nothing.
     */
    public static DeployAbstractTask createDeployTask(DeployTarget target) throws IPMIException {
        // The GUID is read over the network, using the target's own timeout and retry count.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(target.getConfig().getIp(),
                target.getConfig().getTimeout(), target.getConfig().getRetry());
        DeployAbstractTask task;
        // The checks run in this order, so a GUID that matches more than one family takes the
        // first branch that fits.
        if (IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid))
            task = new DeployBIOSAMITask(target);
        else if (IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isSIMBL(guid))
            task = new DeployBIOSPepperconTask(target);
        else if (IPMIMessagingCommand.isATENGUID(guid) || IPMIMessagingCommand.isATENAspeedGUID(guid))
            task = new DeployBIOSATENTask(target);
        else
            throw new IPMIException("No deploy task for " + IPMIMessagingCommand.getFWTypeByGUID(guid));
        // The task is stored on the target only once a family matched; an unknown GUID throws and
        // the target keeps its previous task.
        target.setDeployTask(task);
        return task;
    }
}
