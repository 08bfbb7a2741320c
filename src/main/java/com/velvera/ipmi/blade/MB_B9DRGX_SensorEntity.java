/*
 * Decodes one fixed-size motherboard sensor record for a blade board into byte fields, converts
 * the voltage bytes to volts with per-sensor scale factors, and grades every reading against a
 * limit. fromRaw has to run first, because it fills the fields that the checks, the failure
 * report, the text table and the temperature list all read, and it also replaces the GPU and CPU
 * temperature limits with bytes taken from the record. The check methods here return 0 when a
 * reading is in range and 1 when it is out of range, and several return 2 for readings that are
 * not graded. generateFailureReport turns only the 1 results into failure entries, while
 * toFormatedString and getTemperatures show every row through inherited row builders.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * Adds the extra temperature and voltage bytes of this board's record to the fields and checks it
 * inherits, such as pollCount, flag, the remote CPU temperatures and the shared supply voltages,
 * and overrides the parsing, the report, the table and the scale factors to match the record
 * layout.
 */
public class MB_B9DRGX_SensorEntity extends MB_B7DBE_SensorEntity{
    
    /**
     * These label strings name the sensor both in failure entries and in the table and temperature
     * rows, so changing one renames that sensor in all three outputs.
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
    public static final String GPU1_TEMP = "GPU1 Temp";
    public static final String GPU2_TEMP = "GPU2 Temp";
    public static final String GPU3_TEMP = "GPU3 Temp";
    public static final String DIMM_A1_Temp = "DIMM A1 Temp";
    public static final String DIMM_B1_Temp = "DIMM B1 Temp";
    public static final String DIMM_C1_Temp = "DIMM C1 Temp";
    public static final String DIMM_D1_Temp = "DIMM D1 Temp";
    public static final String DIMM_E1_Temp = "DIMM E1 Temp";
    public static final String DIMM_F1_Temp = "DIMM F1 Temp";
    public static final String DIMM_G1_Temp = "DIMM G1 Temp";
    public static final String DIMM_H1_Temp = "DIMM H1 Temp";
    
    /**
     * Filled from bytes 13 and 5 of the record by fromRaw.
     */
    private byte v1p1, system2Temp;

    // Voltage DIMM AB,CD/EF,GH
    private byte vDIMMABVoltage, vDIMMCDVoltage, vDIMMEFVoltage, vDIMMGHVoltage;
    
    /**
     * The GPU limits start at 0x55 but fromRaw overwrites them with bytes 24 to 26, so the
     * defaults matter only before a successful parse; no method here changes the PCH limit 0x5f or
     * the system limit 0x55.
     */
    private byte v3p3sb, pchTemp, gpu1Temp, gpu2Temp, gpu3Temp, gpu1TempLimit=(byte)0x55, 
    gpu2TempLimit=(byte)0x55, gpu3TempLimit=(byte)0x55, staticPCHTempHighLimit=(byte)0x5f, 
    staticSystemTempHighLimit=(byte)0x55;
    
    /**
     * Filled from bytes 27 to 39; the eight DIMM temperatures go through the inherited
     * checkDIMMTemp, and in this class the two CPU limits feed only the displayed limit column.
     */
    private byte p1_DIMM_A1_Temp, td1Critical, tr1Critical, simblEthPath, p1_DIMM_B1_Temp, p1_DIMM_C1_Temp,
                 p1_DIMM_D1_Temp, p2_DIMM_E1_Temp, p2_DIMM_F1_Temp, p2_DIMM_G1_Temp, p2_DIMM_H1_Temp, 
                 cpu1TempLimit, cpu2TempLimit;

    public byte getP1_DIMM_A1_Temp(){return p1_DIMM_A1_Temp;}
    public byte getP1_DIMM_B1_Temp(){return p1_DIMM_B1_Temp;}
    public byte getP1_DIMM_C1_Temp(){return p1_DIMM_C1_Temp;}
    public byte getP1_DIMM_D1_Temp(){return p1_DIMM_D1_Temp;}
    public byte getP2_DIMM_E1_Temp(){return p2_DIMM_E1_Temp;}
    public byte getP2_DIMM_F1_Temp(){return p2_DIMM_F1_Temp;}
    public byte getP2_DIMM_G1_Temp(){return p2_DIMM_G1_Temp;}
    public byte getP2_DIMM_H1_Temp(){return p2_DIMM_H1_Temp;}
    
