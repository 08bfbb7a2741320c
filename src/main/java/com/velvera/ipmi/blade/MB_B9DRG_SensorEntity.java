/*
 * Decodes a fixed-size motherboard sensor frame into byte fields, converts voltage counts to
 * volts, and grades each reading as 0 (within range), 1 (out of range, or at or over its limit) or
 * 2 (no reading to judge). fromRaw must run first. The checks, formulas, report and tables then
 * read the fields it filled, plus fields kept by the parent class. generateFailureReport lists
 * only sensors graded 1, while toFormatedString and getTemperatures render every sensor with its
 * status, reading and limits. When either remote CPU temperature reads 7, that CPU's core, VDDQ
 * and VTT voltage checks here return 2.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

public class MB_B9DRG_SensorEntity
extends MB_B7DBE_SensorEntity {

	/**
	 * Sensor labels used both as failure-report names and as row labels in the table and the
	 * temperature list, so renaming one changes both outputs.
	 */
	public static final String SYSTEM_TEMP_1 = "System";  
	public static final String SYSTEM_TEMP_2 = "Peripheral";
	public static final String VDDQP1_VOLTAGE = "VDDQP1 voltage"; 
	public static final String VDDQP2_VOLTAGE = "VDDQP2 voltage"; 
	public static final String VTTP1_VOLTAGE = "VTTP1 voltage"; 
	public static final String VTTP2_VOLTAGE = "VTTP2 voltage"; 
	public static final String GPU_TEMP_1 = "GPU1 Temp"; 
	public static final String GPU_TEMP_2 = "GPU2 Temp";
	public static final String V3P3SB = "3.3VSB"; 
	public static final String PCH_TEMP = "PCH Temp";

	/**
	 * DIMM labels, used the same way; each pairs with one dimm field below in every output method.
	 */
	public static final String DIMM_A1_TEMP = "DIMM_A1";  
	public static final String DIMM_B1_TEMP = "DIMM_B1"; 
	public static final String DIMM_C1_TEMP = "DIMM_C1"; 
	public static final String DIMM_D1_TEMP = "DIMM_D1";
	public static final String DIMM_E1_TEMP = "DIMM_E1";  
	public static final String DIMM_F1_TEMP = "DIMM_F1"; 
	public static final String DIMM_G1_TEMP = "DIMM_G1"; 
	public static final String DIMM_H1_TEMP = "DIMM_H1";

	/**
	 * Raw one-byte readings filled by fromRaw. Java bytes are signed, so a count above 127 reads
	 * as negative unless a formula masks it with 0xFF.
	 */
	private byte system2Temp;
	private byte vDDQP1Voltage;
	private byte vDDQP2Voltage;
	private byte vTTP1Voltage;
	private byte vTTP2Voltage;
	private byte v3p3sb;
	private byte pchTemp;
	private byte gpu1Temp;
	private byte gpu2Temp;
	/**
	 * Limits read from the frame itself rather than fixed here. The GPU checks compare against
	 * them, and the tables print them and the CPU limits as high limits.
	 */
	private byte gpu1TempLimit;
	private byte gpu2TempLimit;
	private byte dimmA1Temp;
	private byte dimmB1Temp;
	private byte dimmC1Temp;
	private byte dimmD1Temp;
	private byte dimmE1Temp;
	private byte dimmF1Temp;
	private byte dimmG1Temp;
	private byte dimmH1Temp;
	private byte cpu1TempLimit;
	private byte cpu2TempLimit;

	/**
	 * Fixed limits: checkPCHTemp uses 95 and checkSystemTemp2 uses 85, and both system-temperature
	 * rows print 85 as their high limit. A reading equal to the limit already grades as 1.
	 */
	private byte staticPCHTempHighLimit = (byte)95;
	private byte staticSystemTempHighLimit = (byte)85;

	/**
	 * Copies each byte at a fixed offset into its field and keeps the array in raw. It returns
	 * false and leaves every field untouched when the length differs from
	 * MOTHER_BOARD_SENSORS_DATA_SIZE. A null array throws on raw.length.
	 */
	@Override
	public boolean fromRaw(byte[] raw)
	{
		if (raw.length != BladeSystemEntity.MOTHER_BOARD_SENSORS_DATA_SIZE) {
			return false;
		}
		pollCount = raw[0];
		flag = raw[1];
		remoteCPU1Temp = raw[2];
		remoteCPU2Temp = raw[3];
		systemTemp = raw[4];
		system2Temp = raw[5];
		pchTemp = raw[6];
		cpu1CoreVoltage = raw[7];
		cpu2CoreVoltage = raw[8];
		vDDQP1Voltage = raw[9];
		vDDQP2Voltage = raw[10];
		vTTP1Voltage = raw[11];
		vTTP2Voltage = raw[12];
		v1p5 = raw[13];
		v3p3 = raw[14];
		v3p3sb = raw[15];
		v5 = raw[16];
		v12 = raw[17];
		batteryVoltage = raw[18];
		gpu1Temp = raw[19];
		gpu2Temp = raw[20];
		gpu1TempLimit = raw[21];
		gpu2TempLimit = raw[22];
		dimmA1Temp = raw[23];
		dimmB1Temp = raw[24];
		dimmC1Temp = raw[25];
		dimmD1Temp = raw[26];
		// Offsets 27 to 29 are skipped, and the E1 to H1 DIMM readings sit at offsets 30 to 33.
		dimmE1Temp = raw[30];
		dimmF1Temp = raw[31];
		dimmG1Temp = raw[32];
		dimmH1Temp = raw[33];
		cpu1TempLimit = raw[34];
		cpu2TempLimit = raw[35];
		// The array is stored by reference, so later writes to it by the caller show through raw.
		this.raw = raw;
		return true;
	}

	/**
	 * Compares as signed bytes against the fixed 85: a reading of 84 gives 0, and 85 or more gives
	 * 1. There is no case for 2, so a zero reading grades 0.
	 */
	public int checkSystemTemp2() {
		if (system2Temp < staticSystemTempHighLimit) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Signed count at 0.016 V per step, so a count of 75 gives 1.2 V.
	 */
	public double getVDDQP1VoltageFormula() {
		return vDDQP1Voltage * 0.016;
	}

	public double getVDDQP1VoltageLowLimit() {
		return 1.15;
	}

	public double getVDDQP1VoltageHighLimit() {
		return 1.62;
	}

	/**
	 * Returns 2 when CPU1's remote temperature reads 7 or the voltage is zero, 1 at or beyond
	 * either limit, else 0. Example: count 72 gives 1.152 V, just above 1.15, so 0; count 71 gives
	 * 1.136 V, so 1.
	 */
	public int checkVDDQP1Voltage() {
		if (this.getRemoteCPU1Temp() == 7){
			return 2;
		}
		if (this.getVDDQP1VoltageFormula() == 0) {
			return 2;
		}else if (this.getVDDQP1VoltageFormula() <= this.getVDDQP1VoltageLowLimit() || this.getVDDQP1VoltageFormula() >= this.getVDDQP1VoltageHighLimit()) {
			return 1;
		}else {
			return 0;
		}
	}

	public double getVDDQP2VoltageFormula() {
		return vDDQP2Voltage * 0.016;
	}

	public double getVDDQP2VoltageLowLimit() {
		return 1.15;
	}

	public double getVDDQP2VoltageHighLimit() {
		return 1.62;
	}

	/**
	 * Same grading as checkVDDQP1Voltage, but gated on CPU2's remote temperature.
	 */
	public int checkVDDQP2Voltage() {
		if (this.getRemoteCPU2Temp() == 7){
			return 2;
		}
		if (this.getVDDQP2VoltageFormula() == 0) {
			return 2;
		}else if (this.getVDDQP2VoltageFormula() <= this.getVDDQP2VoltageLowLimit() || this.getVDDQP2VoltageFormula() >= this.getVDDQP2VoltageHighLimit()) {
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Same 0.016 V step as VDDQ, judged against 0.99 to 1.22 V.
	 */
	public double getVTTP1VoltageFormula() {
		return vTTP1Voltage * 0.016;
	}

	public double getVTTP1VoltageLowLimit() {
		return 0.99;
	}

	public double getVTTP1VoltageHighLimit() {
		return 1.22;
	}

	/**
	 * Both limits count as out of range. Count 62 gives 0.992 V and grades 0; count 61 gives 0.976
	 * V and grades 1. A CPU1 remote temperature of 7 short-circuits to 2.
	 */
	public int checkVTTP1Voltage() {
		if (this.getRemoteCPU1Temp() == 7){
			return 2;
		}
		if (this.getVTTP1VoltageFormula() == 0) {
			return 2;
		}else if (this.getVTTP1VoltageFormula() <= this.getVTTP1VoltageLowLimit() || this.getVTTP1VoltageFormula() >= this.getVTTP1VoltageHighLimit()) {
			return 1;
		}else {
			return 0;
		}
	}

	public double getVTTP2VoltageFormula() {
		return vTTP2Voltage * 0.016;
	}

	public double getVTTP2VoltageLowLimit() {
		return 0.99;
	}

	public double getVTTP2VoltageHighLimit() {
		return 1.22;
	}

	/**
	 * Mirrors checkVTTP1Voltage for CPU2's VTT reading and remote temperature.
	 */
	public int checkVTTP2Voltage() {
		if (this.getRemoteCPU2Temp() == 7){
			return 2;
		}
		if (this.getVTTP2VoltageFormula() == 0) {
			return 2;
		}else if (this.getVTTP2VoltageFormula() <= this.getVTTP2VoltageLowLimit() || this.getVTTP2VoltageFormula() >= this.getVTTP2VoltageHighLimit()) {
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Masks to 0..255, then applies 0.048 V per count, so a byte of 0xFF reads 12.24 V rather than
	 * a negative value.
	 */
	@Override
	public double getV3p3Formula() {
		return (v3p3 & 0x000000FF)* 0.024 * 2;
	}
	public double getV3p3sbFormula() {
		return (v3p3sb & 0x000000FF)* 0.024 * 2;
	}

	public double getV3p3sbHighLimit() {
		return 3.630;
	}

	public double getV3p3sbLowLimit() {
		return 2.960;
	}

	/**
	 * Zero grades 2; otherwise anything strictly inside 2.960 to 3.630 V is 0. Count 69 gives
	 * 3.312 V and count 62 gives 2.976 V, both 0; count 61 gives 2.928 V and grades 1.
	 */
	public int checkV3p3sb() {
		if(this.getV3p3sbFormula() == 0){
			return 2;
		}else if(this.getV3p3sbFormula() <= this.getV3p3sbLowLimit() || this.getV3p3sbFormula() >= this.getV3p3sbHighLimit()){
			return 1;
		}else{
			return 0;
		}
	}
	/**
	 * The combined factor works out to about 0.10592 V per count, so a count of 113 gives about
	 * 11.97 V.
	 */
	@Override
	public double getV12Formula() {
		return (v12 & 0x000000FF)* 0.008/0.151057401812688800 * 2;
	}
	/**
	 * 0.064 V per count: a count of 78 gives 4.992 V.
	 */
	@Override
	public double getV5Formula() {
		return (v5 & 0x000000FF)* 0.008*4 * 2;
	}

	/**
	 * 0.048 V per count: a count of 63 gives 3.024 V, inside the 2.70 to 3.30 V limits this class
	 * reports.
	 */
	@Override
	public double getBatteryVoltageFormula() {
		return (batteryVoltage & 0x000000FF)* 0.024 * 2;
	}

	/**
	 * A zero byte grades 2. Otherwise it compares as signed bytes against the limit from offset
	 * 21, so 70 against a limit of 90 gives 0, and a reading equal to the limit gives 1.
	 */
	public int checkGPU1Temp() {
		if (gpu1Temp == 0x00) {
			return 2;
		}else if (gpu1Temp < gpu1TempLimit) {
			return 0;
		}else {
			return 1;
		}
	}

	/**
	 * Same as checkGPU1Temp, against the limit read from offset 22.
	 */
	public int checkGPU2Temp() {
		if (gpu2Temp == 0x00) {
			return 2;
		}else if (gpu2Temp < gpu2TempLimit) {
			return 0;
		}else {
			return 1;
		}
	}

	/**
	 * Fixed limit of 95 with no zero case: 94 gives 0, and 95 or more gives 1.
	 */
	public int checkPCHTemp() {
		if (pchTemp < staticPCHTempHighLimit) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Returns 0 when CPU1's remote temperature reads 7. Otherwise it masks to 0..255 at 0.016 V
	 * per count, so 75 gives 1.2 V.
	 */
	@Override
	public double getCpu1CoreVoltageFormula() {
		if (this.getRemoteCPU1Temp() == 7){
			return 0;
		}else{
			return (cpu1CoreVoltage & 0x000000FF)* 0.016;
		}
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
		if (this.getRemoteCPU2Temp() == 7){
			return 0;
		}else{
			return (cpu2CoreVoltage & 0x000000FF)* 0.016;
		}
	}

	@Override
	public double getCpu2CoreVoltageHighLimit() {
		return 1.54;
	}

	@Override
	public double getCpu2CoreVoltageLowLimit() {
		return 0.62;
	}
	/**
	 * Limits 0.62 to 1.54 V, both exclusive: count 39 gives 0.624 V and grades 0, while count 38
	 * gives 0.608 V and grades 1. A remote temperature of 7 or a zero reading gives 2.
	 */
	@Override
	public int checkCpu1CoreVoltage()
	{
		if (this.getRemoteCPU1Temp() == 7){
			return 2;
		}
		if (this.getCpu1CoreVoltageFormula() == 0) {
			return 2;
		}else if (this.getCpu1CoreVoltageFormula() <= this.getCpu1CoreVoltageLowLimit() || this.getCpu1CoreVoltageFormula() >= this.getCpu1CoreVoltageHighLimit()) {
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Mirrors checkCpu1CoreVoltage using CPU2's reading and remote temperature.
	 */
	@Override
	public int checkCpu2CoreVoltage()
	{
		if (this.getRemoteCPU2Temp() == 7) {
			return 2;
		}
		if (this.getCpu2CoreVoltageFormula() == 0) {
			return 2;
		}else if (this.getCpu2CoreVoltageFormula() <= this.getCpu2CoreVoltageLowLimit() || this.getCpu2CoreVoltageFormula() >= this.getCpu2CoreVoltageHighLimit()) {
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Returns an empty list unless getFlag() is 1. Otherwise it runs each check once and adds an
	 * entry only for status 1, in the fixed order below, so a sensor graded 2 never appears.
	 * Entries are whatever generateBladeSensorFailure returns, held in a raw ArrayList.
	 */
	@Override
	public ArrayList generateFailureReport(BladeEntity blade, int slotId) {
		ArrayList bladeFailure = new ArrayList();
		if (this.getFlag() != 1) {
			return bladeFailure;
		}
		// The remote temperature, system, 1.5V, 3.3V, 5V, 12V, VBAT and DIMM checks are inherited.
		// The literal labels here should match the ones toFormatedString prints.
		if (checkRemoteCPU1Temp() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,"CPU1 Temp"));
		}  
		if (checkRemoteCPU2Temp() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,"CPU2 Temp"));
		}
		if (checkSystemTemp() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,SYSTEM_TEMP_1));
		}
		if (checkSystemTemp2() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,SYSTEM_TEMP_2));
		}
		if (this.checkCpu1CoreVoltage() == 1){
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,"CPU1 Vcore"));
		}
		if (this.checkCpu2CoreVoltage() == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,"CPU2 Vcore"));
		}
		if (this.checkVDDQP1Voltage() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,VDDQP1_VOLTAGE));
		}	
		if( this.checkVDDQP2Voltage() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,VDDQP2_VOLTAGE));
		}
		if (this.checkVTTP1Voltage() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,VTTP1_VOLTAGE));
		}
		if (this.checkVTTP2Voltage() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,VTTP2_VOLTAGE));
		}  
		if (this.checkV1p5() == 1){
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,"1.5V"));
		}   	
		if (this.checkV3p3() == 1){
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,"3.3V"));
		}
		if (this.checkV3p3sb() == 1){
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,V3P3SB));
		}
		if (this.checkV5() == 1){
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,"5V"));
		}
		if (this.checkV12() == 1){
			bladeFailure.add(generateBladeSensorFailure(blade, slotId,"12V"));
		}
		if(this.checkBatteryVoltage() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,"VBAT"));
		}
		if(this.checkGPU1Temp() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,GPU_TEMP_1));
		}
		if(this.checkGPU2Temp() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,GPU_TEMP_2));
		} 
		if(this.checkPCHTemp() == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,PCH_TEMP));
		}
		if(this.checkDIMMTemp(dimmA1Temp) == 1) {
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_A1_TEMP));
		}
		if(this.checkDIMMTemp(dimmB1Temp) == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_B1_TEMP));
		}
		if(this.checkDIMMTemp(dimmC1Temp) == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_C1_TEMP));
		}
		if(this.checkDIMMTemp(dimmD1Temp) == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_D1_TEMP));
		}
		if(this.checkDIMMTemp(dimmE1Temp) == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_E1_TEMP));
		}
		if(this.checkDIMMTemp(dimmF1Temp) == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_F1_TEMP));
		}
		if(this.checkDIMMTemp(dimmG1Temp) == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_G1_TEMP));
		}
		if(this.checkDIMMTemp(dimmH1Temp) == 1){
			bladeFailure.add(generateBladeSensorFailure(blade,slotId,DIMM_H1_TEMP));
		}
		return bladeFailure;
	}

	/**
	 * Rebuilds formatedString on every call: two header rows, then one row per sensor through
	 * addRaw with status, label, reading, low limit and high limit. Temperature rows have no low
	 * limit and show N/A.
	 */
	@Override
	public String toFormatedString() {
		formatedString = new StringBuffer();
		formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------"));
		addRaw (this.checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(cpu1TempLimit));
		addRaw (this.checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" +showCandF(cpu2TempLimit));
		addRaw (this.checkGPU1Temp(), GPU_TEMP_1, showCandF(gpu1Temp), "N/A", "" +showCandF(gpu1TempLimit));
		addRaw (this.checkGPU2Temp(), GPU_TEMP_2, showCandF(gpu2Temp), "N/A", "" +showCandF(gpu2TempLimit));
		addRaw (this.checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A", "" + showCandF(staticSystemTempHighLimit));
		addRaw (this.checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A", "" + showCandF(staticSystemTempHighLimit));
		addRaw (this.checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", "" +showCandF(staticPCHTempHighLimit));

		// When a remote CPU temperature reads 7, this zeroes that CPU's core, VDDQ and VTT fields
		// before the voltage rows are printed, so those rows read 0. The fields stay zero after
		// the call until the next fromRaw.
		if (this.getRemoteCPU1Temp() == 7) {
			cpu1CoreVoltage = 0;
			vDDQP1Voltage = 0;
			vTTP1Voltage = 0;
		}
		if (this.getRemoteCPU2Temp() == 7) {
			cpu2CoreVoltage = 0;
			vDDQP2Voltage = 0;
			vTTP2Voltage = 0;
		}
		addRaw(this.checkCpu1CoreVoltage(), "CPU1 Vcore",d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getCpu1CoreVoltageLowLimit()), d2StrV(getCpu1CoreVoltageHighLimit()));
		addRaw(this.checkCpu2CoreVoltage(), "CPU2 Vcore",d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getCpu2CoreVoltageLowLimit()), d2StrV(getCpu2CoreVoltageHighLimit())); 
		addRaw(this.checkVDDQP1Voltage(), VDDQP1_VOLTAGE, d2StrV(getVDDQP1VoltageFormula()), d2StrV(getVDDQP1VoltageLowLimit()), d2StrV(getVDDQP1VoltageHighLimit()));
		addRaw(this.checkVDDQP2Voltage(), VDDQP2_VOLTAGE, d2StrV(getVDDQP2VoltageFormula()), d2StrV(getVDDQP2VoltageLowLimit()), d2StrV(getVDDQP2VoltageHighLimit()));
		addRaw(this.checkVTTP1Voltage(), VTTP1_VOLTAGE, d2StrV(getVTTP1VoltageFormula()), d2StrV(getVTTP1VoltageLowLimit()), d2StrV(getVTTP1VoltageHighLimit()));
		addRaw(this.checkVTTP2Voltage(), VTTP2_VOLTAGE, d2StrV(getVTTP2VoltageFormula()), d2StrV(getVTTP2VoltageLowLimit()), d2StrV(getVTTP2VoltageHighLimit()));
		addRaw(this.checkV1p5(),"1.5V", d2StrV(getV1p5Formula()), d2StrV(getV1p5LowLimit()),d2StrV(getV1p5HighLimit()));
		addRaw(this.checkV3p3(),"3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()),d2StrV(getV3p3HighLimit()));
		addRaw(this.checkV3p3sb(),V3P3SB, d2StrV(getV3p3sbFormula()), d2StrV(getV3p3sbLowLimit()),d2StrV(getV3p3sbHighLimit()));
		addRaw(this.checkV5(),"5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()),d2StrV(getV5HighLimit()));
		addRaw(this.checkV12(),"12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()),d2StrV(getV12HighLimit()));
		addRaw(this.checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
		// The DIMM high limit printed here is the literal 85, repeated in getTemperatures; change
		// both together.
		addRaw(this.checkDIMMTemp(dimmA1Temp), DIMM_A1_TEMP, showCandF(dimmA1Temp), "N/A", "" + showCandF((byte)85));
		addRaw(this.checkDIMMTemp(dimmB1Temp), DIMM_B1_TEMP, showCandF(dimmB1Temp), "N/A", "" + showCandF((byte)85));
		addRaw(this.checkDIMMTemp(dimmC1Temp), DIMM_C1_TEMP, showCandF(dimmC1Temp), "N/A", "" + showCandF((byte)85));
		addRaw(this.checkDIMMTemp(dimmD1Temp), DIMM_D1_TEMP, showCandF(dimmD1Temp), "N/A", "" + showCandF((byte)85));
		addRaw(this.checkDIMMTemp(dimmE1Temp), DIMM_E1_TEMP, showCandF(dimmE1Temp), "N/A", "" + showCandF((byte)85));
		addRaw(this.checkDIMMTemp(dimmF1Temp), DIMM_F1_TEMP, showCandF(dimmF1Temp), "N/A", "" + showCandF((byte)85));
		addRaw(this.checkDIMMTemp(dimmG1Temp), DIMM_G1_TEMP, showCandF(dimmG1Temp), "N/A", "" + showCandF((byte)85));
		addRaw(this.checkDIMMTemp(dimmH1Temp), DIMM_H1_TEMP, showCandF(dimmH1Temp), "N/A", "" + showCandF((byte)85));

		return formatedString.toString();
	}

	/**
	 * Builds fifteen temperature entries and no voltage entries, with the same statuses and limits
	 * as the table, though the system rows come before the GPU rows. The CPU limits come from
	 * offsets 34 and 35 through their getters.
	 */
	@Override
	public ArrayList<TemperatureData> getTemperatures() {
		ArrayList<TemperatureData> temperatures = new ArrayList<TemperatureData>();

		temperatures.add(createTemperatureData(this.checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(getCpu1TempLimit())));
		temperatures.add(createTemperatureData(this.checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(getCpu2TempLimit()))); 
		temperatures.add(createTemperatureData(this.checkSystemTemp(), SYSTEM_TEMP_1, showCandF(getSystemTemp()), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		temperatures.add(createTemperatureData(this.checkSystemTemp2(), SYSTEM_TEMP_2, showCandF(system2Temp), "N/A", "" + showCandF(staticSystemTempHighLimit)));
		temperatures.add(createTemperatureData(this.checkGPU1Temp(), GPU_TEMP_1, showCandF(gpu1Temp), "N/A", "" + showCandF(gpu1TempLimit)));
		temperatures.add(createTemperatureData(this.checkGPU2Temp(), GPU_TEMP_2, showCandF(gpu2Temp), "N/A", "" + showCandF(gpu2TempLimit)));	
		temperatures.add(createTemperatureData(this.checkPCHTemp(), PCH_TEMP, showCandF(pchTemp), "N/A", "" + showCandF(staticPCHTempHighLimit)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmA1Temp), DIMM_A1_TEMP, showCandF(dimmA1Temp), "N/A", "" + showCandF((byte)85)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmB1Temp), DIMM_B1_TEMP, showCandF(dimmB1Temp), "N/A", "" + showCandF((byte)85)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmC1Temp), DIMM_C1_TEMP, showCandF(dimmC1Temp), "N/A", "" + showCandF((byte)85)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmD1Temp), DIMM_D1_TEMP, showCandF(dimmD1Temp), "N/A", "" + showCandF((byte)85)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmE1Temp), DIMM_E1_TEMP, showCandF(dimmE1Temp), "N/A", "" + showCandF((byte)85)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmF1Temp), DIMM_F1_TEMP, showCandF(dimmF1Temp), "N/A", "" + showCandF((byte)85)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmG1Temp), DIMM_G1_TEMP, showCandF(dimmG1Temp), "N/A", "" + showCandF((byte)85)));
		temperatures.add(createTemperatureData(this.checkDIMMTemp(dimmH1Temp), DIMM_H1_TEMP, showCandF(dimmH1Temp), "N/A", "" + showCandF((byte)85)));
		return temperatures;
	}

	/**
	 * Getters return the raw signed counts, not converted values.
	 */
	public byte getGpu1Temp() {
		return gpu1Temp;
	}

	public byte getGpu2Temp() {
		return gpu2Temp;
	}

	public byte getGpu1TempLimit() {
		return gpu1TempLimit;
	}

	public byte getGpu2TempLimit() {
		return gpu2TempLimit;
	}

	public byte getStaticSystemTempHighLimit() {
		return staticSystemTempHighLimit;
	}

	public byte getSystem2Temp() {
		return system2Temp;
	}

	public byte getPchTemp() {
		return pchTemp;
	}

	public byte getStaticPCHTempHighLimit() {
		return staticPCHTempHighLimit;
	}

	/**
	 * The setters overwrite a decoded count directly, so checks and formulas called afterwards
	 * grade the new value until fromRaw runs again.
	 */
	public void setVDDQP1Voltage(byte vDDQP1Voltage) {
		this.vDDQP1Voltage = vDDQP1Voltage;
	}

	public void setVDDQP2Voltage(byte vDDQP2Voltage) {
		this.vDDQP2Voltage = vDDQP2Voltage;
	}

	public void setVTTP1Voltage(byte vTTP1Voltage) {
		this.vTTP1Voltage = vTTP1Voltage;
	}

	public void setVTTP2Voltage(byte vTTP2Voltage) {
		this.vTTP2Voltage = vTTP2Voltage;
	}

	/**
	 * Battery limits printed on the VBAT row of toFormatedString.
	 */
	@Override
	public double getBatteryVoltageHighLimit() {
		return 3.30;
	}

	@Override
	public double getBatteryVoltageLowLimit() {
		return 2.70;
	}

	/**
	 * Per-frame CPU limits from offsets 34 and 35, used as the printed high limits of the CPU
	 * temperature rows.
	 */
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
