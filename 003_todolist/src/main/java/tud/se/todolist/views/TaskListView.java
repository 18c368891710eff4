package tud.se.todolist.views;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import tud.se.todolist.Activator;
import tud.se.todolist.google.GoogleException;
import tud.se.todolist.model.ITaskListListener;
import tud.se.todolist.model.Task;
import tud.se.todolist.model.TaskList;
import tud.se.todolist.model.TaskSorter;
import tud.se.todolist.util.AddTaskDialog;
import tud.se.todolist.util.UsernamePasswordDialog;

/**
 * Workbench view that shows the tasks of a task list in an editable table.
 * The view is connected to the model using a content provider and a label
 * provider.
 */

public class TaskListView extends ViewPart {

	private Table table;
	private TableViewer tableViewer;

	private TaskList taskList;

	private Action actionPreferences;
	private Action actionUpdateEvents;
	private Action actionDelete;
	private Action actionAdd;
	private final String FLAG = "flag";
	private final String TITLE_COLUMN = "title";
	private final String DESCRIPTION_COLUMN = "description";
	private final String TODATE_COLUMN = "toDate";
	private final String REMINDERVALUE_COLUMN = "reminderValue";
	private final String REMINDERTYPE_COLUMN = "reminderType";

	private String[] columnNames = new String[] { FLAG, TITLE_COLUMN,
			DESCRIPTION_COLUMN, TODATE_COLUMN, REMINDERVALUE_COLUMN,
			REMINDERTYPE_COLUMN };

	public final static int COLUMN_FLAG = 0;
	public final static int COLUMN_TITLE = 1;
	public final static int COLUMN_DESCRIPTION = 2;
	public final static int COLUMN_TODATE = 3;
	public final static int COLUMN_REMINDERVALUE = 4;
	public final static int COLUMN_REMINDERTYPE = 5;

	/*
	 * The content provider supplies the tasks of the task list to the view
	 * and forwards changes of the task list to the table viewer.
	 */

	class ViewContentProvider implements IStructuredContentProvider,
			ITaskListListener {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (newInput != null) {
				((TaskList) newInput).addChangeListener(this);
			}
			if (oldInput != null) {
				((TaskList) oldInput).removeChangeListener(this);
			}
		}

		public void dispose() {
			if (taskList != null) {
				taskList.removeChangeListener(this);
			}
		}

		public Object[] getElements(Object parent) {
			return taskList.getTasks().toArray();
		}

		public void addTask(Task task) {
			tableViewer.add(task);
		}

		public void removeTask(Task task) {
			tableViewer.remove(task);
		}

