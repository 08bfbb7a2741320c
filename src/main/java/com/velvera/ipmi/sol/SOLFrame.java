/*
 * Hosts one SOLPanel in a window that starts the session as soon as it opens. On Close or the
 * window's close box, it tears the session down before the window goes away.
 */
package com.velvera.ipmi.sol;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The window of the SOL console (SOLPanel) of one host: opening it starts the session, Close or
 * the window's own close ends the session, then the window.
 */
public class SOLFrame extends JFrame {
    SOLPanel solPanel;
    JButton jButton1 = new JButton("Close");

    public SOLFrame(IPMIInterfaceConfig config) {
        super("SOL - " + config.getIp());
        solPanel = new SOLPanel(config);
        jButton1.addActionListener(new SOLFrame_jButton1_actionAdapter(this));
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(jButton1);
        getContentPane().add(solPanel, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        // The window is not closed directly: windowClosing takes the same path as Close, so the
        // session is stopped first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                solPanel.jStartButton_actionPerformed(null);
            }

            public void windowClosing(WindowEvent e) {
                jButton1_actionPerformed(null);
            }
        });
        pack();
    }

    void jButton1_actionPerformed(ActionEvent e) {
        // The button is disabled so Close cannot be clicked again during shutdown.
        jButton1.setEnabled(false);
        // The panel registers itself with MessageCenter when it is built, so it is removed here
        // before the frame goes away.
        MessageCenter.getInstance().deleteObserver(solPanel);
        // stop waits on the session lock and the network, so it runs off the event thread; dispose
        // returns to the event thread only after stop returns.
        new Thread(() -> {
            solPanel.stop();
            SwingUtilities.invokeLater(this::dispose);
        }, "SOL close").start();
    }
}
