/*
 * Decodes a fixed-length motherboard sensor frame for one blade model into raw signed bytes and
 * converts the voltage bytes to volts using per-rail scale factors. The check methods defined here
 * grade each reading as 0 (within limits), 1 (out of range) or 2 (reading unavailable). fromRaw
 * has to run first, because every check, the failure report, the text table and the temperature
 * list read the fields it fills, along with fields inherited from the parent.
 * generateFailureReport turns each status of 1 into a failure entry, but only when the frame flag
 * equals 1. toFormatedString and getTemperatures list their sensors with a status whatever the
 * flag is.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * Adds to the parent sensor set a peripheral temperature, a 1.1V rail, a 3.3VSB rail, four
 * DIMM-pair voltage rails, a PCH temperature, sixteen DIMM temperatures and two CPU temperature
 * limits, all decoded from the same frame. It also overrides several inherited formula and limit
 * getters.
 */
public class MB_B9DR6_SensorEntity extends MB_B7DBE_SensorEntity {

    /**
     * These labels serve as sensor names in the failure entries, table rows and temperature
     * entries that use them, so renaming one changes that text in every one of those outputs.
     */
    public final static String SYSTEM_TEMP_1 = "System";
    public final static String SYSTEM_TEMP_2 = "Peripheral";
    public final static String V1P1 = "1.1V";

    public final static String DIMM_AB_VOLTAGE = "DIMM AB voltage";
    public final static String DIMM_CD_VOLTAGE = "DIMM CD voltage";
    public final static String DIMM_EF_VOLTAGE = "DIMM EF voltage";
    public final static String DIMM_GH_VOLTAGE = "DIMM GH voltage";
    public final static String V3P3SB = "3.3VSB";

    public final static String PCH_TEMP = "PCH Temp";

    public final static String DIMM_A1_Temp = "DIMM A1 Temp";
    public final static String DIMM_A2_Temp = "DIMM A2 Temp";
    public final static String DIMM_B1_Temp = "DIMM B1 Temp";
    public final static String DIMM_B2_Temp = "DIMM B2 Temp";
    public final static String DIMM_C1_Temp = "DIMM C1 Temp";
    public final static String DIMM_C2_Temp = "DIMM C2 Temp";
    public final static String DIMM_D1_Temp = "DIMM D1 Temp";
    public final static String DIMM_D2_Temp = "DIMM D2 Temp";
    public final static String DIMM_E1_Temp = "DIMM E1 Temp";
    public final static String DIMM_E2_Temp = "DIMM E2 Temp";
    public final static String DIMM_F1_Temp = "DIMM F1 Temp";
    public final static String DIMM_F2_Temp = "DIMM F2 Temp";
    public final static String DIMM_G1_Temp = "DIMM G1 Temp";
    public final static String DIMM_G2_Temp = "DIMM G2 Temp";
    public final static String DIMM_H1_Temp = "DIMM H1 Temp";
    public final static String DIMM_H2_Temp = "DIMM H2 Temp";

    /**
     * Raw byte from frame index 9, read as unsigned by getV1p1Formula.
     */
    private byte v1p1;

    /**
     * Signed byte from frame index 7, shown under the "Peripheral" label. It is compared against
     * the same limit as the first system temperature.
     */
    private byte system2Temp;
    private byte vDIMMABVoltage;
    private byte vDIMMCDVoltage;
    private byte vDIMMEFVoltage;
    private byte vDIMMGHVoltage;

    private byte v3p3sb;

    /**
     * Raw byte from frame index 23. The DIMM temperatures below come from indices 24 to 26 and
     * then 30 to 42, and they stay signed because nothing here masks them.
     */
    private byte pchTemp;
    private byte dimmA1Temp;
    private byte dimmA2Temp;
    private byte dimmB1Temp;
    private byte dimmB2Temp;
    private byte dimmC1Temp;
    private byte dimmC2Temp;
    private byte dimmD1Temp;
    private byte dimmD2Temp;
    private byte dimmE1Temp;
    private byte dimmE2Temp;
    private byte dimmF1Temp;
    private byte dimmF2Temp;
    private byte dimmG1Temp;
    private byte dimmG2Temp;
    private byte dimmH1Temp;
    private byte dimmH2Temp;

