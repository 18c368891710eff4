package fr.telrenex.spiraclock;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The source of the appointments drawn by the clock. A subclass supplies getDayAppointments and
 * may keep settings (getProperties/setProperties), add commands to the clock's menu and react to
 * reload and closing. Each day's appointments are asked once and kept until clearCache.
 */
public abstract class Schedule {

	/** Appointment[] per day, keyed by year*1000+dayOfYear. */
	private Hashtable cache = new Hashtable();
	private Vector listeners = new Vector();
	/** The clock showing this schedule, set by the clock itself. */
	Spiral view;

	/**
	 * The settings to keep between runs. Values keep their types (Integer, Boolean, String) when
	 * saved by the window.
	 */
	public Hashtable getProperties() {
		return new Hashtable();
	}

	/**
	 * Called once at start with the settings saved at the last run (an empty table the first
	 * time).
	 */
	public void setProperties(Hashtable props) {
	}

	public String getName() {
		return "Schedule";
	}

	/** Called when the program quits. */
	public void beforeClosing() {
	}

	/** Reads the appointments again. */
	public void reload() {
		clearCache();
		updateView();
	}

	/**
	 * The appointments of the day that holds the given time, in any order.
	 */
	public abstract Appointment[] getDayAppointments(ATime day);

	/** Adds this schedule's own commands to the clock's right-click menu. */
	public void installPopupCommands(JPopupMenu popup) {
	}

	/** The day's appointments, asked to getDayAppointments only when not known yet. */
	Appointment[] getCachedDayAppointments(ATime day) {
		Integer key = Integer.valueOf(day.year*1000 + day.dayOfYear);
		Appointment[] res = (Appointment[])cache.get(key);
		if (res == null) {
			res = getDayAppointments(day);
			cache.put(key, res);
		}
		return res;
	}

	/** Forgets the appointments read so far. */
	public void clearCache() {
		cache.clear();
	}

	/** Makes the clock read its appointments again and repaint. */
	public void updateView() {
		if (view != null) {
			view.update();
		}
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	/** Tells the listeners (the window, which then saves getProperties) that the settings changed. */
	protected void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener)listeners.get(i)).stateChanged(e);
		}
	}
}
