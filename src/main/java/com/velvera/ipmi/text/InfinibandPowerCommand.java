/*
 * Turns power on or off for, or resets, one of two Infiniband modules. preValidate parses the
 * module index from preParameters and stores the subcommand word in subCommand. runCommand then
 * requires the current CMM to be master and the module to be present before sending the matching
 * OEM request. Status 0 means success, 149 a failed request, 150 a non-master CMM and 151 an
 * absent module.
 */
package com.velvera.ipmi.text;

public class InfinibandPowerCommand extends SuperBladeCommand {

    /**
     * These values only select a case in subCommand; the power byte sent is separate, with ON
     * sending 0x01 and OFF sending 0x00.
     */
    public static final int ON = (byte) 0x00;
    public static final int OFF = (byte) 0x01;
    public static final int RESET = (byte) 0x02;

    /**
     * Stays -1 unless preValidate accepts a word; with -1 no case in runCommand matches, and
     * statusCode is left unchanged.
     */
    private int subCommand = -1;

    @Override
    public String[] getSubCommandsForTabCompletion() {
        return new String[]{"on", "off", "reset"};
    }

    @Override
    public boolean preValidate() {
        boolean passValidate = false;

        // The index is element 1 of preParameters parsed as a byte; non-numeric text throws
        // NumberFormatException, and only 1 or 2 pass.
        byte ibIndex = Byte.parseByte((String) preParameters.get(1));

        if (ibIndex < 1 || ibIndex > 2) {
            MOut.G(this).println("Infiniband Index out of range");
            return false;
        }

        // Matching is case-insensitive; a null parameter array or any other word fails and prints
        // the list of valid words.
        if (parameters != null) {
            if (parameters[0].equalsIgnoreCase("on")) {
                subCommand = ON;
                passValidate = true;
            } else if (parameters[0].equalsIgnoreCase("off")) {
                subCommand = OFF;
                passValidate = true;
            } else if (parameters[0].equalsIgnoreCase("reset")) {
                subCommand = RESET;
                passValidate = true;
            }
        }

        if (!passValidate) {
            MOut.G(this).println("Available command: on,off,reset");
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

        // Parsed again because preValidate keeps only subCommand.
        byte ibIndex = Byte.parseByte((String) preParameters.get(1));
        boolean isPresent = isIBPresent(ibIndex);
        if (!isPresent) {
            MOut.G(this).println("Infiniband " + ibIndex + " is not present");
            statusCode = 151;
            return;
        }

        boolean boolResult;
        switch (subCommand) {
            case ON:
                boolResult = ipmiCMMOEMCommand.enableInfinibandPower(ibIndex, (byte) 0x01);

                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            case OFF:
                boolResult = ipmiCMMOEMCommand.enableInfinibandPower(ibIndex, (byte) 0x00);

                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
            case RESET:
                boolResult = ipmiCMMOEMCommand.resetInfiniband(ibIndex);

                if (boolResult) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
                break;
        }
    }
}
