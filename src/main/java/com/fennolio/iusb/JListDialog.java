package com.fennolio.iusb;

import com.fennolio.kvm.jviewer.gui.LocaleStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A compound component that contains a label, JList of Strings,
 * and buttons for choosing one of the Strings from the list.
 *
 * <p>To create a modal dialog with a JListDialog in it,
 * you can use one of the <code>showDialog</code> methods,
 * which return the user's choice, or null if the dialog
 * was cancelled.
 *
 * <p>You can also create a dialog using one of the JListDialog
 * constructors. Then you can show the resulting dialog using the
 * {@link #setVisible}
 * method.
 *
 * @see JDialog
 * @see JList
 *
 */
public class JListDialog extends JDialog
					implements ActionListener, ListSelectionListener {
    /**
     * The dialog, its result and the manual field are static, so only one dialog can be in use at
     * a time; each new dialog overwrites them.
     */
    private static JListDialog dialog;
    /**
     * Holds the result that showDialog returns after the modal dialog closes; null when the user
     * cancels.
     */
    private static Object selection;
    private static JTextField manualTextField;
    /**
     * Set by each constructor; when true, OK takes the text field value instead of the list
     * selection.
     */
    private static boolean useManualField;

    private JList list;

    public JListDialog(Frame frame,
                         Component locationComp,
                         String labelText,
                         String title,
                         String manualText,
                         Object[] data,
                         Object initialValue) 
	{
        // Modal, so setVisible(true) in showDialog blocks until OK or Cancel hides the dialog.
        super(frame, title, true);

        //Create a list that allows only one thing to be selected
        //at a time.
        list = new JList(data);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setLayoutOrientation(JList.VERTICAL);
        
        //Create a cancel button
       	JButton cancelButton = new JButton(LocaleStrings.GetString("1_3_Cancel"));
        cancelButton.setMnemonic('C');
		cancelButton.getAccessibleContext().setAccessibleDescription(LocaleStrings.GetString("7_1_JLIST")); 
        cancelButton.addActionListener(this);

        //Create a OK button
        JButton okButton = new JButton(LocaleStrings.GetString("1_2_OK"));
        okButton.setMnemonic('O');
		okButton.getAccessibleContext().setAccessibleDescription(LocaleStrings.GetString("7_2_JLIST")); 
        okButton.addActionListener(this);
        // actionPerformed treats any command other than "OK" as Cancel, so the Cancel button needs
        // no command of its own.
        okButton.setActionCommand("OK");
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);

        //Set up the manual textbox; it is only shown if manualText is given.
        JScrollPane listScroller = new JScrollPane(list);
        JLabel manualLabel = new JLabel(manualText);
        // The field is created even when it is not shown, because valueChanged writes to it on
        // every list change; initialValue must be a String or null here, or the cast fails.
        manualTextField = new JTextField((String)initialValue);
        manualTextField.getAccessibleContext().setAccessibleDescription(LocaleStrings.GetString("7_3_JLIST")); 
        manualLabel.setLabelFor(manualTextField);

        //Register a listener for the list.
        list.addListSelectionListener(this);

        listScroller.setPreferredSize(new Dimension(200, 200));
        listScroller.setAlignmentX(LEFT_ALIGNMENT);

        JPanel listPane = new JPanel();
        listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
        JLabel label = new JLabel(labelText);
        label.setLabelFor(list);
        listPane.add(label);
        listPane.add(Box.createRigidArea(new Dimension(0,10)));
        listPane.add(listScroller);
        // A null manualText hides the field and makes OK read the list instead.
        if (manualText != null) {
            listPane.add(Box.createRigidArea(new Dimension(0,10)));
            listPane.add(manualLabel);
            listPane.add(Box.createRigidArea(new Dimension(0,5)));
            listPane.add(manualTextField);
            useManualField = true;
        } else {
            useManualField = false;
        }
        listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        //Lay out the buttons from left to right.
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(okButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(cancelButton);

        //Put everything together, using the content pane's BorderLayout.
        Container contentPane = getContentPane();
        contentPane.add(listPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.PAGE_END);

        //Initialize values.
        if (initialValue != null) {
            // An initialValue not found in the list leaves the list without a selection, but it is
            // still the result until OK or Cancel changes it.
            setSelection(initialValue);
        } else {
            // With no initial value the first item is preselected, so data must hold at least one
            // element.
            setSelection(data[0]);
        }

        //Finish setting up the dialog.
        pack();
        // A null locationComp centers the dialog on the screen.
        setLocationRelativeTo(locationComp);
    }

    /**
     * Set up and show the dialog.  The first Component argument
     * determines which frame the dialog depends on; it should be
     * a component in the dialog's controlling frame. The second
     * Component argument should be null if you want the dialog
     * to come up with its left corner in the center of the screen;
     * otherwise, it should be the component on top of which the
     * dialog should appear.
     */
    public static Object showDialog(Component frameComp,
                                          Component locationComp,
                                          String labelText,
                                          String title,
                                          Object[] data,
                                          Object initialValue) {
        // Returns a fallback shared frame when frameComp is null or has no frame ancestor.
        Frame frame = JOptionPane.getFrameForComponent(frameComp);
        dialog = new JListDialog(frame,
                                  locationComp,
                                  labelText,
                                  title,
                                  null,
                                  data,
                                  initialValue);
        //Add a accessible name for the Dialog component
        dialog.getAccessibleContext().setAccessibleName(title +
		" " + LocaleStrings.GetString("7_4_JLIST")); 
        dialog.getAccessibleContext().setAccessibleDescription(labelText); 
        dialog.setVisible(true);
        // Reached only after the dialog is hidden; gives the value chosen with OK, or null after
        // Cancel.
        return selection;
    }

    /**
     * Set up and show the dialog.  The first Component argument
     * determines which frame the dialog depends on; it should be
     * a component in the dialog's controlling frame. The second
     * Component argument should be null if you want the dialog
     * to come up with its left corner in the center of the screen;
     * otherwise, it should be the component on top of which the
     * dialog should appear.
     */
    public static Object showDialog(Component frameComp,
                                          Component locationComp,
                                          String labelText,
                                          String title,
                                          String manualText,
                                          Object[] data,
                                          Object initialValue) {
        Frame frame = JOptionPane.getFrameForComponent(frameComp);
        dialog = new JListDialog(frame,
                                  locationComp,
                                  labelText,
                                  title,
                                  manualText,
                                  data,
                                  initialValue);
        dialog.getAccessibleContext().setAccessibleName(title +
		" " + LocaleStrings.GetString("7_4_JLIST")); 
        dialog.getAccessibleContext().setAccessibleDescription(labelText); 
        dialog.setVisible(true);
        // Same flow as the other overload; with manualText set, OK returns the typed text, which
        // the user may have edited away from any list item.
        return selection;
    }

    /**
     * This method handles events for the OK and Cancel buttons.
     */
    public void actionPerformed(ActionEvent e) {
        // Closing the window does not reach here, so selection keeps its last value, the initial
        // or last list choice, rather than null.
        if (e.getActionCommand().equals("OK")) {
            if (useManualField) {
                setSelection(manualTextField.getText());
            } else {
                setSelection(list.getSelectedValue());
            }
        } else {
            //User presses the Cancel button.
            selection = null;
        }
        setVisible(false);
    }

    /*
     * This method handles events for the list 'list'.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Keeps the manual field in step with the list, so clicking an item replaces typed text; a
        // non-String list item makes the cast fail.
        manualTextField.setText((String)list.getSelectedValue());
    }

    /**
     * Also moves the list selection and scrolls to it, which through valueChanged copies it into
     * the manual field.
     */
    public void setSelection(Object newSelection) {
        selection = newSelection;
        list.setSelectedValue(selection,true);
    }
}
