package com.solterio.ashape;

import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.HitArea;
import com.solterio.ashape.shapes.RootAShape;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Lays out and paints a {@link RootAShape} in its bounds. After each paint the hit areas of the
 * shape are handed to its {@link MouseKeyInteractor}s, in the coordinates of the component the
 * mouse events come from: this one, or the one set with {@link #setRelativeToComponent(Component)},
 * e.g. the JTree that a renderer component paints for.
 */
public class AShapeComponent extends JComponent
{
	private RootAShape shape = null;
	private Component relativeTo = null;
	private boolean processMouse = false;

	/**
	 * @param processMouse if this component hands its own mouse events to the shape's interactors.
	 * When <code>false</code> the owner of the events does that (e.g. the tree of a renderer).
	 */
	public void setShape(RootAShape shape, boolean processMouse)
	{
		this.shape = shape;
		this.processMouse = processMouse;
		if (processMouse)
			enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		repaint();
	}

	public RootAShape getShape()
	{
		return shape;
	}

	/**
	 * @param c the component whose coordinates the hit areas are in, or <code>null</code> for this.
	 */
	public void setRelativeToComponent(Component c)
	{
		relativeTo = c;
	}

	/**
	 * The width is the shape's preferred layout width, the height its {@link AShape#A_PREFERRED_HEIGHT}
	 * or else its preferred layout height.
	 */
	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet() || shape == null)
			return super.getPreferredSize();

		Integer w = shape.getLayoutSize(1, 0, null);
		Object h = shape.getAttributeValue(AShape.A_PREFERRED_HEIGHT);
		if (!(h instanceof Integer))
			h = shape.getLayoutSize(1, 1, null);
		return new Dimension(w != null ? w.intValue() : 0, h != null ? ((Integer) h).intValue() : 0);
	}

	protected void paintComponent(Graphics g)
	{
		if (shape == null)
			return;

		Graphics2D g2 = (Graphics2D) g.create();
		shape.setReferenceBounds(new Rectangle(0, 0, getWidth(), getHeight()));
		shape.layout();
		shape.paint(g2, g.getClipBounds());
		g2.dispose();

		Point p = relativeTo != null ? SwingUtilities.convertPoint(this, 0, 0, relativeTo) : new Point();
		AffineTransform at = AffineTransform.getTranslateInstance(p.x, p.y);
		ArrayList hits = shape.getHitShapes();
		for (int i = 0; i < hits.size(); i++) {
			HitArea ha = (HitArea) hits.get(i);
			hits.set(i, new HitArea(ha.getName(), at.createTransformedShape(ha.getShape()), ha.getCursor()));
		}

		Interactor[] ints = shape.getInteractors();
		for (int i = 0; ints != null && i < ints.length; i++) {
			if (ints[i] instanceof MouseKeyInteractor)
				((MouseKeyInteractor) ints[i]).setHitAreas(hits, shape.getMouseInteractionListeners());
		}
	}

	protected void processEvent(AWTEvent e)
	{
		Interactor[] ints = shape != null ? shape.getInteractors() : null;
		if (processMouse && e instanceof MouseEvent) {
			for (int i = 0; ints != null && i < ints.length; i++)
				ints[i].processEvent((InputEvent) e);
		}
		super.processEvent(e);
	}
}
