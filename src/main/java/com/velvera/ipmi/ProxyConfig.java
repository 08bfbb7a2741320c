/*
 * Sends text commands to a relay over a UDPSocket: "1,<ip>,623" starts relaying to the configured
 * IPMI address and "0" stops it. Each treats "0" in udpSocket.result as success.
 */
package com.velvera.ipmi;

public class ProxyConfig {

	public boolean isProxyEnabled = false;
	public String proxyIP = ""; 
	public int proxyPort = 0;
	
	/**
	 * Fills in fixed sample values.
	 */
	public void testSetting(){
		isProxyEnabled = true;
		proxyIP = "relay-host.example";
		proxyPort = 6666;
	}

	public boolean startProxy( UDPSocket udpSocket, IPMIInterfaceConfig interfaceConfig ) {
		String command = "1,"+interfaceConfig.getIp()+","+623;
		udpSocket.sendPacket( command.getBytes());
		if( new String( udpSocket.result).equals("0")) {
			return true;
		}
		return false;
	}
	
	public boolean stopProxy( UDPSocket udpSocket) {
		String command = "0";
		udpSocket.sendPacket( command.getBytes());
		if( new String( udpSocket.result).equals("0")) {
			return true;
		}
		return false;
	}
	
	public void giveMeZero( UDPSocket udpSocket) {
		String command = "5";
		udpSocket.dropPacket( command.getBytes());
	}

	public static void main(String[] args) {
	}
}
