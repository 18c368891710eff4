/*
 * Undecorated modal popup asking for an event summary and a target calendar. showDialog fills the
 * combo with the caller's NameValuePair entries and blocks until Create or Cancel disposes the
 * dialog. On Create it stores the trimmed summary and the selected entry's value as the calendar
 * ID, which getEventString and getCalendarID then return. The Create and Cancel buttons reach
 * onCreate and onCancel through small listener classes.
 */
package com.solterio.googledemo;

import com.solterio.util.NameValuePair;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings("serial")
public class NewEventDialog extends JDialog {

    /**
     * Set only by onCreate; showDialog returns it.
     */
    private boolean confirmed = false;
    /**
     * Both stay null unless the dialog was confirmed.
     */
    private String eventSummary = null;
    private String calendarId = null;

    /**
     * Modal, so setVisible in showDialog waits until onCreate or onCancel disposes the dialog.
     */
    public NewEventDialog(Frame owner) {
        super(owner, true);
        initComponents();

        // White background with a thin gray line border, since an undecorated dialog has no window
        // frame.
        getContentPane().setBackground(Color.WHITE);
        ((JComponent) getContentPane()).setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
    }

    /**
     * Every list element must be a NameValuePair, or the cast throws ClassCastException. The list
     * must not be empty if the user can press Create, because the selection read afterwards would
     * then be null. Returns true only after Create.
     */
    public boolean showDialog(List calendars) {
        // Drops the entries set in initComponents and anything left from an earlier call.
        calendarCombo.removeAllItems();

        for (Object calendar : calendars) {
            calendarCombo.addItem((NameValuePair) calendar);
        }

        getRootPane().setDefaultButton(createButton);
        // Packed after the items are added so the combo's width fits them, then centered on the
        // owner frame.
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);

        if (confirmed) {
            eventSummary = summaryField.getText().trim();
            // A blank or all-space summary becomes "<Empty>"; for example "  " trims to length 0.
            if (eventSummary.length() == 0) {
                eventSummary = "<Empty>";
            }
            // getValueAsString of the chosen entry is kept as the calendar ID, and
            // DateSelectionListener passes calendar IDs as these values.
            NameValuePair nvp = (NameValuePair) calendarCombo.getSelectedItem();
            calendarId = nvp.getValueAsString();
        }
        return confirmed;
    }

    public String getEventString() {
        return eventSummary;
    }

    public String getCalendarID() {
        return calendarId;
    }

    final void onCancel(ActionEvent e) {
        dispose();
    }

    final void onCreate(ActionEvent e) {
        confirmed = true;
        dispose();
    }

    /**
     * Builds the summary field, calendar combo and button row and lays them out: each label above
     * its field, the two fields side by side, and the buttons right-aligned below. showDialog
     * always removes the combo's initial entries before the dialog is shown.
     */
    private void initComponents() {
        summaryField = new JTextField();
        summaryLabel = new JLabel();
        calendarLabel = new JLabel();
        calendarCombo = new JComboBox();
        buttonPanel = new JPanel();
        createButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // No title bar or close button is shown, so Create and Cancel are the buttons that end the
        // dialog.
        setUndecorated(true);
        Container contentPane = getContentPane();

        //---- summaryLabel ----
        summaryLabel.setText("Event Summary:");

        //---- calendarLabel ----
        calendarLabel.setText("Add to Calendar:");

        //---- calendarCombo ----
        calendarCombo.setModel(new DefaultComboBoxModel(new String[]{
                "Item 1",
                "Item 2",
                "Item 3",
                "Item 4",
                "LKkjdfls df sdff"
        }));

        //======== buttonPanel ========
        {
            buttonPanel.setOpaque(false);

            //---- createButton ----
            createButton.setText("Create");
            createButton.addActionListener(new CreateEventListener(this));

            //---- cancelButton ----
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new NewEventCancelListener(this));

            GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
            buttonPanel.setLayout(buttonPanelLayout);
            buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup()
                    .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addContainerGap(158, Short.MAX_VALUE)
                        .add(createButton)
                        .add(18, 18, 18)
                        .add(cancelButton)
                        .addContainerGap())
            );
            buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup()
                    .add(buttonPanelLayout.createSequentialGroup()
                        .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cancelButton)
                            .add(createButton))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        }

        GroupLayout contentPaneLayout = new GroupLayout(contentPane);
        contentPane.setLayout(contentPaneLayout);
        contentPaneLayout.setHorizontalGroup(
            contentPaneLayout.createParallelGroup()
                .add(contentPaneLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(contentPaneLayout.createParallelGroup()
                        .add(contentPaneLayout.createSequentialGroup()
                            .add(contentPaneLayout.createParallelGroup()
                                .add(summaryLabel)
                                .add(summaryField, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(contentPaneLayout.createParallelGroup()
                                .add(calendarCombo, 0, 129, Short.MAX_VALUE)
                                .add(calendarLabel)))
                        .add(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        contentPaneLayout.setVerticalGroup(
            contentPaneLayout.createParallelGroup()
                .add(contentPaneLayout.createSequentialGroup()
                    .addContainerGap(11, Short.MAX_VALUE)
                    .add(contentPaneLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(summaryLabel)
                        .add(calendarLabel))
                    .add(2, 2, 2)
                    .add(contentPaneLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(summaryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(calendarCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(15, 15, 15)
                    .add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(0, 0, 0))
        );
        pack();
    }

    private JTextField summaryField;
    private JLabel summaryLabel;
    private JLabel calendarLabel;
    private JComboBox calendarCombo;
    private JPanel buttonPanel;
    private JButton createButton;
    private JButton cancelButton;
}
