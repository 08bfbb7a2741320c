/*
 * Decodes one blade board's sensor record into signed temperatures and raw voltage counts, turns
 * each count into volts with a per-rail formula, and checks each reading against per-rail limits.
 * fromRaw must run first, because every check, the temperature list and the failure report read
 * the fields it fills. Each check reaches its reading, formula and limits through public getters
 * rather than fields, so a subclass that overrides a getter changes both what is checked and what
 * is shown.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * Sensor readings of the B7DBE blade board, and the readings, formulas, limits and checks that
 * the other boards' sensor entities build on. Its record: poll count, flag, CPU1 to CPU4
 * temperatures, system temperature (degrees C, signed), then the raw counts of CPU1 Vcore, CPU2
 * Vcore, 1.2V (CPU VTT), 1.5V, 1.8V, 3.3V, 5V, 5VSB, 12V and the battery. A check gives
 * READING_SAFE, READING_UNSAFE at or beyond a limit, or READING_UNKNOWN where there is no reading.
 */
public class MB_B7DBE_SensorEntity extends AbstractMBSensorEntity {
    /**
     * DIMM readings come from the caller rather than from this record, and this limit has no
     * getter, so overriding cannot change it.
     */
    private static final byte DIMM_TEMP_HIGH_LIMIT = 85;

    protected byte pollCount;
    protected byte remoteCPU1Temp;
    protected byte remoteCPU2Temp;
    protected byte remoteCPU3Temp;
    protected byte remoteCPU4Temp;
    protected byte systemTemp;
    protected byte cpu1CoreVoltage;
    protected byte cpu2CoreVoltage;
    protected byte v1p2;
    protected byte v1p5;
    protected byte v1p8;
    protected byte v3p3;
    protected byte v5;
    protected byte v5sb;
    protected byte v12;
    protected byte batteryVoltage;
    /**
     * This is the record itself, not a copy, so later writes to the caller's array show through
     * it.
     */
    protected byte[] raw;

