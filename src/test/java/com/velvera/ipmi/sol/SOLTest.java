/*
 * Drives SOLPanel through its button handlers and type() against the BMC at ADDRESS. It then polls
 * for the panel's text, for MessageCenter messages or for bmc.sol's counters. Before each test,
 * what the BMC side received, heard and resent is reset, and after it every panel opened is
 * stopped. This keeps a session or setting from carrying into the next test.
 */
package com.velvera.ipmi.sol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SOLMessage;
import com.velvera.ipmi.SOLSessionController;
import com.velvera.ipmi.text.ToolTest;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The SOL window's jobs run on its panel (a window needs a screen) against the stand-in's host
 * console, which echoes what it receives.
 */
public class SOLTest extends ToolTest {
    /**
     * A StringBuffer, so the observer's appends and the test's reads are synchronized.
     */
    private final StringBuffer messages = new StringBuffer();
    private final List<SOLPanel> panels = new ArrayList<>();

    @Before
    public void listen() {
        // Observers from earlier tests are removed first; otherwise each would keep appending to
        // the shared singleton's output.
        MessageCenter.getInstance().deleteObservers();
        MessageCenter.getInstance().addObserver((o, m) -> messages.append(((MessageCenter.ClassMessage) m).content + "\n"));
        bmc.sol.received.reset();
        bmc.sol.heard = 0;
        bmc.sol.resent = 0;
    }

    @After
    public void close() {
        panels.forEach(SOLPanel::stop);
        bmc.sol.deaf = false;
        // solTimeout is static, so the short value one test sets would otherwise apply to every
        // test that follows.
        SOLSessionController.solTimeout = 500;
    }

