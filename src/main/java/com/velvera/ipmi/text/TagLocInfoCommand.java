package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMLocCommand;

/**
 * This command is used to show tag information
 */
public class TagLocInfoCommand extends TagLocAbstractCommand {

    /**
     * This field hides the inherited one; the inherited helper sets and uses the parent's field.
     */
    IPMIOEMLocCommand ipmiOEMLocCommand;

    @Override
    public void runCommand() throws Exception {
        // Read-only: prints the full tag.
        showTagInfo();
    }
}
