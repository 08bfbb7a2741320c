package com.fennolio.kvm.jviewer.gui;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The sources one media device can be redirected from: a radio button per drive of this machine
 * and one for an image file, with its path and a Browse button.
 */
public class DevicePanel extends JPanel {
    public JButton m_browseButton = new JButton(LocaleStrings.GetString("A_1_DP"));

    private final JRadioButton[] m_drives;
    private final JRadioButton m_image = new JRadioButton();
    private final JTextField m_imagePath = new JTextField(24);
    private final ButtonGroup m_group = new ButtonGroup();

    /**
     * type is 0 for the CD-ROM, 1 for the floppy; the image choice comes first for both.
     */
    public DevicePanel(String[] devices, int type) {
        // A null device list counts as no drives.
        if (devices == null)
            devices = new String[0];
        // One row for the image choice plus one per drive.
        setLayout(new GridLayout(devices.length + 1, 1));
        JPanel imageRow = new JPanel();
        imageRow.add(m_image);
        imageRow.add(m_imagePath);
        imageRow.add(m_browseButton);
        add(imageRow);
        // The image choice and all drives share one group, so exactly one is selected at a time.
        m_group.add(m_image);
        m_drives = new JRadioButton[devices.length];
        for (int i = 0; i < devices.length; i++) {
            m_drives[i] = new JRadioButton(devices[i]);
            m_group.add(m_drives[i]);
            add(m_drives[i]);
        }
        m_image.setSelected(true);
    }

    /**
     * Selects the drive named, else the image choice, taking the source as its path unless empty.
     */
    public void SelectRadioButton(String source) {
        for (int i = 0; i < m_drives.length; i++) {
            // Exact, case-sensitive match on the drive path.
            if (m_drives[i].getText().equals(source)) {
                m_drives[i].setSelected(true);
                return;
            }
        }
        m_image.setSelected(true);
        // source must not be null. An empty source keeps whatever path is already typed.
        if (source.length() > 0)
            m_imagePath.setText(source);
    }

    public void enableAll() {
        setAllEnabled(true);
    }

    public void disableAll() {
        setAllEnabled(false);
    }

    private void setAllEnabled(boolean enabled) {
        m_image.setEnabled(enabled);
        m_imagePath.setEnabled(enabled);
        m_browseButton.setEnabled(enabled);
        for (int i = 0; i < m_drives.length; i++)
            m_drives[i].setEnabled(enabled);
    }

    public String getImagePath() {
        return m_imagePath.getText();
    }

    public void setImagePath(String path) {
        m_imagePath.setText(path);
        // Setting a path also selects the image choice.
        m_image.setSelected(true);
    }

    public boolean isImageSelected() {
        return m_image.isSelected();
    }

    public String selectedDeviceString() {
        for (int i = 0; i < m_drives.length; i++)
            if (m_drives[i].isSelected())
                return m_drives[i].getText();
        // "" when the image choice is selected.
        return "";
    }
}
