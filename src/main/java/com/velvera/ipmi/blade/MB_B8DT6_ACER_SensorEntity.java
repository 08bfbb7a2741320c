/*
 * Builds the failure report, sensor table and temperature list for one blade model on top of
 * MB_B7DBE_SensorEntity. It reuses the inherited CPU temperature checks and high limits. It
 * relabels two memory voltages as CPU1 DIMM and CPU2 DIMM and fixes their limits and the Vcore low
 * limits. Only check result 1 becomes a failure entry, while other results are only passed to the
 * table and the temperature list. toFormatedString zeroes a CPU core voltage when that CPU's
 * temperature reads -127, a change later calls also see.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

public class MB_B8DT6_ACER_SensorEntity extends MB_B7DBE_SensorEntity {
	public static final String SYSTEM_TEMP1 = "System Temp1";
	/**
	 * V1P8 labels the V1p8 sensor and V1P5 labels the V1p5 sensor, in both the report and the
	 * table.
	 */
	public static final String V1P8 = "CPU1 DIMM";
	public static final String V1P5 = "CPU2 DIMM";
	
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
		// The report puts CPU2 DIMM before CPU1 DIMM, while the table lists CPU1 DIMM first.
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
		
		// CPU temperatures go through showCandF against the inherited high limits, and the low
		// column is N/A.
		addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(getRemoteCPU1TempHighLimit()));
		addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(getRemoteCPU2TempHighLimit()));
		addRaw(checkSystemTemp(), SYSTEM_TEMP1, showCandF(getSystemTemp()), "N/A", "" + showCandF(getSystemTempHighLimit()));
		
		// A temperature of -127 zeroes the matching core voltage before the Vcore rows are built,
		// and the zero persists for later checks and reports.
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
		
		// These entries mirror the table's three temperature rows, with the same labels and
		// limits.
		ret.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(getRemoteCPU1TempHighLimit())));
		ret.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(getRemoteCPU2TempHighLimit())));
		ret.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP1, showCandF(getSystemTemp()), "N/A", "" + showCandF(getSystemTempHighLimit())));
		
		return ret;
	}
	
	/**
	 * This fixed 0.6 replaces the inherited low limit and is printed in the CPU1 Vcore row.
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
	 * With the three overrides around it, this gives both DIMM rows a fixed range of 1.2 to 1.65.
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
