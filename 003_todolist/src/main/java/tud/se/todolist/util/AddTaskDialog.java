/*
 * Dialog for editing a task's title, description and date as plain text. Starting values come from
 * the constructor; they are copied back from the text fields only when OK is pressed, so after
 * Cancel the getters still return the original values. An extra Reset All button empties all three
 * fields without closing the dialog.
 */
package tud.se.todolist.util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddTaskDialog extends Dialog {

	/**
	 * Custom button id; it must differ from the standard dialog ids such as OK and Cancel so
	 * buttonPressed can tell it apart.
	 */
	private static final int RESET_ID = 22;
	
	private Text titleField, descriptionField, dateField;
	private String title, description, date;
	
	public AddTaskDialog(Shell parentShell, String title, String description, String date) {
		super(parentShell);
		this.title = title;
	    this.description = description;
	    this.date = date;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Uses the parent's two-column grid so each label sits beside its text field, which stretches
	 * horizontally.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		GridLayout layout = (GridLayout) comp.getLayout();
		layout.numColumns = 2;

		Label titleLabel = new Label(comp, SWT.RIGHT);
		titleLabel.setText("Title: ");
		titleField = new Text(comp, SWT.SINGLE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		titleField.setLayoutData(data);
		// SWT Text.setText rejects null, so title, description and date must be non-null strings.
		titleField.setText(title);

		Label descriptionLabel = new Label(comp, SWT.RIGHT);
		descriptionLabel.setText("Description: ");
		descriptionField = new Text(comp, SWT.SINGLE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		descriptionField.setLayoutData(data);
		descriptionField.setText(description);
	  
		Label dateLabel = new Label(comp, SWT.RIGHT);
		dateLabel.setText("Date: ");
		dateField = new Text(comp, SWT.SINGLE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		dateField.setLayoutData(data);
		dateField.setText(date);
		return comp;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		this.createButton(parent, RESET_ID, "Reset All", false);
	}

	@Override
	protected void okPressed() {
		// The fields are read before super.okPressed closes the dialog and disposes the widgets.
		title = titleField.getText();
		description = descriptionField.getText();
		date = dateField.getText();
		super.okPressed();
	}
	
	/**
	 * Reset is handled here and nothing more; every other id goes to the superclass so OK and
	 * Cancel still reach okPressed and cancelPressed.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == RESET_ID) {
			titleField.setText("");
			descriptionField.setText("");
			dateField.setText("");
		} else {
			super.buttonPressed(buttonId);
		}
	}
}
