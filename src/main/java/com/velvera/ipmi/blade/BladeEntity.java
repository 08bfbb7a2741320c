/*
 * Decodes a fixed-size status record for one blade into typed fields and renders it as debug text
 * or as one row of a fixed-width table. fromRaw unpacks bytes 0 and 1 bit by bit into flags and
 * copies bytes 2 through 17 into byte fields, keeping the array it was given. The setters
 * overwrite single fields without touching that array. toFormatedHeader and toFormatedString print
 * matching columns, and the row also reads the blade name from the attached BladeMiscEntity, which
 * is filled on its own. The module index is not part of the record and must be set separately
 * before rows are printed.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

public class BladeEntity extends Observable {
    /**
     * Motherboard model codes compared against byte 17 (mbModel) in getMBModelName. They run from
     * 0x00 to 0x19 without gaps, and any other value falls to the hex default there.
     */
    public static final byte MB_B7DBE = (byte) 0x00;
    public static final byte MB_BHQME = (byte) 0x01;
    public static final byte MB_B7DW3 = (byte) 0x02;
    public static final byte MB_B7DCE = (byte) 0x03;
    public static final byte MB_B7DC3 = (byte) 0x04;
    public static final byte MB_BHDME = (byte) 0x05;
    public static final byte MB_B7DC3_IB = (byte) 0x06;
    public static final byte MB_B7DCL = (byte) 0x07;
    public static final byte MB_B8DT6E = (byte) 0x08;
    public static final byte MB_B8DTLE = (byte) 0x09;
    public static final byte MB_B8DTLL = (byte) 0x0A;
    public static final byte MB_BHQIE = (byte) 0x0B;
    public static final byte MB_B8DTT = (byte) 0x0C;
    public static final byte MB_B8DTP = (byte) 0x0D;
    public static final byte MB_B8DT6_ACER = (byte) 0x0E;
    public static final byte MB_B8DTT_ACER = (byte) 0x0F;
    public static final byte MB_BHDGT = (byte) 0x10;
    public static final byte MB_BHQG6 = (byte) 0x11;
    public static final byte MB_B8DTG = (byte) 0x12;
    public static final byte MB_B9DR6 = (byte) 0x13;
    public static final byte MB_B9DRT = (byte) 0x14;
    public static final byte MB_B9DRG = (byte) 0x15;
    public static final byte MB_B9DRGX = (byte) 0x16;
    public static final byte MB_B9DR7 = (byte) 0x17;
    public static final byte MB_B9DRP = (byte) 0x18;
    public static final byte MB_B9DRGE = (byte) 0x19;

// Byte0/bit0
    private boolean simCardDetectPin;
// Byte0/bit1
    private boolean v3_3v;
// Byte0/bit2
    private boolean i2cSMBEnable;
// Byte0/bit3
    private boolean v12vEnable;
// Byte0/bit4
    private boolean powerReqeust;
// Byte0/bit5
    private boolean clearPowerRequest;
// Byte0/bit6
    private boolean kvmRequest;
// Byte0/bit7
    private boolean clearKVMRequest;
// Byte1/bit0
    private boolean m1KVMEnable;
// Byte1/bit1
    private boolean m2KVMEnable;
// Byte1/bit2
    private boolean resetButton;
// Byte1/bit3
    private boolean powerButton;
// Byte1/bit4
    private boolean reducedPower;
// Byte1/bit5
    private boolean error1LED;
// Byte1/bit6
    private boolean uid_kvm_LED;
