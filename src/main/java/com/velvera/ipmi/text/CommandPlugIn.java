package com.velvera.ipmi.text;

/**
 * A command loaded from a plug-in jar; it names the word that reaches it in the command tree.
 */
public abstract class CommandPlugIn extends Command {
    /**
     * Subclasses supply the word, value, comment and alternate value of their node in the command
     * tree.
     */
    public abstract String getName();

    public abstract String getValue();

    public abstract String getComment();

    public abstract String getAlternateValue();
}
