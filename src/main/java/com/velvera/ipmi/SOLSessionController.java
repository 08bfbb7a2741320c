/*
 * Opens a Serial-over-LAN console on a BMC and carries keystrokes to it. startup picks a session
 * controller from the config, logs in, binds the five command helpers to the resulting network
 * interface, then activates the SOL payload by the RMCP or the RMCP+ path; on success it starts
 * listening and a 5-second keep-alive timer. The dropKey methods wrap key bytes in SOLMessage
 * packets numbered 1 to 15. The variants taking a sender also record each packet by its number,
 * and update, called as an Observer with an acknowledged number, removes that entry and calls
 * allowGet on the last sender's storage. closeSession stops the timer and listening before
 * deactivating the payload and closing the session.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.sol.SOLPacketSender;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class SOLSessionController implements ISessionController, Observer
{
    ISessionController sessionController;
    IPMIGlobalCommand ipmiGlobalCommand;
    IPMIChassisCommand ipmiChassisCommand;
    IPMIMessagingCommand ipmiMessagingCommand;
    IPMIPayloadCommand ipmiPayloadCommand;
    IPMISOLCommand ipmiSOLCommand;
    IPMINetworkInterface ipmiNetworkInterface;
    IPMIInterfaceConfig ipmiInterfaceConfig;
    static public int solTimeout = 500;
    /**
     * Zero means the bit rate is left unchanged; any other value is written to both the
     * non-volatile and the volatile SOL bit rate, but only during RMCP+ activation at privilege 4.
     */
    byte baudRate = 0;
    /**
     * Maps Byte sequence numbers to the SOLMessage sent under that number. Entries are added only
     * by the dropKey variants that take a sender and are removed when update sees the matching
     * acknowledgement; Byte compares by value, so a fresh Byte for the same number finds the
     * stored entry.
     */
    HashMap solSeqToSolMessage;
    /**
     * Number given to the next packet; incSOLSequnce keeps it between 1 and 15.
     */
    byte solSequence = 1;
    /**
     * Set only after activateSOLPayload succeeds; closeSession deactivates the payload and closes
     * the session only while it is true.
     */
    public boolean isSOLActivated = false;
    /**
     * Created by keepSession(true) and cancelled and cleared by keepSession(false).
     */
    Timer timer;
    /**
     * Last sender passed to a tracked dropKey; update calls allowGet on its storage when an
     * acknowledgement matches.
     */
    SOLPacketSender solPacketSender = null;

    public SOLSessionController()
    {
        solSeqToSolMessage = new HashMap();
    }

    public void setBaudRate(byte baudRateIndex)
    {
        this.baudRate = baudRateIndex;
    }

    public IPMINetworkInterface startup(IPMIInterfaceConfig config)
    {
        // If no controller can be chosen for this config, startup reports the problem and returns
        // null before any command helper is built.
        sessionController = IPMIVersion.getSessionController(config);
        if (sessionController == null)
        {
            MessageCenter.getInstance().put(this, "Network error 1");
            return null;
        }
        // Helpers start with a null interface and are bound below, only once login has produced a
        // network interface.
        ipmiGlobalCommand = new IPMIGlobalCommand(null);
        ipmiChassisCommand = new IPMIChassisCommand(null);
        ipmiMessagingCommand = new IPMIMessagingCommand(null);
        ipmiPayloadCommand = new IPMIPayloadCommand(null);
        ipmiSOLCommand = new IPMISOLCommand(null);
        this.ipmiInterfaceConfig = config;

        // Logs in; a null result makes startup report and return null.
        this.ipmiNetworkInterface = sessionController.startup(config);
        if (this.ipmiNetworkInterface != null)
        {
            if (this.ipmiNetworkInterface instanceof RMCP)
            {
                MessageCenter.getInstance().put(this, "RMCP Login successfully");
            }
            else if (this.ipmiNetworkInterface instanceof RMCPPlus)
            {
                MessageCenter.getInstance().put(this, "RMCP+ Login successfully");
            }

            ipmiGlobalCommand.setIPMIInterface(this.ipmiNetworkInterface);
            ipmiChassisCommand.setIPMIInterface(this.ipmiNetworkInterface);
            ipmiMessagingCommand.setIPMIInterface(this.ipmiNetworkInterface);
            ipmiPayloadCommand.setIPMIInterface(this.ipmiNetworkInterface);
            ipmiSOLCommand.setIPMIInterface(this.ipmiNetworkInterface);

            // The interface is returned even when payload activation fails, so callers check
            // isSOLActivated to tell the difference.
            if (this.ipmiNetworkInterface instanceof RMCP) //rmcp
            {
                activatePayloadByRMCP(config);
            }
            else if (this.ipmiNetworkInterface instanceof RMCPPlus) //rmcp+
            {
                activatePayloadByRMCPPlus(config);
            }
            return this.ipmiNetworkInterface;
        }
        else
        {
            MessageCenter.getInstance().put(this, "Network error 2");
            return null;
        }

    }

    private void activatePayloadByRMCP(IPMIInterfaceConfig config)
    {
        // The plain RMCP path activates without the encryption flag and writes no SOL settings
        // first.
        boolean result = ipmiPayloadCommand.activateSOLPayload(false);
        if (result)
        {
            MessageCenter.getInstance().put(this, "activate SOL ok");
            // Listening and the keep-alive timer start only after activation succeeds.
            ipmiNetworkInterface.startListen();
            this.keepSession(true);
            isSOLActivated = true;
        }
        else
        {
            isSOLActivated = false;
            MessageCenter.getInstance().put(this, "activate SOL failed");
        }
    }

    private void activatePayloadByRMCPPlus(IPMIInterfaceConfig config)
    {
        // The user ID is looked up by name so the SOL payload can be enabled for that user below.
        byte userID = this.ipmiMessagingCommand.getUserIDByName(config.getUserName());
        // SOL settings are written only at privilege 4, the administrator level; at any other
        // level activation is attempted without changing them.
        if (config.getPrivilege() == 0x4)
        {
            byte data = 0;
            if (CipherSuite.getIntegrityAlgorithmByID(config.getCipherSuiteID()) > 0)
            {
                data |= 0x40;
            }
            if (CipherSuite.getConfidentialityAlgorithmByID(config.getCipherSuiteID()) > 0)
            {
                data |= 0x80;
            }

            this.ipmiSOLCommand.setSOLEnable();
            this.ipmiSOLCommand.setSOLRetry((byte) 0x7, (byte) 0x64);
            this.ipmiPayloadCommand.setUserPayloadForSOL(userID);
            if (this.baudRate != 0)
            {
                this.ipmiSOLCommand.setSOLBitRateNonVolatile(this.baudRate);
                this.ipmiSOLCommand.setSOLBitRateVolatile(this.baudRate);
            }
        }
        // The encryption flag is true for any positive cipher suite ID: ID 3 activates with it
        // set, ID 0 without.
        boolean result = ipmiPayloadCommand.activateSOLPayload(config.getCipherSuiteID() > 0);
        if (result)
        {
            MessageCenter.getInstance().put(this, "activate SOL ok");
            ipmiNetworkInterface.startListen();
            this.keepSession(true);
            isSOLActivated = true;
        }
        else
        {
            isSOLActivated = false;
            MessageCenter.getInstance().put(this, "activate SOL failed");
        }
    }

    public boolean closeSession()
    {
        boolean r1 = false;
        boolean r2 = false;
        // Teardown runs only for an activated session; otherwise r1 stays false and only the proxy
        // is stopped.
        if (isSOLActivated == true)
        {
            // The keep-alive timer is cancelled and listening stopped before the payload is
            // deactivated and the session closed.
            keepSession(false);
            ipmiNetworkInterface.stopListen();
            // r1 holds the deactivation result and becomes the return value; an exception from
            // closing the session is swallowed and does not change it.
            if (r1 = ipmiPayloadCommand.deactivateSOLPayload())
                MessageCenter.getInstance().put(this, "deactivate SOL ok");
            else
                MessageCenter.getInstance().put(this, "deactivate SOL fail");

            try
            {
                sessionController.closeSession();
            }
            catch (Exception ex)
            {
            }
        }
        // Runs even when SOL was not activated; skipped when a failed startup left no network
        // interface.
        if (this.ipmiNetworkInterface != null)
            this.ipmiNetworkInterface.stopProxy();
        return r1;
    }

    public void keepSession(boolean flag)
    {
        if (flag == true)
        {
            // The task runs at once and then every 5000 ms, calling dropGetDeviceIDCommand on the
            // global command helper; each true call creates a new Timer.
            TimerTask timerTask = new TimerTask()
            {
                public void run()
                {
                    ipmiGlobalCommand.dropGetDeviceIDCommand();
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 5000);

        }
        else
        {
            // Requires an earlier keepSession(true), since timer is null until then.
            timer.cancel();
            timer = null;
        }

    }

    public void incSOLSequnce()
    {
        // Wraps after 15: 15 becomes 16, passes the check and resets to 1, so 0 is never used.
        solSequence++;
        if (solSequence > 15)
            solSequence = 1;
    }

    public void dropKey(byte key, SOLPacketSender sender)
    {
        solPacketSender = sender;
        SOLMessage solMessage = new SOLMessage();
        // The current number is stamped before incrementing, so the map key, the Timeout and the
        // packet all carry the same value.
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        // A single data byte; the character count and ACK/NACK fields stay at 0.
        solMessage.data = new byte[1];
        solMessage.data[0] = key;
        solSeqToSolMessage.put(new Byte(solMessage.getPacketSequenceNumber()), solMessage);
        this.ipmiNetworkInterface.drop(solMessage);
        // A Timeout is created for each packet with this controller, the sender and the packet's
        // number, then started.
        Timeout timeout = new Timeout(this, sender, solMessage.getPacketSequenceNumber());
        timeout.start();
        incSOLSequnce();
    }

    public void dropKey(byte[] keys, SOLPacketSender sender)
    {
        solPacketSender = sender;
        SOLMessage solMessage = new SOLMessage();
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        // All keys go into one packet; an empty array sends a packet with no data bytes.
        solMessage.data = new byte[keys.length];
        solMessage.getPacketSequenceNumber();
        System.arraycopy(keys, 0, solMessage.data, 0, keys.length);
        solSeqToSolMessage.put(new Byte(solMessage.getPacketSequenceNumber()), solMessage);
        this.ipmiNetworkInterface.drop(solMessage);
        Timeout timeout = new Timeout(this, sender, solMessage.getPacketSequenceNumber());
        timeout.start();
        incSOLSequnce();
    }

    public void dropKey(byte key)
    {
        // Sends without tracking: nothing is put into solSeqToSolMessage and no Timeout starts, so
        // update never matches this packet.
        SOLMessage solMessage = new SOLMessage();
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 00);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        solMessage.data = new byte[1];
        solMessage.data[0] = key;
        this.ipmiNetworkInterface.drop(solMessage);
        incSOLSequnce();

    }

    public void dropKey(byte[] keys)
    {
        SOLMessage solMessage = new SOLMessage();
        solMessage.setPacketSequenceNumber(solSequence);
        solMessage.setPacketACKandNACKSequenceNumber((byte) 00);
        solMessage.setOperation((byte) 0);
        solMessage.setCharacterCount((byte) 0);
        solMessage.data = new byte[keys.length];
        solMessage.getPacketSequenceNumber();
        System.arraycopy(keys, 0, solMessage.data, 0, keys.length);
        this.ipmiNetworkInterface.drop(solMessage);
        incSOLSequnce();
    }

    /**
     * When are received a SOL packet we will resume thread from storage
     * when timeout occurs so do.
     */
    public void update(Observable o, Object arg)
    {

        // byte[] arguments are ignored; only Byte acknowledgement numbers are acted on.
        if (arg instanceof byte[])
        {
        }
        else if (arg instanceof Byte)
        {
            Byte ack = (Byte) arg;
            // An acknowledgement for a number that is not pending, or was already removed, does
            // nothing, so a duplicate releases nothing.
            if (solSeqToSolMessage.containsKey(ack))
            {
                solSeqToSolMessage.remove(ack);
                // Stays null until a dropKey variant with a sender has run.
                if (this.solPacketSender != null)
                {
                    this.solPacketSender.storage.allowGet();
                }
            }
        }

    }

    /**
     * Demonstration: opens SOL at privilege 4 with cipher suite 3, sends "SOL" plus a carriage
     * return twice, one second apart, then closes and reports the result.
     */
    public static void main(String[] args)
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.1.118");

        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setCipherSuiteID((byte) 3);
        config.setPrivilege((byte) 0x4);

        SOLSessionController solSessionController = new SOLSessionController();
        solSessionController.startup(config);
        // The return value of startup is ignored; isSOLActivated tells whether activation
        // succeeded.
        if (solSessionController.isSOLActivated)
        {
            MessageCenter.getInstance().put("SOL activate OK");
        }
        else
        {
            MessageCenter.getInstance().put("SOL activate failed");
        }
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException ex)
        {
        }
        for (int i = 0; i < 2; i++)
        {
            byte keys[] = {'S', 'O', 'L', '\r'};
            solSessionController.dropKey(keys);
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex1)
            {
            }

        }
        boolean result = solSessionController.closeSession();
        MessageCenter.getInstance().put("close session :" + result);
    }

}
