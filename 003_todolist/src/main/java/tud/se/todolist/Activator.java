package tud.se.todolist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.Preferences;

/**
 * Holds the plug-in's preferences (google.user, google.passwd). Runs without OSGi: the preferences
 * are kept in the file .tud.se.todolist.prefs in the user's home and saved on each change.
 */
public class Activator {

	// The plug-in ID
	public static final String PLUGIN_ID = "tud.se.todolist";

	private static Activator plugin;

	private Preferences preferences = new Preferences();

	private File file = new File(System.getProperty("user.home"), "." + PLUGIN_ID + ".prefs");

	private Activator() {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				preferences.load(in);
			} catch (IOException e) {
				System.err.println("Preferences not read: " + e);
			}
		}
		preferences.addPropertyChangeListener(event -> {
			try (OutputStream out = new FileOutputStream(file)) {
				preferences.store(out, PLUGIN_ID);
			} catch (IOException e) {
				System.err.println("Preferences not saved: " + e);
			}
		});
	}

	/**
	 * Returns the shared instance
	 */
	public static synchronized Activator getDefault() {
		if (plugin == null) {
			plugin = new Activator();
		}
		return plugin;
	}

	public Preferences getPluginPreferences() {
		return preferences;
	}
}