// Byte1/bit7
    private boolean error2LED;

    /**
     * Bytes 2 through 17 of the record, in declaration order, kept as signed Java bytes exactly as
     * received, so a raw 0xC8 reads back as -56 from the getters and from toString.
     */
    private byte i2cError;
    private byte present;
    private byte kvmEnable;
    private byte uidEnable;
    private byte powerWatt;
    private byte initialized;
    private byte channel;
    private byte busNumber;
    private byte pwrState;
    private byte miscFlag;
    private byte selReportError1;
    private byte selReportError2;
    private byte biosUpCountDown;
    private byte simblTimeFlag1;
    private byte simblTimeFlag2;
    private byte mbModel;

    /**
     * The array last accepted by fromRaw or setRaw, held by reference, so later writes by the
     * caller to that array show up in getRaw and toString; it is null until one of them runs.
     */
    private byte[] raw;
    /**
     * Position label used only in the formatted row; fromRaw never sets it, so it stays 0 unless
     * setModuleIndex is called.
     */
    private int moduleIndex;
    /**
     * Created with the blade, so getMiscEntity never returns null; until its own fromRaw succeeds
     * it reports not available and the row shows no name.
     */
    private BladeMiscEntity miscEntity = new BladeMiscEntity();

    /**
     * Scales powerWatt by 25 after masking it to 0..255, so 0x90, which is -112 as a signed byte,
     * gives 144 * 25 = 3600; the largest possible result is 255 * 25 = 6375.
     */
    public int getWattByFormula() {
        return (0xFF & powerWatt) * 25;
    }

    @Override
    public String toString() {
        // Debug dump with one name=value line per field; booleans print as true or false and byte
        // fields as signed decimals, with the raw record as hex at the end.
        StringBuffer sb = new StringBuffer();

// Byte0/bit0
        sb.append("\nsimCardDetectPin =" + simCardDetectPin);
        sb.append("\nv3_3v =" + v3_3v);
        sb.append("\ni2cSMBEnable =" + i2cSMBEnable);
        sb.append("\nv12vEnable =" + v12vEnable);
        sb.append("\npowerReqeust =" + powerReqeust);
        sb.append("\nclearPowerRequest =" + clearPowerRequest);
        sb.append("\nkvmRequest =" + kvmRequest);
        sb.append("\nclearKVMRequest =" + clearKVMRequest);
// Byte1/bit0
        sb.append("\nm1KVMEnable =" + m1KVMEnable);
        sb.append("\nm2KVMEnable =" + m2KVMEnable);
        sb.append("\nresetButton =" + resetButton);
        sb.append("\npowerButton =" + powerButton);
        sb.append("\nReducePower =" + reducedPower);
        sb.append("\nerror1LED =" + error1LED);
        sb.append("\nuid_kvm_LED =" + uid_kvm_LED);
        sb.append("\nOVT =" + error2LED);

        sb.append("\ni2cError =" + i2cError);
        sb.append("\npresent =" + present);
        sb.append("\nkvmEnable =" + kvmEnable);
        sb.append("\nuidEnable =" + uidEnable);
        sb.append("\npowerWatt =" + powerWatt);
        sb.append("\ninitialized =" + initialized);
        sb.append("\nchannel =" + channel);
        sb.append("\nbusNumber =" + busNumber);
        sb.append("\nPwrState =" + pwrState);
        sb.append("\nmiscFlag =" + miscFlag);
        sb.append("\nSELReportError =" + selReportError1 + " " + selReportError2);
        sb.append("\nbiosUpCountDown =" + biosUpCountDown);
        sb.append("\nsimblTimeFlag =" + simblTimeFlag1 + " " + simblTimeFlag2);
        sb.append("\nmbModel =" + mbModel);
        sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
        return sb.toString();
    }

    /**
     * Accepts only an array whose length equals BladeSystemEntity.BLADE_DATA_SIZE and returns
     * false otherwise without changing anything. The catch covers a record shorter than the 18
     * bytes read, and in that case the fields assigned before the failing index are already
     * overwritten.
     */
    public boolean fromRaw(byte[] raw) {
        if (raw.length != BladeSystemEntity.BLADE_DATA_SIZE) {
            return false;
        }
        try {
// Byte0/bit0
            simCardDetectPin = ((raw[0] & 0x01) == 0x01);
            v3_3v = ((raw[0] & 0x02) == 0x02);
            i2cSMBEnable = ((raw[0] & 0x04) == 0x04);
            v12vEnable = ((raw[0] & 0x08) == 0x08);
            powerReqeust = ((raw[0] & 0x10) == 0x10);
            clearPowerRequest = ((raw[0] & 0x20) == 0x20);
            kvmRequest = ((raw[0] & 0x40) == 0x40);
            clearKVMRequest = ((raw[0] & 0x80) == 0x80);

// Byte1/bit0
            m1KVMEnable = ((raw[1] & 0x01) == 0x01);
            m2KVMEnable = ((raw[1] & 0x02) == 0x02);
            resetButton = ((raw[1] & 0x04) == 0x04);
            powerButton = ((raw[1] & 0x08) == 0x08);
            reducedPower = ((raw[1] & 0x10) == 0x10);
            error1LED = ((raw[1] & 0x20) == 0x20);
            uid_kvm_LED = ((raw[1] & 0x40) == 0x40);
            error2LED = ((raw[1] & 0x80) == 0x80);

            i2cError = raw[2];
            present = raw[3];
            kvmEnable = raw[4];
            uidEnable = raw[5];
            powerWatt = raw[6];
            initialized = raw[7];
            channel = raw[8];
            busNumber = raw[9];
            pwrState = raw[10];
            miscFlag = raw[11];
            selReportError1 = raw[12];
            selReportError2 = raw[13];
            biosUpCountDown = raw[14];
            simblTimeFlag1 = raw[15];
            simblTimeFlag2 = raw[16];
            mbModel = raw[17];
            // Stored last, so the kept array changes only after every index read has succeeded.
            this.raw = raw;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
        return true;
    }

    public byte getBusNumber() {
        return busNumber;
    }

    public byte getChannel() {
        return channel;
    }

    public boolean isClearKVMRequest() {
        return clearKVMRequest;
    }

    public boolean isClearPowerRequest() {
        return clearPowerRequest;
    }

    public boolean isError1LED() {
        return error1LED;
    }

    public boolean isError2LED() {
        return error2LED;
    }

    public boolean isI2cSMBEnable() {
        return i2cSMBEnable;
    }

    public byte getInitialized() {
        return initialized;
    }

    public byte getI2cError() {
        return i2cError;
    }

    public byte getKvmEnable() {
        return kvmEnable;
    }

    public boolean isKvmRequest() {
        return kvmRequest;
    }

    public boolean isM1KVMEnable() {
        return m1KVMEnable;
    }

    public boolean isM2KVMEnable() {
        return m2KVMEnable;
    }

    public boolean isPowerButton() {
        return powerButton;
    }

    public boolean isPowerReqeust() {
        return powerReqeust;
    }

    public byte getPowerWatt() {
        return powerWatt;
    }

    public byte getPresent() {
        return present;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it also change what
     * toString prints, though not the decoded fields.
     */
    public byte[] getRaw() {
        return raw;
    }

    public boolean isReducedPower() {
        return reducedPower;
    }

    public boolean isResetButton() {
        return resetButton;
    }

    /**
     * Returns the inverse of bit 0 of byte 0: true when that bit is clear. toFormatedString uses
     * this value for the BMC column, printing Yes when the bit is 0.
     */
    public boolean isSimCardDetectPin() {
        return !simCardDetectPin;
    }

    public boolean isUid_kvm_LED() {
        return uid_kvm_LED;
    }

    public byte getUidEnable() {
        return uidEnable;
    }

    public boolean isV12vEnable() {
        return v12vEnable;
    }

    public boolean isV3_3v() {
        return v3_3v;
    }

    public byte getMBModel() {
        return mbModel;
    }

    /**
     * Maps the mbModel byte to a display name by switching on the MB_ constants; because the
     * constants are bytes, each case compares the signed value directly.
     */
    public String getMBModelName() {
        String name = null;
        switch (mbModel) {
            case MB_B7DBE:
                name = "B7DBE";
                break;
            case MB_BHQME:
                name = "BHQME";
                break;
            case MB_B7DW3:
                name = "B7DW3";
                break;
            case MB_B7DCE:
                name = "B7DCE";
                break;
            case MB_B7DC3:
                name = "B7DC3";
                break;
            case MB_BHDME:
                name = "BHDME";
                break;
            case MB_B7DC3_IB:
                name = "B7DC3-IB";
                break;
            case MB_B7DCL:
                name = "B7DCL";
                break;
            case MB_B8DT6E:
                name = "B8DT6/E";
                break;
            case MB_B8DTLE:
                name = "B8DTL-E";
                break;
            case MB_B8DTLL:
                name = "B8DTL-L";
                break;
            case MB_BHQIE:
                name = "BHQIE";
                break;
            case MB_B8DTT:
                name = "B8DTT";
                break;
            case MB_B8DTP:
                name = "B8DTP";
                break;
            case MB_B8DT6_ACER:
                name = "B8DT6 ";
                break;
            case MB_B8DTT_ACER:
                name = "B8DTT ";
                break;
            case MB_BHDGT:
                name = "BHDGT";
                break;
            case MB_BHQG6:
                name = "BHQG6/E";
                break;
            case MB_B8DTG:
                name = "B8DTG";
                break;
            case MB_B9DR6:
                name = "B9DRI";
                break;
            case MB_B9DRT:
                name = "B9DRT";
                break;
            case MB_B9DRG:
                name = "B9DRG";
                break;
            case MB_B9DRGX:
                name = "B9DRGX";
                break;
            case MB_B9DR7:
                name = "B9DR7";
                break;
            case MB_B9DRP:
                name = "B9DRP";
                break;
            case MB_B9DRGE:
                name = "B9DRG-E";
                break;
            // Any code outside the known table, such as 0x1A, is shown as the hex text from
            // ByteUtility.byteToHex wrapped in parentheses with a trailing h, so this method never
            // returns null.
            default:
                name = "(" + ByteUtility.byteToHex(mbModel) + "h)";
                break;
        }
        return name;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public byte getBiosUpCountDown() {
        return biosUpCountDown;
    }

    public byte getMiscFlag() {
        return miscFlag;
    }

    public byte getPwrState() {
        return pwrState;
    }

    public byte getSelReportError1() {
        return selReportError1;
    }

    public byte getSelReportError2() {
        return selReportError2;
    }

    public byte getSimblTimeFlag1() {
        return simblTimeFlag1;
    }

    public byte getSimblTimeFlag2() {
        return simblTimeFlag2;
    }

    public BladeMiscEntity getMiscEntity() {
        return miscEntity;
    }

    public void setV3_3v(boolean v3_3v) {
        this.v3_3v = v3_3v;
    }

    public void setV12vEnable(boolean v12vEnable) {
        this.v12vEnable = v12vEnable;
    }

    public void setUidEnable(byte uidEnable) {
        this.uidEnable = uidEnable;
    }

    public void setUid_kvm_LED(boolean uid_kvm_LED) {
        this.uid_kvm_LED = uid_kvm_LED;
    }

    public void setSimCardDetectPin(boolean simCardDetectPin) {
        this.simCardDetectPin = simCardDetectPin;
    }

    public void setResetButton(boolean resetButton) {
        this.resetButton = resetButton;
    }

    public void setReducedPower(boolean reducedPower) {
        this.reducedPower = reducedPower;
    }

    /**
     * Replaces only the stored array and decodes nothing, so the flag and byte fields keep their
     * earlier values until fromRaw is called. Likewise, every other setter leaves the array
     * unchanged.
     */
    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public void setPresent(byte present) {
        this.present = present;
    }

    public void setPowerWatt(byte powerWatt) {
        this.powerWatt = powerWatt;
    }

    public void setPowerReqeust(boolean powerReqeust) {
        this.powerReqeust = powerReqeust;
    }

    public void setPowerButton(boolean powerButton) {
        this.powerButton = powerButton;
    }

    public void setM2KVMEnable(boolean m2KVMEnable) {
        this.m2KVMEnable = m2KVMEnable;
    }

    public void setM1KVMEnable(boolean m1KVMEnable) {
        this.m1KVMEnable = m1KVMEnable;
    }

    public void setKvmRequest(boolean kvmRequest) {
        this.kvmRequest = kvmRequest;
    }

    public void setKvmEnable(byte kvmEnable) {
        this.kvmEnable = kvmEnable;
    }

    public void setInitialized(byte initialized) {
        this.initialized = initialized;
    }

    public void setI2cSMBEnable(boolean i2cSMBEnable) {
        this.i2cSMBEnable = i2cSMBEnable;
    }

    public void setI2cError(byte i2cError) {
        this.i2cError = i2cError;
    }

    public void setError1LED(boolean error1LED) {
        this.error1LED = error1LED;
    }

    public void setError2LED(boolean error2LED) {
        this.error2LED = error2LED;
    }

    public void setClearPowerRequest(boolean clearPowerRequest) {
        this.clearPowerRequest = clearPowerRequest;
    }

    public void setClearKVMRequest(boolean clearKVMRequest) {
        this.clearKVMRequest = clearKVMRequest;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setBusNumber(byte busNumber) {
        this.busNumber = busNumber;
    }

    public void setMbModel(byte mbModel) {
        this.mbModel = mbModel;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setBiosUpCountDown(byte biosUpCountDown) {
        this.biosUpCountDown = biosUpCountDown;
    }

    public void setMiscFlag(byte miscFlag) {
        this.miscFlag = miscFlag;
    }

    public void setPwrState(byte pwrState) {
        this.pwrState = pwrState;
    }

    public void setSelReportError1(byte selReportError1) {
        this.selReportError1 = selReportError1;
    }

    public void setSelReportError2(byte selReportError2) {
        this.selReportError2 = selReportError2;
    }

    public void setSimblTimeFlag1(byte simblTimeFlag1) {
        this.simblTimeFlag1 = simblTimeFlag1;
    }

    public void setSimblTimeFlag2(byte simblTimeFlag2) {
        this.simblTimeFlag2 = simblTimeFlag2;
    }

    /**
     * Builds the two header lines with the same template as toFormatedString; the widths must be
     * changed in both places together or the columns drift apart.
     */
    public String toFormatedHeader() {
        String formatTemplate = " %-8s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-9s | %-10s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "Blade", "Power", "KVM", "UID", "Error", "BMC", "Watt", "MB", "Name"));
        header.append(String.format(formatTemplate, "-----", "-----", "---", "---", "-----", "---", "----", "--", "----"));
        return header.toString();
    }

    public String toFormatedString() {
        // A blade whose present byte is 0 yields an empty string, so appending every blade gives
        // rows only for the present ones.
        if (this.getPresent() == 0)
            return "";

        String formatTemplate = " %-8s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-9s | %-10s\n";
        StringBuffer formatedString = new StringBuffer();
        String index = "Blade " + this.moduleIndex;
        // Shows On only when both v12vEnable and v3_3v are set; if either is clear the result is
        // Off.
        String power = (this.isV12vEnable() && this.isV3_3v()) ? "On" : "Off";
        // The KVM and UID bytes are compared as signed values, so 0x01 through 0x7F show their
        // label while 0 and 0x80 through 0xFF show blank.
        String kvm = (this.getKvmEnable() > 0) ? "Selected" : "";
        String uid = (this.getUidEnable() > 0) ? "On" : "";
        String error = this.isError1LED() ? "Error" : "";
        // Uses the inverted getter, so Yes appears when bit 0 of byte 0 is clear.
        String management = this.isSimCardDetectPin() ? "Yes" : "";
        String watt = getWattByFormula() + "W";
        String mb = this.getMBModelName();
        // The name is taken from the misc entity only after its fromRaw has succeeded; otherwise
        // the column is blank.
        String bladeName = (this.getMiscEntity().isIsAvailable() ? this.getMiscEntity().getBladeName() : "");
        formatedString.append(String.format(formatTemplate, index, power, kvm, uid, error, management, watt, mb, bladeName));

        return formatedString.toString();
    }

}
