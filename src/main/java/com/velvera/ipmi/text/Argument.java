/*
 * Models one node of a command-line grammar. Each Argument holds a name, a current value, a help
 * comment, an optional Command, alternate values and an ordered list of following Arguments, so
 * nodes link into a tree. argumentType selects how validate checks the current value: a non-empty
 * string, an integer status from MultiInteger, a strict MM/dd/yyyy HH:mm:ss date, or a dotted
 * four-number IP shape. clearValue walks the subtree below a node.
 */
package com.velvera.ipmi.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Presents a command line argument.
 *
 */
public class Argument {
    /**
     * These are the codes stored in argumentType. validate handles all of them except
     * MULTI_INTEGER_TYPE, which falls to the default branch.
     */
    public final static int STRING_TYPE = 0;
    public final static int INTEGER_TYPE = 1;
    public final static int DATETIME_TYPE = 2; // MM/dd/yyyy HH:mm:ss
    public final static int IP_TYPE = 3;
    public final static int MULTI_INTEGER_TYPE = 4;
    private String value;
    ArrayList<String> alternateValue;
    private String name;
    private int argumentType = STRING_TYPE;
    /**
     * This is a raw list; clearValue casts its elements to Argument, so only Argument instances
     * should be added, which addNextArgument enforces.
     */
    ArrayList nextArguments;
    Command command;
    private String comment;
    private boolean isHidden = false;

    public Argument(String name, String value) {
        this(name, value, "");
    }

    public Argument(String name, String value, String comment) {
        this(name, value, comment, null);
    }

    /**
     * Both lists start empty, so alternates and children can be added straight away. The shorter
     * constructors pass an empty comment and a null command.
     */
    public Argument(String name, String value, String comment, Command command) {
        this.name = name;
        this.value = value;
        this.comment = comment;
        this.command = command;
        nextArguments = new ArrayList();
        this.alternateValue = new ArrayList();
    }

    public void addAlternateValue(String value) {
        this.alternateValue.add(value);
    }

    public ArrayList<String> getAlternateValue() {
        return this.alternateValue;
    }

    /**
     * Joins the alternates with commas inside parentheses, so ["a", "b"] gives "(a,b)". An empty
     * list gives "", and so does a list holding a single empty string, because the joined text has
     * length 0.
     */
    public String getAlternateValueString() {
        if (this.alternateValue.size() == 0) {
            return "";
        }

        String str = "";

        for (int i = 0; i < this.alternateValue.size(); i++) {
            str = str + this.alternateValue.get(i);
            if (i != this.alternateValue.size() - 1) {
                str = str + ",";
            }
        }

        if (str.length() != 0) {
            return "(" + str + ")";
        }
        return "";
    }

    /**
     * Only INTEGER_TYPE values are reset to "", and values of the other types are kept. The
     * recursion still visits every child, so integer arguments deeper in the tree are cleared too.
     */
    public void clearValue() {
        if (this.argumentType == INTEGER_TYPE) {
            this.value = "";
        }

        if (this.nextArguments != null) {
            for (int i = 0; i < this.nextArguments.size(); i++) {
                ((Argument) nextArguments.get(i)).clearValue();
            }
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setArgumentType(int argumentType) {
        this.argumentType = argumentType;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public String getValue() {
        return value;
    }

    public void addNextArgument(Argument argument) {
        nextArguments.add(argument);
    }

    public ArrayList getNextArguments() {
        return nextArguments;
    }

    public String getName() {
        return name;
    }

    public Command getCommand() {
        return command;
    }

    public int getArgumentType() {
        return argumentType;
    }

    public String getComment() {
        return comment;
    }

    public boolean getIsHidden() {
        return this.isHidden;
    }

    /**
     * Any type without a case, MULTI_INTEGER_TYPE included, leaves result false, so such an
     * argument never validates here.
     */
    public boolean validate() {
        boolean result = false;

        switch (this.argumentType) {
        case STRING_TYPE:
            result = validateString();
            break;
        case INTEGER_TYPE:
            result = validateInteger();
            break;
        case DATETIME_TYPE:
            result = validateDateTime();
            break;
        case IP_TYPE:
            result = validateIP();
            break;
        default:
            break;
        }

        return result;
    }

    public boolean validateString() {
        if (value.length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean validateIP() {
        Pattern macPattern = Pattern.compile(
                                     "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = macPattern.matcher(value);

        return m.matches();
    }

    public boolean validateInteger() {
        int status = MultiInteger.validateInteger(this.value);

        // 99 marks an invalid integer
        if (status == 99) {
            return false;
        } else {
            return true;
        }
    }

    public boolean validateDateTime() {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // Non-lenient parsing rejects fields out of range, such as month 13 or minute 60,
            // instead of rolling them over. parse(String) may still accept text that trails a
            // valid prefix.
            f.setLenient(false);
            f.parse(value);
            return true;
        } catch (ParseException ex1) {
            return false;
        }
    }
}
