package com.velvera.ipmi.text;

import java.util.ArrayList;

/**
 * Runs its singleCommand once for each index of the word after the first one: a number, a list
 * such as 1,2,3, or * for every index (processStar fills them).
 */
public abstract class SuperBladeMultiCommand extends SuperBladeCommand {
    protected SuperBladeCommand singleCommand;
    protected int[] indexes;

    /**
     * MultiInteger.INTEGER, STAR or MULTI_INTEGER for the index word.
     */
    public int getType() {
        return MultiInteger.validateInteger((String) preParameters.get(1));
    }

    public abstract void processStar();

    /**
     * Every index from 1 to max.
     */
    public void helpGenIntArray(int max) {
        indexes = new int[max];
        // A max of 0 gives no indexes, so nothing runs.
        for (int i = 0; i < max; i++)
            indexes[i] = i + 1;
    }

    /**
     * The single commands log in themselves, so this command does not.
     */
    @Override
    public void execute() throws Exception {
        statusCode = 0;
        // No session is open here, so preValidate cannot use isMaster in this class.
        if (!preValidate()) {
            statusCode = 147;
            return;
        }
        runCommand();
    }

    @Override
    public void runCommand() throws Exception {
        int type = getType();
        if (type == MultiInteger.STAR)
            processStar();
        else
            indexes = MultiInteger.parseMultiInteger((String) preParameters.get(1));
        // One singleCommand object is reused for every index. Its login, validation and status are
        // redone on each pass.
        for (int i = 0; i < indexes.length; i++) {
            singleCommand.setConfig(config);
            singleCommand.setOriginalParser(originalParser);
            singleCommand.setParameters(parameters);
            // Copied, so writing the index into position 1 leaves this command's own list
            // unchanged.
            singleCommand.preParameters = new ArrayList(preParameters);
            singleCommand.preParameters.set(1, "" + indexes[i]);
            singleCommand.execute();
            // The last nonzero status wins, and a later success does not clear it. For example,
            // indexes 1,2,3 where 2 fails with 151 end with status 151.
            if (singleCommand.getStatusCode() != 0)
                statusCode = singleCommand.getStatusCode();
        }
    }
}
