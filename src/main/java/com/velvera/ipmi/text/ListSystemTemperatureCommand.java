/*
 * Builds and prints a temperature table for a blade chassis, only on the master unit and only when
 * a chassis entity exists. After a header, it adds rows for blades, power supplies, gigabit
 * switches and InfiniBand modules, in that order. Each add method skips absent modules and passes
 * its row through addRaw into the shared formatedString buffer. The table is printed once at the
 * end through the output bound to this command's parser.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.GigabitSwitchEntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;
import com.velvera.ipmi.blade.TemperatureData;

import java.util.ArrayList;

public class ListSystemTemperatureCommand extends SuperBladeCommand {
	/**
	 * Recreated on each runCommand call; the add methods append to it, so they must only run after
	 * it is set.
	 */
	StringBuffer formatedString;
    /**
     * Status and module are left-aligned in 6 and 12 characters, sensor left-aligned in 20,
     * reading and limit right-aligned in 10; the trailing \n becomes the platform separator when
     * MOut prints it.
     */
    String formatTemplate = "  %-6s | %-12s | %-20s | %10s | %10s |\n";
	@Override
	public void runCommand() throws Exception {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			this.statusCode = 150;
			return;
		}
		
		BladeSystemEntity bladeSystemEntity = this.getBladeSystemEntity();
		if (bladeSystemEntity == null) {
			this.statusCode = 149;
			return;
		}
		formatedString = new StringBuffer();
		formatedString.append(String.format(formatTemplate, "Status", "Module", "Sensor", "Reading", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------", "------", "-------", "----------"));

		// Modules are numbered from 1, so array slot 0 appears as Blade 1.
		for (int i =0; i<bladeSystemEntity.getBlades().length; i++){
			AbstractMBSensorEntity mbSensorEntity = bladeSystemEntity.getMbSensors()[i];
				addBladeTemp(mbSensorEntity,i+1);
		}

		for (int i =0; i<bladeSystemEntity.getPowerSupplies().length; i++){
			PowerSupplyEntity powerSupplyEntity = bladeSystemEntity.getPowerSupplies()[i];
				addPowerTemp(powerSupplyEntity,i+1);
		}

		for (int i =0; i<bladeSystemEntity.getGigabitSwitchs().length; i++){
			GigabitSwitchEntity gigabitSwitchEntity = bladeSystemEntity.getGigabitSwitchs()[i];
			addGBTemp(gigabitSwitchEntity,i+1);
		}
		for (int i =0; i<bladeSystemEntity.getInfiniBands().length; i++){
			InfiniBandEntity infiniBandEntity = bladeSystemEntity.getInfiniBands()[i];
			addIBTemp(infiniBandEntity,i+1);
		}
		MOut.G(this).println(formatedString.toString());
		statusCode = 0;
	}
	private void addBladeTemp(AbstractMBSensorEntity mbSensorEntity,int index){
		
			// a flag of 0 means the blade is absent
			if (mbSensorEntity.getFlag() == 0){
				return;
			}
			
			ArrayList<TemperatureData> list = mbSensorEntity.getTemperatures();
			
			if (list != null)
			for (int i =0; i<list.size(); i++){
				TemperatureData t = list.get(i);
				// Status, sensor name, reading and limit come straight from the sensor data,
				// unlike the other module types, whose status is computed in this class.
				addRaw(t.getStatus(),"Blade "+index, t.getSensor(),t.getReading(),t.getHiLimit());
			}
	}
	private void addPowerTemp(PowerSupplyEntity powerSupplyEntity,int index){
		
		if (powerSupplyEntity.getPresent() == 0){
			return;
		}
		
		String result="";
		// Strict comparison: a reading equal to the high limit is reported as Fail.
		if( powerSupplyEntity.getTemperature() < powerSupplyEntity.getTemperatureHighLimit() ){
			result = "OK";
		}
		else
			result = "Fail";
		addRaw(result,"Power "+index, "Temp.",
				showCandF(powerSupplyEntity.getTemperature()),
				showCandF(powerSupplyEntity.getTemperatureHighLimit()));
	}
	private void addGBTemp(GigabitSwitchEntity gigabitSwitchEntity,int index){
		
		if (gigabitSwitchEntity.getPresent() == 0){
			return;
		}
		
		// switches use a fixed 80C high limit
		String result="";
		if (gigabitSwitchEntity.getSwitchTemperature() < 80){  
			result = "OK";
		}
		else
			
			result = "Fail";
		
		addRaw(result,"GBSW "+index, "Switch",
				""+showCandF(gigabitSwitchEntity.getSwitchTemperature()),
				showCandF((byte)80));
	}
	private void addIBTemp(InfiniBandEntity infiniBandEntity,int index){
		
		if (infiniBandEntity.getPresent() == 0){
			return;
		}
		
		String result="";
		if (infiniBandEntity.getTemperature() < 80){
			result = "OK";
		}
		else
			result = "Fail";
		addRaw(result,"InfiniBand "+index, "Temp.",
				showCandF(infiniBandEntity.getTemperature()),
				showCandF((byte)80));
	}

	protected void addRaw(String checkedResult, String module, String name, String value, String high){
		formatedString.append(String.format(formatTemplate, checkedResult, module, name, value, high));
	}
	/**
	 * Converts Celsius to Fahrenheit with rounding and pads below 100F so the columns line up,
	 * e.g. 25 gives 77 and "25C/ 77F", while 40 gives 104 and "40C/104F".
	 */
	protected String showCandF(byte c){
		// -127 marks an unavailable reading
		if (c == -127)
			return "N/A";
		long f = Math.round(c * 1.8d + 32);
		return c+"C/"+(f < 100 ? " " : "")+f+"F";
	}
	public String getBar(byte c){
		return null;
	}
	
}
