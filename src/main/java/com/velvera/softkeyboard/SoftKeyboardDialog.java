/*
 * Wraps a SoftKeyboardPanel in a fixed-size, always-on-top dialog and passes a KVMClient down to
 * the panel's keyboard. The constructor builds the content, packs to the panel's preferred size
 * and asks for focus; setKVMClient only works once construction has created the panel.
 */
package com.velvera.softkeyboard;

import com.fennolio.kvm.jviewer.hid.KVMClient;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SoftKeyboardDialog extends JDialog {
	String title = "Soft Keyboard";
	String version = "v0.96";
	SoftKeyboardPanel softKeyboardPanel;

	public SoftKeyboardDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			jbInit();
			myInit();
			pack();
			requestFocusInWindow();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {

		// The opened event is not forwarded to the superclass; only focus is requested.
		if (e.getID() == WindowEvent.WINDOW_OPENED) {
			requestFocusInWindow();
		} else {
			super.processWindowEvent(e);
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {

		}
		if (e.getID() == KeyEvent.KEY_RELEASED) {

		}
		super.processKeyEvent(e);
	}

	private void myInit() {
		softKeyboardPanel = new SoftKeyboardPanel();

		// Added after panel1 from jbInit; both take the center area, and the later component is
		// the one laid out there.
		getContentPane().add(softKeyboardPanel, BorderLayout.CENTER);
		getContentPane().setSize(softKeyboardPanel.getPreferredSize());

		pack();
		setTitle(title + " " + version);
		setResizable(false);// not change size
		setAlwaysOnTop(true);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Clicking the dialog gives focus to the clicked component.
				e.getComponent().requestFocusInWindow();
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
	}

	public SoftKeyboardDialog() {
		// Uses a new owner Frame and a non-modal dialog.
		this(new Frame(), "SoftKeyboardDialog", false);
	}

	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		getContentPane().add(panel1);
	}

	public void setKVMClient(KVMClient kvmClient) {
		// Reaches the panel's softKeyboard field directly; the panel exists only after the
		// constructor's myInit has run.
		softKeyboardPanel.softKeyboard.setKvmClient(kvmClient);
	}
}
