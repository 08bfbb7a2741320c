/*
 * Calls SuperBladeTool.ver() and then sets statusCode to 0, marking success.
 */
package com.velvera.ipmi.text;

public class VerCommand extends Command {
    @Override
    public void execute() {
        SuperBladeTool.ver();
        statusCode = 0;
    }
}
