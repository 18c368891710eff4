package fr.telrenex.spiraclock;

import java.awt.Color;

/**
 * How an appointment is drawn on the clock: its category (e.g. the calendar it comes from), its
 * color, and the drawing options.
 */
public class AppProperties {

	String category = "";
	Color color = Color.gray;
	/** The arc fades towards the clock's background as it nears the end. */
	boolean fadeOnEnd;
	/** When false, appointments that overlap in time are drawn side by side across the band. */
	boolean overlap = true;
	/** A mark across the band at the end time. */
	boolean showEnd = true;
	/** A mark across the band at the start time. */
	boolean showStart = true;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setFadeOnEnd(boolean fadeOnEnd) {
		this.fadeOnEnd = fadeOnEnd;
	}

	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}

	public void setShowEnd(boolean showEnd) {
		this.showEnd = showEnd;
	}

	public void setShowStart(boolean showStart) {
		this.showStart = showStart;
	}
}
