/*
 * Drives TaskListView in a real SWT shell without a workbench. openView stores account
 * preferences, gives the view a proxied site whose menu is kept in a field, and starts a timer
 * that answers every other visible shell. The tests then run actions or edit table cells and check
 * the recorded dialog label texts and the task's state. tearDown cancels the timer and disposes
 * the shell.
 */
package tud.se.todolist.views;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;

import tud.se.todolist.Activator;
import tud.se.todolist.model.Task;

/**
 * The view in a shell, with the account data kept in a temporary home; every dialog it opens is
 * answered with OK and its texts are kept.
 */
public class TaskListViewTest extends TestCase {

	/**
	 * Label texts of every dialog answered so far, in order; the assertions search them for error
	 * messages.
	 */
	private final List<String> texts = new ArrayList<String>();

	private final MenuManager menu = new MenuManager();
	private final Display display = Display.getDefault();
	private Shell shell;
	/**
	 * Runs every 100 ms while the display dispatches events, for example inside a dialog's modal
	 * loop. Each run records the labels of visible shells other than the view's, presses their OK
	 * button and schedules itself again.
	 */
	private final Runnable answerDialogs = new Runnable() {
		public void run() {
			for (Shell s : display.getShells()) {
				Button ok = s != shell && s.isVisible() ? answer(s) : null;
				if (ok != null) {
					ok.notifyListeners(SWT.Selection, new Event());
				}
			}
			display.timerExec(100, this);
		}
	};

	/**
	 * Signs in with another password, runs each menu action labelled Add Task and expects the
	 * refusal text among the dialog labels.
	 */
	public void testAddWithoutLoadedTaskListIsRefused() throws Exception {
		openView("wrong");
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof ActionContributionItem && "Add Task".equals(((ActionContributionItem)item).getAction().getText())) {
				((ActionContributionItem)item).getAction().run();
			}
		}
		assertTrue(texts.toString(), texts.contains("Task cannot be added: the task list is not loaded"));
	}

	/**
	 * An emptied reminder value must raise the error dialog and leave the value at 15. The title
	 * edit that follows checks that the table still accepts edits afterwards.
	 */
	public void testEmptiedTimeValueIsRefusedAndTheTableStaysEditable() throws Exception {
		TaskListView view = openView("PASSWORD");
		Task task = view.getTaskList().addTask();
		task.setReminderValue(15);
		edit(view, task, TaskListView.COLUMN_REMINDERVALUE, "");
		edit(view, task, TaskListView.COLUMN_TITLE, "Edited title");
		assertTrue(texts.toString(), texts.contains("Invalid time value!"));
		assertEquals(15, task.getReminderValue());
		assertEquals("Edited title", task.getTitle());
	}

	public void testTimeUnitNotFromTheListIsRefusedAndTheTableStaysEditable() throws Exception {
		TaskListView view = openView("PASSWORD");
		Task task = view.getTaskList().addTask();
		task.setReminderType(Task.REMINDER_TYPE.MINUTES);
		// Opens the combo editor, sets its text and sends DefaultSelection so the view receives
		// the typed unit as on a Return press.
		view.getTableViewer().editElement(task, TaskListView.COLUMN_REMINDERTYPE);
		CCombo unit = (CCombo)view.getTableViewer().getCellEditors()[TaskListView.COLUMN_REMINDERTYPE].getControl();
		unit.setText("Hours");
		unit.notifyListeners(SWT.DefaultSelection, new Event());
		edit(view, task, TaskListView.COLUMN_TITLE, "Edited title");
		assertTrue(texts.toString(), texts.contains("Invalid time unit!"));
		assertEquals(Task.REMINDER_TYPE.MINUTES, task.getReminderType());
		assertEquals("Edited title", task.getTitle());
	}

	/**
	 * A negative delay cancels the pending timer, so no answer run reaches the disposed shell.
	 */
	protected void tearDown() {
		display.timerExec(-1, answerDialogs);
		shell.dispose();
	}

	/** The view in the shell, signed in as the tester with this password. */
	private TaskListView openView(String password) throws Exception {
		// Activator reads user.home only when getDefault first creates it, and each setValue saves
		// at once. The home is swapped to a fresh temporary directory around these calls and then
		// restored.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Activator.getDefault().getPluginPreferences().setValue("google.user", "todolist.tester@mail.example");
		Activator.getDefault().getPluginPreferences().setValue("google.passwd", password);
		System.setProperty("user.home", home);
		// The action bars hand out the shared menu field so tests can find the view's actions; the
		// site answers every other call with null.
		final IActionBars bars = proxy(IActionBars.class, (p, m, a) -> m.getName().equals("getMenuManager") ? menu
				: m.getName().equals("getToolBarManager") ? new ToolBarManager() : null);
		TaskListView view = new TaskListView();
		view.init(proxy(IViewSite.class, (p, m, a) -> m.getName().equals("getActionBars") ? bars : null));
		shell = new Shell(display);
		// The answerer is started before createPartControl, so a dialog opened while the part is
		// built is answered too.
		display.timerExec(100, answerDialogs);
		view.createPartControl(new Composite(shell, SWT.NONE));
		return view;
	}

	/** Opens the cell's editor, types the text and presses Return. */
	private void edit(TaskListView view, Task task, int column, String text) {
		view.getTableViewer().editElement(task, column);
		// The editor control is cast to Text, so this fits only columns whose cell editor is a
		// text field.
		Text editor = (Text)view.getTableViewer().getCellEditors()[column].getControl();
		editor.setText(text);
		// DefaultSelection is the event a Return press sends, and it applies the editor's value.
		editor.notifyListeners(SWT.DefaultSelection, new Event());
	}

	/** Keeps the dialog's texts and returns its OK button. */
	private Button answer(Composite c) {
		// Searches depth first and collects labels along the way, but nested composites are
		// searched only until an OK button has been found.
		Button ok = null;
		for (Control child : c.getChildren()) {
			if (child instanceof Label) {
				texts.add(((Label)child).getText());
			} else if (child instanceof Button && "OK".equals(((Button)child).getText())) {
				ok = (Button)child;
			} else if (child instanceof Composite && ok == null) {
				ok = answer((Composite)child);
			}
		}
		return ok;
	}

	/**
	 * Builds a dynamic proxy implementing only the given interface; every call, including equals
	 * and hashCode, goes to the handler.
	 */
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
