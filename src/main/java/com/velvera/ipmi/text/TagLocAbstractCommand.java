/*
 * Shared base for the tag commands. Subclasses build the loc command from the inherited CMM
 * interface and then read or write the tag record through it. The two helpers print the full or
 * short form of the record.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMLocCommand;
import com.velvera.ipmi.loc.TagLocSDR;

/**
 * This class is main functions about tag.
 */
public class TagLocAbstractCommand extends SuperBladeCommand {

    /**
     * Set only by createIPMIOEMLocCommandObject; subclasses use it after calling that method.
     */
    IPMIOEMLocCommand ipmiOEMLocCommand;

    @Override
    public void runCommand() throws Exception {
    }

    /**
     * Each call makes a new object over the same interface, replacing the previous one.
     */
    public void createIPMIOEMLocCommandObject() {
        ipmiOEMLocCommand = new IPMIOEMLocCommand(ipmiCMMOEMCommand.getIPMIInterface());
    }

    /**
     * Rebuilds the loc command and reads the record fresh, so calling this after a setter shows
     * the updated tag. A missing record and an IPMIException both print No Tag info.
     */
    public void showTagInfo() {
        createIPMIOEMLocCommandObject();
        try{
        TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
        if (tagLocSDR != null) {
            MOut.G(this).println(tagLocSDR.tagLoc.toFormatedString());
        } else {
            MOut.G(this).println("No Tag info");
        }
        }catch(IPMIException ex){
            MOut.G(this).println("No Tag info");
        }
    }

    /**
     * Same flow as showTagInfo but prints the short form; other exception types still reach the
     * caller.
     */
    public void showTagLabel() {
        createIPMIOEMLocCommandObject();
        try{
        TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
        if (tagLocSDR != null) {
            MOut.G(this).println(tagLocSDR.tagLoc.toShortFormatedString());
        } else {
            MOut.G(this).println("No Tag info");
        }
        }catch(IPMIException ex){
            MOut.G(this).println("No Tag info");
        }
    }
}
