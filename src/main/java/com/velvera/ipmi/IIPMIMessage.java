/*
 * Declares two byte-array views of a message: raw() and humanReadRaw().
 */
package com.velvera.ipmi;

public interface IIPMIMessage {
    public byte[] raw();
    
    public byte[] humanReadRaw();
}
