/*
 * Decodes a two-byte self-test response. The first byte is a result code that getResultInfo turns
 * into a message, and the second is a bit field that getDescriptionInfo expands into one line per
 * set bit.
 */
package com.velvera.ipmi;

public class SelfTestResultInfo
{
    private byte result;
    private byte description;

    public static SelfTestResultInfo fromRaw(byte[] raw)
    {
        // Any length other than exactly 2 yields null rather than a partly filled object.
        if (raw.length != 2)
            return null;
        // bytes to object
        SelfTestResultInfo selfTestResultInfo = new SelfTestResultInfo();
        selfTestResultInfo.result = raw[0];
        selfTestResultInfo.description = raw[1];
        return selfTestResultInfo;
    }

    public String getResultInfo()
    {
        String resultStr = "";
        // The cases need (byte) casts because the field is a signed byte, so 0xFF as a byte is -1.
        // Codes 0x55 to 0x58 and 0xFF get their own messages; every other value, e.g. 0x01, falls
        // to the device-specific message.
        switch (result)
        {
            case (byte) 0xFF:
                resultStr = "reserved";
                break;
            case (byte) 0x55:
                resultStr = "No error. All Self Tests Passed.";
                break;
            case (byte) 0x56:
                resultStr = "Self Test function not implemented in this controller";
                break;
            case (byte) 0x57:
                resultStr = "Corrupted or inaccessible data or devices";
                break;
            case (byte) 0x58:
                resultStr = "Fatal hardware error (system should consider BMC inoperative). This will indicate that the controller hardware (including associated devices such as sensor hardware or RAM) may need to be repaired or replaced.";
                break;
            default:
                resultStr = "Device-specific 'internal' failure. Refer to the particular device's specification for definition.";
                break;
        }
        return resultStr;
    }

    public String getDescriptionInfo()
    {
        StringBuffer sb = new StringBuffer();
        // The byte is sign-extended to int before masking, but each mask keeps only its own bit,
        // so bit 7 still gives 0x80 > 0. Bits are tested low to high: 0x09 yields the firmware
        // line then the SDR line, and 0 yields an empty string.
        if ((description & 0x01) > 0)
        {
            sb.append("controller operational firmware corrupted" + "\n");
        }
        if ((description & 0x02) > 0)
        {
            sb.append("controller update 'boot block' firmware corrupted" + "\n");
        }
        if ((description & 0x04) > 0)
        {
            sb.append("Internal Use Area of BMC FRU corrupted" + "\n");
        }
        if ((description & 0x08) > 0)
        {
            sb.append("SDR Repository empty" + "\n");
        }
        if ((description & 0x10) > 0)
        {
            sb.append("IPMB signal lines do not respond" + "\n");
        }
        if ((description & 0x20) > 0)
        {
            sb.append("Cannot access BMC FRU device" + "\n");
        }
        if ((description & 0x40) > 0)
        {
            sb.append("Cannot access SDR Repository" + "\n");
        }
        if ((description & 0x80) > 0)
        {
            sb.append("Cannot access SEL device" + "\n");
        }
        return sb.toString();
    }

    public void setResult(byte result)
    {
        this.result = result;
    }

    public void setDescription(byte description)
    {
        this.description = description;
    }

    public byte getResult()
    {
        return result;
    }

    public byte getDescription()
    {
        return description;
    }
}
