/*
 * Builds the failure report, the printed sensor table and the temperature list for one blade model
 * on top of MB_B7DBE_SensorEntity, reusing its check, reading and limit getters. Each check yields
 * a status, and only status 1 becomes a failure entry. The table and the temperature list take
 * labels and limits from the same getters, so a sensor shows under one name throughout.
 * toFormatedString also zeroes a CPU core voltage when that CPU's temperature reads -127, which
 * changes state that later calls see.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

public class MB_B7DCL_SensorEntity extends MB_B7DBE_SensorEntity {
    /**
     * These labels are shared by the report, the table and the temperature list, and SYSTEM_TEMP2
     * names the sensor read through the RemoteCPU4 getters.
     */
    public final static String SYSTEM_TEMP1 = "System Temp1",
            SYSTEM_TEMP2 = "System Temp2";
    
    
    @Override
    public ArrayList generateFailureReport(BladeEntity blade, int bladeid) {
        ArrayList report = new ArrayList();
        // When the flag is not 1, the caller gets a new empty list rather than null, and no check
        // runs.
        if (getFlag() != 1)
            return report;
        
      // Each check is tested on its own, so several failures can be listed, in the order of these
      // statements.
      if (checkRemoteCPU1Temp() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, "CPU1 Temp"));
        if (checkRemoteCPU2Temp() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, "CPU2 Temp"));

        // The RemoteCPU4 check is reported as System Temp2, the same label its table row uses.
        if (checkRemoteCPU4Temp() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, SYSTEM_TEMP2));
        if (checkSystemTemp() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, SYSTEM_TEMP1));
        
        if (checkCpu1CoreVoltage() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, "CPU1 Vcore"));
        if (checkCpu2CoreVoltage() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, "CPU2 Vcore"));
        
        if (checkCPUVTT() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, "CPU VTT"));
        if (checkV1p5() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, "1.5V")); 
        
        // The V1p8 check is reported as Memory Voltage, the same label as its table row.
        if (checkV1p8() == 1)
            report.add(generateBladeSensorFailure(blade, bladeid, "Memory Voltage")); 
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
        // The inherited buffer is replaced so each call starts empty, and the header and dash line
        // use the same five-column formatTemplate as every row.
        formatedString = new StringBuffer();
        
        formatedString.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit" ));
        formatedString.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------" ));
        
        // Temperature rows have no low limit, so that column is the literal N/A, and the "" +
        // turns the high limit into a String.
        addRaw(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(getRemoteCPU1TempHighLimit()));
        addRaw(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(getRemoteCPU2TempHighLimit()));
        addRaw(checkSystemTemp(), SYSTEM_TEMP1, showCandF(getSystemTemp()), "N/A", "" + showCandF(getSystemTempHighLimit()));
        // The System Temp2 row shows the RemoteCPU4 reading against the system temperature high
        // limit.
        addRaw(checkRemoteCPU4Temp(), SYSTEM_TEMP2, showCandF(getRemoteCPU4Temp()), "N/A", "" + showCandF(getSystemTempHighLimit()));   
        
        // A CPU temperature of -127 zeroes that CPU's core voltage before the Vcore rows below are
        // built, and moving this after them would print the old value. The change stays on the
        // object, so a generateFailureReport run later sees it and one run before any formatting
        // does not.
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
        addRaw(checkV1p5(), "1.5V", d2StrV(getV1p5Formula()), d2StrV(getV1p5LowLimit()), d2StrV(getV1p5HighLimit()));
        
        addRaw(checkV1p8(), "Memory Voltage", d2StrV(getV1p8Formula()), d2StrV(getV1p8LowLimit()), d2StrV(getV1p8HighLimit()));
        addRaw(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()), d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
        addRaw(checkV12(), "12V", d2StrV(getV12Formula()), d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
        addRaw(checkV5(), "5V", d2StrV(getV5Formula()), d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
        addRaw(checkV5sb(), "5VSB", d2StrV(getV5sbFormula()), d2StrV(getV5sbLowLimit()), d2StrV(getV5sbHighLimit()));     
   

        addRaw(checkBatteryVoltage(), "VBAT", d2StrV(getBatteryVoltageFormula()), d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
        
        
        return formatedString.toString();
    }
    
    @Override
    public ArrayList<TemperatureData> getTemperatures() {
        // The list holds the same four temperature sensors as the table, with the same labels,
        // readings and limits, in the same order.
        ArrayList<TemperatureData> ret = new ArrayList<TemperatureData>();
        
        ret.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp", showCandF(getRemoteCPU1Temp()), "N/A", "" + showCandF(getRemoteCPU1TempHighLimit())));
        ret.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp", showCandF(getRemoteCPU2Temp()), "N/A", "" + showCandF(getRemoteCPU2TempHighLimit())));
        ret.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP1, showCandF(getSystemTemp()), "N/A", "" + showCandF(getSystemTempHighLimit())));
        ret.add(createTemperatureData(checkRemoteCPU4Temp(), SYSTEM_TEMP2, showCandF(getRemoteCPU4Temp()), "N/A", "" + showCandF(getSystemTempHighLimit())));
        
        return ret;
    }
}