		public void updateTask(Task task) {
			tableViewer.update(task, null);
		}
	}

	/**
	 * The constructor.
	 */
	public TaskListView() {
	}

	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	public TaskList getTaskList() {
		return taskList;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */

	public void createPartControl(Composite parent) {
		addChildControls(parent);

		// Create the help context id for the viewer's control (there is no help
		// system without a workbench)
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(
					tableViewer.getControl(),
					"tud.se.todolist.viewer");
		}
		createActions();
		hookContextMenu();
		contributeToActionBars();
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				TaskListView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, tableViewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(actionAdd);
		manager.add(actionDelete);
		manager.add(new Separator());
		manager.add(actionUpdateEvents);
		manager.add(new Separator());
		manager.add(actionPreferences);
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(actionAdd);
		manager.add(actionDelete);
		manager.add(actionUpdateEvents);
		// Other plug-ins can contribute there actions here
		manager.add(new Separator("additions"));
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(actionPreferences);
	}

	private void createActions() {
		// Create the action for user name and password preferences
		actionPreferences = new Action() {
			@Override
			public void run() {
				String user = Activator.getDefault().getPluginPreferences()
						.getString("google.user");
				String passwd = Activator.getDefault().getPluginPreferences()
						.getString("google.passwd");
				UsernamePasswordDialog upd = new UsernamePasswordDialog(
						tableViewer.getControl().getShell(), user, passwd);
				if (upd.open() == Window.OK) {
					Activator.getDefault().getPluginPreferences().setValue(
							"google.user", upd.getUsername());
					Activator.getDefault().getPluginPreferences().setValue(
							"google.passwd", upd.getPassword());
					try {
						taskList = new TaskList();
						tableViewer.setInput(taskList);
					} catch (GoogleException e) {
						showMessage("TaskListView Error: " + e.getMessage());
					}
				}
			}
		};
		actionPreferences.setText("Preferences");

		// Create the action that reloads the task list
		actionUpdateEvents = new Action() {
			@Override
			public void run() {
				try {
					taskList = new TaskList();
					tableViewer.setInput(taskList);
				} catch (GoogleException e) {
					showMessage("TaskListView Error: " + e.getMessage());
				}
			}
		};
		actionUpdateEvents.setText("Update table");
		actionUpdateEvents.setToolTipText("Update table");

		// Create the action that adds a new task
		actionAdd = new Action() {
			@Override
			public void run() {
				// No task list when loading it failed (e.g. wrong account data)
				if (taskList == null) {
					showMessage("Task cannot be added: the task list is not loaded");
					return;
				}
				try {

					Date date = new Date();
					String str = Task.dateFormat.format(date);

					AddTaskDialog dialog = new AddTaskDialog(tableViewer
							.getControl().getShell(), "New task title",
							"New task description", str);
					if (dialog.open() == Window.OK) {
						taskList.addTask(new Task(dialog.getTitle(), dialog
								.getDescription(), dialog.getDate()));
					}
				} catch (GoogleException e) {
					showMessage("Task cannot be added " + e.getMessage());
				} catch (ParseException e) {
					showMessage("Invalid date format! \n" + e.getMessage());
				}
			}
		};
		actionAdd.setText("Add Task");

		// Create the action that deletes the selected task
		actionDelete = new Action() {
			@Override
			public void run() {
				Task task = (Task) ((IStructuredSelection) tableViewer
						.getSelection()).getFirstElement();
				if (task != null) {
					try {
						taskList.removeTask(task);
					} catch (GoogleException e) {
						showMessage("Task cannot be deleted: "
								+ e.getMessage());
					}
				}
			}
		};
		actionDelete.setText("Delete Task");
	}

	private void showMessage(String message) {
		MessageDialog.openInformation(tableViewer.getControl().getShell(),
				"TaskListView", message);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	private void createTable(Composite parent) {

		// Table style
		int style = SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION
				| SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		table = new Table(parent, style);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessVerticalSpace = true;
		
		table.setLayoutData(gridData);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// 1st column with Flags
		TableColumn column = new TableColumn(table, SWT.CENTER, COLUMN_FLAG);
		column.setText("Completed");
		column.setWidth(20);

		// 2nd column with Task Title
		column = new TableColumn(table, SWT.LEFT, COLUMN_TITLE);
		column.setText("Title");
		column.setWidth(100);

		column.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				tableViewer.setSorter(new TaskSorter(COLUMN_TITLE));
			}

		});

		// 3rd column with Description
		column = new TableColumn(table, SWT.LEFT, COLUMN_DESCRIPTION);
		column.setText("Description");
		column.setWidth(200);
		column.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				tableViewer.setSorter(new TaskSorter(COLUMN_DESCRIPTION));
			}

		});

		// 4th column with ToDate
		column = new TableColumn(table, SWT.CENTER, COLUMN_TODATE);
		column.setText("ToDate");
		column.setWidth(140);
		column.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				tableViewer.setSorter(new TaskSorter(COLUMN_TODATE));
			}

		});
		
		// 5th column with ReminderValue
		column = new TableColumn(table, SWT.RIGHT, COLUMN_REMINDERVALUE);
		column.setText("Time Value");
		column.setWidth(40);
		
		// 6th column with ReminderType
		column = new TableColumn(table, SWT.CENTER, COLUMN_REMINDERTYPE);
		column.setText("Time Unit");
		column.setWidth(60);

	}

	/**
	 * Creates the table viewer and the cell editors of its columns.
	 */
	private void createTableViewer() {
		tableViewer = new TableViewer(table);

		// To enable editing, we need to set three additional properties
		// of the TableViewer. To start with, we define the name of each column.
		// The names are arbitrary, but will be used later
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);

		// Setting the CellEditors
		// The CellEditors are used to define the control used for direct
		// editing of a column's data. If the user has no CellEditors defined,
		// the user cannot perform direct editing of the data in a column.
		CellEditor[] editors = new CellEditor[columnNames.length];

		// Column 1 : Flags
		editors[COLUMN_FLAG] = new CheckboxCellEditor(table);

		// Column 2 : Title
		TextCellEditor textEditor = new TextCellEditor(table);
		((Text) textEditor.getControl()).setTextLimit(60);
		editors[COLUMN_TITLE] = textEditor;

		// Column 3 : Description
		textEditor = new TextCellEditor(table);
		((Text) textEditor.getControl()).setTextLimit(60);
		editors[COLUMN_DESCRIPTION] = textEditor;

		// Column 4 : ToDate
		textEditor = new TextCellEditor(table);
		editors[COLUMN_TODATE] = textEditor;
		
		// Column 5 : ReminderValue
		textEditor = new TextCellEditor(table);
		((Text) textEditor.getControl()).setTextLimit(5);
		((Text) textEditor.getControl()).addVerifyListener( new VerifyListener() {
			
			public void verifyText(VerifyEvent e) {
				
				e.doit = e.text.matches("[\\-0-9]*");
			}
		});
		editors[COLUMN_REMINDERVALUE] = textEditor;

		//Column 6 : ReminderType
		int typeCount = Task.REMINDER_TYPE.values().length;
		String[] choices = new String[typeCount];
		
		for(int i = 0; i<typeCount; i++)
			choices[i] = Task.REMINDER_TYPE.values()[i].name();
			
		editors[COLUMN_REMINDERTYPE] = new ComboBoxCellEditor(table,choices);
		
		// Assign the cell editors to the viewer 
		tableViewer.setCellEditors(editors);
		// Set the cell modifier for the viewer
		tableViewer.setCellModifier(new CellModifier(this));
		
	}

	private void addChildControls(Composite composite) {

		// Use a grid layout with 3 columns

		GridData gridData = new GridData(GridData.FILL_BOTH);
		
		composite.setLayoutData(gridData);

		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 4;
		composite.setLayout(layout);

		// Create the columns
		createTable(composite);

		// Create the table item column editors
		createTableViewer();

		// Set the content and label provides on the table viewer
		tableViewer.setContentProvider(new ViewContentProvider());
		tableViewer.setLabelProvider(new ViewLabelProvider());

		// Get the preferences

		String user = Activator.getDefault().getPluginPreferences().getString(
				"google.user");
		String passwd = Activator.getDefault().getPluginPreferences().getString(
				"google.passwd");

		// Ask for the account data if user name and password are both empty
		if (user.compareTo("") == 0 && passwd.compareTo("") == 0) {
			UsernamePasswordDialog upd = new UsernamePasswordDialog(tableViewer
					.getControl().getShell(), user, passwd);
			if (upd.open() == Window.OK) {
				Activator.getDefault().getPluginPreferences().setValue(
						"google.user", upd.getUsername());
				Activator.getDefault().getPluginPreferences().setValue(
						"google.passwd", upd.getPassword());
			}
		}

		// Update and set input to the new Task List
		try {
			taskList = new TaskList();
			tableViewer.setInput(taskList);
		} catch (GoogleException e) {
			showMessage("TaskListView Error:\n Please insert Google Account Data"
							+ "\n " + e.getMessage());
		}

	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

}
