/*
 * Modal form that edits one calendar connection and returns the result as a new CalendarData.
 * showDialog first copies an existing CalendarData into the widgets, or picks a preset swatch
 * color for a new entry, then shows the dialog and blocks until OK, Cancel or closing the window
 * disposes it. Small listener classes in the same package route button, checkbox and swatch events
 * back into the package-private handlers here, which keep dependent widgets in step: the login box
 * enables the user fields and the write box, and the poll box enables the spinner. Only onOk sets
 * the confirmed flag that showDialog checks before reading the form.
 */
package com.solterio.googledemo;

import com.solterio.google.offline.CalendarData;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings("serial")
public class CalendarDataDialog extends JDialog {
    /**
     * Set only by onOk; while it is false, showDialog returns null, which covers both Cancel and
     * closing the window.
     */
    private boolean confirmed = false;

    /**
     * Modal (second super argument true), so setVisible(true) in showDialog blocks until the
     * dialog is disposed.
     */
    public CalendarDataDialog(Frame owner) {
        super(owner, true);
        initComponents();
        // Items are added before pack so the combo's preferred width takes the longest entry into
        // account.
        addCalendarItems();

        pack();
        setLocationRelativeTo(owner);
        // The content pane and dialog take the button panel's gray, so the preferred gaps between
        // the stacked header, form and button panels show that color.
        getContentPane().setBackground(buttonPanel.getBackground());
        setBackground(buttonPanel.getBackground());
    }

    /**
     * Fills the editable combo with preset IDs; showDialog adds any other ID it is given, and the
     * user may also type a new one.
     */
    private void addCalendarItems() {
        calendarCombo.addItem("democalendar@demo.example");
        calendarCombo.addItem("swedish__en%40holiday.calendar.google.com");
        calendarCombo.addItem("usa__en%40holiday.calendar.google.com");
        calendarCombo.addItem("YOUR_GROUP_CALENDAR_ID%40group.calendar.google.com");
    }

    /**
     * Swatch colors for new calendars, chosen in turn by the number of existing calendars.
     */
    private final static Color[] presetColors = {
        new Color(0xb4b4b4),
        new Color(0xA5A5C8),
        new Color(0xda8700),
        new Color(0x00B8B8),
        new Color(0x66cc00),
    };

