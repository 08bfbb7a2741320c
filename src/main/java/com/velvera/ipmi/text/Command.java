package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.ArrayList;

/**
 * The base of every command. The Parser hands it the words that led to it (preParameters) and
 * the words after it (parameters, null when there are none); statusCode is the exit status.
 */
public abstract class Command {
    /**
     * This is null when nothing followed the command, so check it before indexing, as
     * BladePowerCommand does.
     */
    public String[] parameters;
    /**
     * The entries are read as String, e.g. BladePowerCommand casts entry 1.
     */
    public ArrayList preParameters = new ArrayList();
    /**
     * This stays 0 unless the command sets otherwise.
     */
    public int statusCode = 0;
    public IPMIInterfaceConfig config;
    public Parser originalParser;
    public boolean isSupportBackgroundModeForTaskRunCommand = true;

    public abstract void execute() throws Exception;

    public String[] getParameters() {
        return parameters;
    }

    public void setParameters(String[] parameters) {
        this.parameters = parameters;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public IPMIInterfaceConfig getConfig() {
        return config;
    }

    public void setConfig(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public Parser getOriginalParser() {
        return originalParser;
    }

    public void setOriginalParser(Parser originalParser) {
        this.originalParser = originalParser;
    }
}
