/*
 * Compares two temperature readings and nudges fan PWM up or down by a step to keep their
 * difference between two limits. runCommand always reads temperatures and PWM first. With no
 * arguments it only prints a status line; with two or three it may write one new level to PWM
 * channels 0 to 3 and prints old and new levels.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIAMIOEMCommand;

public class RT2FanCommand extends SuperBladeCommand {
	/**
	 * Step added or removed per run; default 10, replaced by the optional third argument and kept
	 * on this instance for later runs.
	 */
	byte levelStep=10;
	public void printUsage(){
		MOut.G(this).println("Usage: rt2fan <low limit> <high limit>");
		this.statusCode = 147;
	}
	
	@Override
	public void runCommand() throws Exception {
		String formatTemplate = "IP:%-16s RT1:%-3s RT2:%-3s Diff:%-3s FanLevel:%-12s";
		int lowLimit = 0;
		int highLimit = 0;

		IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		byte[] allTemp = ipmiAMIOEMCommand.getAllTemperature();
		byte[] allFanLevel = ipmiAMIOEMCommand.getPWM();
		// RT1 and RT2 come from positions 2 and 3 of the temperature bytes; delta uses the signed
		// values, e.g. 40 and 52 give 12.
		byte rt1=allTemp[2];
		byte rt2=allTemp[3];
		int delta = Math.abs(rt2-rt1);
		
		// A single argument is a usage error with status 147; the device has already been queried
		// by then.
		if( parameters!=null && parameters.length < 2){
			printUsage();
			return ;
		}
		
		if( parameters==null ){
			String s = String.format(formatTemplate,
			config.getIp(),
			rt1, //RT1
			rt2, //RT2
			delta, //Diff
			ByteUtility.bytesToHex(allFanLevel)//FanLevel 
			); 
			MOut.G(this).println(s);
			return;
		}
		
		try {
			lowLimit = Integer.parseInt(parameters[0]);
			highLimit = Integer.parseInt(parameters[1]);
		}catch( Exception e){
			MOut.G(this).println(e.getMessage());
			this.statusCode = 147;
			return ;
		}
		
		if(parameters.length>2){
			try{
				// The step is cut to a byte and later widened with & 0xFF, so "200" stores -56 but
				// still adds 200.
				levelStep = (byte) Integer.parseInt(parameters[2]);
			}catch(Exception e){
				MOut.G(this).println( e.getMessage() );
				this.statusCode = 147;
				return ;
			}
		}
		
		boolean isSetFanLevel=false;
		// Worked example: level 0x80 (128), step 10, high limit 10, delta 12 gives a new level of
		// 138 (0x8A); from 250 it caps at 255, and if already 255 no write is made.
		int newFanLevel =allFanLevel[0]& 0xFF ;
		if (delta >= highLimit) {
			newFanLevel = newFanLevel + (levelStep & 0xFF) ;
			isSetFanLevel=true;
			if(newFanLevel>255){
				newFanLevel = 0xFF;
			}
			if (newFanLevel == 0xFF && (allFanLevel[0] & 0xFF) == 0xFF ) {
				isSetFanLevel=false;
			}
		}
		
		// This check starts from the possibly raised value, so if lowLimit is at least highLimit
		// and delta lies between them, both steps apply and cancel unless a cap was hit.
		if (delta <= lowLimit){
			newFanLevel = newFanLevel - (levelStep & 0xFF);
			isSetFanLevel=true;
			if (newFanLevel <= 0) {
				newFanLevel = 0;
			}
			if (newFanLevel == 0 &&  (allFanLevel[0]& 0xFF) == 0){
				isSetFanLevel=false;
			}
		}

		if(isSetFanLevel){
			ipmiAMIOEMCommand.setPWM((byte) 0, (byte) newFanLevel);
			ipmiAMIOEMCommand.setPWM((byte) 1, (byte) newFanLevel);
			ipmiAMIOEMCommand.setPWM((byte) 2, (byte) newFanLevel);
			ipmiAMIOEMCommand.setPWM((byte) 3, (byte) newFanLevel);
		}
		
		// Swapped only for display so RT1 shows the lower reading; delta was computed before the
		// swap.
		if (rt1 > rt2){
			byte t=rt1;
			rt1 = rt2;
			rt2 = t;
		}
		
		if(isSetFanLevel){
			byte[] allFanLevel2=ipmiAMIOEMCommand.getPWM() ;
			String s = String.format(formatTemplate,
			config.getIp(),
			rt1, //RT1
			rt2, //RT2
			delta, //Diff
			ByteUtility.bytesToHex(allFanLevel) //FanLevel 
			); 
			// FanLevel shows the levels read before the write; NewFanLevel shows a fresh read
			// after it.
			s = s +"NewFanLevel:"+ByteUtility.bytesToHex(allFanLevel2);
			MOut.G(this).println(s);
		}else{
			String s = String.format(formatTemplate,
				config.getIp(),
				rt1, //RT1
				rt2, //RT2
				delta, //Diff
				ByteUtility.bytesToHex(allFanLevel) //FanLevel 
			); 
			MOut.G(this).println(s);
		}
		
	}
}
