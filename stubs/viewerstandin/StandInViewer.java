package viewerstandin;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stands in for the KVM viewers whose code is not in this project (iKVM.jar, KVMPlugIn.jar,
 * JViewerX9.jar): a window naming the host it was given as its first argument.
 */
public class StandInViewer {
    public static void main(String[] args) {
        String host = args.length > 0 ? args[0] : "(no host)";
        JFrame frame = new JFrame("KVM viewer stand-in - " + host);
        JLabel label = new JLabel("KVM console of " + host, SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 20f));
        frame.add(label);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(480, 200);
        frame.setVisible(true);
    }
}
