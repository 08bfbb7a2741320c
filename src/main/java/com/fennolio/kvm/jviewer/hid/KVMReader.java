/*
 * Contract for a channel parsing stage: read consumes input, initialize resets state.
 */
package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.communication.SSLWrapper;

import java.nio.channels.SocketChannel;

public interface KVMReader 
{
	public int read(SocketChannel sockCh, SSLWrapper ssl_wrapper);	
	public void initialize();
}
