/*
 * Holds the fields of one trap message as mutable state filled through setters and read through
 * getters. The raw payload is kept as a private copy of the caller's buffer, while lengths,
 * version and event bytes are stored apart from it. getDescription prefixes the stored description
 * with an event direction line taken from assertionType, and toString builds a summary from
 * sender, community, sensor, time and that description.
 */
package com.velvera.ipmi.trap;

public class Trap {

    private byte[] dataBuff;

    private String community;

    private String enterprise;

    private String ip;

    private String description;

    private String oid;

    private String time;

    private int messageLength;

    private String messageVersion;

    private int dataLength;

    private boolean read;

    private int num;

    /**
     * Defaults to empty rather than null so toString prints nothing for a missing sensor;
     * TrapCollector files empty names under None.
     */
    private String sensor="";

    Object uiObject1;

    Object uiObject2;

    // 0 means assertion, anything else de-assertion
    private int assertionType;

    private byte eventSensorType;
    private byte eventType;
    private byte eventOffset;
    
    /**
     * Returns the stored array itself, so writes by the caller alter this trap's payload.
     */
    public byte[] getDataBuff() {
        return dataBuff;
    }

    /**
     * Allocates a fresh array of the source length and copies into it, so later writes to the
     * caller's buffer do not show here; a null buf throws NullPointerException.
     */
    public void copyDataBuff(byte[] buf) {
    	dataBuff = new byte[buf.length];
    	System.arraycopy(buf, 0, dataBuff, 0, buf.length);    	
    }

    public String getCommunity() {

        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDescription() {
        // For example assertionType 0 with description Temp high gives Event Dir : Assertion, a
        // newline, then Temp high; any nonzero value gives De-assertion, and a null description is
        // appended as the text null.
        String assertionStr=assertionType==0?"Assertion":"De-assertion";
        return "Event Dir : " + assertionStr + "\n" + description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getMessageLength() {
        return messageLength;
    }

    public void setMessageLength(int len) {
        messageLength = len;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    public void setMessageVersion(String ver) {
        messageVersion = ver;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int len) {
        dataLength = len;
    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public Object getUiObject1() {
        return uiObject1;
    }

    public Object getUiObject2() {
        return uiObject2;
    }

    public void setUiObject1(Object obj) {
        uiObject1 = obj;
    }

    public void setUiObject2(Object obj) {
        uiObject2 = obj;
    }

    public int getNum(){
        return num;
    }

    public int getAssertionType(){
       return this.assertionType;
    }

    public byte getEventSensorType(){
        return this.eventSensorType;
    }

    public byte getEventType(){
        return this.eventType;
    }

    public byte getEventOffset(){
        return this.eventOffset;
    }

    /**
     * TrapCollector sets this to the trap's one-based position in its list.
     */
    public void setNum(int num){
        this.num=num;
    }

    public void setAssertionType(int assertionType){
        this.assertionType=assertionType;
    }
    
    public void setEventSensorType(byte eventSensorType){
        this.eventSensorType=eventSensorType;
    }

    public void setEventType(byte eventType){
        this.eventType=eventType;
    }

    public void setEventOffset(byte eventOffset){
        this.eventOffset=eventOffset;
    }

    /**
     * Null fields appear as the word null through string concatenation, and the description
     * section spans at least two lines.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nSender      = " + getIp());
        sb.append("\nCommunity   = " + getCommunity());
        sb.append("\nSensor      = " + getSensor());
        sb.append("\nLocal Time Stamp = " + getTime());
        sb.append("\nDescription : \n" + getDescription());
        return sb.toString();
    }


}