    /**
     * Pre-fills the form from cd when given, shows the modal dialog, and after OK builds and
     * returns a new CalendarData from the widgets; cd itself is never changed. numOfCalendars is
     * only used when cd is null and must not be negative, since a negative remainder would index
     * outside presetColors. Returns null when the user cancels or closes the window.
     */
    public CalendarData showDialog(CalendarData cd, int numOfCalendars) {

        if (cd != null) {
            nameField.setText(cd.getName());

            // An ID not yet in the list is added so it can be selected and stays editable; an ID
            // already in the list locks the combo instead.
            if (((DefaultComboBoxModel) calendarCombo.getModel()).getIndexOf(cd.getCalendarId()) == -1) {
                calendarCombo.addItem(cd.getCalendarId());
            } else {
                calendarCombo.setEnabled(false);
            }

            calendarCombo.setSelectedItem(cd.getCalendarId());
            // The password is copied only when a user exists, matching how the result is built,
            // where both come from the login section.
            if (cd.getUser() != null) {
                userField.setText(cd.getUser());

                if (cd.getPassword() != null) {
                    passwordField.setText(cd.getPassword());
                }
            } else {
                // The login box starts checked, so this click unchecks it and fires
                // LoginCheckListener, which disables the user fields and clears and disables the
                // write box.
                loginCheckBox.doClick();
            }
            if (cd.getColor() != null) {
                colorPanel.setBackground(cd.getColor());
            }
            if (cd.getPollSeconds() != null) {
                // The poll box starts unchecked; the click checks it and, through
                // PollCheckListener, enables the spinner before its value is set.
                pollCheckBox.doClick();
                pollSpinner.setValue(cd.getPollSeconds());
            }
            // Runs after the login step, so write is restored only when login stays checked;
            // updateCheckBox starts unchecked, so the click turns it on.
            if (cd.getWrite() && loginCheckBox.isSelected()) {
                updateCheckBox.doClick();
            }
        } else {
            // Selects the default name so that typing replaces it.
            nameField.selectAll();
            // Cycles through the five presets: with 7 calendars, 7 % 5 = 2 picks the third color,
            // and with 5 calendars, 5 % 5 = 0 reuses the first.
            colorPanel.setBackground(presetColors[numOfCalendars % presetColors.length]);
        }

        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(okButton);
        // Blocks here until onOk, onCancel or the window close disposes the dialog.
        setVisible(true);
        if (!confirmed) return null;

        CalendarData c = new CalendarData();
        c.setName(nameField.getText());
        // The combo is editable, so the selected item may be typed text; it is trimmed of
        // surrounding spaces before being stored.
        c.setCalendarId(calendarCombo.getSelectedItem().toString().trim());
        c.setColor(colorPanel.getBackground());
        // The spinner model holds ints, so its value is an Integer; an unchecked poll box stores
        // null, meaning no polling.
        c.setPollSeconds(pollCheckBox.isSelected() ? (Integer) pollSpinner.getValue() : null);
        c.setWrite(updateCheckBox.isSelected());
        // Without login, user and password stay null and write is false, which
        // DateSelectionListener reads as a calendar that cannot receive new events.
        if (loginCheckBox.isSelected()) {
            c.setUser(userField.getText().trim());
            // The user name is trimmed, but the password is kept exactly as typed, converted from
            // the field's char array.
            c.setPassword(new String(passwordField.getPassword()));
        }

        return c;
    }

