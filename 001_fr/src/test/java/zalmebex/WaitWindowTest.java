/*
 * Checks that nested waits of GSchedule.WaitWindow stack: ending the inner one brings back the
 * outer message, read from the label at index 1 of the content pane.
 */
package zalmebex;

import static org.junit.Assert.assertEquals;

import java.awt.Window;

import javax.swing.JLabel;

import org.junit.Test;

public class WaitWindowTest {

	@Test
	public void anEndedInnerWaitShowsTheOuterMessageAgain() throws Exception {
		GSchedule.WaitWindow.beginWait("Launching");
		GSchedule.WaitWindow.beginWait("Retrieving events");
		GSchedule.WaitWindow.endWait();
		JLabel message = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof GSchedule.WaitWindow) {
				message = (JLabel)((GSchedule.WaitWindow)w).getContentPane().getComponent(1);
			}
		}
		assertEquals("Launching ", message.getText());
		// Ends the outer wait too, so begins and ends balance.
		GSchedule.WaitWindow.endWait();
	}
}
