/*
 * Decodes one fixed-length block of motherboard sensor bytes into named fields, then judges,
 * reports and formats those readings. fromRaw must run first, because every other method reads the
 * fields it fills. Most check methods return 0 for in range, 1 for out of range and 2 when there
 * is no usable reading. generateFailureReport turns each check that returns 1 into a failure
 * entry. toFormatedString and getTemperatures reuse the same check, reading and limit calls to
 * build a printable table and a list of temperature rows.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

public class MB_B9DRT_SensorEntity extends MB_B7DBE_SensorEntity {
    
    /**
     * Sensor labels used as row names in the table and as names in failure entries, so the same
     * label appears in both outputs.
     */
    public static final String SYSTEM_TEMP_1 = "System";
    public static final String SYSTEM_TEMP_2 = "Peripheral";
    public static final String V1P1 = "1.1V";
    public static final String DIMM_AB_VOLTAGE = "DIMM AB voltage";
    public static final String DIMM_CD_VOLTAGE = "DIMM CD voltage";
    public static final String DIMM_EF_VOLTAGE = "DIMM EF voltage";
    public static final String DIMM_GH_VOLTAGE = "DIMM GH voltage";
    public static final String V3P3SB = "3.3VSB";
    public static final String PCH_TEMP = "PCH Temp";
    public static final String DIMM_A1_TEMP = "DIMM_A1";
    public static final String DIMM_B1_TEMP = "DIMM_B1";
    public static final String DIMM_C1_TEMP = "DIMM_C1";
    public static final String DIMM_D1_TEMP = "DIMM_D1";
    public static final String DIMM_E1_TEMP = "DIMM_E1";
    public static final String DIMM_F1_TEMP = "DIMM_F1";
    public static final String DIMM_G1_TEMP = "DIMM_G1";
    public static final String DIMM_H1_TEMP = "DIMM_H1";

    /**
     * Raw one-byte readings kept as stored; voltage formulas widen them with & 0xff to 0..255
     * before scaling.
     */
    private byte v1p1;
    private byte system2Temp;
    private byte vDIMMABVoltage;
    private byte vDIMMCDVoltage;
    private byte vDIMMEFVoltage;
    private byte vDIMMGHVoltage;
    private byte v3p3sb;
    private byte pchTemp;
    private byte dimmA1Temp;
    private byte dimmB1Temp;
    private byte dimmC1Temp;
    private byte dimmD1Temp;
    private byte dimmE1Temp;
    private byte dimmF1Temp;
    private byte dimmG1Temp;
    private byte dimmH1Temp;
    /**
     * Per-CPU temperature limits, taken from the block rather than fixed here; they are only
     * displayed as the High Limit column of the CPU temperature rows.
     */
    private byte cpu1TempLimit;
    private byte cpu2TempLimit;
    /**
     * Fixed limits compared directly with signed temperature bytes; a reading equal to the limit
     * already counts as out of range.
     */
    private byte staticPCHTempHighLimit = 95;
    private byte staticSystemTempHighLimit = 85;

    @Override
    public boolean fromRaw(byte[] raw) {
        // A block of any other length is rejected with false, and every field keeps its earlier
        // value.
        if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE) return false;

        // Offsets 0 to 33 are read, so the size constant must be at least 34 for this to run
        // without an index error.
        pollCount = raw[0];
        flag = raw[1];
        remoteCPU1Temp = raw[2];
        remoteCPU2Temp = raw[3];
        systemTemp = raw[4];
        system2Temp = raw[5];
        cpu1CoreVoltage = raw[6];
        cpu2CoreVoltage = raw[7];
        vDIMMABVoltage = raw[8];
        vDIMMCDVoltage = raw[9];
        vDIMMEFVoltage = raw[10];
        vDIMMGHVoltage = raw[11];
        v1p2 = raw[12];
        v1p1 = raw[13];
        v1p5 = raw[14];
        v3p3 = raw[15];
        v3p3sb = raw[16];
        v5 = raw[17];
        v12 = raw[18];
        batteryVoltage = raw[19];
        pchTemp = raw[20];
        dimmA1Temp = raw[21];
        dimmB1Temp = raw[22];
        dimmC1Temp = raw[23];
        dimmD1Temp = raw[24];
        dimmE1Temp = raw[25];
        dimmF1Temp = raw[26];
        // raw[27] to raw[29] are not read here
        dimmG1Temp = raw[30];
        dimmH1Temp = raw[31];
        cpu1TempLimit = raw[32];
        cpu2TempLimit = raw[33];
        // Holds a reference to the caller's array, not a copy, so later writes to that array show
        // through this field.
        this.raw = raw;
        return true;
    }

    @Override
    public ArrayList generateFailureReport(BladeEntity bladeEntity, int moduleIndex){
        
        // Raw ArrayList; each entry is whatever generateBladeSensorFailure returns, added in the
        // fixed order of the checks below.
        ArrayList failures = new ArrayList();

        // Unless the flag byte is exactly 1, the block is not judged and an empty list comes back.
        if(getFlag() != 1){
            return failures;
        }

        // Only a result of 1 makes an entry; a check returning 2 (no reading) adds nothing.
        if(checkRemoteCPU1Temp() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU1 Temp"));
        }

        if(checkRemoteCPU2Temp() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU2 Temp"));
        }

        if(checkSystemTemp() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, SYSTEM_TEMP_1));
        }
        
        if(checkSystemTemp2() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, SYSTEM_TEMP_2));
        }

        if(checkCpu1CoreVoltage() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU1 Vcore"));
        }

        if(checkCpu2CoreVoltage() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU2 Vcore"));
        }
        
        if(checkVDIMMABVoltage() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_AB_VOLTAGE));
        }

        if(checkVDIMMCDVoltage() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_CD_VOLTAGE));
        }

        if(checkVDIMMEFVoltage() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_EF_VOLTAGE));
        }

        if(checkVDIMMGHVoltage() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_GH_VOLTAGE));
        }

        // CPU VTT is judged by the inherited checkCPUVTT, and the row is named "CPU VTT".
        if(checkCPUVTT() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU VTT"));
        }

        if(checkV1p1() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, V1P1));
        }

        if(checkV1p5() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "1.5V"));
        }

        if(checkV3p3() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "3.3V"));
        }

        if(checkV3p3sb() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, V3P3SB));
        }

        if(checkV5() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "5V"));
        }

        if(checkV12() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "12V"));
        }

        if(checkBatteryVoltage() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "VBAT"));
        }

        if(checkPCHTemp() == 1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, PCH_TEMP));
        }

       // Each DIMM temperature byte goes through the same checkDIMMTemp test, one entry per slot
       // that fails.
       if(checkDIMMTemp(dimmA1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_A1_TEMP));
       }

       if(checkDIMMTemp(dimmB1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_B1_TEMP));
       }

       if(checkDIMMTemp(dimmC1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_C1_TEMP));
       }

       if(checkDIMMTemp(dimmD1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_D1_TEMP));
       }

       if(checkDIMMTemp(dimmE1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_E1_TEMP));
       }

       if(checkDIMMTemp(dimmF1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_F1_TEMP));
       }

       if(checkDIMMTemp(dimmG1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_G1_TEMP));
       }

       if(checkDIMMTemp(dimmH1Temp)==1){
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_H1_TEMP));
       }

        return failures;
    }


    @Override
    public int checkSystemTemp() {
        // Signed compare against 85: a byte of 84 returns 0 and 85 returns 1, while bytes 0x80 to
        // 0xFF read as negative and return 0.
        if (getSystemTemp() < staticSystemTempHighLimit) {
            return 0;
        }

        return 1;
    }

    /**
     * Same test as checkSystemTemp, applied to the second system temperature byte (raw[5]) and
     * sharing the same 85 limit.
     */
    public int checkSystemTemp2() {
        if (system2Temp < staticSystemTempHighLimit) {
            return 0;
        }

        return 1;
    }

    
    @Override
    public int checkCpu1CoreVoltage() {
        // A CPU1 temperature byte of exactly 7 skips the voltage test and returns 2.
        if (getRemoteCPU1Temp() == 7) {
            return 2;
        }

        // A zero reading, from a zero byte or the temperature-7 case, counts as no reading rather
        // than a low voltage.
        if(getCpu1CoreVoltageFormula() == 0){
            return 2;
        }

        // Bounds are exclusive: raw 39 gives 0.624 V and passes, while raw 38 gives 0.608 V, which
        // is at or below 0.62, and returns 1.
        if (getCpu1CoreVoltageFormula() <= getCpu1CoreVoltageLowLimit() ||
                getCpu1CoreVoltageFormula() >= getCpu1CoreVoltageHighLimit()) {
            return 1;
        }

        return 0;
    }

    
    @Override
    public int checkCpu2CoreVoltage() {
        // Mirrors checkCpu1CoreVoltage, gated on the CPU2 temperature byte.
        if (getRemoteCPU2Temp() == 7) {
            return 2;
        }

        if(getCpu2CoreVoltageFormula() == 0){
            return 2;
        }

        if (getCpu2CoreVoltageFormula() <= getCpu2CoreVoltageLowLimit() ||
                getCpu2CoreVoltageFormula() >= getCpu2CoreVoltageHighLimit()) {
            return 1;
        }

        return 0;
    }

    @Override
    public double getV1p2Formula() {
        // Scale 0.016 V per count; raw 75 gives 1.2 V. The table shows this value in the CPU VTT
        // row.
        return (v1p2 & 0xff) * 0.008 * 2.0;
    }

    @Override
    public double getV5sbFormula() {
        // Scale 0.064 V per count; raw 78 gives 4.992 V.
        return (v5sb & 0xff) * 0.008 * 4.0 * 2.0;
    }

    
    @Override
    public double getV5Formula() {
        // Same 0.064 V per count as 5VSB; raw 78 gives 4.992 V.
        return (v5 & 0xff) * 0.008 * 4.0 * 2.0;
    }

    
    @Override
    public double getCpu1CoreVoltageFormula() {
        // Returns 0 when the CPU1 temperature byte is 7, so the table then shows 0 V for the core
        // voltage.
        if (getRemoteCPU1Temp() == 7) {
            return 0;
        }
        // 0.016 V per count; raw 75 gives 1.2 V, inside 0.62 to 1.54.
        return (cpu1CoreVoltage & 0xff) * 0.016;
    }

    
    @Override
    public double getCpu1CoreVoltageHighLimit() {
        return 1.54;
    }

    
    @Override
    public double getCpu1CoreVoltageLowLimit() {
        return 0.62;
    }

    
    @Override
    public double getCpu2CoreVoltageFormula() {
        // Returns 0 when the CPU2 temperature byte is 7, as in the CPU1 formula.
        if (getRemoteCPU2Temp() == 7) {
            return 0;
        }
        return (cpu2CoreVoltage & 0xff) * 0.016;
    }

    
    @Override
    public double getCpu2CoreVoltageHighLimit() {
        return 1.54;
    }

    
    @Override
    public double getCpu2CoreVoltageLowLimit() {
        return 0.62;
    }

    
    @Override
    public double getBatteryVoltageFormula() {
        // 0.048 V per count; raw 63 gives 3.024 V, inside the 2.97 to 3.63 bounds set in this
        // class.
        return (batteryVoltage & 0xff) * 0.024 * 2.0;
    }

    
    @Override
    public double getV3p3Formula() {
        // Same 0.048 V per count as VBAT and 3.3VSB.
        return (v3p3 & 0xff) * 0.024 * 2.0;
    }

    public double getV1p1Formula() {
        // 0.016 V per count; raw 70 gives 1.12 V, inside 1.08 to 1.32.
        return (v1p1 & 0xff) * 0.016;
    }

    public double getV1p1HighLimit() {
        return 1.32;
    }

    public double getV1p1LowLimit() {
        return 1.08;
    }
    
    public int checkV1p1() {
        // A zero byte means no reading and returns 2; this check has no CPU-temperature gate.
        if (getV1p1Formula() == 0) {
            return 2;
        }

        // Exclusive bounds: raw 68 gives 1.088 V and passes, while raw 67 gives 1.072 V and
        // returns 1.
        if (getV1p1Formula() <= getV1p1LowLimit() ||
                getV1p1Formula() >= getV1p1HighLimit()) {
            return 1;
        }
        return 0;
    }
    
    public double getVDIMMABVoltageFormula(){
        // All four DIMM channel voltages share this 0.016 V per count scale and the 1.15 to 1.62
        // bounds below.
        return (vDIMMABVoltage & 0xff) * 0.016 ;
    }
    
    public double getVDIMMCDVoltageFormula(){
        return (vDIMMCDVoltage & 0xff) * 0.016 ;
    }
    
    public double getVDIMMEFVoltageFormula(){
        return (vDIMMEFVoltage & 0xff) * 0.016 ;
    }
    
    public double getVDIMMGHVoltageFormula(){
        return (vDIMMGHVoltage & 0xff) * 0.016 ;
    }


    @Override
    public double getV12Formula() {
        // Scales to volts, divides by the fixed ratio, then doubles. Raw 113 gives 0.904, then
        // about 5.984, then about 11.97 V.
        double v12 = (this.v12 & 0xff) * 0.008;
        v12 = v12 / 0.1510574018126888;
        return 2 * v12;
    }

    public double getDIMMVoltageLowLimit(){
        return 1.15;
    }

    public double getDIMMVoltageHighLimit(){
        return 1.62;
    }

    /**
     * Channels AB and CD are gated on the CPU1 temperature byte, and channels EF and GH on the
     * CPU2 byte; a byte of 7 returns 2.
     */
    public int checkVDIMMABVoltage(){
        if(getRemoteCPU1Temp() == 7){
            return 2;
        }

        if(getVDIMMABVoltageFormula() == 0.0){
            return 2;
        }

        // Raw 72 gives 1.152 V and passes; raw 71 gives 1.136 V, which is at or below 1.15, and
        // returns 1.
        if(getVDIMMABVoltageFormula() <= getDIMMVoltageLowLimit() ||
            getVDIMMABVoltageFormula() >= getDIMMVoltageHighLimit()){
                return 1;
        }

        return 0;
    }

    public int checkVDIMMCDVoltage(){
        if(getRemoteCPU1Temp() == 7){
            return 2;
        }

        if(getVDIMMCDVoltageFormula() == 0.0){
            return 2;
        }

        if(getVDIMMCDVoltageFormula() <= getDIMMVoltageLowLimit() ||
            getVDIMMCDVoltageFormula() >= getDIMMVoltageHighLimit()){
                return 1;
        }

        return 0;
    }

    public int checkVDIMMEFVoltage(){
        // Gated on CPU2, unlike the AB and CD checks, which are gated on CPU1.
        if(getRemoteCPU2Temp() == 7){
            return 2;
        }

        if(getVDIMMEFVoltageFormula() == 0.0){
            return 2;
        }

        if(getVDIMMEFVoltageFormula() <= getDIMMVoltageLowLimit() ||
            getVDIMMEFVoltageFormula() >= getDIMMVoltageHighLimit()){
                return 1;
        }

        return 0;
    }

    public int checkVDIMMGHVoltage(){
        if(getRemoteCPU2Temp() == 7){
            return 2;
        }

        if(getVDIMMGHVoltageFormula() == 0.0){
            return 2;
        }

        if(getVDIMMGHVoltageFormula() <= getDIMMVoltageLowLimit() ||
            getVDIMMGHVoltageFormula() >= getDIMMVoltageHighLimit()){
                return 1;
        }

        return 0;
    }

    public double getV3p3sbFormula() {
        // 0.048 V per count; raw 62 gives 2.976 V and passes, while raw 61 gives 2.928 V, which is
        // at or below 2.96.
        return (v3p3sb & 0xff) * 0.024 * 2.0;
    }

    public double getV3p3sbHighLimit() {
        return 3.63;
    }

    public double getV3p3sbLowLimit() {
        return 2.96;
    }

    public int checkV3p3sb() {
        // A zero byte means no reading and returns 2, so it is never reported as a failure.
        if (getV3p3sbFormula() == 0) {
            return 2;
        }

        if (getV3p3sbFormula() <= getV3p3sbLowLimit() ||
                getV3p3sbFormula() >= getV3p3sbHighLimit()) {
            return 1;
        }

        return 0;
    }

    public int checkPCHTemp() {
        // Signed compare with 95: a byte of 94 returns 0 and 95 returns 1; bytes 0x80 and above
        // read as negative and return 0.
        if (pchTemp < staticPCHTempHighLimit) {
            return 0;
        }

        return 1;
    }

    @Override
    public String toFormatedString() {
        // Replaces the shared buffer on each call, so the string never carries rows from an
        // earlier call.
        formatedString = new StringBuffer();
        formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit"));
        formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------"));

        // Temperature rows put the limit only in the High Limit column, with "N/A" as the low
        // limit.
        addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(getCpu1TempLimit()));
        addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(getCpu2TempLimit()));
        addRaw(checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", "" + showCandF(staticPCHTempHighLimit));
        addRaw(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A", "" + showCandF(staticSystemTempHighLimit));
        addRaw(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A", "" + showCandF(staticSystemTempHighLimit));
        addRaw(checkCpu1CoreVoltage(), "CPU1 Vcore", d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getCpu1CoreVoltageLowLimit()), d2StrV(getCpu1CoreVoltageHighLimit()));
        addRaw(checkCpu2CoreVoltage(), "CPU2 Vcore", d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getCpu2CoreVoltageLowLimit()), d2StrV(getCpu2CoreVoltageHighLimit()));
        addRaw(checkVDIMMABVoltage(), DIMM_AB_VOLTAGE, d2StrV(getVDIMMABVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMCDVoltage(), DIMM_CD_VOLTAGE, d2StrV(getVDIMMCDVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMEFVoltage(), DIMM_EF_VOLTAGE, d2StrV(getVDIMMEFVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMGHVoltage(), DIMM_GH_VOLTAGE, d2StrV(getVDIMMGHVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()), d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkV1p1(), V1P1, d2StrV(getV1p1Formula()), d2StrV(getV1p1LowLimit()), d2StrV(getV1p1HighLimit()));
        // This row pairs the checkCPUVTT status and limits with the reading from getV1p2Formula
        // (raw[12]).
        addRaw(checkCPUVTT(), "CPU VTT", d2StrV(getV1p2Formula()), d2StrV(getCPUVTTLowLimit()), d2StrV(getCPUVTTHighLimit()));
        addRaw(checkV1p5(), "1.5V", d2StrV(getV1p5Formula()), d2StrV(getV1p5LowLimit()), d2StrV(getV1p5HighLimit()));
        
        addRaw(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
        addRaw(checkV3p3sb(), V3P3SB, d2StrV(getV3p3sbFormula()), d2StrV(getV3p3sbLowLimit()), d2StrV(getV3p3sbHighLimit()));
        addRaw(checkV5(), "5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
        addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
        addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
        
        // The High Limit column shows the fixed byte 0x55 for every DIMM slot, passed separately
        // from checkDIMMTemp, so changing one does not change the other.
        addRaw(checkDIMMTemp(dimmA1Temp), DIMM_A1_TEMP, showCandF(dimmA1Temp), "N/A", "" + showCandF((byte)0x55));
        addRaw(checkDIMMTemp(dimmB1Temp), DIMM_B1_TEMP, showCandF(dimmB1Temp), "N/A", "" + showCandF((byte)0x55));
        addRaw(checkDIMMTemp(dimmC1Temp), DIMM_C1_TEMP, showCandF(dimmC1Temp), "N/A", "" + showCandF((byte)0x55));
        addRaw(checkDIMMTemp(dimmD1Temp), DIMM_D1_TEMP, showCandF(dimmD1Temp), "N/A", "" + showCandF((byte)0x55));
        addRaw(checkDIMMTemp(dimmE1Temp), DIMM_E1_TEMP, showCandF(dimmE1Temp), "N/A", "" + showCandF((byte)0x55));
        addRaw(checkDIMMTemp(dimmF1Temp), DIMM_F1_TEMP, showCandF(dimmF1Temp), "N/A", "" + showCandF((byte)0x55));
        addRaw(checkDIMMTemp(dimmG1Temp), DIMM_G1_TEMP, showCandF(dimmG1Temp), "N/A", "" + showCandF((byte)0x55));
        addRaw(checkDIMMTemp(dimmH1Temp), DIMM_H1_TEMP, showCandF(dimmH1Temp), "N/A", "" + showCandF((byte)0x55));

        return formatedString.toString();
    }

    @Override
    public ArrayList<TemperatureData> getTemperatures() {
        // Same temperature rows, statuses and limits as the table, in the same order, without any
        // voltage rows.
        ArrayList<TemperatureData> list = new ArrayList<TemperatureData>();

        list.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(getCpu1TempLimit())));
        list.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(getCpu2TempLimit())));
        list.add(createTemperatureData(checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", "" + showCandF(staticPCHTempHighLimit)));
        list.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A", "" + showCandF(staticSystemTempHighLimit)));
        list.add(createTemperatureData(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
        list.add(createTemperatureData(checkDIMMTemp(dimmA1Temp), DIMM_A1_TEMP, showCandF(dimmA1Temp), "N/A", "" + showCandF((byte) 0x55)));
        list.add(createTemperatureData(checkDIMMTemp(dimmB1Temp), DIMM_B1_TEMP, showCandF(dimmB1Temp), "N/A", "" + showCandF((byte) 0x55)));
        list.add(createTemperatureData(checkDIMMTemp(dimmC1Temp), DIMM_C1_TEMP, showCandF(dimmC1Temp), "N/A", "" + showCandF((byte) 0x55)));
        list.add(createTemperatureData(checkDIMMTemp(dimmD1Temp), DIMM_D1_TEMP, showCandF(dimmD1Temp), "N/A", "" + showCandF((byte) 0x55)));
        list.add(createTemperatureData(checkDIMMTemp(dimmE1Temp), DIMM_E1_TEMP, showCandF(dimmE1Temp), "N/A", "" + showCandF((byte) 0x55)));
        list.add(createTemperatureData(checkDIMMTemp(dimmF1Temp), DIMM_F1_TEMP, showCandF(dimmF1Temp), "N/A", "" + showCandF((byte) 0x55)));
        list.add(createTemperatureData(checkDIMMTemp(dimmG1Temp), DIMM_G1_TEMP, showCandF(dimmG1Temp), "N/A", "" + showCandF((byte) 0x55)));
        list.add(createTemperatureData(checkDIMMTemp(dimmH1Temp), DIMM_H1_TEMP, showCandF(dimmH1Temp), "N/A", "" + showCandF((byte) 0x55)));

        return list;
    }
    
    public byte getSystem2Temp() {
        return system2Temp;
    }
    
    public byte getStaticPCHTempHighLimit() {
        return staticPCHTempHighLimit;
    }
    
    public byte getStaticSystemTempHighLimit() {
        return staticSystemTempHighLimit;
    }
    
    public byte getPchTemp() {
        return pchTemp;
    }

    public void setVDIMMABVoltage(byte VDIMMABVoltage) {
        this.vDIMMABVoltage = VDIMMABVoltage;
    }

    public void setVDIMMCDVoltage(byte VDIMMCDVoltage) {
        this.vDIMMCDVoltage = VDIMMCDVoltage;
    }

    public void setVDIMMEFVoltage(byte VDIMMEFVoltage) {
        this.vDIMMEFVoltage = VDIMMEFVoltage;
    }

    public void setVDIMMGHVoltage(byte VDIMMGHVoltage) {
        this.vDIMMGHVoltage = VDIMMGHVoltage;
    }
    
    @Override
    public double getBatteryVoltageHighLimit() {
        // Battery bounds used by the inherited battery check; equal values count as failing only
        // if that check uses the same inclusive compare as the checks in this class.
        return 3.63;
    }

    
    @Override
    public double getBatteryVoltageLowLimit() {
        return 2.97;
    }

    public byte getCpu1TempLimit() {
        return cpu1TempLimit;
    }

    public byte getCpu2TempLimit() {
        return cpu2TempLimit;
    }

    public byte getDimmA1Temp() {
        return dimmA1Temp;
    }

    public byte getDimmB1Temp() {
        return dimmB1Temp;
    }

    public byte getDimmC1Temp() {
        return dimmC1Temp;
    }

    public byte getDimmD1Temp() {
        return dimmD1Temp;
    }

    public byte getDimmE1Temp() {
        return dimmE1Temp;
    }

    public byte getDimmF1Temp() {
        return dimmF1Temp;
    }

    public byte getDimmG1Temp() {
        return dimmG1Temp;
    }

    public byte getDimmH1Temp() {
        return dimmH1Temp;
    }

}
