/*
 * Builds a two-column form on the JFace Dialog's area, with a label beside each text field and
 * both fields filled from the constructor's values. The password field masks its input, and
 * okPressed copies the typed text back into the string fields before the dialog closes.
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

/**
 * Edits the Google account's user name and password; the getters return the values passed in until
 * OK is pressed, then the edited text.
 */
public class UsernamePasswordDialog extends Dialog {

	private Text usernameField, passwordField;
	private String username, password;

	public UsernamePasswordDialog(Shell parentShell, String username, String password) {
		super(parentShell);
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The cast assumes the base dialog area uses a GridLayout, and two columns put each label
		// beside its field.
		Composite comp = (Composite) super.createDialogArea(parent);
		GridLayout layout = (GridLayout) comp.getLayout();
		layout.numColumns = 2;

		Label usernameLabel = new Label(comp, SWT.RIGHT);
		usernameLabel.setText("Username: ");
		usernameField = new Text(comp, SWT.SINGLE);
		usernameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// SWT's setText refuses null, so both constructor arguments must be non-null.
		usernameField.setText(username);

		Label passwordLabel = new Label(comp, SWT.RIGHT);
		passwordLabel.setText("Password: ");
		passwordField = new Text(comp, SWT.SINGLE | SWT.PASSWORD);
		passwordField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		passwordField.setText(password);
		return comp;
	}

	@Override
	protected void okPressed() {
		// The fields are read before super.okPressed closes the dialog, because closing disposes
		// the Text widgets.
		username = usernameField.getText();
		password = passwordField.getText();
		super.okPressed();
	}
}
