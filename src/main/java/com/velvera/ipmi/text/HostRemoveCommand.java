/*
 * Deletes the host named by the first parameter and also takes it out of every group. Status is
 * 147 when no parameters are given or the host is unknown.
 */
package com.velvera.ipmi.text;

public class HostRemoveCommand extends Command {

    @Override
    public void execute() throws Exception {
        String hostname = null;
        if (getParameters() == null) {
            MOut.G(this).println("hostname required");
            statusCode = 147;
            return;
        }                    
        
        hostname = getParameters()[0];               
        if(HostManager.getInstance().findHost(hostname) == null) {
            MOut.G(this).println("cannot find \""+hostname+"\" host name");
            statusCode = 147;
        }else {
            // The earlier lookup means this normally returns true and sets status 0.
            boolean result = HostManager.getInstance().removeHostByName(hostname);
            if(result) {                
                MOut.G(this).println("Done");
                statusCode = 0;
            }
        }        
    }
}
