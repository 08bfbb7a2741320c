/*
 * Runs a serial-over-LAN console. start and stop run on their own threads, one at a time under
 * sessionLock, and publish the controller, network interface and packet sender through volatile
 * fields that the key and power handlers read. Host bytes arrive through update on the caller's
 * thread, are decoded there and are drawn on the event thread. Worker threads change button states
 * only through connected, called with invokeLater.
 */
package com.velvera.ipmi.sol;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMINetworkInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SOLSessionController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The serial-over-LAN console of one host: shows what the host prints and sends the keys typed
 * on it through a SOL session (SOLSessionController) that Start opens and Stop closes; the power
 * buttons drive the host through the same session. UTF-8 decides how characters and bytes turn
 * into each other both ways (else ISO-8859-1); Pause holds the host's text until it is released.
 * The line at the bottom shows the session's messages.
 */
public class SOLPanel extends JPanel implements Observer {
    /**
     * Removes CSI sequences such as ESC[2J or ESC[?25h; an ESC in any other form is left in, and
     * show then drops only the ESC character itself.
     */
    private static final Pattern ESCAPE = Pattern.compile("\u001B\\[[0-9;?]*[A-Za-z]");

    private final IPMIInterfaceConfig config;
    /**
     * start and stop hold this lock for their whole run, so a Start pressed while a Stop is
     * pending waits instead of overlapping.
     */
    private final Object sessionLock = new Object();
    JTextArea jTextArea = new JTextArea(25, 80);
    JButton jStartButton = new JButton("Start");
    JButton jStopButton = new JButton("Stop");
    JButton jPowerOnButton = new JButton("Power On");
    JButton jOffButton = new JButton("Power Off");
    JButton jResetButton = new JButton("Reset");
    JToggleButton jToggleButton1 = new JToggleButton("Pause");
    JCheckBox jutf8CheckBox = new JCheckBox("UTF-8", true);
    JLabel jStatusLabel = new JLabel(" ");
    private volatile SOLSessionController solSessionController;
    private volatile IPMINetworkInterface ipmiInterface;
    private volatile SOLPacketSender solPacketSender;
    private CharsetDecoder decoder;
    /**
     * Holds the bytes that ended a packet partway through a character, kept for the next decode
     * call.
     */
    private byte[] undecoded = new byte[0];
    /**
     * Holds text that arrived while Pause was down; it is touched only by show and the Pause
     * handler on the event thread.
     */
    private final StringBuilder held = new StringBuilder();

