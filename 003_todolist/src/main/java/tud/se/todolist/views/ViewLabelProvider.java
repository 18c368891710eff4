package tud.se.todolist.views;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import tud.se.todolist.model.Task;

/**
 * This is the ViewLabelProvider for the different columns of the table
 * contains all parameters of a task (title, description, date, remind )
 */
public class ViewLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	/**
	 * returns a single value of a Task for each column.
	 * @param obj
	 * @param index
	 * @return a String containing the value of the column, empty for other columns
	 */
	public String getColumnText(Object obj, int index) {
		// Column 0 and any unknown column stay empty.
		String result = "";
		Task task = (Task) obj;
		switch (index) {
		case TaskListView.COLUMN_TITLE:
			result = task.getTitle();
			break;
		case TaskListView.COLUMN_DESCRIPTION:
			result = task.getDescription();
			break;
		case TaskListView.COLUMN_TODATE:
			// String.valueOf turns a null date string into the text "null", not an empty cell.
			result = String.valueOf(task.getToDateString());
			break;
		case TaskListView.COLUMN_REMINDERVALUE:
			result = String.valueOf(task.getReminderValue());
			break;
		case TaskListView.COLUMN_REMINDERTYPE:
			result = task.getReminderType().name();
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * no images are used in this version,
	 * will return null.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
