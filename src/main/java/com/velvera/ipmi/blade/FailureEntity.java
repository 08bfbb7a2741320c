/*
 * Holds one failure report as plain strings, plus a severity level and a reference to the object
 * that raised it, with a helper that stamps the current time as text. No field is checked or
 * derived from another, so every value is whatever the caller last set.
 */
package com.velvera.ipmi.blade;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FailureEntity {

    /**
     * Severity constants; setLevel accepts any int, not only these two.
     */
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    private int level;
    private String source;
    private String failureItem;
    private String failureDetail;
    private String dateTime;
    private String bladeStatus;
    private Object sourceObject;

    public FailureEntity() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFailureItem(String failureItem) {
        this.failureItem = failureItem;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Formats the current moment in the default time zone and locale as month/day/year, then
     * 24-hour hours:minutes:seconds, then the short day name, overwriting any earlier dateTime.
     */
    public void setCurrentDataTime() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss EEE");
        this.setDateTime(f.format(date));
    }

    public void setBladeStatus(String bladeStatus) {
        this.bladeStatus = bladeStatus;
    }

    public void setSourceObject(Object sourceObject) {
        this.sourceObject = sourceObject;
    }

    public void setFailureDetail(String failureDetail) {
        this.failureDetail = failureDetail;
    }

    public int getLevel() {
        return level;
    }

    public String getSource() {
        return source;
    }

    public String getFailureItem() {
        return failureItem;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getBladeStatus() {
        return bladeStatus;
    }

    public Object getSourceObject() {
        return sourceObject;
    }

    public String getFailureDetail() {
        return failureDetail;
    }
}
