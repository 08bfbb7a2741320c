/*
 * Deletes the tag record if one exists and reports done, otherwise reports that there is none.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.loc.TagLocSDR;

/**
 * This command is used to clear tag information
 */
public class TagLocClearCommand extends TagLocAbstractCommand{

    @Override
    public void runCommand() throws Exception{
        createIPMIOEMLocCommandObject();
        // Read outside any try, so an IPMIException from the read reaches the caller.
        TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
        
        if(tagLocSDR==null){
            MOut.G(this).println("No tag info");
        }else{
            ipmiOEMLocCommand.removeTagLocSDR( tagLocSDR );
            MOut.G(this).println("done");
        }
    }

}
