/*
 * Builds a four-level shape tree, lays it out against a fixed reference rectangle, then checks its
 * bounds, hit areas, painted pixels and mouse-driven attribute overrides. JUnit makes a fresh
 * instance for each test, so each test starts from untouched shapes. Attributes and sub shapes are
 * set in the constructor before RootAShape wraps the cell. Each test then sets its own image,
 * border or overrides before calling layout(). For interaction, interactors are set and the tree
 * laid out before the interactor gets the hit areas, because those come from the laid-out root.
 */
package com.solterio.ashape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.ashape.layout.HitShapeAShapeLayout;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.HitArea;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * A cell shape tree as the header levels build it: a filled container, a label area inset in it, a
 * centered text and a knob image aligned at the text's start.
 */
public class ShapeTreeTest
{
	/**
	 * The white given here is the colour read back as the cell's A_PAINT after the mouse leaves,
	 * and the fill seen at pixel (50,22) in the paint check.
	 */
	private final FillAShape cell = new FillAShape("cell", new Rectangle(1, 1, 1, 1), AbsRect.FILL, Color.WHITE, 1);
	/**
	 * The insets are 2 at the start and end across and 3 at the start and end down. Inside the
	 * 100x40 reference at (10,20) this gives x 10+2=12, y 20+3=23, width 100-2-2=96 and height
	 * 40-3-3=34, as asserted.
	 */
	private final ContainerAShape label = new ContainerAShape("label", new AbsRect(new AtStart(2), new AtStart(3), new AtEnd(-2), new AtEnd(-3), null, null, null));
	/**
	 * Centered across and 2 pixels below the label's top, so the text's hit bounds start at y
	 * 23+2=25.
	 */
	private final TextAShape text = new TextAShape("text", "Mark", AbsRect.FILL, 1, new Font("Dialog", Font.PLAIN, 11), Color.BLACK, AtFraction.CENTER, new AtStart(2), 9);
	/**
	 * No image yet: the first test sets a 6x4 image as the attribute, while the second leaves the
	 * attribute null and supplies the image through an override.
	 */
	private final ImageAShape knob = new ImageAShape("knob", (Image)null, new AlignRect(AtFraction.START, AtFraction.CENTER));
	private final RootAShape root;

	public ShapeTreeTest()
	{
		// Only the cell and the text report hit areas, so the root yields exactly two hits.
		cell.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
		label.setAttribute(AShape.A_CLIP_TYPE, "ParentBounds");
		// With this layout the knob's expected bounds are taken from the text's hit bounds t, not
		// from the label area.
		text.setAttribute(AShape.A_LAYOUT, new HitShapeAShapeLayout());
		text.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
		text.addSubShape(knob);
		label.addSubShape(text);
		cell.addSubShape(label);
		// The root is created last, after the whole tree below the cell is assembled.
		root = new RootAShape(cell);
	}

	private void layout()
	{
		// The cell fills these reference bounds exactly, which is the first bounds assertion.
		root.setReferenceBounds(new Rectangle(10, 20, 100, 40));
		root.layout();
	}

	@Test
	public void layoutPaintAndHitAreas()
	{
		// The knob takes the image's own size, 6x4, as its width and height.
		knob.setAttribute(AShape.A_IMAGE, new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB));
		// A 1-pixel red line along the top edge only, so row y=20 of the cell is red and the rows
		// below stay white.
		cell.setAttribute(AShape.A_BORDER, BorderFactory.createMatteBorder(1, 0, 0, 0, Color.RED));
		layout();

		assertEquals(new Rectangle(10, 20, 100, 40), cell.getShapeBounds());
		assertEquals(new Rectangle(12, 23, 96, 34), label.getShapeBounds());
		// The text is centered across and 2 pixels down in the label area; the knob is placed
		// against the text, at its start and centered on it, in the image's own size.
		Rectangle t = text.getHitBounds(false).getBounds();
		assertEquals(25, t.y);
		// Compares the gap left of the text (from x 12) with the gap right of it (to 108 = 12+96);
		// rounding may leave them 1 pixel apart.
		assertTrue(Math.abs((t.x - 12) - (108 - t.x - t.width)) <= 1);
		// Vertical centering on the text: y = t.y + (t.height - 4) / 2, rounded. For example, a
		// text 13 high at y 25 gives 25 + 4.5, which rounds to 30.
		assertEquals(new Rectangle(t.x, Math.round(t.y + (t.height - 4) / 2f), 6, 4), knob.getShapeBounds());

		ArrayList hits = root.getHitShapes();
		assertEquals(2, hits.size());
		// The text's hit comes second, at index 1, after the cell's.
		assertEquals("text", ((HitArea)hits.get(1)).getName());
		assertEquals(t, ((HitArea)hits.get(1)).getShape().getBounds());

