/*
 * Settings row above the soft keyboard, with a language combo box on the left and a modifier-key
 * mode group on the right. Each Swing control reports through its own adapter class to a handler
 * method here, and every handler drives the SoftKeyboard given to the constructor; the language
 * handler also switches the USBKeyProcessor instance. The keyboard reference is stored before
 * jbInit so handlers fired during setup already have it.
 */
package com.velvera.softkeyboard;

import com.fennolio.kvm.jviewer.kvmpkts.USBKeyProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SoftKeyboardSetting extends JPanel {
    /**
     * Order must match the cases in jLanguageComboBox_itemStateChanged, which switches on the
     * selected index, not on this text.
     */
    String[] language = {"English(United States)","English(United Kingdom)","Japanese","German"};
    SoftKeyboard softKeyboard;
    JPanel jModifierPanel = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JRadioButton jCombinationRadioButton = new JRadioButton();
    JRadioButton jSingleKeyRadioButton = new JRadioButton();
    JCheckBox jLockCheckBox = new JCheckBox();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jLanguagePanel = new JPanel();
    TitledBorder titledBorder2 = new TitledBorder("");
    JComboBox jLanguageComboBox = new JComboBox();
    ButtonGroup buttonGroup = new ButtonGroup();

    public SoftKeyboardSetting(SoftKeyboard softKeyboard) {
        try {
            this.softKeyboard = softKeyboard;
            jbInit();
            myInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        titledBorder2 = new TitledBorder("Language");
        titledBorder1 = new TitledBorder("Modifier Key(Ctrl, Alt, Shift, Win, PrtSc)");
        // GridLayout keeps its default single row, so setColumns(2) still gives one row with the
        // two panels side by side, language first because it is added first.
        this.setLayout(gridLayout1);
        jModifierPanel.setBorder(titledBorder1);
        // With a null layout, the setBounds calls below place each control in absolute pixels
        // inside its bordered panel.
        jModifierPanel.setLayout(null);
        jCombinationRadioButton.setSelected(true);
        jCombinationRadioButton.setText("Combination");
        jCombinationRadioButton.setBounds(new Rectangle(11, 20, 118, 23));
        jCombinationRadioButton.addActionListener(new
                SoftKeyboardSetting_jCombinationRadioButton_actionAdapter(this));
        jSingleKeyRadioButton.setText("Single Key");
        jSingleKeyRadioButton.setBounds(new Rectangle(11, 42, 95, 23));
        jSingleKeyRadioButton.addActionListener(new
                                                SoftKeyboardSetting_jSingleKeyRadioButton_actionAdapter(this));
        jLockCheckBox.setBackground(Color.yellow);
        jLockCheckBox.setText("Lock");
        jLockCheckBox.setBounds(new Rectangle(132, 20, 56, 23));
        jLockCheckBox.addActionListener(new
                                        SoftKeyboardSetting_jLockCheckBox_actionAdapter(this));
        gridLayout1.setColumns(2);
        jLanguagePanel.setBorder(titledBorder2);
        jLanguagePanel.setLayout(null);
        jLanguageComboBox.setBounds(new Rectangle(12, 26, 181, 23));
        jLanguageComboBox.addItemListener(new
                                          SoftKeyboardSetting_jLanguageComboBox_itemAdapter(this));
        this.setPreferredSize(new Dimension(420, 75));
        jModifierPanel.add(jCombinationRadioButton);
        jModifierPanel.add(jSingleKeyRadioButton);
        jModifierPanel.add(jLockCheckBox);
        this.add(jLanguagePanel);
        this.add(jModifierPanel);
        jLanguagePanel.add(jLanguageComboBox);
        // Grouping makes the two radio buttons mutually exclusive; Combination starts selected,
        // matching the Lock box starting enabled.
        buttonGroup.add(jCombinationRadioButton);
        buttonGroup.add(jSingleKeyRadioButton);
    }

    private void myInit() {
        // Items are added after the item listener is registered, so when the first item becomes
        // selected in the empty box the handler already runs once, applying English(United States)
        // during construction.
        for (int i = 0; i < language.length; i++)
            jLanguageComboBox.addItem(language[i]);

    }

    public void jSingleKeyRadioButton_actionPerformed(ActionEvent e) {
        // Leaving combination mode disables Lock without clearing its checkmark, then clears held
        // toggles and passes 0 to setKeyDisplayStatus.
        jLockCheckBox.setEnabled(false);
        softKeyboard.setCombineKeyMode(false);
        softKeyboard.cleanToggleStatus();
        softKeyboard.setKeyDisplayStatus(0);
    }

    public void jCombinationRadioButton_actionPerformed(ActionEvent e) {
        // Re-enabling Lock does not resend its current selection to the keyboard;
        // setCombineKeyLock is called only from the Lock handler.
        jLockCheckBox.setEnabled(true);
        softKeyboard.setCombineKeyMode(true);
    }

    public void jLockCheckBox_actionPerformed(ActionEvent e) {
        softKeyboard.setCombineKeyLock(jLockCheckBox.isSelected());
        // Releasing the lock also clears any toggled keys; turning it on keeps them.
        if (!jLockCheckBox.isSelected())
            softKeyboard.cleanToggleStatus();
    }

    public void jLanguageComboBox_itemStateChanged(ItemEvent e) {
        // The event's state is ignored, and a selection change fires both a deselect and a select
        // event, so the chosen language is applied twice; index -1, meaning no selection, falls to
        // the default English layout.
        switch (jLanguageComboBox.getSelectedIndex()) {
        case 0:
            softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.
                                                createEnglishKeyboardLanguage());
            USBKeyProcessor.getInstance().toEnglishKeyboard();
            break;
        case 1:
            softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.
                                                createEnglishUKKeyboardLanguage());
            USBKeyProcessor.getInstance().toEnglishKeyboard();
            break;
        case 2:
            softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.
                                                createJapaneseKeyboardLanguage());
            USBKeyProcessor.getInstance().toJapanKeyboard();
            break;
        case 3:
            softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.
                    createGermaryKeyboardLanguage());
            USBKeyProcessor.getInstance().toEnglishKeyboard();
            break;

        default:
            softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.
                                                createEnglishKeyboardLanguage());
            USBKeyProcessor.getInstance().toEnglishKeyboard();
            break;
        }
    }
}
