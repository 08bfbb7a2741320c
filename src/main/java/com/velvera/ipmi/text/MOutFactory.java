/*
 * Creates non-global MOut instances that write only to a log file or only to an in-memory buffer.
 */
package com.velvera.ipmi.text;

public class MOutFactory{

public static MOut createMOutInstanceWtihALogFile(String filename){
	
	MOut mout = new MOut();
	
	mout.initLogFile(filename);
	
	return mout;
}

public static MOut createMOutInstanceWtihBufferOutput(){
	
	MOut mout = new MOut();
	
	mout.enableBufferOutput();
	
	return mout;
}
}