		// The image reaches past the cell's far corner (110,60), so the whole cell is painted.
		BufferedImage img = new BufferedImage(120, 70, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		root.paint(g, new Rectangle(0, 0, 120, 70));
		g.dispose();
		assertEquals(Color.RED.getRGB(), img.getRGB(50, 20));
		assertEquals(Color.WHITE.getRGB(), img.getRGB(50, 22));
		// (5,5) lies outside the cell; a new TYPE_INT_RGB image starts all zero, so the pixel
		// there stays black.
		assertEquals(Color.BLACK.getRGB(), img.getRGB(5, 5));
	}

	@Test
	public void mouseOverridesAndEvents()
	{
		// Collects the command value of each event the broker passes on, in order.
		final ArrayList fired = new ArrayList();
		final Image rowImage = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
		// While the mouse is over the cell, its paint reads as yellow.
		AShapeUtil.addEnterExitOverride(cell, cell, AShape.A_PAINT, Color.YELLOW, false, true);
		// While the text is pressed, its paint reads as red.
		AShapeUtil.addMousePressedOverride(text, text, AShape.A_PAINT, Color.RED, true, false);
		// A press on the text fires the command "labelPressed" to the broker's listeners.
		AShapeUtil.addMouseFireEvent(text, MouseKeyInteractor.MOUSE_PRESS, "labelPressed", true, true, null);
		AShapeUtil.addStaticOverride(knob, AShape.A_IMAGE, new OverrideFilter() {
			public Object getOverride(Object subject, Object value) {
				// The filter keys on the interactor's subject: "row1" gets rowImage, and any other
				// subject gets the stored value unchanged.
				return "row1".equals(subject) ? rowImage : value;
			}
		});

		DefaultInteractionBroker broker = new DefaultInteractionBroker(this, new InteractionListener[] {new InteractionListener() {
			public void interactionOccured(InteractionEvent e) {
				fired.add(e.getCommand().getValue());
			}
		}});
		// The interactor's subject is "row1", which the static filter above matches.
		MouseKeyInteractor mki = new MouseKeyInteractor("row1", broker, root.getInteractions());
		root.setInteractors(new Interactor[] {mki});
		layout();
		// Must follow layout(), since hit areas are read from the laid-out root.
		mki.setHitAreas(root.getHitShapes(), root.getMouseInteractionListeners());

		// The static override gives the row's image; the attribute itself is unchanged.
		assertSame(rowImage, knob.getAttributeValue(AShape.A_IMAGE));
		assertNull(knob.getAttribute(AShape.A_IMAGE));

		JPanel c = new JPanel();
		Rectangle t = text.getHitBounds(false).getBounds();
		// (11,21) is inside the cell (x 10 to 110, y 20 to 60) but left of the label at x 12, so
		// only the cell is entered and the text keeps black.
		mki.processEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 11, 21, 0, false));
		assertEquals(Color.YELLOW, cell.getAttributeValue(AShape.A_PAINT));
		assertEquals(Color.BLACK, text.getAttributeValue(AShape.A_PAINT));

		// One pixel inside the text's top-left hit corner with button 1, so both the press
		// override and the fire event apply.
		MouseEvent press = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, t.x + 1, t.y + 1, 1, false, MouseEvent.BUTTON1);
		mki.processEvent(press);
		assertEquals(Color.RED, text.getAttributeValue(AShape.A_PAINT));
		assertEquals(Arrays.asList(new Object[] {"labelPressed"}), fired);
		assertTrue(press.isConsumed());
		// The press list holds the names of the pressed hit shapes, innermost first: text, then
		// the cell that contains it.
		assertEquals(Arrays.asList(new Object[] {"text", "cell"}), mki.getProperty(com.solterio.util.PropertyKey.getKey(MouseKeyInteractor.PROP_MOUSE_PRESS_LIST)));

		// Releasing ends the press override, so the text's paint goes back to its black.
		mki.processEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, t.x + 1, t.y + 1, 1, false, MouseEvent.BUTTON1));
		assertEquals(Color.BLACK, text.getAttributeValue(AShape.A_PAINT));
		// (200,200) is outside every shape, so the exit drops the cell's yellow override.
		mki.processEvent(new MouseEvent(c, MouseEvent.MOUSE_EXITED, 0, 0, 200, 200, 0, false));
		assertEquals(Color.WHITE, cell.getAttributeValue(AShape.A_PAINT));

		// Another row's interactor has no overrides of its own.
		root.setInteractors(new Interactor[] {new MouseKeyInteractor("row2", broker, root.getInteractions())});
		// With the "row2" interactor in place of "row1", the static filter passes through the
		// stored attribute, which is null.
		assertNull(knob.getAttributeValue(AShape.A_IMAGE));
	}
}
