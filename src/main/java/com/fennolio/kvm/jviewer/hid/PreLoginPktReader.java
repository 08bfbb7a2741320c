package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.communication.SSLWrapper;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Reads exactly one 7-byte pre-login header synchronously, using its own selector.
 */
public class PreLoginPktReader
{
	private KVMClient m_client;
	private byte[] m_pktBuf;
	private ByteBuffer m_pktByteBuf;
	private IVTPPktHdr m_pktHdr;
	private int m_hdrIx;

	public PreLoginPktReader(KVMClient client)
	{
		m_client = client;
		m_pktBuf = new byte[7];	// IVTP header size
		m_pktByteBuf = ByteBuffer.wrap(m_pktBuf);
		m_pktHdr = new IVTPPktHdr();
		m_hdrIx = 0;
	}

	/******************************************************************************
	 * This function sets the reader to the initial state for first use.
	 * INPUT : none
	 * OUTPUT : none
	 *****************************************************************************/
	public void initialize()
	{
		m_hdrIx = 0;
		m_pktByteBuf.clear();
	}//end initialize()

	/******************************************************************************
	 * This function reads received pre-login packet.
	 * INPUT : socket channel and its SSL wrapper (null when SSL is not used)
	 * OUTPUT : 0 when the packet header was received, -1 otherwise
	 * @param sockCh 
	 * @param ssl_wrapper : 
	 *****************************************************************************/
	public int readPreLoginPkt(SocketChannel sockCh, SSLWrapper ssl_wrapper)
	{
		// Returns -1 if the selector cannot be opened or the channel cannot be registered.
		Selector selector = null;
		try {
			selector = Selector.open();
		} catch (IOException e){
			Debug.out.println("Could not open selector " + e);
			return -1;

		}
		try {
			sockCh.register (selector, SelectionKey.OP_READ);
		} catch (ClosedChannelException e) {
			Debug.out.println("Could not register selector for the socket channel " + e);
			try
			{
				selector.close();
			}catch(Exception ex){}
			return -1;
		}

		try 
		{
			int ret;

			// a header from an earlier read must not count as received now
			m_client.m_pktPreLoginHdr = null;
			m_pktByteBuf.clear();
			while(true)
			{
				if(ssl_wrapper != null)
				{
					// Uses already decrypted bytes first and waits on the socket only when none
					// remain.
					if(ssl_wrapper.GetBytesRemaining() > 0)
						m_hdrIx += ssl_wrapper.GetBytes(m_pktByteBuf);
					else
					{
						// Each wait lasts at most 30 seconds. A timeout leaves the header unset,
						// so the result is -1.
						ret = selector.select (30*1000);
						if (ret == 0)
						{
							Debug.out.println("PreLoginPkt: socket Timedout"); 
							break;
						}
						ssl_wrapper.resetReadBuffer();
						if(ssl_wrapper.read()!=0){
							Debug.out.println("Error while reading Video SSL socket\n");
							break;
						}
					}
				}
				else
				{
					ret = selector.select (30*1000);
					if (ret == 0)
					{
						Debug.out.println("PreLoginPkt: socket Timedout"); 
						break;
					}
					int readBytes = sockCh.read(m_pktByteBuf);
					if (readBytes < 0)
						break;	// connection closed by peer
					m_hdrIx += readBytes;
				}
				// A count past 7 leaves the header unset, so the method returns -1.
				if(7 < m_hdrIx)
				{
					Debug.out.println("PreLoginPkt:Length received more than IVTP Packet size"); 
					break;
				}
				else if(7 == m_hdrIx)
				{
					// m_pktHdr is reused across calls, so the second read overwrites the header
					// object the client already references.
					m_pktHdr.set(m_pktByteBuf);
					m_client.m_pktPreLoginHdr = m_pktHdr;
					break;
				}
			}//end while loop
			// Deregisters the channel from this selector before the selector is closed.
			sockCh.keyFor(selector).cancel();	
			selector.close();
			if(m_client.m_pktPreLoginHdr == null)
			return -1;
			else
			return 0;
		}//end try block
		catch(Exception e)
		{
			Debug.out.println("HID_HDR_RDR " + e);
			return -1;
		}
	}//end readPreLoginPkt()
}
