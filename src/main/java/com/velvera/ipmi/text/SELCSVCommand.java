/*
 * Exports the system event log to a CSV file named by the first parameter. Over the IPMI interface
 * of the CMM, runCommand reads the product ID, the SDR repository, then all SEL entries. It writes
 * one line per entry: sequence number, time, sensor type, sensor name, and event text with a
 * reading for threshold events. The SDR fetch comes before the SEL loop, which looks sensors up in
 * the static maps of SDRRecord.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class SELCSVCommand extends SuperBladeCommand {
	String filename;
	@Override
	public boolean preValidate() {
		// Only the presence of a first parameter is checked; it becomes the output path as given.
		if(parameters==null){
			MOut.G(this).println("Please specify filename");
			return false;
		}
		filename= parameters[0];
		return true;
	}
	
	@Override
	public void runCommand() throws Exception{
		IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);

		// All three command objects share the IPMI interface of the CMM command.
		ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiSDRCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		//get ProuctID

		byte[] productID= ipmiOEMCommand.getProductID() ;
		// With no product ID, a two-byte zero array is passed on to getEventType.
		if(productID==null){
			productID = new byte[2];
		}
		MOut.G(this).println("Getting SDR records ...");
		SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
		ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());

		SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
		MOut.G(this).println("Getting SEL records ...");
		ArrayList list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
		int count=0;
		// An empty log writes no file and prints SEL empty; statusCode ends as 0 either way.
		if (list.size() != 0) {
			// FileWriter with this constructor overwrites any existing file at that path.
			FileWriter fw = new FileWriter(filename);
			BufferedWriter bw = new BufferedWriter(fw);
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				SELRecord item = (SELRecord) iter.next();
				ArrayList description = new ArrayList();
				// Rows are numbered from 1; no header line is written.
				bw.write((count+1)+"");
				bw.write(","+ByteUtility.fourByteToDate(item.getTimeStamp() ) );
				bw.write(","+ GlobalDefine.getSensorType( item.getSensorType() & 0xFF, item.getEventData1() ) );
				
				if(parameters!=null && parameters.length>=1 && parameters[0].equals("-v") ){
					System.out.println( item.toString() );
				}
				
				// Sensor types 0xC1 to 0xC5 print the type text and the sensor number as a signed
				// byte, so 0x90 shows as -112.
				if( (item.getSensorType() & 0xFF) >= 0xC1 && (item.getSensorType() & 0xFF) <= 0xC5){//OEM system defined SEL sensor class
					bw.write( ","+ GlobalDefine.getSensorType( item.getSensorType() & 0xFF, item.getEventData1() ) +" "+ (byte)(item.getSensorNumber() & 0xFF) );
				}else{
					// Map keys are the unsigned sensor number in decimal, e.g. 0x41 looks up "65";
					// an unknown sensor leaves the name column empty.
					Object sensorName= SDRRecord.sensorNumberToSensorName.get(""+(item.getSensorNumber() & 0xFF)) ;
					if(sensorName!=null){
						bw.write(","+sensorName.toString() );
					}else{
						bw.write(","  );
					}
				}
				
				//try to cal reading
				String reading="";
				// Event type 0x01 is a threshold event: data 2 is the reading and data 3 is the
				// threshold. A sensor with no SDR gets no reading text.
				SDRRecord sdr = SDRRecord.sensorNumberToSDRRecord.get( ""+ (item.getSensorNumber() & 0xFF) );
				if( item.getEventType()==0x01 && sdr != null ){
					item.getEventData1();
					int readingVal=0, threshold=0;
					double readingDouble = sdr.calSensorReading( 
							item.getEventData2() & 0xFF
						);
					
					double thresholdDouble = sdr.calSensorReading( 
						item.getEventData3() & 0xFF
					);
					
					// Reading suffix by sensor type: 0x04 in whole RPM, 0x02 in volts and 0x01 in
					// degrees C with two decimals; other types add nothing.
					if(item.getSensorType()==0x04){
						readingVal =  (int)readingDouble;
						threshold = (int)thresholdDouble ;
						reading = reading +",Reading = "+readingVal+" RPM (Threshold = "+ threshold +" RPM)";
					}else if(item.getSensorType()==0x02){
						reading = reading +",Reading = "+String.format( "%3.2f", readingDouble )+" V (Threshold = "+ String.format( "%3.2f", thresholdDouble  )+" V)";
					}else if(item.getSensorType()==0x01){
						reading = reading +",Reading = "+String.format( "%3.2f", readingDouble )+" C (Threshold = "+ String.format( "%3.2f", thresholdDouble  )+" C)";
					}
				}
				
				// Event direction and type are ORed into one byte for the description lookup.
				bw.write(","+ GlobalDefine.getEventType(
						(byte) (item.getEventDir() | item.getEventType() ) ,
						item.getSensorType() ,
						item.getEventData1() ,
						item.getEventData2() ,
						item.getEventData3() ,
						productID ) + reading );

				// Lines end with a bare newline on every platform.
				bw.write("\n");
				count++;
			}
			// Closing the BufferedWriter flushes the buffered rows to the file.
			bw.close();
			fw.close();
			MOut.G(this).println("file \""+filename+"\" saved");
		} else {
			MOut.G(this).println("SEL empty");
		}
		this.statusCode=0;
	}
}
