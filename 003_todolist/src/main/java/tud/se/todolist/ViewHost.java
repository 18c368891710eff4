package tud.se.todolist;

import java.lang.reflect.Proxy;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;

import tud.se.todolist.views.TaskListView;

/**
 * Example start of the view without an Eclipse workbench: it does the host's part only, i.e. a
 * shell whose menu bar holds the view's pull-down menu ("View") and whose tool bar is the view's,
 * a view site answering the calls the view makes, createPartControl and the event loop.
 */
public class ViewHost {

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("To-do list");
		shell.setLayout(new GridLayout());
		MenuManager menuBar = new MenuManager();
		MenuManager viewMenu = new MenuManager("View");
		menuBar.add(viewMenu);
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.createControl(shell);

		TaskListView view = new TaskListView();
		IActionBars bars = proxy(IActionBars.class, (p, m, a) -> m.getName().equals("getMenuManager") ? viewMenu
				: m.getName().equals("getToolBarManager") ? toolBar : null);
		view.init(proxy(IViewSite.class, (p, m, a) -> m.getName().equals("getActionBars") ? bars
				: m.getName().equals("getShell") ? shell
				: m.getName().equals("getId") ? TaskListView.class.getName()
				: m.getName().equals("getPart") ? view
				: m.getName().equals("hashCode") ? System.identityHashCode(p)
				: m.getName().equals("equals") ? p == a[0] : null));
		view.createPartControl(new Composite(shell, SWT.NONE));
		shell.setMenuBar(menuBar.createMenuBar(shell));
		toolBar.update(true);

		shell.setSize(800, 400);
		shell.open();
		while (!shell.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException e) {
				e.printStackTrace(); // as the workbench's event loop: report the handler's failure and go on
			}
		}
		display.dispose();
	}

	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