    private SOLPanel open(String password) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ADDRESS);
        config.setUserName("ADMIN");
        config.setPassword(password);
        SOLPanel panel = new SOLPanel(config);
        panels.add(panel);
        // Messages are cleared before the start, so waitForMessage sees only what this attempt
        // reports.
        messages.setLength(0);
        panel.jStartButton_actionPerformed(null);
        return panel;
    }

    private SOLPanel connect() throws Exception {
        SOLPanel panel = open("ADMIN");
        // An enabled Stop button is taken as the sign that the session is up.
        waitFor(panel.jStopButton::isEnabled);
        return panel;
    }

    private void waitForMessage(String message) throws Exception {
        waitFor(() -> messages.toString().contains(message));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks 100 ms apart, about ten seconds in all. The final assert makes a
        // timeout fail the test instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    private static BooleanSupplier shows(SOLPanel panel, String text) {
        return () -> panel.jTextArea.getText().contains(text);
    }

    @Test
    public void solNeedsAScreen() {
        // Runs only in a headless environment, where the sol command must end with status 149 and
        // this message.
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        Result r = run("sol");
        assertEquals(149, r.status);
        assertTrue(r.out, r.out.contains("No graphic environment here !"));
    }

    /** The host's echo is shown, and every packet of it was acknowledged in time. */
    @Test
    public void typedKeysAreEchoed() throws Exception {
        SOLPanel panel = connect();
        for (char c : "hi\n".toCharArray())
            panel.type(c);
        waitFor(shows(panel, "hi\n"));
        // The typed newline goes to the host as a carriage return, while the echo is shown with a
        // newline. resent 0 means no packet waited past solTimeout.
        assertEquals("hi\r", bmc.sol.received.toString());
        assertEquals(0, bmc.sol.resent);
    }

    @Test
    public void utf8OnAndOff() throws Exception {
        SOLPanel panel = connect();
        panel.type('é');
        waitFor(shows(panel, "é"));
        panel.jutf8CheckBox.setSelected(false);
        panel.jutf8CheckBox_actionPerformed(null);
        panel.type('é');
        // With UTF-8 on, é goes out as the two bytes C3 A9; with it off, as the single Latin-1
        // byte E9, making three bytes in all. The host's C3 A9 is then shown as two Latin-1
        // characters.
        waitFor(() -> bmc.sol.received.size() == 3);
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9, (byte) 0xE9}, bmc.sol.received.toByteArray());
        bmc.sol.print(new byte[] {(byte) 0xC3, (byte) 0xA9});
        waitFor(shows(panel, "Ã©"));
    }

    @Test
    public void powerButtons() throws Exception {
        SOLPanel panel = connect();
        panel.jOffButton_actionPerformed(null);
        // Power off is reported through MessageCenter, while power on and reset appear as text in
        // the terminal area.
        waitForMessage("Power off: Done");
        assertFalse(bmc.powerOn);
        panel.jPowerOnButton_actionPerformed(null);
        waitFor(shows(panel, "Host powered on"));
        assertTrue(bmc.powerOn);
        panel.jResetButton_actionPerformed(null);
        waitFor(shows(panel, "Host reset"));
    }

    @Test
    public void stopAndStartAgain() throws Exception {
        SOLPanel panel = connect();
        // The same panel is started again and must echo keys over the new session.
        panel.jStopButton_actionPerformed(null);
        waitForMessage("deactivate SOL ok");
        panel.jStartButton_actionPerformed(null);
        waitFor(panel.jStopButton::isEnabled);
        panel.type('x');
        waitFor(shows(panel, "x"));
    }

    @Test
    public void wrongPasswordOrPayloadInUse() throws Exception {
        open("nimda");
        // A wrong password makes the start fail with this message.
        waitForMessage("Network error 2");
        connect();
        // A second panel opens while connect()'s session holds the SOL payload, so its activation
        // is refused.
        open("ADMIN");
        waitForMessage("activate SOL failed");
        assertTrue(messages.toString(), messages.toString().contains("Payload already active on another session"));
    }

    @Test
    public void layout() {
        SOLMessage message = new SOLMessage();
        message.setPacketSequenceNumber((byte) 5);
        message.setPacketACKandNACKSequenceNumber((byte) 3);
        message.setCharacterCount((byte) 2);
        message.setOperation((byte) 0x40);
        message.data = new byte[] {'a'};
        // raw() puts the four header bytes in setter order (sequence, ACK/NACK sequence, character
        // count, operation) before the data. fromRaw keeps only the low four bits of the sequence,
        // so 0x15 gives 5.
        assertArrayEquals(new byte[] {5, 3, 2, 0x40, 'a'}, message.raw());
        assertEquals(5, SOLMessage.fromRaw(new byte[] {0x15, 0, 0, 0}).getPacketSequenceNumber());
    }

    /** Unacknowledged keys go again RETRY (3) times, then the next keys go. */
    @Test
    public void unacknowledgedKeysAreSentAgainThenGivenUp() throws Exception {
        // A 100 ms timeout makes the resends come quickly, and deaf keeps the BMC side from
        // acknowledging.
        SOLSessionController.solTimeout = 100;
        SOLPanel panel = connect();
        bmc.sol.deaf = true;
        panel.type('a');
        waitForMessage("not acknowledged");
        // heard == 4 is the first send plus three resends; after giving up, the next key is still
        // sent.
        waitFor(() -> bmc.sol.heard == 4);
        panel.type('b');
        waitFor(() -> bmc.sol.heard >= 5);
    }

    /** The host's packet sent again for want of the acknowledgement is shown once. */
    @Test
    public void repeatedHostPacketShownOnce() throws Exception {
        SOLPanel panel = connect();
        // Parameter 3 is set to {2, 10}, and the wait below for two resends matches its first
        // byte. deaf leaves the host's packet unacknowledged, so it is sent again.
        bmc.sol.parameters.put(3, new byte[] {2, 10});
        bmc.sol.deaf = true;
        bmc.sol.print("z".getBytes());
        waitFor(() -> bmc.sol.resent == 2);
        // The pause gives any duplicate time to reach the panel before the text is compared
        // exactly.
        Thread.sleep(100);
        assertEquals("z", panel.jTextArea.getText());
    }
}
