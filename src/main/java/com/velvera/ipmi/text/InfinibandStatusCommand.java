/*
 * Prints the status of one of two Infiniband slots on a master CMM. It loads blade system data
 * limited to Infiniband queries. It then prints the header and row of the first module kind found
 * in the slot, checking plain Infiniband, then QDR, then FDR.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.IBFDREntity;
import com.velvera.ipmi.blade.IBQDREntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.TenGSwitchEntity;

public class InfinibandStatusCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        byte ibIndex = Byte.parseByte((String) preParameters.get(1));
        if (ibIndex < 1 || ibIndex > 2) {
            MOut.G(this).println("Infiniband Index out of range");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // The flags must be set before getData, which does the actual query; all other queries are
        // turned off first.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryInfiniBandEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }
        byte index = Byte.parseByte((String) preParameters.get(1));
        // The 1-based index that preValidate allows (1 or 2) becomes position 0 or 1 in each
        // entity array.
        InfiniBandEntity ib = bladeSystem.getInfiniBands()[index - 1];
        TenGSwitchEntity tenG = bladeSystem.getTenGSwitches()[index - 1];
        IBQDREntity ibQDR = bladeSystem.getIBQDRs()[index - 1];
        IBFDREntity ibFDR = bladeSystem.getIBFDRs()[index - 1];
        if (ib.getPresent() == 0) {
            MOut.G(this).println("InfiniBand " + index + " is not presented");
            statusCode = 151;
            return;
        } else if (ib.getPresent() > 0 && ib.getReserve3() == 0x00 && (ib.getFlag() & 0xFE) == 0x00 && !tenG.is10GSwitch() && ib.getInitialized() == 0x01) {
            //InfiniBand is initalized
            MOut.G(this).print(ib.toFormatedHeader());
            MOut.G(this).print(ib.toFormatedString());
        } else if (ibQDR.getPresent() > 0 && (ibQDR.isIBQDR() || ibQDR.isIBQDRPassThru())) {
            MOut.G(this).print(ibQDR.toFormatedHeader());
            MOut.G(this).print(ibQDR.toFormatedString());
        } else if (ibFDR.getPresent() > 0 && ibFDR.isIBFDR()) {
            MOut.G(this).print(ibFDR.toFormatedHeader());
            MOut.G(this).print(ibFDR.toFormatedString());
        }
        // If no branch matches, nothing is printed and the status is still 0.
        statusCode = 0;
    }
}