    /**
     * Bytes 43 and 44 of the frame. They are never compared in this class; they only supply the
     * displayed high limit for the CPU1 and CPU2 temperature rows and entries.
     */
    private byte cpu1TempLimit;
    private byte cpu2TempLimit;

    // fixed high limits for the PCH and system temperatures
    private byte staticPCHTempHighLimit = (byte) 95;
    /**
     * Shared by checkSystemTemp and checkSystemTemp2, so changing it moves the threshold and the
     * displayed limit for both system temperatures.
     */
    private byte staticSystemTempHighLimit = (byte) 85;

    @Override
    public boolean fromRaw(byte[] mbsData) {
        // When the length does not match, the method returns false before assigning anything, so
        // every field keeps the values from the previous accepted frame.
        if (mbsData.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE) {
            return false;
        }

        // Bytes 0 to 26 map to fields in order, except that byte 7 goes to system2Temp and byte 9
        // to v1p1 among the inherited rails.
        pollCount = mbsData[0];
        flag = mbsData[1];
        remoteCPU1Temp = mbsData[2];
        remoteCPU2Temp = mbsData[3];
        remoteCPU3Temp = mbsData[4];
        remoteCPU4Temp = mbsData[5];
        systemTemp = mbsData[6];
        system2Temp = mbsData[7];
        v1p2 = mbsData[8];
        v1p1 = mbsData[9];
        v1p5 = mbsData[10];
        v5sb = mbsData[11];
        v5 = mbsData[12];
        v12 = mbsData[13];
        cpu1CoreVoltage = mbsData[14];
        cpu2CoreVoltage = mbsData[15];
        vDIMMABVoltage = mbsData[16];
        vDIMMCDVoltage = mbsData[17];
        vDIMMEFVoltage = mbsData[18];
        vDIMMGHVoltage = mbsData[19];
        v3p3 = mbsData[20];
        v3p3sb = mbsData[21];
        batteryVoltage = mbsData[22];
        pchTemp = mbsData[23];
        dimmA1Temp = mbsData[24];
        dimmA2Temp = mbsData[25];
        dimmB1Temp = mbsData[26];
        // The frame layout resumes at byte 30 here and continues without gaps through
        // cpu2TempLimit at byte 44.
        dimmB2Temp = mbsData[30];
        dimmC1Temp = mbsData[31];
        dimmC2Temp = mbsData[32];
        dimmD1Temp = mbsData[33];
        dimmD2Temp = mbsData[34];
        dimmE1Temp = mbsData[35];
        dimmE2Temp = mbsData[36];
        dimmF1Temp = mbsData[37];
        dimmF2Temp = mbsData[38];
        dimmG1Temp = mbsData[39];
        dimmG2Temp = mbsData[40];
        dimmH1Temp = mbsData[41];
        dimmH2Temp = mbsData[42];
        cpu1TempLimit = mbsData[43];
        cpu2TempLimit = mbsData[44];

        // Array assignment keeps a reference to the caller's array rather than a copy, so any
        // later change the caller makes to that array is visible through raw.
        raw = mbsData;

        return true;
    }

