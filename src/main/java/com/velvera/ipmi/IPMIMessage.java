/*
 * Builds and parses single IPMI messages: addresses, netFn/LUN byte, command, optional completion
 * code, data and two checksums. Callers set direction first, then setCommand and setData (or
 * setCommandAndData), because each checksum is taken from the fields present when it is set. raw
 * lays the fields out in request or response order, fromRaw parses a response buffer back into
 * fields, and humanReadRaw gives the short netFn-and-command or completion-code form.
 */
package com.velvera.ipmi;

public class IPMIMessage implements IIPMIMessage {

    public static final byte REQUEST = 0x00;
    public static final byte RESPONSE = 0x01;

    public byte rsSA = 0x20;   // pos:0 target sa(Ex:BMC,MB)
    public byte netFnLun;      // pos:1
    public byte checkSum1;
    public byte rqSA = 0x41;   // pos:3 source sa(Ex:MC)
    /**
     * setCommand always resets this to zero.
     */
    public byte rqSeqLun;
    public byte cmd;
    public byte completionCode = 0x00;
    public byte data[];
    public byte checkSum2;
    /**
     * Selects the checksum formula and the byte order used by raw, size and toString; any value
     * other than REQUEST or RESPONSE gives size 0 and an empty raw.
     */
    public byte direction = REQUEST;
 
    public void setRequest(){
     this.direction = REQUEST;
    }
 
    public void setResponse(){
     this.direction = RESPONSE;
    }
 
    /**
     * setCommand runs first because checkSum2 sums the cmd and rqSeqLun that it sets.
     */
    public void setCommandAndData(byte netFn, byte cmd, byte data[]) {
     this.setCommand(netFn, cmd);
     this.setData(data);
    }
   
    public void setCommandAndData(byte netFn, byte cmd, byte rqSA, byte data[]){
      this.setCommand(netFn,cmd,rqSA);
      this.setData(data);
    }
   
    /**
     * checkSum1 is taken from rsSA for a request or the current rqSA for a response, before this
     * call's rqSA is stored; checkSum2 is not updated until setData.
     */
    public void setCommand(byte netFn, byte cmd, byte rqSA) {
      this.netFnLun = netFn;
      this.checkSum1 = this.calcCheckSum1();
      this.rqSA = rqSA;
      this.rqSeqLun = 0x00;
      this.cmd = cmd;
    }   
 
    public void setCommand(byte netFn, byte cmd) {
      this.netFnLun = netFn;
      this.checkSum1 = this.calcCheckSum1();
      this.rqSeqLun = 0x00;
      this.cmd = cmd;
    }


    /**
     * null becomes an empty array so size, raw and the checksum loop need no null checks; a
     * non-null array is kept by reference, so later writes to it change raw output but not
     * checkSum2.
     */
    public void setData(byte data[]) {
     if (data == null) {
      this.data = new byte[0];
     }
     else {
      this.data = data;
     }
     this.checkSum2 = this.calcCheckSum2();
    }
 
 
    /**
     * Two's complement of the header sum, so those bytes plus checkSum1 total 0 mod 256: rsSA 0x20
     * and netFn 0x18 give 0x100 - 0x38 = 0xC8. Bytes add as signed ints, but the cast keeps only
     * the low byte, so the result is the same.
     */
    public byte calcCheckSum1() {
     byte checkSum = 0x00;
     if (direction == REQUEST) {
      checkSum = (byte) (0x100 - ((int) this.rsSA + (int) this.netFnLun));
     }
     else if (direction == RESPONSE) {
      checkSum = (byte) (0x100 - ((int) this.rqSA +(int) this.netFnLun));
     }
     return checkSum;
    }
 
    /**
     * Negates the sum of everything after checkSum1 so the whole tail totals 0 mod 256; for main's
     * request 0x41 + 0x00 + 0x3B + 0x04 = 0x80, and its negation as a byte is 0x80. Reads data, so
     * it needs setData or fromRaw to have set it.
     */
    public byte calcCheckSum2() {
     int check = 0x0;
     if (direction == REQUEST) {
      check = ((int) this.rqSA + (int) this.rqSeqLun + (int) this.cmd);
     }
     else if (direction == RESPONSE) {
      check = ((int) this.rsSA + (int) this.rqSeqLun + (int) this.cmd +        (int) this.completionCode);
     }
     for (int i = 0; i < data.length; i++) {
      check += (int) data[i];
     }
     byte checkSum = (byte) (-(byte) check);
     return checkSum;
    }
 
    /**
     * Seven fixed bytes (two addresses, netFnLun, rqSeqLun, cmd, two checksums) plus data; a
     * response adds the completion code for eight.
     */
    public int size() {
     int s = 0;
     if (direction == REQUEST) {
      s = 7 + data.length;
     }
     else if (direction == RESPONSE) {
      s = 8 + data.length;
     }
     return s;
    }
 
    public byte[] raw() {
     byte res[] = new byte[size()];
     if (direction == REQUEST) {
        res[0] = rsSA;
        res[1] = netFnLun;
        res[2] = checkSum1;
        res[3] = rqSA;
        res[4] = rqSeqLun;
        res[5] = cmd;
        System.arraycopy(data,0,res,6,data.length);
        res[size()-1] = checkSum2;
     }
     else if (direction == RESPONSE) {
      // A response puts rqSA first and rsSA at index 3, the reverse of a request, since it travels
      // back to the requester.
      res[0] = rqSA;
      res[1] = netFnLun;
      res[2] = checkSum1;
      res[3] = rsSA;
      res[4] = rqSeqLun;
      res[5] = cmd;
      res[6] = completionCode;
      System.arraycopy(data,0,res,7,data.length);
      res[size()-1] = checkSum2;        
     }
     return res;
    }