    public SOLPanel(IPMIInterfaceConfig config) {
        super(new BorderLayout());
        this.config = config;
        jTextArea.setEditable(false);
        jTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
        jTextArea.setBackground(Color.BLACK);
        jTextArea.setForeground(Color.LIGHT_GRAY);
        jTextArea.setFocusTraversalKeysEnabled(false);
        jTextArea.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                type(e.getKeyChar());
            }
        });
        jStartButton.addActionListener(new SOLPanel_jButton1_actionAdapter(this));
        jStopButton.addActionListener(new SOLPanel_jStopButton_actionAdapter(this));
        jPowerOnButton.addActionListener(new SOLPanel_jPowerOnButton_actionAdapter(this));
        jOffButton.addActionListener(new SOLPanel_jOffButton_actionAdapter(this));
        jResetButton.addActionListener(new SOLPanel_jResetButton_actionAdapter(this));
        jToggleButton1.addActionListener(new SOLPanel_jToggleButton1_actionAdapter(this));
        jutf8CheckBox.addActionListener(new SOLPanel_jutf8CheckBox_actionAdapter(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : new Component[] {jStartButton, jStopButton, jPowerOnButton, jOffButton,
            jResetButton, jToggleButton1, jutf8CheckBox})
            buttons.add(c);
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(jTextArea), BorderLayout.CENTER);
        add(jStatusLabel, BorderLayout.SOUTH);
        connected(false);
        // Builds the first decoder before any bytes can arrive.
        jutf8CheckBox_actionPerformed(null);
        MessageCenter.getInstance().addObserver(this);
    }

    public void jStartButton_actionPerformed(ActionEvent e) {
        // Start stays disabled; start re-enables it through connected(false) if the session does
        // not open.
        jStartButton.setEnabled(false);
        new Thread(this::start, "SOL start").start();
    }

    public void jStopButton_actionPerformed(ActionEvent e) {
        // The buttons change at once, while the session is closed on a separate thread.
        connected(false);
        new Thread(this::stop, "SOL stop").start();
    }

    public void jPowerOnButton_actionPerformed(ActionEvent e) {
        power("Power on", IPMIChassisCommand::powerUp);
    }

    public void jOffButton_actionPerformed(ActionEvent e) {
        power("Power off", IPMIChassisCommand::powerDown);
    }

    public void jResetButton_actionPerformed(ActionEvent e) {
        power("Reset", IPMIChassisCommand::reset);
    }

    public void jToggleButton1_actionPerformed(ActionEvent e) {
        // Releasing Pause shows the held text in one piece; pressing it needs nothing here,
        // because show checks the button itself.
        if (!jToggleButton1.isSelected()) {
            String text = held.toString();
            held.setLength(0);
            show(text);
        }
    }

    /**
     * Synchronized with decode so the decoder and the leftover bytes change together; leftover
     * bytes from the old charset are dropped.
     */
    public synchronized void jutf8CheckBox_actionPerformed(ActionEvent e) {
        decoder = (jutf8CheckBox.isSelected() ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        undecoded = new byte[0];
    }

    /**
     * Opens the SOL session; the session's own messages tell how it went.
     */
    void start() {
        synchronized (sessionLock) {
            SOLSessionController controller = new SOLSessionController();
            IPMINetworkInterface network = controller.startup(config);
            // On failure nothing is kept, no observer is added and Start is enabled again.
            if (network == null || !controller.isSOLActivated) {
                SwingUtilities.invokeLater(() -> connected(false));
                return;
            }
            network.addObserver(controller);
            network.addObserver(this);
            solPacketSender = new SOLPacketSender(new Storage(), controller);
            solPacketSender.setDaemon(true);
            solPacketSender.start();
            // These are set last, after the sender runs, so type, which checks both the sender and
            // the controller, sends only once the session is fully set up.
            ipmiInterface = network;
            solSessionController = controller;
            SwingUtilities.invokeLater(() -> connected(true));
        }
    }

    void stop() {
        synchronized (sessionLock) {
            SOLSessionController controller = solSessionController;
            // A repeated stop, or a stop with no open session, does nothing.
            if (controller == null)
                return;
            // Cleared first so type stops queueing keys before the sender is stopped.
            solSessionController = null;
            solPacketSender.stopSend();
            ipmiInterface.deleteObserver(this);
            controller.closeSession();
            SwingUtilities.invokeLater(() -> connected(false));
        }
    }

    private void connected(boolean on) {
        jStartButton.setEnabled(!on);
        // Stop and the three power buttons are usable only while connected, and Start only while
        // not.
        for (JButton b : new JButton[] {jStopButton, jPowerOnButton, jOffButton, jResetButton})
            b.setEnabled(on);
        if (on)
            jTextArea.requestFocusInWindow();
    }

    private interface PowerAction {
        boolean run(IPMIChassisCommand command) throws Exception;
    }

    private void power(String what, PowerAction action) {
        // The interface is read when the button is pressed; the power buttons are enabled only
        // after start has set it.
        IPMINetworkInterface network = ipmiInterface;
        new Thread(() -> {
            boolean done;
            try {
                done = action.run(new IPMIChassisCommand(network));
            } catch (Exception ex) {
                done = false;
            }
            // The result goes through MessageCenter, so it reaches the status line by way of
            // update; an exception counts as Failed.
            MessageCenter.getInstance().put(this, what + (done ? ": Done" : ": Failed"));
        }, "SOL power").start();
    }

    /**
     * A typed key goes to the host, Enter as CR.
     */
    void type(char c) {
        SOLPacketSender sender = solPacketSender;
        // Keys are dropped while no session is open or while stop is closing one.
        if (sender == null || solSessionController == null)
            return;
        // Enter, typed as '\n', is sent as the single byte 13; with UTF-8 on, 'é' becomes the two
        // bytes C3 A9, and with it off, the single byte E9.
        sender.storage.puts(String.valueOf(c == '\n' ? '\r' : c)
                .getBytes(jutf8CheckBox.isSelected() ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
    }

    /**
     * The host's characters (a byte[]) from the session, and the messages of MessageCenter.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof byte[]) {
            // Decoding runs on the notifying thread and only the drawing moves to the event
            // thread; invokeLater keeps the packets in order.
            String text = decode((byte[]) arg);
            SwingUtilities.invokeLater(() -> show(text));
        } else if (arg instanceof MessageCenter.ClassMessage) {
            String message = ((MessageCenter.ClassMessage) arg).content;
            SwingUtilities.invokeLater(() -> jStatusLabel.setText(message));
        }
    }

    /**
     * The characters of the bytes; an incomplete sequence at the end waits for the next bytes.
     */
    private synchronized String decode(byte[] bytes) {
        // Leftover bytes go first: a packet ending in C3 leaves that byte in undecoded, and a next
        // packet starting with A9 then yields 'é'.
        ByteBuffer in = ByteBuffer.allocate(undecoded.length + bytes.length).put(undecoded).put(bytes).flip();
        // The buffer is sized to the byte count, since neither UTF-8 nor ISO-8859-1 yields more
        // chars than bytes.
        CharBuffer out = CharBuffer.allocate(in.remaining());
        // With endOfInput set to false, the decoder stops before an incomplete trailing sequence
        // instead of replacing it.
        decoder.decode(in, out, false);
        // The buffer wraps its own array from offset 0, so position to limit are exactly the bytes
        // not yet consumed.
        undecoded = Arrays.copyOfRange(in.array(), in.position(), in.limit());
        return out.flip().toString();
    }

    /**
     * Shows the host's text as a terminal would: CR and escape sequences left out, backspace
     * takes back a character.
     */
    private void show(String text) {
        // While Pause is down nothing is drawn, and the text waits in held in arrival order.
        if (jToggleButton1.isSelected()) {
            held.append(text);
            return;
        }
        for (char c : ESCAPE.matcher(text).replaceAll("").toCharArray()) {
            // A backspace with an empty area is ignored; CR and other control characters, except
            // newline and tab, are dropped, so CRLF gives one line break.
            int end = jTextArea.getDocument().getLength();
            if (c == '\b' && end > 0)
                jTextArea.replaceRange("", end - 1, end);
            else if (c == '\n' || c == '\t' || c >= ' ')
                jTextArea.append(String.valueOf(c));
        }
        jTextArea.setCaretPosition(jTextArea.getDocument().getLength());
    }
}