    /**
     * Creates every widget, sets defaults and wires the listener classes, then lays out three
     * stacked panels with GroupLayout: a blue header, a white form and a gray button bar.
     * showDialog relies on these defaults: login starts checked, poll starts unchecked with a
     * disabled spinner, and the write box starts unchecked.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        mainPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        calendarLabel = new JLabel();
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        loginCheckBox = new JCheckBox();
        colorLabel = new JLabel();
        colorPanel = new JPanel();
        calendarCombo = new JComboBox();
        updateCheckBox = new JCheckBox();
        pollCheckBox = new JCheckBox();
        pollSpinner = new JSpinner();
        secondsLabel = new JLabel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();
        helpButton = new JButton();

        //======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add Connection to Google Calendar...");
        Container contentPane = getContentPane();

        //======== headerPanel ========
        {
            headerPanel.setBackground(new Color(82, 141, 200));
            headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));

            //---- titleLabel ----
            titleLabel.setFont(new Font("Dialog", Font.BOLD, 18));
            titleLabel.setForeground(Color.white);
            titleLabel.setText("Add a Public or Private Google Calendar");

            GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
            headerPanel.setLayout(headerPanelLayout);
            headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup()
                    .add(headerPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(titleLabel)
                        .addContainerGap(211, Short.MAX_VALUE))
            );
            headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup()
                    .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                        .addContainerGap(20, Short.MAX_VALUE)
                        .add(titleLabel)
                        .addContainerGap())
            );
        }

        //======== mainPanel ========
        {
            mainPanel.setBackground(Color.white);

            //---- nameLabel ----
            nameLabel.setText("Name:");

            //---- nameField ----
            nameField.setText("My Calendar");

            //---- calendarLabel ----
            calendarLabel.setText("Calendar:");

            //---- userLabel ----
            userLabel.setText("User:");

            //---- userField ----
            userField.setText("democalendar@demo.example");

            //---- passwordLabel ----
            passwordLabel.setText("Password:");

            //---- passwordField ----
            passwordField.setText("YOUR_PASSWORD");

            //---- loginCheckBox ----
            loginCheckBox.setSelected(true);
            loginCheckBox.setText("Calendar requires login:");
            loginCheckBox.setMargin(new Insets(0, 0, 0, 0));
            // Keeps the user, password and write widgets enabled only while login is checked.
            loginCheckBox.addActionListener(new LoginCheckListener(this));

            //---- colorLabel ----
            colorLabel.setText("Event color:");

            //======== colorPanel ========
            {
                colorPanel.setBackground(new Color(217, 102, 102));
                colorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
                // Clicking the swatch opens a color chooser; the swatch background is the color
                // that showDialog returns.
                colorPanel.addMouseListener(new ColorClickListener(this));

                GroupLayout colorPanelLayout = new GroupLayout(colorPanel);
                colorPanel.setLayout(colorPanelLayout);
                colorPanelLayout.setHorizontalGroup(
                    colorPanelLayout.createParallelGroup()
                        .add(0, 86, Short.MAX_VALUE)
                );
                colorPanelLayout.setVerticalGroup(
                    colorPanelLayout.createParallelGroup()
                        .add(0, 18, Short.MAX_VALUE)
                );
            }

            //---- calendarCombo ----
            calendarCombo.setEditable(true);

            //---- updateCheckBox ----
            updateCheckBox.setText("Update original calendar if changed locally");
            updateCheckBox.setMargin(new Insets(0, 0, 0, 0));

            //---- pollCheckBox ----
            pollCheckBox.setText("Check original calendar for updates every");
            pollCheckBox.setMargin(new Insets(0, 0, 0, 0));
            pollCheckBox.addActionListener(new PollCheckListener(this));

            //---- pollSpinner ----
            pollSpinner.setModel(new SpinnerNumberModel(60, 5, 1000, 60));
            // Disabled to match the unchecked poll box; the spinner model allows 5 to 1000
            // seconds, starting at 60 in steps of 60.
            pollSpinner.setEnabled(false);

            //---- secondsLabel ----
            secondsLabel.setText("seconds");

            // Two columns with 35-pixel side margins: right-aligned labels, then fields, with the
            // user and password rows indented 17 pixels further. From top to bottom the rows are
            // name with color swatch, calendar, poll, write box, login box, user and password.
            GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
            mainPanel.setLayout(mainPanelLayout);
            mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup()
                    .add(mainPanelLayout.createSequentialGroup()
                        .add(35, 35, 35)
                        .add(mainPanelLayout.createParallelGroup()
                            .add(mainPanelLayout.createSequentialGroup()
                                .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(calendarLabel)
                                    .add(nameLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(mainPanelLayout.createParallelGroup()
                                    .add(mainPanelLayout.createSequentialGroup()
                                        .add(pollCheckBox)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pollSpinner, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(secondsLabel))
                                    .add(mainPanelLayout.createSequentialGroup()
                                        .add(updateCheckBox)
                                        .addPreferredGap(LayoutStyle.RELATED, 167, GroupLayout.PREFERRED_SIZE))
                                    .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                                        .add(nameField, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED, 99, Short.MAX_VALUE)
                                        .add(colorLabel)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(colorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED))
                                    .add(calendarCombo, 0, 465, Short.MAX_VALUE)))
                            .add(mainPanelLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(passwordLabel)
                                    .add(userLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(mainPanelLayout.createParallelGroup()
                                    .add(userField, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                                    .add(passwordField, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)))
                            .add(mainPanelLayout.createSequentialGroup()
                                .add(loginCheckBox)
                                .addPreferredGap(LayoutStyle.RELATED, 354, GroupLayout.PREFERRED_SIZE)))
                        .add(35, 35, 35))
            );
            mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup()
                    .add(mainPanelLayout.createSequentialGroup()
                        .add(25, 25, 25)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(nameLabel)
                                .add(colorLabel)
                                .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(colorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(calendarLabel)
                            .add(calendarCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(19, 19, 19)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(pollCheckBox)
                            .add(pollSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(secondsLabel))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(updateCheckBox)
                        .add(21, 21, 21)
                        .add(loginCheckBox)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(userField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(userLabel))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(passwordLabel))
                        .addContainerGap(25, Short.MAX_VALUE))
            );
        }

        //======== buttonPanel ========
        {
            buttonPanel.setBackground(new Color(156, 155, 155));
            buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

            //---- cancelButton ----
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new DialogCancelListener(this));

            //---- okButton ----
            okButton.setText("OK");
            okButton.addActionListener(new DialogOkListener(this));

            //---- helpButton ----
            helpButton.setText("Help");
            helpButton.addActionListener(new HelpListener(this));

            GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
            buttonPanel.setLayout(buttonPanelLayout);
            buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup()
                    .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(helpButton)
                        .addPreferredGap(LayoutStyle.RELATED, 328, Short.MAX_VALUE)
                        .add(okButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cancelButton)
                        .addContainerGap())
            );
            buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup()
                    .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                        .addContainerGap(17, Short.MAX_VALUE)
                        .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cancelButton)
                            .add(okButton)
                            .add(helpButton))
                        .addContainerGap())
            );
        }

        // Header, form and button bar stretch to full width and stack at their preferred heights.
        GroupLayout contentPaneLayout = new GroupLayout(contentPane);
        contentPane.setLayout(contentPaneLayout);
        contentPaneLayout.setHorizontalGroup(
            contentPaneLayout.createParallelGroup()
                .add(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        contentPaneLayout.setVerticalGroup(
            contentPaneLayout.createParallelGroup()
                .add(contentPaneLayout.createSequentialGroup()
                    .add(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Packed here and again in the constructor after the combo items are added.
        pack();
    }

    /**
     * Enables the spinner only while polling is checked; its value is kept either way, and
     * showDialog ignores it when the box is unchecked.
     */
    void updatePollSpinner(ActionEvent e) {
        pollSpinner.setEnabled(pollCheckBox.isSelected());
    }