    @Override
    public boolean fromRaw(byte[] raw) {
        // A record of the wrong length leaves every field unchanged and returns false. The reads
        // below go up to index 39, so the size constant must be at least 40 for a matching record
        // to parse without an index error.
        if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE)
            return false;
        // Each field takes the byte at a fixed position, so the field order here defines the
        // record layout; moving a line shifts what every later sensor reads.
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
        gpu1Temp = raw[21];
        gpu2Temp = raw[22];
        gpu3Temp = raw[23];
        // These three lines replace the 0x55 field defaults, so after a parse the GPU limits come
        // from the device record rather than from this class.
        gpu1TempLimit = raw[24];
        gpu2TempLimit = raw[25];
        gpu3TempLimit = raw[26];
        td1Critical = raw[27];
        tr1Critical = raw[28];
        simblEthPath = raw[29];
        p1_DIMM_A1_Temp = raw[30];
        p1_DIMM_B1_Temp = raw[31];
        p1_DIMM_C1_Temp = raw[32];
        p1_DIMM_D1_Temp = raw[33];
        p2_DIMM_E1_Temp = raw[34];
        p2_DIMM_F1_Temp = raw[35];
        p2_DIMM_G1_Temp = raw[36];
        p2_DIMM_H1_Temp = raw[37];
        cpu1TempLimit = raw[38];
        cpu2TempLimit = raw[39];
        // Keeps the caller's array itself and not a copy, so later changes the caller makes to
        // that array show in raw but not in the parsed fields.
        this.raw = raw;
        return true;
    }
    
    @Override
    public ArrayList generateFailureReport(BladeEntity bladeEntity, int moduleIndex) {
        ArrayList failures = new ArrayList();
        
        // Any flag value other than 1 yields an empty list, so no sensor is graded for such a
        // record even if its readings are out of range.
        if (getFlag() != 1) {
            return failures;
        }
        // Failures are appended in this fixed order, and each sensor adds at most one entry; a
        // check that returns 2 is treated like 0 and adds nothing.
        if (checkRemoteCPU1Temp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU1 Temp"));
        
        if (checkRemoteCPU2Temp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU2 Temp"));
        
        if (checkSystemTemp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, SYSTEM_TEMP_1));

        if (checkSystemTemp2() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, SYSTEM_TEMP_2));

        if (checkCpu1CoreVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU1 Vcore"));
        
        if (checkCpu2CoreVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU2 Vcore"));

        // DIMM Voltage
        if (checkVDIMMABVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_AB_VOLTAGE));
        if (checkVDIMMCDVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_CD_VOLTAGE));
        if (checkVDIMMEFVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_EF_VOLTAGE));
        if (checkVDIMMGHVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_GH_VOLTAGE));

        // The CPU VTT check is inherited, while the table row for it shows getV1p2Formula as the
        // reading, which this class overrides below.
        if (checkCPUVTT() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "CPU VTT"));

        if (checkV1p1() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, V1P1));
        
        if (checkV1p5() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "1.5V"));

        if (checkV3p3() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "3.3V"));
        
        if (checkV3p3sb() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, V3P3SB));

        if (checkV5() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "5V"));
        
        if (checkV12() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "12V"));
            
        if (checkBatteryVoltage() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, "VBAT"));
        
        if (checkPCHTemp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, PCH_TEMP));            

        if (checkGPU1Temp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, GPU1_TEMP));            

        if (checkGPU2Temp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, GPU2_TEMP));            

        if (checkGPU3Temp() == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, GPU3_TEMP));            
        
        // All eight DIMM temperatures share the inherited checkDIMMTemp, so they are graded by one
        // rule, and the table shows 0x55 as their limit.
        if (checkDIMMTemp(p1_DIMM_A1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_A1_Temp));
        if (checkDIMMTemp(p1_DIMM_B1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_B1_Temp));
        if (checkDIMMTemp(p1_DIMM_C1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_C1_Temp));
        if (checkDIMMTemp(p1_DIMM_D1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_D1_Temp));
        if (checkDIMMTemp(p2_DIMM_E1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_E1_Temp));
        if (checkDIMMTemp(p2_DIMM_F1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_F1_Temp));
        if (checkDIMMTemp(p2_DIMM_G1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_G1_Temp));
        if (checkDIMMTemp(p2_DIMM_H1_Temp) == 1)
            failures.add(generateBladeSensorFailure(bladeEntity, moduleIndex, DIMM_H1_Temp));
                    
        return failures;
    }
    
    /**
     * Uses the fixed system limit 0x55 instead of a limit from the record, so a reading of 0x55 or
     * higher returns 1 and a lower one returns 0.
     */
    @Override
    public int checkSystemTemp() {
        // Static Limits
        if (getSystemTemp() < staticSystemTempHighLimit)
            return 0;
        else
            return 1;
    }
    
    public int checkSystemTemp2() {
        // Java bytes are signed, so raw values from 0x80 up compare as negative numbers and fall
        // below the 0x55 limit, returning 0.
        if (system2Temp < staticSystemTempHighLimit)
            return 0;
        else
            return 1;
    }
    @Override
    public int checkCpu1CoreVoltage() {
        
        // When the CPU1 temperature byte equals 0x07, the core voltage is not graded and returns
        // 2; the formula also returns 0.0 in that case, so the second test catches both that case
        // and a zero voltage byte.
        if (this.getRemoteCPU1Temp() == (byte)0x07)
            return 2;   
        else if (this.getCpu1CoreVoltageFormula() == 0.0d)
            return 2;   
        else if (this.getCpu1CoreVoltageFormula() <= this.getCpu1CoreVoltageLowLimit()
               || this.getCpu1CoreVoltageFormula() >= this.getCpu1CoreVoltageHighLimit())
            return 1;
        else
            return 0;
    }
         
    @Override
    public int checkCpu2CoreVoltage() {
        
        // Mirrors the CPU1 check but is keyed on the CPU2 temperature byte, so a 0x07 there skips
        // grading of this voltage alone.
        if (this.getRemoteCPU2Temp() == (byte)0x07)
            return 2;   
        else if (this.getCpu2CoreVoltageFormula() == 0.0d)
            return 2;
        else if (this.getCpu2CoreVoltageFormula() <= this.getCpu2CoreVoltageLowLimit()
               || this.getCpu2CoreVoltageFormula() >= this.getCpu2CoreVoltageHighLimit())
            return 1;
        else
            return 0;
    }
    
    @Override
    public double getV1p2Formula(){
        // Masking with 0xff reads the byte as 0 to 255 before scaling; raw 66 gives 0.008 × 66 × 2
        // = 1.056 V, and this value is the CPU VTT reading in the table.
        return 0.008d*(Integer)(v1p2&0xff)*2.0d;
    }
    
    @Override
    public double getV5sbFormula(){
        // Works out to 0.064 V per count, so raw 78 gives 4.992 V; the 5 V formula below uses the
        // same scale.
        return 0.008d*(Integer)(v5sb&0xff) * 4 * 2.0d;
    }
    
    @Override
    public double getV5Formula(){
        return 0.008d*(Integer)(v5&0xff) * 4 * 2.0d;
    }
    
    @Override
    public double getCpu1CoreVoltageFormula(){
        
        // Returns 0.0 instead of scaling when the CPU1 temperature byte is 0x07, which makes the
        // matching check return 2; otherwise raw 75 gives 0.016 × 75 = 1.2 V.
        if (this.getRemoteCPU1Temp() == (byte)0x07)
            return 0.000d;
        else
            return 0.016d*(Integer)(cpu1CoreVoltage&0xff);
    }
    
    @Override
    public double getCpu1CoreVoltageHighLimit(){
        // CPU1 and CPU2 use the same window, 0.62 V to 1.54 V, with both ends counted as failures
        // by the checks.
        return 1.54d;
    }
        
    @Override
    public double getCpu1CoreVoltageLowLimit(){
        return 0.62d;
    }
    
    
    @Override
    public double getCpu2CoreVoltageFormula(){
        // Same 0.016 V per count as CPU1, gated on the CPU2 temperature byte instead.
        if (this.getRemoteCPU2Temp() == (byte)0x07)
            return 0.000d;
        else
            return 0.016d*(Integer)(cpu2CoreVoltage&0xff);
    }
    
    @Override
    public double getCpu2CoreVoltageHighLimit(){
        return 1.54d;
    }
        
    @Override
    public double getCpu2CoreVoltageLowLimit(){
        return 0.62d;
    }

    @Override
    public double getBatteryVoltageFormula(){
        // Works out to 0.048 V per count, so raw 63 gives 3.024 V, inside the 2.97 to 3.63 window
        // set below.
        return 0.024d*(Integer)(batteryVoltage&0xff)*2.0d;
    }
    
    @Override
    public double getV3p3Formula(){
        // Same 0.048 V per count as the battery; raw 69 gives 3.312 V.
        return 0.024d*(Integer)(v3p3&0xff)*2.0d;
    }
    
    public double getV1p1Formula(){
        // Raw 75 gives 1.2 V, which lies inside 1.08 to 1.32 V; raw 67 gives 1.072 V, which is at
        // or below the low limit.
        return 0.016d*(Integer)(v1p1&0xff);
    }
    public double getV1p1HighLimit(){
        return 1.32d;
    }
    public double getV1p1LowLimit(){
        return 1.08d;
    }
    public int checkV1p1() {
        // A zero byte gives exactly 0.0 and returns 2 instead of a failure; unlike the CPU and
        // DIMM checks, no temperature byte gates this one.
        if (this.getV1p1Formula() == 0.0d)
            return 2;   
        else if (this.getV1p1Formula() <= this.getV1p1LowLimit()
               || this.getV1p1Formula() >= this.getV1p1HighLimit())
            return 1;
        else
            return 0;
    }
    /**
     * All four DIMM voltages use 0.016 V per count and share the 1.15 to 1.62 V window: raw 72
     * gives 1.152 V and passes, raw 71 gives 1.136 V and fails, raw 102 gives 1.632 V and fails.
     */
    public double getVDIMMABVoltageFormula(){
        return 0.016d*(Integer)(vDIMMABVoltage&0xff);
    }
    public double getVDIMMCDVoltageFormula(){
        return 0.016d*(Integer)(vDIMMCDVoltage&0xff);
    }
    public double getVDIMMEFVoltageFormula(){
        return 0.016d*(Integer)(vDIMMEFVoltage&0xff);
    }
    public double getVDIMMGHVoltageFormula(){
        return 0.016d*(Integer)(vDIMMGHVoltage&0xff);
    }
    @Override
    public double getV12Formula(){
        // Raw 113 gives 0.904 divided by 0.1510574018126888, about 5.984, times 2, which is about
        // 11.97 V.
        return (0.008d*(Integer)(v12&0xff)/0.1510574018126888 * 2);
    }
    public double getDIMMVoltageLowLimit(){
        return 1.15d;
    }
    public double getDIMMVoltageHighLimit(){
        return 1.62d;
    }
    
    public int checkVDIMMABVoltage() {
        // The AB and CD DIMM checks skip grading and return 2 when the CPU1 temperature byte is
        // 0x07, while EF and GH below are tied to the CPU2 byte instead.
        if (this.getRemoteCPU1Temp() == (byte)0x07)
            return 2;
        else if (this.getVDIMMABVoltageFormula() == 0.0d)
            return 2;   
        else if (this.getVDIMMABVoltageFormula() <= this.getDIMMVoltageLowLimit()
               || this.getVDIMMABVoltageFormula() >= this.getDIMMVoltageHighLimit())
            return 1;
        else
            return 0;
    }
    
    public int checkVDIMMCDVoltage() {
        if (this.getRemoteCPU1Temp() == (byte)0x07)
            return 2;
        else if (this.getVDIMMCDVoltageFormula() == 0.0d)
            return 2;   
        else if (this.getVDIMMCDVoltageFormula() <= this.getDIMMVoltageLowLimit()
               || this.getVDIMMCDVoltageFormula() >= this.getDIMMVoltageHighLimit())
            return 1;
        else
            return 0;
    }
    
    public int checkVDIMMEFVoltage() {
        // Tied to the CPU2 temperature byte, so a 0x07 there returns 2 for the EF and GH voltages
        // but leaves AB and CD graded.
        if (this.getRemoteCPU2Temp() == (byte)0x07)
            return 2;
        else if (this.getVDIMMEFVoltageFormula() == 0.0d)
            return 2;   
        else if (this.getVDIMMEFVoltageFormula() <= this.getDIMMVoltageLowLimit()
               || this.getVDIMMEFVoltageFormula() >= this.getDIMMVoltageHighLimit())
            return 1;
        else
            return 0;
    }
    
    public int checkVDIMMGHVoltage() {
        if (this.getRemoteCPU2Temp() == (byte)0x07)
            return 2;
        else if (this.getVDIMMGHVoltageFormula() == 0.0d)
            return 2;   
        else if (this.getVDIMMGHVoltageFormula() <= this.getDIMMVoltageLowLimit()
               || this.getVDIMMGHVoltageFormula() >= this.getDIMMVoltageHighLimit())
            return 1;
        else
            return 0;
    }

    // <editor-fold defaultstate="collapsed" desc="3.3VSB">
    public double getV3p3sbFormula() {
        // Uses 0.048 V per count: raw 69 gives 3.312 V and passes, raw 61 gives 2.928 V and fails
        // at the low end, raw 76 gives 3.648 V and fails at the high end.
        return 0.024d * (Integer) (v3p3sb & 0xff) * 2;
    }

    public double getV3p3sbHighLimit() {
        return 3.63;
    }

    public double getV3p3sbLowLimit() {
        return 2.96;
    }

    public int checkV3p3sb() {
        // A zero byte is reported as 2, not graded, so a missing reading never becomes a failure
        // entry.
        if (this.getV3p3sbFormula() == 0.0d) {
            return 2;
        } else if (this.getV3p3sbFormula() <= this.getV3p3sbLowLimit()
                || this.getV3p3sbFormula() >= this.getV3p3sbHighLimit()) {
            return 1;
        } else {
            return 0;
        }
    }
    // </editor-fold>

    public int checkPCHTemp() {
        // Static Limits
        if (pchTemp < staticPCHTempHighLimit)
            return 0;
        else
            return 1;    
    }
    
    public int checkGPU1Temp() {
        // A zero GPU byte returns 2, which keeps an empty slot from being graded; otherwise the
        // reading is compared with the limit that fromRaw loaded from the record.
        if (gpu1Temp == 0x00)
            return 2;
        else if (gpu1Temp < gpu1TempLimit)
            return 0;
        else
            return 1;    
    }

    public int checkGPU2Temp() {
        // Same rule as GPU1, using byte 22 and the limit from byte 25.
        if (gpu2Temp == 0x00)
            return 2;
        else if (gpu2Temp < gpu2TempLimit)
            return 0;
        else
            return 1;    
    }

    public int checkGPU3Temp() {
        // Same rule as GPU1, using byte 23 and the limit from byte 26.
        if (gpu3Temp == 0x00)
            return 2;
        else if (gpu3Temp < gpu3TempLimit)
            return 0;
        else
            return 1;    
    }
    
    @Override
    public String toFormatedString() {
        // Replaces the inherited buffer on each call, so repeated calls do not pile up rows; the
        // two header lines use the same template as the data rows.
        formatedString = new StringBuffer();
        formatedString.append(String.format(formatTemplate, 
                "Status", "Sensor", "Reading", "Low Limit", "High Limit"));
        formatedString.append(String.format(formatTemplate, 
                "------", "------", "-------", "---------", "----------"));

        // Each row pairs a check result with a reading and its limits, calling the check again, so
        // the table reflects the fields at call time even if no failure report was built.
        // Temperatures show "N/A" for the low limit because they only have an upper bound.
        addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", showCandF(getCpu1TempLimit()) + "");
        addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", showCandF(getCpu2TempLimit()) + "");
        addRaw(checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", showCandF(staticPCHTempHighLimit) + "");
        addRaw(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A", showCandF(staticSystemTempHighLimit) + "");
        addRaw(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A", showCandF(staticSystemTempHighLimit) + "");
        addRaw(checkCpu1CoreVoltage(), "CPU1 Vcore", d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getCpu1CoreVoltageLowLimit()),d2StrV(getCpu1CoreVoltageHighLimit()));
        addRaw(checkCpu2CoreVoltage(), "CPU2 Vcore", d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getCpu2CoreVoltageLowLimit()),d2StrV(getCpu2CoreVoltageHighLimit()));
        addRaw(checkVDIMMABVoltage(), DIMM_AB_VOLTAGE, d2StrV(getVDIMMABVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMCDVoltage(), DIMM_CD_VOLTAGE, d2StrV(getVDIMMCDVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMEFVoltage(), DIMM_EF_VOLTAGE, d2StrV(getVDIMMEFVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMGHVoltage(), DIMM_GH_VOLTAGE, d2StrV(getVDIMMGHVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkV1p1(), V1P1, d2StrV(getV1p1Formula()), d2StrV(getV1p1LowLimit()), d2StrV(getV1p1HighLimit()));

        // The VTT row uses getV1p2Formula as its reading against the inherited VTT limits, so
        // changing the 1.2 V scale also changes this row.
        addRaw(checkCPUVTT(), "CPU VTT", d2StrV(getV1p2Formula()), d2StrV(getCPUVTTLowLimit()), d2StrV(getCPUVTTHighLimit()));
        addRaw(checkV1p5(), "1.5V", d2StrV(getV1p5Formula()), d2StrV(getV1p5LowLimit()), d2StrV(getV1p5HighLimit()));
        addRaw(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
        addRaw(checkV3p3sb(), V3P3SB, d2StrV(getV3p3sbFormula()), d2StrV(getV3p3sbLowLimit()), d2StrV(getV3p3sbHighLimit()));
        addRaw(checkV5(), "5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
        addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
        addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
        addRaw(checkGPU1Temp(), GPU1_TEMP, showCandF(gpu1Temp), "N/A", showCandF(gpu1TempLimit) + "");
        addRaw(checkGPU2Temp(), GPU2_TEMP, showCandF(gpu2Temp), "N/A", showCandF(gpu2TempLimit) + "");
        addRaw(checkGPU3Temp(), GPU3_TEMP, showCandF(gpu3Temp), "N/A", showCandF(gpu3TempLimit) + "");

        // The DIMM temperature rows show a literal 0x55 as their limit rather than a field, so it
        // has to be kept in step with checkDIMMTemp by hand.
        addRaw(checkDIMMTemp(p1_DIMM_A1_Temp), DIMM_A1_Temp, showCandF(p1_DIMM_A1_Temp), "N/A", showCandF((byte) 0x55) + "");
        addRaw(checkDIMMTemp(p1_DIMM_B1_Temp), DIMM_B1_Temp, showCandF(p1_DIMM_B1_Temp), "N/A", showCandF((byte) 0x55) + "");
        addRaw(checkDIMMTemp(p1_DIMM_C1_Temp), DIMM_C1_Temp, showCandF(p1_DIMM_C1_Temp), "N/A", showCandF((byte) 0x55) + "");
        addRaw(checkDIMMTemp(p1_DIMM_D1_Temp), DIMM_D1_Temp, showCandF(p1_DIMM_D1_Temp), "N/A", showCandF((byte) 0x55) + "");
        addRaw(checkDIMMTemp(p2_DIMM_E1_Temp), DIMM_E1_Temp, showCandF(p2_DIMM_E1_Temp), "N/A", showCandF((byte) 0x55) + "");
        addRaw(checkDIMMTemp(p2_DIMM_F1_Temp), DIMM_F1_Temp, showCandF(p2_DIMM_F1_Temp), "N/A", showCandF((byte) 0x55) + "");
        addRaw(checkDIMMTemp(p2_DIMM_G1_Temp), DIMM_G1_Temp, showCandF(p2_DIMM_G1_Temp), "N/A", showCandF((byte) 0x55) + "");
        addRaw(checkDIMMTemp(p2_DIMM_H1_Temp), DIMM_H1_Temp, showCandF(p2_DIMM_H1_Temp), "N/A", showCandF((byte) 0x55) + "");

        return formatedString.toString();
    }
    
    @Override
    public ArrayList<TemperatureData> getTemperatures() {
        // Builds the temperature rows with the same arguments as the matching table rows, but in
        // its own list without voltages, so a change to a temperature row in one method has to be
        // repeated in the other.
        ArrayList<TemperatureData> list = new ArrayList<>();
        
        list.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", showCandF(getCpu1TempLimit()) + ""));
        list.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", showCandF(getCpu2TempLimit()) + ""));
        list.add(createTemperatureData(checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", showCandF(staticPCHTempHighLimit) + ""));
        list.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A", showCandF(staticSystemTempHighLimit) + ""));
        list.add(createTemperatureData(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A", showCandF(staticSystemTempHighLimit) + ""));
        list.add(createTemperatureData(checkGPU1Temp(), GPU1_TEMP, showCandF(gpu1Temp), "N/A", showCandF(gpu1TempLimit) + ""));
        list.add(createTemperatureData(checkGPU2Temp(), GPU2_TEMP, showCandF(gpu2Temp), "N/A", showCandF(gpu2TempLimit) + ""));
        list.add(createTemperatureData(checkGPU3Temp(), GPU3_TEMP, showCandF(gpu3Temp), "N/A", showCandF(gpu3TempLimit) + ""));

        list.add(createTemperatureData(checkDIMMTemp(p1_DIMM_A1_Temp), DIMM_A1_Temp, showCandF(p1_DIMM_A1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        list.add(createTemperatureData(checkDIMMTemp(p1_DIMM_B1_Temp), DIMM_B1_Temp, showCandF(p1_DIMM_B1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        list.add(createTemperatureData(checkDIMMTemp(p1_DIMM_C1_Temp), DIMM_C1_Temp, showCandF(p1_DIMM_C1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        list.add(createTemperatureData(checkDIMMTemp(p1_DIMM_D1_Temp), DIMM_D1_Temp, showCandF(p1_DIMM_D1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        list.add(createTemperatureData(checkDIMMTemp(p2_DIMM_E1_Temp), DIMM_E1_Temp, showCandF(p2_DIMM_E1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        list.add(createTemperatureData(checkDIMMTemp(p2_DIMM_F1_Temp), DIMM_F1_Temp, showCandF(p2_DIMM_F1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        list.add(createTemperatureData(checkDIMMTemp(p2_DIMM_G1_Temp), DIMM_G1_Temp, showCandF(p2_DIMM_G1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        list.add(createTemperatureData(checkDIMMTemp(p2_DIMM_H1_Temp), DIMM_H1_Temp, showCandF(p2_DIMM_H1_Temp), "N/A", showCandF((byte) 0x55) + ""));
        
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
    
    public byte getGpu1Temp() {
        return gpu1Temp;
    }   
    public byte getGpu1TempLimit() {
        return gpu1TempLimit;
    }
    public byte getGpu2Temp() {
        return gpu2Temp;
    }
    public byte getGpu2TempLimit() {
        return gpu2TempLimit;
    }
    public byte getGpu3Temp() {
        return gpu3Temp;
    }
    public byte getGpu3TempLimit() {
        return gpu3TempLimit;
    }
    /**
     * These setters change only the parsed field; the stored raw array keeps the old byte, and the
     * next check, report or table uses the new value.
     */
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

    /**
     * The window is 2.97 to 3.63 V, read by the inherited battery check against
     * getBatteryVoltageFormula above.
     */
    @Override
    public double getBatteryVoltageHighLimit() {
        return 3.63d;
    }

    @Override
    public double getBatteryVoltageLowLimit() {
        return 2.97d;
    }

    /**
     * Returns 0 until fromRaw has run, because the field has no initial value; after a parse it
     * holds byte 38, or byte 39 for CPU2.
     */
    public byte getCpu1TempLimit() {
        return cpu1TempLimit;
    }

    public byte getCpu2TempLimit() {
        return cpu2TempLimit;
    }
}
