package com.solterio.util.gfx;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;

import javax.swing.JPanel;

/** Sets a background paint no matter what the background color is. Useful sometimes.
 */
public class BackgroundPanel extends JPanel {
    private Paint backgroundPaint = null;

    public BackgroundPanel() {
    }

    public BackgroundPanel(boolean b) {
        super(b);
    }

    public BackgroundPanel(LayoutManager layoutManager) {
        super(layoutManager);
    }

    public BackgroundPanel(LayoutManager layoutManager, boolean b) {
        super(layoutManager, b);
    }

    public void paintComponent(Graphics p_gfx) {
        // A non-opaque panel paints nothing here, not even the background paint.
        if (isOpaque() == false) return;

        Graphics2D g2 = (Graphics2D) p_gfx;
        Paint oldPaint = g2.getPaint();

        // When no paint is set, the panel falls back to the background color.
        g2.setPaint(backgroundPaint != null ? backgroundPaint : getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        // The previous paint is restored so later painting with this Graphics is not affected.
        g2.setPaint(oldPaint);
    }

    /** Sets a new paint used to paint the background of this panel.
     */
    public void setBackgroundPaint(Paint p_paint)
    {
        // Repaints only when the reference changes, so setting the same instance again does
        // nothing.
        if (backgroundPaint != p_paint) {
            backgroundPaint = p_paint;
            repaint();
        }
    }

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}
}