    final void showHelp(ActionEvent e)
    {
        JOptionPane.showMessageDialog(this, "This is a Demo of the Google Connection. No Help avalible.");
    }

    /**
     * Brings the login-dependent widgets in line with the login box.
     */
    final void updateLoginFields(ActionEvent e)
    {
        boolean b = loginCheckBox.isSelected();
        userField.setEnabled(b);
        userLabel.setEnabled(b);
        passwordField.setEnabled(b);
        passwordLabel.setEnabled(b);
        // The write box is cleared before it is disabled, so a calendar without login can never
        // come back with write set.
        if (!b) {
            updateCheckBox.setSelected(false);
        }
        updateCheckBox.setEnabled(b);
    }

    final void onCancel(ActionEvent e)
    {
        dispose();
    }

    /**
     * Setting the flag before dispose means showDialog sees it as soon as its blocking setVisible
     * call returns.
     */
    final void onOk(ActionEvent e)
    {
        confirmed = true;
        dispose();
    }

    /**
     * JColorChooser.showDialog returns null when the chooser is cancelled, and in that case the
     * current swatch color is kept.
     */
    void chooseColor(MouseEvent e) {
        Color c = JColorChooser.showDialog(this, "Choose Color", colorPanel.getBackground());
        if (c != null) {
            colorPanel.setBackground(c);
        }

    }





    private JPanel headerPanel;
    private JLabel titleLabel;
    private JPanel mainPanel;
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel calendarLabel;
    private JLabel userLabel;
    private JTextField userField;
    private JLabel passwordLabel;
    private JPasswordField passwordField;
    private JCheckBox loginCheckBox;
    private JLabel colorLabel;
    private JPanel colorPanel;
    private JComboBox calendarCombo;
    private JCheckBox updateCheckBox;
    private JCheckBox pollCheckBox;
    private JSpinner pollSpinner;
    private JLabel secondsLabel;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;
    private JButton helpButton;
}
