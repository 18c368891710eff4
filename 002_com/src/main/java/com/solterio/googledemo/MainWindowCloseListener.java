/*
 * On window closing, flushes and shuts down each synchronizer and, unless the choice is already
 * stored, asks whether to save the session. It then writes the calendars to a file and exits. The
 * chosen path is kept in user preferences, where an empty string records that the user never wants
 * saving.
 */
package com.solterio.googledemo;

import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.google.GoogleUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class MainWindowCloseListener extends WindowAdapter {
    MainWindowCloseListener(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
    public void windowClosing(WindowEvent e) {
        try {
            // Synchronizers are flushed before the save so that the written calendars include what
            // they hold.
            for (Object synchronizer : MainFrame.synchronizers) {
                ((ActivityDataSynchronizer) synchronizer).flushAndShutdown(1000);
            }
            Preferences prefs = Preferences.userRoot().node("GoogleCalendarConnectDemo");
            String fileName = prefs.get("state_filename", null);
            // A null preference means no choice has been stored yet, so the question is asked.
            if (fileName == null) {
                int option = JOptionPane.showOptionDialog(e.getComponent(), "Do you want to save the session so that you can work offline later?\n\nThe information will be automatically loaded at startup.", "Save for later?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[]{"Save", "No", "Never", "Cancel Shutdown"}, null);

                // The options map as 0 Save, 1 No, 2 Never, 3 Cancel Shutdown. Never stores an
                // empty path, so later closes skip both the dialog and the save.
                if (option == 2) {
                    prefs.put("state_filename", "");
                } else if (option == 3 || option == JOptionPane.CLOSED_OPTION) {
                    // Cancel Shutdown, or closing the dialog, returns before the frame is hidden,
                    // so the application keeps running. No leaves fileName null, so nothing is
                    // saved and the question comes back next time.
                    return;
                }

                if (option == 0) {
                    JFileChooser fc = new JFileChooser();
                    fc.setDialogType(JFileChooser.SAVE_DIALOG);
                    fc.setDialogTitle("Specify filename");
                    fc.setSelectedFile(new File("GoogleCalendars.xml"));
                    // Cancelling the chooser also aborts shutdown; an approved file's canonical
                    // path is stored for later sessions.
                    if (fc.showDialog(e.getComponent(), "Create File") == JFileChooser.APPROVE_OPTION) {
                        fileName = fc.getSelectedFile().getCanonicalPath();
                        prefs.put("state_filename", fileName);
                    } else {
                        return;
                    }
                }
            }
            // The window is hidden before saving starts.
            frame.setVisible(false);

            // Saves the loaded calendars to the chosen file so they can be used offline later.
            if (fileName != null && fileName.length() > 0) {
                GoogleUtil.saveCalendars(null,
                		MainFrame.synchronizers, MainFrame.calendarDataList, new FileOutputStream(fileName), null,
                        true);
            }
        } catch (Exception ex) {
            // The session is not saved: the user is told before the program ends.
            JOptionPane.showMessageDialog(e.getComponent(), "The session could not be saved:\n" + ex, "Session not saved", JOptionPane.ERROR_MESSAGE);
        }
        // Reached after a successful save or a reported failure; the program ends here unless
        // shutdown was cancelled above.
        frame.dispose();
        System.exit(0);
    }
}
