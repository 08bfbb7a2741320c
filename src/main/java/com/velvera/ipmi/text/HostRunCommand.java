/*
 * Runs one shell command line against IPMI targets chosen by the first parameter. A target can be
 * a saved host, a saved group's members, the devices recorded by the find command ('found') or the
 * current host list ('curr'). The remaining parameters are joined into the command text. Each
 * target goes through helpRunCommand, which builds a connection config, points the shared
 * ShellCommand at it and prints a status header before running the command. Failures on group
 * members or on the two built-in sets are printed, and the loop moves on.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.Iterator;

public class HostRunCommand extends Command {

    /**
     * Reused for every target to build the bracketed header printed before each run.
     */
    StatusPrompt statusPrompt = null;
    /**
     * Created lazily on the first execute and kept for later calls, so its parser is set up only
     * once.
     */
    ShellCommand shell = null;

    public HostRunCommand() {
        statusPrompt = new StatusPrompt();
    }

    @Override
    public void execute() throws Exception {
        String command = "";
        if (getParameters() == null || getParameters().length < 1) {
            MOut.G(this).println("host or group name required");
            MOut.G(this).println("'curr' and 'found' are default group");
            statusCode = 147;
            return;
        }

        if (getParameters().length < 2) {
            MOut.G(this).println("command required");
            statusCode = 147;
            return;
        }

        Host host = HostManager.getInstance().findHost(getParameters()[0]);
        Host group = HostManager.getInstance().findHostGroup(getParameters()[0]);

        // A name can match both a host and a group, in which case both run. 'found' and 'curr' are
        // accepted even with no saved entry of that name.
        if(host == null && group == null && !getParameters()[0].equals("found") && !getParameters()[0].equals("curr")) {
            MOut.G(this).println("cannot find \"" + getParameters()[0] + "\" !");
            statusCode = 147;
            return;
        }

        for (int i = 1; i < getParameters().length; i++) {
            // Joins with a trailing space, so parameters [web, chassis, status] give "chassis
            // status ".
            command = command + getParameters()[i] + " ";
        }

        if (shell == null) {
            shell = new ShellCommand();
            shell.newParser();
        }
        
        // Unlike the other targets, an exception here is not caught and ends execute.
        if (host != null)
            helpRunCommand(host, shell, command);

        if (group != null) {
            Iterator iter = group.subHosts.iterator();
            while (iter.hasNext()) {
                Host aSubHost = (Host) iter.next();
                try {
                    helpRunCommand(aSubHost, shell, command);
                } catch (Exception ex) {
                    MOut.G(this).println(ex.getMessage());
                }
            }
        }
        
        if(getParameters()[0].equals("found")) {            
            Iterator iter = FindCommand.foundDevice.keySet().iterator();
            while (iter.hasNext()) {
                Object item = iter.next();
                Host tempHost = new Host();
                tempHost.setIp(item.toString());
                tempHost.setHostType(0);
                // Found devices carry only an address, so credentials come from this command's own
                // config.
                tempHost.setUsername(config.getUserName());
                tempHost.setPassword(config.getPassword());
                try {
                    helpRunCommand(tempHost, shell, command);
                } catch (Exception ex) {
                    MOut.G(this).println(ex.getMessage());
                }
            }
            
        }else if(getParameters()[0].equals("curr")) {
            for (int i = 0; i < HostCenter.getInstance().size(); i++) {
                IPMIInterfaceConfig item = HostCenter.getInstance().getHost(i);
                Host tempHost = new Host();
                tempHost.setIp(item.getIp());
                tempHost.setHostType(0);
                tempHost.setUsername(item.getUserName());
                tempHost.setPassword(item.getPassword());
                try {
                    helpRunCommand(tempHost, shell, command);
                } catch (Exception ex) {
                    MOut.G(this).println(ex.getMessage());
                }
            }                     
        }        
        statusCode = 0;
    }

    /**
     * Per-host user name and password win over the command's config, while timeout and retry
     * always come from the command's config.
     */
    public void helpRunCommand(Host host, ShellCommand shell, String command) throws Exception {
        
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(host.getIp());
        if(host.getUsername() == null)
            config.setUserName(this.config.getUserName());
        else
            config.setUserName(host.getUsername());
        if(host.getPassword() == null)
            config.setPassword(this.config.getPassword());
        else
            config.setPassword(host.getPassword());
        config.setTimeout(this.config.getTimeout());
        config.setRetry(this.config.getRetry());
        shell.setConfig(config);

        statusPrompt.setIPMIInterfaceConfig(config);
        statusPrompt.updateStatus();
        MOut.G(this).println("[" + statusPrompt.getPromptString() + "]");
        shell.processCommand(command);
    }
}
