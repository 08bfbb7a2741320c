package com.velvera.ipmi;

import com.velvera.ipmi.sol.SOLPacketSender;

/**
 * Watches one key packet of a SOL session: while the packet of that sequence number waits for
 * its acknowledgement it is sent again every SOLSessionController.solTimeout ms, RETRY times;
 * then it is given up and the sender may go on with the next keys.
 */
public class Timeout extends Thread {
    static final int RETRY = 3;
    private final SOLSessionController controller;
    private final SOLPacketSender sender;
    private final Byte sequence;

    public Timeout(SOLSessionController controller, SOLPacketSender sender, byte sequence) {
        super("SOL timeout " + sequence);
        // Daemon so a pending watch never keeps the JVM running.
        setDaemon(true);
        this.controller = controller;
        this.sender = sender;
        this.sequence = sequence;
    }

    public void run() {
        // Each pass sleeps first. With RETRY 3 the packet is resent three times and given up on
        // the fourth wake-up, about 4 × solTimeout after start.
        for (int i = 0;; i++) {
            try {
                sleep(SOLSessionController.solTimeout);
            } catch (InterruptedException ex) {
                // An interrupt ends the watch without resending or giving up.
                return;
            }
            SOLMessage message = (SOLMessage) controller.solSeqToSolMessage.get(sequence);
            // Once no packet is left under this sequence, the watch ends quietly.
            if (message == null)
                return;
            if (i == RETRY) {
                // The entry is removed before allowGet, so the given-up packet is gone when the
                // sender goes on.
                controller.solSeqToSolMessage.remove(sequence);
                MessageCenter.getInstance().put(this, "SOL packet " + sequence + " not acknowledged");
                sender.storage.allowGet();
                return;
            }
            controller.ipmiNetworkInterface.drop(message);
        }
    }
}
