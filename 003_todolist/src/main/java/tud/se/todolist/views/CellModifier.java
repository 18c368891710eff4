/*
 * Connects the task table's cell editors to Task objects. The viewer calls getValue for an
 * editor's starting value and passes the edited value to modify. Both methods find the column
 * index by looking the property up in the view's column-name list, then switch on the TaskListView
 * column constants, so that list's order must match those constants. modify writes the value into
 * the task and reports the task to the view's task list; invalid input or a GoogleException is
 * shown in a message dialog.
 */
package tud.se.todolist.views;

import java.text.ParseException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

import tud.se.todolist.google.GoogleException;
import tud.se.todolist.model.Task;

public class CellModifier implements ICellModifier {
	private TaskListView tableView;

	public CellModifier(TaskListView view) {
		tableView = view;
	}

	/**
	 * @see ICellModifier#canModify(Object, String)
	 */
	public boolean canModify(Object element, String property) {
		// Every column is editable, including unknown properties.
		return true;
	}

	/**
	 * @see ICellModifier#getValue(Object, String)
	 */
	public Object getValue(Object element, String property) {
		// Find the index of the column
		int columnIndex = tableView.getColumnNames().indexOf(property);

		Object result = null;
		Task task = (Task) element;

		// Each value matches its column's editor: a Boolean for the checkbox, strings for the text
		// editors, and the enum ordinal as an Integer for the combo box, whose choices list the
		// enum values in the same order. An unknown property gives index -1 and falls through to
		// the empty string.
		switch (columnIndex) {
		case TaskListView.COLUMN_FLAG:
			result = new Boolean(task.isCompleted());
			break;
		case TaskListView.COLUMN_TITLE:
			result = task.getTitle();
			break;
		case TaskListView.COLUMN_DESCRIPTION:
			result = task.getDescription();
			break;
		case TaskListView.COLUMN_TODATE:
			result = task.getToDateString();
			break;
		case TaskListView.COLUMN_REMINDERVALUE:
			result = Integer.toString(task.getReminderValue());
			break;
		case TaskListView.COLUMN_REMINDERTYPE:
			result = new Integer(task.getReminderType().ordinal());
			break;
		default:
			result = "";
		}
		return result;
	}

	/**
	 * @see ICellModifier#modify(Object, String, Object)
	 */
	public void modify(Object element, String property, Object value) {
		// Find the index of the column
		int columnIndex = tableView.getColumnNames().indexOf(property);

		// Unlike getValue, this method receives the TableItem as its element; the task is stored
		// as the item's data.
		TableItem item = (TableItem) element;
		Task task = (Task) item.getData();
		try {

		switch (columnIndex) {
		case TaskListView.COLUMN_FLAG:
			task.setCompleted(((Boolean)value).booleanValue());
			break;
		case TaskListView.COLUMN_TITLE:
			String valueString = ((String) value).trim();
			task.setTitle( valueString );
			break;
		case TaskListView.COLUMN_DESCRIPTION:
			valueString = ((String) value).trim();
			task.setDescription( valueString );
			break;
		case TaskListView.COLUMN_TODATE:
			// An invalid date keeps the old date and shows a dialog, but the code still reaches
			// taskChanged after the switch.
			try {
				task.setToDate( (String) value );
			} catch ( ParseException e ) {
				MessageDialog.openInformation( tableView.getTableViewer().getControl().getShell(), "TaskList View",
						"Invalid date format!" );
			}
			break;
		case TaskListView.COLUMN_REMINDERVALUE:
			String str = (String) value;
			try {
				task.setReminderValue(Integer.parseInt(str));
			} catch ( NumberFormatException e ) {
				MessageDialog.openInformation( tableView.getTableViewer().getControl().getShell(), "TaskList View",
						"Invalid time value!" );
			}
			break;
		case TaskListView.COLUMN_REMINDERTYPE:
			Integer i = (Integer) value;
			// A negative index skips setting the type, but the code still reaches taskChanged.
			if ( i < 0 ) {
				MessageDialog.openInformation( tableView.getTableViewer().getControl().getShell(), "TaskList View",
						"Invalid time unit!" );
				break;
			}
			task.setReminderType(Task.REMINDER_TYPE.values()[i]);
			
			// A disabled reminder has no time value
			if(task.getReminderType()==Task.REMINDER_TYPE.OFF)
				task.setReminderValue(0);
			
			break;

		default:
		}

			// This runs for every column, including unknown properties and rejected input, so the
			// task list is told about the task on each edit.
			tableView.getTaskList().taskChanged(task);
		} catch (GoogleException e) {
			MessageDialog.openInformation( tableView.getTableViewer().getControl().getShell(), "TaskList View",
					"Task cannot be modified! "+e.getMessage() );
		}
	}
}
