/*
 * Builds a logged-in session controller for a config and binds the resulting interface to the
 * caller's command objects. Every variant asks IPMIVersion for a controller and then calls startup
 * on it. The non-Ex variants report failures through MessageCenter and return null, while the Ex
 * variants throw IPMIException at either failure point. Two variants retry login at privilege 4, 3
 * and 2 in turn, writing each level into the config. On success the caller keeps the controller
 * for closing later, and the commands hold the interface.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.util.ArrayList;
import java.util.Iterator;

public class SessionControllerFactory
{
    public static ISessionController createSessionController(IPMIInterfaceConfig config, IPMICommand ipmiCommand)
    {
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        if (sessionController == null)
        {
            MessageCenter.getInstance().put("Can't connect to " + config.getIp());
            return null;
        }
        // A null interface means login failed, and the command object is left unbound.
        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null)
        {
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiCommand.setIPMIInterface(rmcp);
            return sessionController;
        }
        else
        {
            MessageCenter.getInstance().put("Network error");
            return null;
        }
    }

    public static ISessionController createSessionControllerEx(IPMIInterfaceConfig config, IPMICommand ipmiCommand)
            throws IPMIException
    {
        // Taken just before controller selection, so the printed time is how long that call took;
        // 7500 ms prints as 7.5 seconds because the difference is a double divided by 1000.
        double startTime = System.currentTimeMillis();
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        if (sessionController == null)
        {
            // Extra console output appears only when both flags allow it; the exception is thrown
            // either way.
            if (GlobalDefine.OOB_PROJECT && !GlobalDefine.OOB_PROJECT_TOOLD)
            {
                MOut.G().println("");
                MOut.G().println("Network connection failed after retry connection for "
                        + (System.currentTimeMillis() - startTime) / 1000 + " seconds.");
            }
            throw new IPMIException("Can't connect to " + config.getIp());
        }
        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null)
        {
            ipmiCommand.setIPMIInterface(rmcp);
            return sessionController;
        }
        else
        {
            throw new IPMIException("Can't login to " + config.getIp());
        }
    }

    public static ISessionController createSessionController(IPMIInterfaceConfig config, ArrayList ipmiCommands)
    {
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        if (sessionController == null)
        {
            MessageCenter.getInstance().put("Can't connect to " + config.getIp());
            return null;
        }
        IPMIInterface rmcp = sessionController.startup(config);
        if (rmcp != null)
        {
            MessageCenter.getInstance().put("RMCP Login successfully");
            Iterator iter = ipmiCommands.iterator();
            while (iter.hasNext())
            {
                Object item = iter.next();
                // Items that are not IPMICommand are skipped without notice; an empty list still
                // returns a controller with nothing bound.
                if (item instanceof IPMICommand)
                {
                    IPMICommand command = (IPMICommand) item;
                    command.setIPMIInterface(rmcp);
                }
            }
            return sessionController;
        }
        else
        {
            MessageCenter.getInstance().put("Network error");
            return null;
        }
    }

    public static ISessionController createSessionControllerWithAutomaticllyCheckPrivilege(IPMIInterfaceConfig config,
            IPMICommand ipmiCommand)
    {
        IPMIInterface rmcp = null;
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        if (sessionController == null)
        {
            MessageCenter.getInstance().put("Can't connect to " + config.getIp());
            return null;
        }

        // try privilege levels from administrator down to user
        for (int i = 4; i >= 2; i--)
        {
            // The caller's config is changed in place: after success it keeps the level that
            // worked, e.g. 3 if 4 was refused, and after total failure it is left at 2.
            config.setPrivilege((byte) i);
            rmcp = sessionController.startup(config);
            if (rmcp != null)
            {
                MessageCenter.getInstance().put("RMCP Login successfully");
                break;
            }
        }

        // Returns null with no message when all three levels fail.
        if (rmcp != null)
        {
            ipmiCommand.setIPMIInterface(rmcp);
            return sessionController;
        }
        else
            return null;
    }

    public static ISessionController createSessionControllerWithAutomaticllyCheckPrivilegeEx(IPMIInterfaceConfig config,
            IPMICommand ipmiCommand) throws IPMIException
    {
        double startTime = System.currentTimeMillis();
        IPMIInterface rmcp = null;
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        if (sessionController == null)
        {
            if (GlobalDefine.OOB_PROJECT && !GlobalDefine.OOB_PROJECT_TOOLD)
            {
                MOut.G().println("");
                MOut.G().println("Network connection failed after retry connection for "
                        + (System.currentTimeMillis() - startTime) / 1000 + " seconds.");
            }
            throw new IPMIException("Can't connect to " + config.getIp());
        }
        // Same descending order as the non-Ex version, but failure at every level throws instead
        // of returning null.
        for (int i = 4; i >= 2; i--)
        {
            config.setPrivilege((byte) i);
            rmcp = sessionController.startup(config);
            if (rmcp != null)
            {
                MessageCenter.getInstance().put("RMCP Login successfully");
                break;
            }
        }
        if (rmcp != null)
        {
            ipmiCommand.setIPMIInterface(rmcp);
            return sessionController;
        }
        else
        {
            throw new IPMIException("Can't login to " + config.getIp());
        }
    }

    // test only
    public static void main(String[] args)
    {
        // Test harness: probes the privilege levels, then prints the device description if an
        // interface was bound, or a login error otherwise.
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
        config.setIp("192.168.12.157");
        config.setUserName("oper");
        config.setPassword("oper");
        createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiGlobalCommand);
        // Success is judged by the command's interface because the returned controller is
        // discarded.
        if (ipmiGlobalCommand.getIPMIInterface() != null)
        {
            System.out.println(ipmiGlobalCommand.getDevice().toString());
        }
        else
            System.out.println("ip or password error");
    }
}
