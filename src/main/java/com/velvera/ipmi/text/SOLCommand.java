/*
 * Opens the serial-over-LAN window on the Swing event thread and blocks the calling thread until
 * that window is closed, then reports status 0. Without a display it reports 149 at once.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.sol.SOLFrame;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

/**
 * Opens the serial-over-LAN console window for the host the program was given and waits until
 * it is closed.
 */
public class SOLCommand extends Command {
    public SOLCommand() {
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    @Override
    public void execute() throws Exception {
        if (GraphicsEnvironment.isHeadless()) {
            MOut.G(this).println("No graphic environment here !");
            statusCode = 149;
            return;
        }
        CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            SOLFrame frame = new SOLFrame(config);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    closed.countDown();
                }
            });
            frame.setVisible(true);
        });
        // windowClosed is sent when the frame is disposed, not when it is only hidden, so this
        // wait lasts until disposal.
        closed.await();
        statusCode = 0;
    }
}
