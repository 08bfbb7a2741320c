package com.velvera.ipmi.blade;

/**
 * One temperature row of a blade's sensors as the temperature list shows it: check result text,
 * sensor name, reading and high limit (the low limit of a temperature is always "N/A").
 */
public class TemperatureData {
    /**
     * All four values are ready-made display text and never change after construction; nothing
     * here parses or compares them.
     */
    private final String status;
    private final String sensor;
    private final String reading;
    private final String hiLimit;

    public TemperatureData(String status, String sensor, String reading, String lowLimit, String hiLimit) {
        this.status = status;
        this.sensor = sensor;
        this.reading = reading;
        this.hiLimit = hiLimit;
    }

    public String getStatus() {
        return status;
    }

    public String getSensor() {
        return sensor;
    }

    public String getReading() {
        return reading;
    }

    public String getHiLimit() {
        return hiLimit;
    }
}
