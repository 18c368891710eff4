package fr.telrenex.spiraclock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The program's window: a Spiral showing a Schedule. Right-clicking the clock opens a menu with
 * the schedule's commands and Quit. The schedule's settings are read from a file when the window
 * is built and written back whenever the schedule's state changes and when the program quits.
 */
public class SpiraWindow extends JFrame implements ChangeListener {

	private Schedule schedule;
	private Spiral clock;
	private File settingsFile;

	/**
	 * @param settingsFile where the settings are kept; null for the file named after the schedule
	 * in the user's home folder, e.g. ~/.ZalmeBex.xml
	 */
	public SpiraWindow(Schedule schedule, File settingsFile) {
		super(schedule.getName());
		this.schedule = schedule;
		this.settingsFile = settingsFile != null ? settingsFile
				: new File(System.getProperty("user.home"), "." + schedule.getName() + ".xml");
		clock = new Spiral(schedule);
		getContentPane().add(clock);
		pack();
		setLocationByPlatform(true);

		final JPopupMenu popup = new JPopupMenu();
		schedule.installPopupCommands(popup);
		popup.addSeparator();
		JMenuItem quit = new JMenuItem("Quit");
		quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				quit();
			}
		});
		popup.add(quit);
		clock.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
			private void showPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup.show(clock, e.getX(), e.getY());
				}
			}
		});
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});

		schedule.setProperties(loadProperties());
		schedule.addChangeListener(this);
		clock.update();
		// the clock moves on every minute
		new Timer(60*1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clock.update();
			}
		}).start();
	}

	public Spiral getClock() {
		return clock;
	}

	public JFrame getVisibleWindow() {
		return this;
	}

	/** Saves the settings when the schedule's state changes. */
	public void stateChanged(ChangeEvent e) {
		saveProperties();
	}

	private Hashtable loadProperties() {
		if (settingsFile.exists()) {
			try {
				XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(settingsFile)));
				Hashtable props = (Hashtable)in.readObject();
				in.close();
				return props;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new Hashtable();
	}

	/** Writes getProperties with XMLEncoder, which keeps each value's type. */
	void saveProperties() {
		try {
			XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(settingsFile)));
			out.writeObject(new Hashtable(schedule.getProperties()));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void quit() {
		saveProperties();
		schedule.beforeClosing();
		dispose();
		System.exit(0);
	}
}
