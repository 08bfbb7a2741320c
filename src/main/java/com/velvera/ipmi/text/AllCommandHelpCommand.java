/*
 * Prints help for every command under the parser's argument root, or only for those matching the
 * first parameter as a keyword. Further parameters are ignored, and statusCode is set to 0
 * afterwards.
 */
package com.velvera.ipmi.text;

public class AllCommandHelpCommand extends Command {
    @Override
    public void execute() {
        if (this.parameters == null || this.parameters.length == 0) {
            this.originalParser.printAllCommandsHelp(this.originalParser.argumentRoot);
        } else {
            this.originalParser.printAllCommandsHelpByKeyword(this.originalParser.argumentRoot,
                    this.parameters[0]);
        }

        statusCode = 0;
    }
}
