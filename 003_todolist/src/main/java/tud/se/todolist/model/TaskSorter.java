/*
 * Orders Task rows in a JFace viewer by the single column chosen at construction. The criterion is
 * matched against the column constants of TaskListView, and any other value makes all rows compare
 * equal, leaving the viewer's order unchanged.
 */
package tud.se.todolist.model;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import tud.se.todolist.views.TaskListView;

public class TaskSorter extends ViewerSorter {

	private int criteria;
	
	public TaskSorter(int criteria) {
		this.criteria = criteria;
	}
	
	/**
	 * Every element must be a Task, otherwise the cast throws ClassCastException.
	 */
	public int compare(Viewer viewer, Object o1, Object o2) {
		Task task1 = (Task)o1;
		Task task2 = (Task)o2;
		// 1 = title, 2 = description, 3 = due date
		switch (this.criteria) {
		case TaskListView.COLUMN_TITLE:
			return this.compareTitle(task1, task2);
		case TaskListView.COLUMN_DESCRIPTION:
			return this.compareDescriptions(task1, task2);
		case TaskListView.COLUMN_TODATE:
			return this.compareToDate(task1, task2);
		default:
			return 0;
		}
	}
	
	protected int compareTitle(Task task1, Task task2) {
		// String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
		return task1.getTitle().compareTo(task2.getTitle());
	}

	protected int compareDescriptions(Task task1, Task task2) {
		return task1.getDescription().compareTo(task2.getDescription());
	}

	protected int compareToDate(Task task1, Task task2) {
		// Earlier due dates come first.
		return task1.getToDate().compareTo(task2.getToDate());
	}
	
	public int getCriteria() {
		return this.criteria;
	}
}
