/*
 * Splits a command line at its first "|" into a trimmed command part and a trimmed filter part.
 * Both are kept in fields of a shared static instance, along with the original text.
 */
package com.velvera.ipmi.text;

class FilterProcessor {

    public String command;
    public String filter;
    public String orginal;
    public static FilterProcessor instance = new FilterProcessor();

    public FilterProcessor() {
    }

    public static FilterProcessor getInstance() {
        return instance;

    }

    /**
     * "a b | c" gives command "a b" and filter "c". Without a "|" the method returns false and
     * leaves command and filter from the previous call.
     */
    public boolean check(String orgCommand) {
        orginal = orgCommand;
        if (orgCommand.indexOf("|") != -1) {
            int index = orgCommand.indexOf("|");
            command = orgCommand.substring(0, index);
            filter = orgCommand.substring(index+1, orgCommand.length());
            
            command = command.trim();
            filter = filter.trim();
            return true;
        }
        return false;
    }
}
