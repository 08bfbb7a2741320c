/*
 * Reloads the found-host buffer from storage and starts fetching tags and locations in the
 * background. Load errors are swallowed, and statusCode is not set.
 */
package com.velvera.ipmi.text;

import java.io.IOException;

public class FoundRefreshCommand extends SuperBladeCommand {

    public FoundRefreshCommand() {
    }

    public void runCommand() throws Exception {
        try {
            HostCenter.getInstance().getFoundHostBuffer().load();
            HostCenter.getInstance().getFoundHostBuffer().getTagLocInBackGround();
            MOut.G(this).println("Found hosts loaded.");
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }
    }
}