    @Override
    public ArrayList generateFailureReport(BladeEntity blade, int nodeId) {
        // Failures are appended in the order of the checks below. A check that returns 0 or 2 adds
        // nothing, so unavailable sensors never show up as failures.
        ArrayList result = new ArrayList<>();
        if (getFlag() != 1) {// only report when the flag is 1
            return result;
        }
        // The CPU temperature checks come from the parent class. Their result is used only when it
        // equals 1.
        if (this.checkRemoteCPU1Temp() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "CPU1 Temp"));
        }

        if (this.checkRemoteCPU2Temp() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "CPU2 Temp"));
        }

        if (this.checkSystemTemp() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, SYSTEM_TEMP_1));
        }

        if (this.checkSystemTemp2() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, SYSTEM_TEMP_2));
        }

        // Reported under the "CPU VTT" name. In the table, the same row shows the getV1p2Formula
        // reading.
        if (this.checkCPUVTT() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "CPU VTT"));
        }

        if (this.checkV1p1() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, V1P1));
        }

        if (this.checkV1p5() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "1.5V"));
        }

        if (this.checkV5sb() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "5VSB"));
        }

        if (this.checkV5() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "5V"));
        }

        if (this.checkV12() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "12V"));
        }

        if (this.checkCpu1CoreVoltage() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "CPU1 Vcore"));
        }

        if (this.checkCpu2CoreVoltage() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "CPU2 Vcore"));
        }
        // These four checks return 2 when the matching CPU temperature reads -127, so a DIMM-pair
        // rail tied to that CPU cannot produce a failure.
        if (this.checkVDIMMABVoltage() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_AB_VOLTAGE));
        }
        if (this.checkVDIMMCDVoltage() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_CD_VOLTAGE));
        }
        if (this.checkVDIMMEFVoltage() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_EF_VOLTAGE));
        }
        if (this.checkVDIMMGHVoltage() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_GH_VOLTAGE));
        }

        if (this.checkV3p3() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "3.3V"));
        }
        if (this.checkV3p3sb() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, V3P3SB));
        }

        if (this.checkBatteryVoltage() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, "VBAT"));
        }

        if (this.checkPCHTemp() == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, PCH_TEMP));
        }

        // Each DIMM temperature is passed as a signed byte to the inherited checkDIMMTemp, one
        // call per slot, A1 through H2.
        if (this.checkDIMMTemp(dimmA1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_A1_Temp));
        }

        if (this.checkDIMMTemp(dimmA2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_A2_Temp));
        }

        if (this.checkDIMMTemp(dimmB1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_B1_Temp));
        }

        if (this.checkDIMMTemp(dimmB2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_B2_Temp));
        }

        if (this.checkDIMMTemp(dimmC1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_C1_Temp));
        }

        if (this.checkDIMMTemp(dimmC2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_C2_Temp));
        }

        if (this.checkDIMMTemp(dimmD1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_D1_Temp));
        }

        if (this.checkDIMMTemp(dimmD2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_D2_Temp));
        }

        if (this.checkDIMMTemp(dimmE1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_E1_Temp));
        }

        if (this.checkDIMMTemp(dimmE2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_E2_Temp));
        }

        if (this.checkDIMMTemp(dimmF1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_F1_Temp));
        }

        if (this.checkDIMMTemp(dimmF2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_F2_Temp));
        }
        if (this.checkDIMMTemp(dimmG1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_G1_Temp));
        }

        if (this.checkDIMMTemp(dimmG2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_G2_Temp));
        }
        if (this.checkDIMMTemp(dimmH1Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_H1_Temp));
        }

        if (this.checkDIMMTemp(dimmH2Temp) == 1) {
            result.add(generateBladeSensorFailure(blade, nodeId, DIMM_H2_Temp));
        }
        return result;
    }

    @Override
    public int checkSystemTemp() {
        // The comparison is between signed bytes. A raw 0x80 to 0xFF reads as negative and yields
        // 0; for example 0xC8 is -56, which is below 85. The N/A value -127 also yields 0. A
        // reading of exactly 85 yields 1.
        if (this.getSystemTemp() < staticSystemTempHighLimit) {
            return 0;
        }
        return 1;
    }

    public int checkSystemTemp2() {
        // Same signed rule as checkSystemTemp, applied to the byte from frame index 7.
        if (this.system2Temp < staticSystemTempHighLimit) {
            return 0;
        }
        return 1;
    }

    @Override
    // if the remote CPU1 temp is N/A (-127), the core voltage is N/A too.
    public int checkCpu1CoreVoltage() {
        if (this.getRemoteCPU1Temp() == -127) {
            return 2;
        }
        // A formula result of exactly 0 means a raw byte of 0, or a CPU temperature of -127, and
        // it is graded as unavailable rather than as a failure.
        if (this.getCpu1CoreVoltageFormula() == 0) {
            return 2;
        }
        // Both bounds count as failures. Raw 38 gives 0.608 V, at or below 0.62, so the result is
        // 1. Raw 96 gives 1.536 V, so the result is 0. Raw 97 gives 1.552 V, at or above 1.54, so
        // the result is 1.
        if ((this.getCpu1CoreVoltageFormula() <= this.getCpu1CoreVoltageLowLimit())
                || (this.getCpu1CoreVoltageFormula() >= this.getCpu1CoreVoltageHighLimit())) {
            return 1;
        }
        return 0;
    }

    @Override
    public int checkCpu2CoreVoltage() {
        // Same grading as CPU1, but gated on the CPU2 temperature and the CPU2 core-voltage byte.
        if (this.getRemoteCPU2Temp() == -127) {
            return 2;
        }
        if (this.getCpu2CoreVoltageFormula() == 0) {
            return 2;
        }
        if ((this.getCpu2CoreVoltageFormula() <= this.getCpu2CoreVoltageLowLimit())
                || (this.getCpu2CoreVoltageFormula() >= this.getCpu2CoreVoltageHighLimit())) {
            return 1;
        }
        return 0;
    }

    @Override
    public double getV1p2Formula() {
        // The byte is masked to 0..255 before scaling. Raw 75 gives 75 × 0.008 × 2 = 1.2 V.
        return ((double) (v1p2 & 0xFF) * 0.008 * 2.0);
    }

    @Override
    public double getV5sbFormula() {
        // Each count is worth 0.064 V. Raw 78 gives 4.992 V, and raw 0xFF reads as 255 rather than
        // -1, giving 16.32 V.
        return ((double) (v5sb & 0xFF) * 0.008 * 4.0 * 2.0);
    }

    @Override
    public double getV5Formula() {
        return ((double) (v5 & 0xFF) * 0.008 * 4.0 * 2.0);
    }

    @Override
    public double getCpu1CoreVoltageFormula() {
        // Returns 0 when the CPU1 temperature is -127. That 0 then makes checkCpu1CoreVoltage
        // report 2, and the table prints it as the reading.
        if (this.getRemoteCPU1Temp() == -127) {
            return 0;
        }
        // Raw 80 gives 80 × 0.016 = 1.28 V.
        return ((double) (cpu1CoreVoltage & 0xFF) * 0.016);
    }

    @Override
    public double getCpu1CoreVoltageHighLimit() {
        // Fixed bounds in volts, checked by checkCpu1CoreVoltage. The same values are used for
        // CPU2.
        return 1.54;
    }

    @Override
    public double getCpu1CoreVoltageLowLimit() {
        return 0.62;
    }

    @Override
    public double getCpu2CoreVoltageFormula() {
        if (this.getRemoteCPU2Temp() == -127) {
            return 0;
        }
        return ((double) (cpu2CoreVoltage & 0xFF) * 0.016);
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
        // Each count is worth 0.048 V. Raw 63 gives 3.024 V.
        return ((double) (batteryVoltage & 0xFF) * 0.024 * 2.0);
    }

    @Override
    public double getV3p3Formula() {
        // Same scale as VBAT. Raw 69 gives 3.312 V.
        return ((double) (v3p3 & 0xFF) * 0.024 * 2.0);
    }

    public double getV1p1Formula() {
        // Raw 69 gives 69 × 0.016 = 1.104 V.
        return ((double) (v1p1 & 0xFF) * 0.016);
    }

    public double getV1p1HighLimit() {
        return 1.21;
    }

    public double getV1p1LowLimit() {
        return 0.99;
    }

    public int checkV1p1() {
        // A raw byte of 0 gives 0 V, which is treated as unavailable (2).
        if (this.getV1p1Formula() == 0) {
            return 2;
        }
        // Both bounds are inclusive. Raw 61 gives 0.976 V, so the result is 1. Raw 62 gives 0.992
        // V, so the result is 0. Raw 75 gives 1.2 V, so the result is 0. Raw 76 gives 1.216 V, so
        // the result is 1.
        if ((this.getV1p1Formula() <= this.getV1p1LowLimit())
                || (this.getV1p1Formula() >= this.getV1p1HighLimit())) {
            return 1;
        }
        return 0;
    }

    public double getVDIMMABVoltageFormula() {
        // The four DIMM-pair rails share this 0.016 V-per-count scale and one pair of limits. Raw
        // 94 gives 1.504 V.
        return ((double) (vDIMMABVoltage & 0xFF) * 0.016);
    }

    public double getVDIMMCDVoltageFormula() {
        return ((double) (vDIMMCDVoltage & 0xFF) * 0.016);
    }

    public double getVDIMMEFVoltageFormula() {
        return ((double) (vDIMMEFVoltage & 0xFF) * 0.016);
    }

    public double getVDIMMGHVoltageFormula() {
        return ((double) (vDIMMGHVoltage & 0xFF) * 0.016);
    }

    @Override
    public double getV12Formula() {
        // Scales the 0.008 V count up by the fixed divisor and then doubles it, so each count is
        // worth about 0.106 V. Raw 113 gives about 11.97 V.
        return 2.0 * (((double) (v12 & 0xFF) * 0.008) / 0.151057401812688800000);
    }

    /**
     * Shared by all four DIMM-pair checks. Raw 71 gives 1.136 V, below the low limit, and raw 102
     * gives 1.632 V, above the high limit.
     */
    public double getDIMMVoltageLowLimit() {
        return 1.15;
    }

    public double getDIMMVoltageHighLimit() {
        return 1.62;
    }

    public int checkVDIMMABVoltage() {
        // The AB and CD pairs are gated on the CPU1 temperature. A reading of -127 there makes the
        // rail unavailable, whatever its own byte holds.
        if (this.getRemoteCPU1Temp() == -127) {
            return 2;
        }
        if (this.getVDIMMABVoltageFormula() == 0) {
            return 2;
        }
        // Inclusive bounds. Raw 101 gives 1.616 V, so the result is 0. Raw 102 gives 1.632 V, so
        // the result is 1.
        if ((this.getVDIMMABVoltageFormula() <= this.getDIMMVoltageLowLimit())
                || (this.getVDIMMABVoltageFormula() >= this.getDIMMVoltageHighLimit())) {
            return 1;
        }
        return 0;
    }

    public int checkVDIMMCDVoltage() {
        if (this.getRemoteCPU1Temp() == -127) {
            return 2;
        }
        if (this.getVDIMMCDVoltageFormula() == 0) {
            return 2;
        }
        if ((this.getVDIMMCDVoltageFormula() <= this.getDIMMVoltageLowLimit())
                || (this.getVDIMMCDVoltageFormula() >= this.getDIMMVoltageHighLimit())) {
            return 1;
        }
        return 0;
    }

    public int checkVDIMMEFVoltage() {
        // The EF and GH pairs are gated on the CPU2 temperature instead of CPU1.
        if (this.getRemoteCPU2Temp() == -127) {
            return 2;
        }
        if (this.getVDIMMEFVoltageFormula() == 0) {
            return 2;
        }
        if ((this.getVDIMMEFVoltageFormula() <= this.getDIMMVoltageLowLimit())
                || (this.getVDIMMEFVoltageFormula() >= this.getDIMMVoltageHighLimit())) {
            return 1;
        }
        return 0;
    }

    public int checkVDIMMGHVoltage() {
        if (this.getRemoteCPU2Temp() == -127) {
            return 2;
        }
        if (this.getVDIMMGHVoltageFormula() == 0) {
            return 2;
        }
        if ((this.getVDIMMGHVoltageFormula() <= this.getDIMMVoltageLowLimit())
                || (this.getVDIMMGHVoltageFormula() >= this.getDIMMVoltageHighLimit())) {
            return 1;
        }
        return 0;
    }

    public double getV3p3sbFormula() {
        // Same 0.048 V-per-count scale as 3.3V. Raw 69 gives 3.312 V.
        return ((double) (v3p3sb & 0xFF) * 0.024 * 2.0);
    }

    public double getV3p3sbHighLimit() {
        return 3.63;
    }

    public double getV3p3sbLowLimit() {
        return 2.96;
    }

    public int checkV3p3sb() {
        // A raw byte of 0 is treated as unavailable (2), not as an undervoltage.
        if (this.getV3p3sbFormula() == 0) {
            return 2;
        }
        // Inclusive bounds. Raw 61 gives 2.928 V, at or below 2.96, so the result is 1. Raw 76
        // gives 3.648 V, at or above 3.63, so the result is 1.
        if ((this.getV3p3sbFormula() <= this.getV3p3sbLowLimit())
                || (this.getV3p3sbFormula() >= this.getV3p3sbHighLimit())) {
            return 1;
        }
        return 0;
    }

    public int checkPCHTemp() {
        // This is a signed byte comparison, as with the system temperatures. Exactly 95 yields 1,
        // and any raw value of 0x80 or above reads as negative and yields 0.
        if (this.pchTemp < staticPCHTempHighLimit) {
            return 0;
        }
        return 1;
    }

    @Override
    public String toFormatedString() {

        // A fresh buffer replaces formatedString on each call, so output from an earlier call is
        // discarded before the header is written.
        formatedString = new StringBuffer();
        formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit",
                "High Limit"));
        formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------",
                "----------"));
        // Temperature rows have no low limit and show "N/A". The CPU high limit shown is the
        // per-frame byte, not a fixed value.
        addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A",
                "" + showCandF(getCpu1TempLimit()));
        addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A",
                "" + showCandF(getCpu2TempLimit()));
        addRaw(checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", "" + showCandF(staticPCHTempHighLimit));

        addRaw(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A",
                "" + showCandF(staticSystemTempHighLimit));

        addRaw(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A",
                "" + showCandF(staticSystemTempHighLimit));

        // Voltage rows pass the computed reading and both limits through d2StrV. The status column
        // uses the same check the failure report uses.
        addRaw(checkCpu1CoreVoltage(), "CPU1 Vcore", d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getCpu1CoreVoltageLowLimit()),
                d2StrV(getCpu1CoreVoltageHighLimit()));
        addRaw(checkCpu2CoreVoltage(), "CPU2 Vcore", d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getCpu2CoreVoltageLowLimit()),
                d2StrV(getCpu2CoreVoltageHighLimit()));

        addRaw(checkVDIMMABVoltage(), DIMM_AB_VOLTAGE, d2StrV(getVDIMMABVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),
                d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMCDVoltage(), DIMM_CD_VOLTAGE, d2StrV(getVDIMMCDVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),
                d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMEFVoltage(), DIMM_EF_VOLTAGE, d2StrV(getVDIMMEFVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),
                d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkVDIMMGHVoltage(), DIMM_GH_VOLTAGE, d2StrV(getVDIMMGHVoltageFormula()), d2StrV(getDIMMVoltageLowLimit()),
                d2StrV(getDIMMVoltageHighLimit()));
        addRaw(checkV1p1(), V1P1, d2StrV(getV1p1Formula()), d2StrV(getV1p1LowLimit()), d2StrV(getV1p1HighLimit()));
        // The CPU VTT row shows the 1.2V formula reading next to the inherited CPU VTT limits.
        addRaw(checkCPUVTT(), "CPU VTT", d2StrV(getV1p2Formula()), d2StrV(getCPUVTTLowLimit()), d2StrV(getCPUVTTHighLimit()));
        addRaw(checkV1p5(), "1.5V", d2StrV(getV1p5Formula()), d2StrV(getV1p5LowLimit()), d2StrV(getV1p5HighLimit()));
        addRaw(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
        addRaw(checkV3p3sb(), V3P3SB, d2StrV(getV3p3sbFormula()), d2StrV(getV3p3sbLowLimit()), d2StrV(getV3p3sbHighLimit()));
        addRaw(checkV5(), "5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
        addRaw(checkV5sb(), "5VSB", d2StrV(getV5sbFormula()), d2StrV(getV5sbLowLimit()), d2StrV(getV5sbHighLimit()));
        addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));

        addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()),
                d2StrV(getBatteryVoltageHighLimit()));

        // The displayed high limit is a literal 85 repeated on each DIMM row, not read from a
        // field, so changing it means editing all sixteen rows here and in getTemperatures.
        addRaw(this.checkDIMMTemp(this.dimmA1Temp), DIMM_A1_Temp, showCandF(dimmA1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmA2Temp), DIMM_A2_Temp, showCandF(dimmA2Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmB1Temp), DIMM_B1_Temp, showCandF(dimmB1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmB2Temp), DIMM_B2_Temp, showCandF(dimmB2Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmC1Temp), DIMM_C1_Temp, showCandF(dimmC1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmC2Temp), DIMM_C2_Temp, showCandF(dimmC2Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmD1Temp), DIMM_D1_Temp, showCandF(dimmD1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmD2Temp), DIMM_D2_Temp, showCandF(dimmD2Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmE1Temp), DIMM_E1_Temp, showCandF(dimmE1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmE2Temp), DIMM_E2_Temp, showCandF(dimmE2Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmF1Temp), DIMM_F1_Temp, showCandF(dimmF1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmF2Temp), DIMM_F2_Temp, showCandF(dimmF2Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmG1Temp), DIMM_G1_Temp, showCandF(dimmG1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmG2Temp), DIMM_G2_Temp, showCandF(dimmG2Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmH1Temp), DIMM_H1_Temp, showCandF(dimmH1Temp), "N/A", "" + showCandF((byte) 85));
        addRaw(this.checkDIMMTemp(this.dimmH2Temp), DIMM_H2_Temp, showCandF(dimmH2Temp), "N/A", "" + showCandF((byte) 85));

        return formatedString.toString();

    }

    @Override
    public ArrayList<TemperatureData> getTemperatures() {
        // Builds 21 entries in a fixed order: CPU1, CPU2, PCH, the two system temperatures and the
        // sixteen DIMM slots. No voltages are included and the frame flag is not checked.
        ArrayList<TemperatureData> temperatureDatas = new ArrayList<TemperatureData>();

        temperatureDatas.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A",
                "" + showCandF(getCpu1TempLimit())));
        temperatureDatas.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A",
                "" + showCandF(getCpu2TempLimit())));
        temperatureDatas
                .add(createTemperatureData(checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", "" + showCandF(staticPCHTempHighLimit)));
        temperatureDatas.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A",
                "" + showCandF(staticSystemTempHighLimit)));
        temperatureDatas.add(createTemperatureData(checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A",
                "" + showCandF(staticSystemTempHighLimit)));

        // The same DIMM status, reading and limit text as the table rows, wrapped by the inherited
        // createTemperatureData.
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmA1Temp), DIMM_A1_Temp, showCandF(dimmA1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmA2Temp), DIMM_A2_Temp, showCandF(dimmA2Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmB1Temp), DIMM_B1_Temp, showCandF(dimmB1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmB2Temp), DIMM_B2_Temp, showCandF(dimmB2Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmC1Temp), DIMM_C1_Temp, showCandF(dimmC1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmC2Temp), DIMM_C2_Temp, showCandF(dimmC2Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmD1Temp), DIMM_D1_Temp, showCandF(dimmD1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmD2Temp), DIMM_D2_Temp, showCandF(dimmD2Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmE1Temp), DIMM_E1_Temp, showCandF(dimmE1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmE2Temp), DIMM_E2_Temp, showCandF(dimmE2Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmF1Temp), DIMM_F1_Temp, showCandF(dimmF1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmF2Temp), DIMM_F2_Temp, showCandF(dimmF2Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmG1Temp), DIMM_G1_Temp, showCandF(dimmG1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmG2Temp), DIMM_G2_Temp, showCandF(dimmG2Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmH1Temp), DIMM_H1_Temp, showCandF(dimmH1Temp), "N/A",
                "" + showCandF((byte) 85)));
        temperatureDatas.add(createTemperatureData(this.checkDIMMTemp(this.dimmH2Temp), DIMM_H2_Temp, showCandF(dimmH2Temp), "N/A",
                "" + showCandF((byte) 85)));

        return temperatureDatas;
    }

    /**
     * @return the system2Temp
     */
    public byte getSystem2Temp() {
        return system2Temp;
    }

    /**
     * @return the staticPCHTempHighLimit
     */
    public byte getStaticPCHTempHighLimit() {
        // Returns the raw signed byte limit, 95. The limit is never read from the frame.
        return staticPCHTempHighLimit;
    }

    /**
     * @return the staticSystemTempHighLimit
     */
    public byte getStaticSystemTempHighLimit() {
        // Returns the raw signed byte limit, 85, which both system temperature checks share.
        return staticSystemTempHighLimit;
    }

    /**
     * @return the pchTemp
     */
    public byte getPchTemp() {
        return pchTemp;
    }

    /**
     * @return the dimmA1Temp
     */
    public byte getDimmA1Temp() {
        return dimmA1Temp;
    }

    /**
     * @return the dimmA2Temp
     */
    public byte getDimmA2Temp() {
        return dimmA2Temp;
    }

    /**
     * @return the dimmB1Temp
     */
    public byte getDimmB1Temp() {
        return dimmB1Temp;
    }

    /**
     * @return the dimmB2Temp
     */
    public byte getDimmB2Temp() {
        return dimmB2Temp;
    }

    /**
     * @return the dimmC1Temp
     */
    public byte getDimmC1Temp() {
        return dimmC1Temp;
    }

    /**
     * @return the dimmC2Temp
     */
    public byte getDimmC2Temp() {
        return dimmC2Temp;
    }

    /**
     * @return the dimmD1Temp
     */
    public byte getDimmD1Temp() {
        return dimmD1Temp;
    }

    /**
     * @return the dimmD2Temp
     */
    public byte getDimmD2Temp() {
        return dimmD2Temp;
    }

    /**
     * @return the dimmE1Temp
     */
    public byte getDimmE1Temp() {
        return dimmE1Temp;
    }

    /**
     * @return the dimmE2Temp
     */
    public byte getDimmE2Temp() {
        return dimmE2Temp;
    }

    /**
     * @return the dimmF1Temp
     */
    public byte getDimmF1Temp() {
        return dimmF1Temp;
    }

    /**
     * @return the dimmF2Temp
     */
    public byte getDimmF2Temp() {
        return dimmF2Temp;
    }

    /**
     * @return the dimmG1Temp
     */
    public byte getDimmG1Temp() {
        return dimmG1Temp;
    }

    /**
     * @return the dimmG2Temp
     */
    public byte getDimmG2Temp() {
        return dimmG2Temp;
    }

    /**
     * @return the dimmH1Temp
     */
    public byte getDimmH1Temp() {
        return dimmH1Temp;
    }

    /**
     * @return the dimmH2Temp
     */
    public byte getDimmH2Temp() {
        return dimmH2Temp;
    }

    public void setVDIMMABVoltage(byte VDIMMABVoltage) {
        // Replaces the raw byte that fromRaw stored. The new value is scaled the same way, so 94
        // reads as 1.504 V, and it is gated by the CPU1 temperature in checkVDIMMABVoltage.
        vDIMMABVoltage = VDIMMABVoltage;
    }

    public void setVDIMMCDVoltage(byte VDIMMCDVoltage) {
        vDIMMCDVoltage = VDIMMCDVoltage;
    }

    public void setVDIMMEFVoltage(byte VDIMMEFVoltage) {
        vDIMMEFVoltage = VDIMMEFVoltage;
    }

    public void setVDIMMGHVoltage(byte VDIMMGHVoltage) {
        vDIMMGHVoltage = VDIMMGHVoltage;
    }

    @Override
    public double getBatteryVoltageHighLimit() {
        // Volt bounds for VBAT. With 0.048 V per count, raw 56 gives 2.688 V, below 2.7, and raw
        // 69 gives 3.312 V, above 3.3.
        return 3.3;
    }

    @Override
    public double getBatteryVoltageLowLimit() {
        return 2.7;
    }

    /**
     * @return the cpu1TempLimit
     */
    public byte getCpu1TempLimit() {
        // Signed byte from frame index 43, shown after showCandF as the CPU1 temperature high
        // limit.
        return cpu1TempLimit;
    }

    /**
     * @return the cpu2TempLimit
     */
    public byte getCpu2TempLimit() {
        return cpu2TempLimit;
    }

}