    public byte[] humanReadRaw() {
    	byte res[] = new byte[0];
    	if (direction == REQUEST) { 
    		res = new byte[2 + data.length];
    		// Masks to 0..255 so no sign bits shift in, then drops the two LUN bits: 0x18 gives
    		// netFn 0x06, 0xBC gives 0x2F.
    		res[0] = (byte) ((netFnLun & 0xFF) >>> 2);
    		res[1] = cmd;
    		System.arraycopy(data,0,res,2,data.length);
    	}
    	else if (direction == RESPONSE) { 
    		res = new byte[1 + data.length];
    		res[0] = completionCode;        
	    	System.arraycopy(data,0,res,1,data.length);
      }
      return res;
     }


    /**
     * Expects a response frame of at least 8 bytes, since a shorter one makes a negative array
     * size; data is everything between the completion code and the last byte. Received checksums
     * are stored as read, not checked. main's 9-byte frame gives one data byte, 0x04.
     */
    public static IPMIMessage fromRaw(byte raw[]) {
     IPMIMessage msg = new IPMIMessage();
     msg.direction = RESPONSE;
     msg.rqSA = raw[0];
     msg.netFnLun = raw[1];
     msg.checkSum1 = raw[2];
     msg.rsSA = raw[3];
     msg.rqSeqLun = raw[4];
     msg.cmd = raw[5];
     msg.completionCode = raw[6];
     msg.data = new byte[raw.length - 8];
     System.arraycopy(raw,7,msg.data,0,msg.data.length);
     msg.checkSum2 = raw[raw.length-1];
     return msg;

    }


    public String toString() {
     StringBuffer sb = new StringBuffer();
     if (direction == REQUEST) {
      sb.append("===================\n");
      sb.append("Direction = Request\n");
      sb.append("rsSA      = " + ByteUtility.byteToHex(rsSA)+"\n");
      sb.append("netFnLun  = " + ByteUtility.byteToHex(netFnLun)+"\n");
      sb.append("checkSum1 = " + ByteUtility.byteToHex(checkSum1)+"\n");
      sb.append("rqSA      = " + ByteUtility.byteToHex(rqSA)+"\n");
      sb.append("rqSeqLun  = " + ByteUtility.byteToHex(rqSeqLun)+"\n");
      sb.append("cmd       = " + ByteUtility.byteToHex(cmd)+"\n");
      sb.append("data      = " + ByteUtility.bytesToHex(data)+"\n");
      sb.append("checkSum2 = " + ByteUtility.byteToHex(checkSum2)+"\n");
      sb.append("Msg Size  = "+size()+"(int)\n");
      sb.append("To Array  = " + ByteUtility.bytesToHex(raw())+"\n");
      sb.append("===================\n");        
     }
     else if (direction == RESPONSE) {
      sb.append("====================\n");
      sb.append("Direction = Response\n");
      sb.append("rqSA           = " + ByteUtility.byteToHex(rqSA)+"\n");
      sb.append("netFnLun       = " + ByteUtility.byteToHex(netFnLun)+"\n");
      sb.append("checkSum1      = " + ByteUtility.byteToHex(this.checkSum1)+"\n");
      sb.append("rsSA           = " + ByteUtility.byteToHex(rsSA)+"\n");
      sb.append("rqSeqLun       = " + ByteUtility.byteToHex(this.rqSeqLun)+"\n");
      sb.append("cmd            = " + ByteUtility.byteToHex(cmd)+"\n");
      sb.append("completionCode = " + ByteUtility.byteToHex(completionCode)+"\n");
      sb.append("data           = " + ByteUtility.bytesToHex(data)+"\n");
      sb.append("checkSum2      = " + ByteUtility.byteToHex(checkSum2)+"\n");
      sb.append("Msg Size       = "+size()+"(int)\n");
      sb.append("To Array       = " + ByteUtility.bytesToHex(raw())+"\n");
      sb.append("===================\n");        
     }
     else {
      sb.append("direction = none define\n");
     }
     return sb.toString();
    }


    public void printCompletionCode() {
     System.out.println("Completion code = " + ByteUtility.byteToHex(completionCode)+"h");
    }

    public void printData() {
     System.out.println("Data = "+ByteUtility.bytesToHex(data));
    }


    /**
     * For the parsed response, 0x100 - (0x41 + 0x1C) = 0xA3 and the negated 0x20 + 0x00 + 0x3B +
     * 0x00 + 0x04 = 0x5F is 0xA1, matching the stored -93 and -95.
     */
    public static void main(String args[]) {
     IPMIMessage msg = new IPMIMessage();
     msg.setRequest();
     byte data [] = new byte[]{(byte)0x04};
     msg.setCommandAndData((byte) 0x18, (byte) 0x3b, (byte) 0x41, data);
     System.out.println(msg.toString());

     byte raw[] = new byte[]{0x41,0x1C,-93,0x20,0x00,0x3b,0x00,0x04,-95};
     msg = fromRaw(raw);
     System.out.println("Raw Data ="+ByteUtility.bytesToHex(raw));
     System.out.println(msg.toString());
     System.out.println("calculate checksum1 and checksum2");
     System.out.println("msg.checkSum1 ="+ByteUtility.byteToHex(msg.calcCheckSum1()));
     System.out.println("msg.checkSum2 ="+ByteUtility.byteToHex(msg.calcCheckSum2()));
    }
}
