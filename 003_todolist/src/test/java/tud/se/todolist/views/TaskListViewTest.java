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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;

import tud.se.todolist.Activator;

/**
 * The view in a shell, with wrong account data kept in a temporary home; every dialog it opens is
 * answered with OK and its texts are kept.
 */
public class TaskListViewTest extends TestCase {

	private final List<String> texts = new ArrayList<String>();

	public void testAddWithoutLoadedTaskListIsRefused() throws Exception {
		String home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Activator.getDefault().getPluginPreferences().setValue("google.user", "todolist.tester@mail.example");
		Activator.getDefault().getPluginPreferences().setValue("google.passwd", "wrong");
		System.setProperty("user.home", home);
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		final MenuManager menu = new MenuManager();
		final IActionBars bars = proxy(IActionBars.class, (p, m, a) -> m.getName().equals("getMenuManager") ? menu
				: m.getName().equals("getToolBarManager") ? new ToolBarManager() : null);
		TaskListView view = new TaskListView();
		view.init(proxy(IViewSite.class, (p, m, a) -> m.getName().equals("getActionBars") ? bars : null));
		Runnable answerDialogs = new Runnable() {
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
		display.timerExec(100, answerDialogs);
		view.createPartControl(new Composite(shell, SWT.NONE));
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof ActionContributionItem && "Add Task".equals(((ActionContributionItem)item).getAction().getText())) {
				((ActionContributionItem)item).getAction().run();
			}
		}
		display.timerExec(-1, answerDialogs);
		shell.dispose();
		assertTrue(texts.toString(), texts.contains("Task cannot be added: the task list is not loaded"));
	}

	/** Keeps the dialog's texts and returns its OK button. */
	private Button answer(Composite c) {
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

	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
