/*
 * Builds the failure report, sensor table and temperature list for one blade model on top of
 * MB_B7DBE_SensorEntity. It overrides how the two CPU temperatures are checked and shown, and it
 * fixes several voltage limits. The CPU temperature values are compared against fixed status codes
 * rather than limits, so their rows print no limits. Only check result 1 becomes a failure entry.
 * toFormatedString zeroes a core voltage when that CPU's temperature reads -127.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

public class MB_B8DT6E_SensorEntity extends MB_B7DBE_SensorEntity {
	public static final String SYSTEM_TEMP1 = "System Temp1";
	/**
	 * These labels are used by both the report and the table for the V1p8 and V1p5 sensors.
	 */
	public static final String V1P8 = "CPU1 DIMM";
	public static final String V1P5 = "CPU2 DIMM";
	

	/**
	 * For example, a value of 3 or -127 returns 2, which generateFailureReport ignores because it
	 * reports only 1.
	 */
	@Override
	public int checkRemoteCPU1Temp() {
		// status 0-2 is normal, 4 is a failure, anything else is reported as 2
		if (getRemoteCPU1Temp() == 0 || getRemoteCPU1Temp() == 1 || getRemoteCPU1Temp() == 2)
			return 0;
		else if (getRemoteCPU1Temp() == 4)
			return 1;
		else
			return 2;		
	}

	@Override
	public int checkRemoteCPU2Temp() {
		// This uses the same mapping as CPU1: 1 gives 0, 4 gives 1 and 5 gives 2.
		if (getRemoteCPU2Temp() == 0 || getRemoteCPU2Temp() == 1 || getRemoteCPU2Temp() == 2)
			return 0;
		else if (getRemoteCPU2Temp() == 4)
			return 1;
		else
			return 2;
	}

	@Override
	public ArrayList generateFailureReport(BladeEntity blade, int bladeid) {
		ArrayList report = new ArrayList();
		// When the flag is not 1, an empty list is returned and no check runs.
		if (getFlag() != 1)
			return report;
		
		if (checkRemoteCPU1Temp() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "CPU1 Temp"));
		if (checkRemoteCPU2Temp() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "CPU2 Temp"));

		// Only one system temperature is checked, and there is no RemoteCPU4 entry for this model.
		if (checkSystemTemp() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, SYSTEM_TEMP1));
		
		if (checkCpu1CoreVoltage() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "CPU1 Vcore"));
		if (checkCpu2CoreVoltage() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "CPU2 Vcore"));
		
		if (checkCPUVTT() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "CPU VTT"));
		// V1p5 is checked before V1p8 here, while the table lists V1p8 first.
		if (checkV1p5() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, V1P5)); 
		if (checkV1p8() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, V1P8)); 
		if (checkV3p3() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "3.3V")); 
		if (checkV12() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "12V")); 
		if (checkV5() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "5V")); 
		if (checkV5sb() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "5VSB"));
		if (checkBatteryVoltage() == 1)
			report.add(generateBladeSensorFailure(blade, bladeid, "VBAT"));
		
		return report;
	}

	@Override
	public String toFormatedString() {
		formatedString = new StringBuffer();
		
		formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit" ));
		formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------" ));
		
		// CPU temperature rows use showCPUTempString with N/A for both limits, since their checks
		// compare against fixed codes.
		addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCPUTempString(getRemoteCPU1Temp()), "N/A", "N/A");
		addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCPUTempString(getRemoteCPU2Temp()), "N/A", "N/A");
		addRaw(checkSystemTemp(), SYSTEM_TEMP1, showCandF(getSystemTemp()), "N/A", "" + showCandF(getSystemTempHighLimit()));
		
		// A CPU temperature of -127 zeroes that CPU's core voltage before its Vcore row is built,
		// and the zero stays on the object for later checks.
		if ( getRemoteCPU1Temp() == -127 ) {
            setCpu1CoreVoltage((byte)0);
        }
        if ( getRemoteCPU2Temp() == -127 )
            setCpu2CoreVoltage((byte)0);
		
		// Vcores
		addRaw(checkCpu1CoreVoltage(), "CPU1 Vcore", d2StrV(getCpu1CoreVoltageFormula()), d2StrV(getCpu1CoreVoltageLowLimit()), d2StrV(getCpu1CoreVoltageHighLimit()));		
		addRaw(checkCpu2CoreVoltage(), "CPU2 Vcore", d2StrV(getCpu2CoreVoltageFormula()), d2StrV(getCpu2CoreVoltageLowLimit()), d2StrV(getCpu2CoreVoltageHighLimit()));		
		
		// The reading comes from getV1p2Formula, while the limits come from the CPUVTT getters.
		addRaw(checkCPUVTT(), "CPU VTT", d2StrV(getV1p2Formula()), d2StrV(getCPUVTTLowLimit()), d2StrV(getCPUVTTHighLimit()));
		addRaw(checkV1p8(), V1P8, d2StrV(getV1p8Formula()), d2StrV(getV1p8LowLimit()), d2StrV(getV1p8HighLimit()));
		addRaw(checkV1p5(), V1P5, d2StrV(getV1p5Formula()), d2StrV(getV1p5LowLimit()), d2StrV(getV1p5HighLimit()));
		
		addRaw(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
		addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
		addRaw(checkV5(), "5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
		addRaw(checkV5sb(), "5VSB", d2StrV(getV5sbFormula()), d2StrV(getV5sbLowLimit()), d2StrV(getV5sbHighLimit()));		

		addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
		
		return formatedString.toString();
	}
	
	@Override
	public ArrayList<TemperatureData> getTemperatures() {
		ArrayList<TemperatureData> ret = new ArrayList<TemperatureData>();
		
		// These entries match the table's temperature rows, so a CPU value of 4 carries status 1
		// here too.
		ret.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCPUTempString(getRemoteCPU1Temp()), "N/A", "N/A"));
		ret.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCPUTempString(getRemoteCPU2Temp()), "N/A", "N/A"));
		ret.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP1, showCandF(getSystemTemp()), "N/A", "" + showCandF(getSystemTempHighLimit())));
		
		return ret;
	}
	
	/**
	 * This fixed value replaces the inherited limit, and the CPU1 Vcore row prints it as its low
	 * limit.
	 */
	@Override
	public double getCpu1CoreVoltageLowLimit() {
		return 0.6;
	}
	
	@Override
	public double getCpu2CoreVoltageLowLimit() {
		return 0.6;		
	}
	
	/**
	 * Together with the three overrides below, this gives both DIMM rows a printed range of 1.2 to
	 * 1.65, whatever the readings are.
	 */
	@Override
	public double getV1p8HighLimit() {
		return 1.65;
	}	

	@Override
	public double getV1p8LowLimit() {
		return 1.2;
	}
	
	@Override
	public double getV1p5HighLimit() {
		return 1.65;
	}

	@Override
	public double getV1p5LowLimit() {
		return 1.2;		
	}	
}
