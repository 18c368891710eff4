package tud.se.todolist.google;

/**
 * Thrown when the Google account or one of its calendars cannot be read or changed.
 */
public class GoogleException extends Exception {
	private static final long serialVersionUID = 1L;

	public GoogleException(String message) {
		super(message);
	}
}
