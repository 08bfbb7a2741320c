/*
 * Base for motherboard sensor readings that subclasses decode with fromRaw and report either as
 * formatted text rows or as TemperatureData records. A check result (READING_SAFE, READING_UNSAFE
 * or READING_UNKNOWN) becomes the status column, and the show and d2StrV helpers turn raw bytes
 * and doubles into display strings.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

abstract public class AbstractMBSensorEntity extends java.util.Observable {

    public final static byte TEMPERATURE_VALUE_FOR_NO_CPU_INSTALLED = (byte) 0x81;
    public final static byte TEMPERATURE_VALUE_FOR_NO_CPU_INSTALLED_STRING_TEMP_MB = (byte) 0x07;
    /**
     * The sensor reading is safe.
     */
    public final static int READING_SAFE = 0;
    /**
     * The sensor reading is unsafe.
     */
    public final static int READING_UNSAFE = 1;
    /**
     * The sensor reading is unknown.
     */
    public final static int READING_UNKNOWN = 2;
    protected int moduleIndex;
    protected byte flag;
    /**
     * Stays null until a subclass assigns a buffer; addRaw appends to it, so it must be set before
     * addRaw is called.
     */
    StringBuffer formatedString = null;
    /**
     * Status left-aligned in 6 characters and name in 20, then value, low and high right-aligned
     * in 12, 9 and 10, each row ending in a newline.
     */
    String formatTemplate = "  %-6s | %-20s | %12s | %9s | %10s |\n";

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public byte getFlag() {
        return flag;
    }

    public abstract boolean fromRaw(byte[] raw);

    public abstract ArrayList generateFailureReport(BladeEntity blade, int checkedResult);

    public String toFormatedString() {
        return this.toString();
    }

    protected void addRaw(int checkedResult, String name, String value, String low, String high) {
        String result = null;
        // Safe gives "OK", unsafe "Fail", unknown an empty cell and any other code "Unknown";
        // createTemperatureData uses the same mapping.
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }
        formatedString.append(String.format(formatTemplate, result, name, value, low, high));
    }

    public TemperatureData createTemperatureData(int checkedResult, String name, String value, String low, String high) {
        String result = null;
        switch (checkedResult) {
            case READING_SAFE:
                result = "OK";
                break;
            case READING_UNSAFE:
                result = "Fail";
                break;
            case READING_UNKNOWN:
                result = "";
                break;
            default:
                result = "Unknown";
                break;
        }
        TemperatureData temp = new TemperatureData(result, name, value, low, high);
        return temp;
    }

    public abstract ArrayList<TemperatureData> getTemperatures();

    public String showCandF(byte c) {
        if (c == TEMPERATURE_VALUE_FOR_NO_CPU_INSTALLED) {
            return "N/A";
        }
        // Zero, like the no-CPU marker, is shown as N/A.
        if (c == 0) {
            return "N/A";
        }
        // Reads the byte as unsigned Celsius and rounds Fahrenheit; 25 gives "25C/ 77F", padded to
        // line up with three-digit values such as 40, which gives "40C/104F".
        long f = Math.round(1.8 * (c & 0xff) + 32);
        return ((c & 0xff) + "C/" + (f < 100 ? " " : "") + f + "F");
    }

    public String showCPUTempString(byte value) {
        String reading = "";
        switch (value) {
            case (byte) 0x00:
                reading = "Low";
                break;
            case (byte) 0x01:
                reading = "Medium";
                break;
            case (byte) 0x02:
                reading = "High";
                break;
            case (byte) 0x04:
                reading = "Overheat";
                break;
            default:
                // Any other code, including 3, reads N/A.
                reading = "N/A";
        }
        return reading;
    }

    public String d2StrV(double value){
        // Exactly zero counts as no reading; otherwise two decimals, so 3.3 gives "3.30 V".
        if (value == 0)
            return "N/A";
        String d = String.format("%2.2f", value);
        return d + " V";
    }
}