    @Override
    public boolean fromRaw(byte[] raw) {
        // A record of any other length is refused and leaves every field as it was.
        if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE)
            return false;
        // Bytes 0 to 16 are copied in record order; flag is not declared here and comes from the
        // base class.
        pollCount = raw[0];
        flag = raw[1];
        remoteCPU1Temp = raw[2];
        remoteCPU2Temp = raw[3];
        remoteCPU3Temp = raw[4];
        remoteCPU4Temp = raw[5];
        systemTemp = raw[6];
        cpu1CoreVoltage = raw[7];
        cpu2CoreVoltage = raw[8];
        v1p2 = raw[9];
        v1p5 = raw[10];
        v1p8 = raw[11];
        v3p3 = raw[12];
        v5 = raw[13];
        v5sb = raw[14];
        v12 = raw[15];
        batteryVoltage = raw[16];
        this.raw = raw;
        return true;
    }

    /**
     * Only readings checked READING_UNSAFE are reported, and nothing unless the flag is 1.
     */
    @Override
    public ArrayList generateFailureReport(BladeEntity blade, int slot) {
        ArrayList report = new ArrayList();
        // Any flag other than 1 yields an empty list, even when readings are out of range.
        if (getFlag() != 1)
            return report;
        // checks and names are matched by position, so a new sensor must go into both arrays at
        // the same index; the CPU3 and CPU4 temperatures are not part of this report.
        int[] checks = {checkRemoteCPU1Temp(), checkRemoteCPU2Temp(), checkSystemTemp(), checkCpu1CoreVoltage(),
            checkCpu2CoreVoltage(), checkCPUVTT(), checkV1p5(), checkV1p8(), checkV3p3(), checkV12(), checkV5(),
            checkV5sb(), checkBatteryVoltage()};
        String[] names = {"CPU1 Temp", "CPU2 Temp", "System Temp", "CPU1 Vcore", "CPU2 Vcore", "CPU VTT", "1.5V",
            "1.8V", "3.3V", "12V", "5V", "5VSB", "VBAT"};
        // A READING_UNKNOWN result, such as a 0 V reading, is not reported; each unsafe sensor
        // adds one failure.
        for (int i = 0; i < checks.length; i++)
            if (checks[i] == READING_UNSAFE)
                report.add(generateBladeSensorFailure(blade, slot, names[i]));
        return report;
    }

    @Override
    public ArrayList<TemperatureData> getTemperatures() {
        // Only the CPU1, CPU2 and system temperatures are listed; each row gets its check result,
        // its reading and its high limit through showCandF, with "N/A" as the low limit.
        ArrayList<TemperatureData> ret = new ArrayList<TemperatureData>();
        ret.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", showCandF(getRemoteCPU1TempHighLimit())));
        ret.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", showCandF(getRemoteCPU2TempHighLimit())));
        ret.add(createTemperatureData(checkSystemTemp(), "System Temp", showCandF(getSystemTemp()), "N/A", showCandF(getSystemTempHighLimit())));
        return ret;
    }

    /**
     * Every failure is an ERROR whose source is the slot number (slot 3 gives "Blade 3") and whose
     * time is set when it is built.
     */
    public FailureEntity generateBladeSensorFailure(BladeEntity blade, int slot, String sensor) {
        FailureEntity failure = new FailureEntity();
        failure.setLevel(FailureEntity.ERROR);
        failure.setSource("Blade " + slot);
        failure.setFailureItem(sensor);
        failure.setFailureDetail("reading out of range");
        failure.setSourceObject(blade);
        failure.setCurrentDataTime();
        return failure;
    }

    /**
     * 0 and TEMPERATURE_VALUE_FOR_NO_CPU_INSTALLED are no reading; a reading equal to the limit
     * is unsafe.
     */
    private static int checkTemp(byte value, byte highLimit) {
        if (value == 0 || value == TEMPERATURE_VALUE_FOR_NO_CPU_INSTALLED)
            return READING_UNKNOWN;
        // Bytes compare as signed values: with a limit of 80, a reading of 79 is safe, 80 is
        // unsafe and -5 is safe.
        return value < highLimit ? READING_SAFE : READING_UNSAFE;
    }

    /**
     * 0 V is no reading; a value equal to either limit is unsafe.
     */
    private static int checkVoltage(double value, double lowLimit, double highLimit) {
        if (value == 0)
            return READING_UNKNOWN;
        // With the CPU core limits 0.8 and 1.55, 1.28 V is safe, while 0.8 V and 1.552 V are
        // unsafe.
        return value <= lowLimit || value >= highLimit ? READING_UNSAFE : READING_SAFE;
    }

    public int checkRemoteCPU1Temp() {
        return checkTemp(getRemoteCPU1Temp(), getRemoteCPU1TempHighLimit());
    }

    public int checkRemoteCPU2Temp() {
        return checkTemp(getRemoteCPU2Temp(), getRemoteCPU2TempHighLimit());
    }

    /**
     * The fourth CPU sensor is held to the system temperature limit.
     */
    public int checkRemoteCPU4Temp() {
        return checkTemp(getRemoteCPU4Temp(), getSystemTempHighLimit());
    }

    public int checkSystemTemp() {
        return checkTemp(getSystemTemp(), getSystemTempHighLimit());
    }

    /**
     * The DIMM reading is passed in and held to the fixed limit of 85 degrees C, so 84 is safe and
     * 85 is unsafe.
     */
    public int checkDIMMTemp(byte temp) {
        return checkTemp(temp, DIMM_TEMP_HIGH_LIMIT);
    }

    public int checkCpu1CoreVoltage() {
        return checkVoltage(getCpu1CoreVoltageFormula(), getCpu1CoreVoltageLowLimit(), getCpu1CoreVoltageHighLimit());
    }

    public int checkCpu2CoreVoltage() {
        return checkVoltage(getCpu2CoreVoltageFormula(), getCpu2CoreVoltageLowLimit(), getCpu2CoreVoltageHighLimit());
    }

    /**
     * The CPU VTT check reads the 1.2V count, so getV1p2Formula and the CPUVTT limits must stay
     * paired.
     */
    public int checkCPUVTT() {
        return checkVoltage(getV1p2Formula(), getCPUVTTLowLimit(), getCPUVTTHighLimit());
    }

    public int checkV1p5() {
        return checkVoltage(getV1p5Formula(), getV1p5LowLimit(), getV1p5HighLimit());
    }

    public int checkV1p8() {
        return checkVoltage(getV1p8Formula(), getV1p8LowLimit(), getV1p8HighLimit());
    }

    public int checkV3p3() {
        return checkVoltage(getV3p3Formula(), getV3p3LowLimit(), getV3p3HighLimit());
    }

    public int checkV5() {
        return checkVoltage(getV5Formula(), getV5LowLimit(), getV5HighLimit());
    }

    public int checkV5sb() {
        return checkVoltage(getV5sbFormula(), getV5sbLowLimit(), getV5sbHighLimit());
    }

    public int checkV12() {
        return checkVoltage(getV12Formula(), getV12LowLimit(), getV12HighLimit());
    }

    public int checkBatteryVoltage() {
        return checkVoltage(getBatteryVoltageFormula(), getBatteryVoltageLowLimit(), getBatteryVoltageHighLimit());
    }

    public byte getRemoteCPU1Temp() {
        return remoteCPU1Temp;
    }

    public byte getRemoteCPU2Temp() {
        return remoteCPU2Temp;
    }

    public byte getRemoteCPU4Temp() {
        return remoteCPU4Temp;
    }

    public byte getSystemTemp() {
        return systemTemp;
    }

    public byte getRemoteCPU1TempHighLimit() {
        return 80;
    }

    public byte getRemoteCPU2TempHighLimit() {
        return 80;
    }

    public byte getSystemTempHighLimit() {
        return 75;
    }

    /**
     * Replaces the raw count that getCpu1CoreVoltageFormula and checkCpu1CoreVoltage read, until
     * the next fromRaw.
     */
    public void setCpu1CoreVoltage(byte cpu1CoreVoltage) {
        this.cpu1CoreVoltage = cpu1CoreVoltage;
    }

    public void setCpu2CoreVoltage(byte cpu2CoreVoltage) {
        this.cpu2CoreVoltage = cpu2CoreVoltage;
    }

    /**
     * The byte is masked to 0..255 before scaling, so a count stored as -1 means 255 and gives
     * 4.08 V rather than a negative voltage; a count of 80 gives 1.28 V.
     */
    public double getCpu1CoreVoltageFormula() {
        return (cpu1CoreVoltage & 0xFF) * 0.016;
    }

    public double getCpu1CoreVoltageLowLimit() {
        return 0.8;
    }

    public double getCpu1CoreVoltageHighLimit() {
        return 1.55;
    }

    public double getCpu2CoreVoltageFormula() {
        return (cpu2CoreVoltage & 0xFF) * 0.016;
    }

    public double getCpu2CoreVoltageLowLimit() {
        return 0.8;
    }

    public double getCpu2CoreVoltageHighLimit() {
        return 1.55;
    }

    public double getV1p2Formula() {
        return (v1p2 & 0xFF) * 0.016;
    }

    public double getCPUVTTLowLimit() {
        return 1.05;
    }

    public double getCPUVTTHighLimit() {
        return 1.35;
    }

    public double getV1p5Formula() {
        return (v1p5 & 0xFF) * 0.016;
    }

    public double getV1p5LowLimit() {
        return 1.35;
    }

    public double getV1p5HighLimit() {
        return 1.65;
    }

    public double getV1p8Formula() {
        return (v1p8 & 0xFF) * 0.016;
    }

    public double getV1p8LowLimit() {
        return 1.62;
    }

    public double getV1p8HighLimit() {
        return 1.98;
    }

    /**
     * Each count is 0.048 V, so a count of 69 gives 3.312 V, which is inside 2.97..3.63.
     */
    public double getV3p3Formula() {
        return (v3p3 & 0xFF) * 0.024 * 2;
    }

    public double getV3p3LowLimit() {
        return 2.97;
    }

    public double getV3p3HighLimit() {
        return 3.63;
    }

    /**
     * Each count is 0.064 V, so a count of 78 gives 4.992 V, while a count of 70 gives 4.48 V,
     * which is below the 4.5 V limit.
     */
    public double getV5Formula() {
        return (v5 & 0xFF) * 0.008 * 4 * 2;
    }

    public double getV5LowLimit() {
        return 4.5;
    }

    public double getV5HighLimit() {
        return 5.5;
    }

    public double getV5sbFormula() {
        return (v5sb & 0xFF) * 0.008 * 4 * 2;
    }

    public double getV5sbLowLimit() {
        return 4.5;
    }

    public double getV5sbHighLimit() {
        return 5.5;
    }

    /**
     * A count of 113 gives 113 × 0.008 / 0.1510574 × 2, about 11.97 V, which is inside 10.8..13.2.
     */
    public double getV12Formula() {
        return (v12 & 0xFF) * 0.008 / 0.151057401812688800 * 2;
    }

    public double getV12LowLimit() {
        return 10.8;
    }

    public double getV12HighLimit() {
        return 13.2;
    }

    /**
     * Each count is 0.048 V, as for 3.3V, so a count of 63 gives 3.024 V, which is inside
     * 2.5..3.5.
     */
    public double getBatteryVoltageFormula() {
        return (batteryVoltage & 0xFF) * 0.024 * 2;
    }

    public double getBatteryVoltageLowLimit() {
        return 2.5;
    }

    public double getBatteryVoltageHighLimit() {
        return 3.5;
    }
}
