/*
 * Checks PrintSpecification's change notification and cloning. The first test counts events from
 * one listener across adds, a page-count change and removal. The second test clones a
 * specification that has a listener, adds a painter to the copy only, and checks that the original
 * gets neither the painter nor an event.
 */
package com.solterio.util.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class PrintSpecificationTest
{
	@Test
	public void changeListenersAreCalledUntilRemoved()
	{
		PrintSpecification spec = new PrintSpecification();
		final List events = new ArrayList();
		ChangeListener l = new ChangeListener() {
			public void stateChanged(ChangeEvent e) { events.add(e.getSource()); }
		};
		spec.addChangeListener(l);
		spec.addChangeListener(l, true);    // already there: not called twice
		spec.setPageCountX(Integer.valueOf(2));
		assertEquals(1, events.size());
		assertEquals(spec, events.get(0));

		spec.removeChangeListener(l);
		// After removal the second page-count change adds no event, so the list stays at one.
		spec.setPageCountX(Integer.valueOf(3));
		assertEquals(1, events.size());
	}

	/**
	 * Builds a painter that records its layer index in painted on each paint call and reports the
	 * same index as its layer.
	 */
	private static PrintPainter painter(final int layer, final List painted)
	{
		return new PrintPainter() {
			public void paint(Graphics2D g, PageFormat pf, Rectangle2D inner, Point sheet, Dimension total) { painted.add(Integer.valueOf(layer)); }
			public int getLayerIndex() { return layer; }
		};
	}

	@Test
	public void cloneKeepsItsPaintersAndListenersApart()
	{
		PrintSpecification spec = new PrintSpecification();
		final List events = new ArrayList();
		spec.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) { events.add(e.getSource()); }
		});
		// The listener is registered before cloning, so an empty events list shows that changing
		// the copy notifies nothing on the original.
		PrintSpecification copy = (PrintSpecification) spec.clone();
		copy.addPrintPainter(painter(0, new ArrayList()));
		assertTrue(spec.getPrintPainters().isEmpty());
		assertTrue(events.isEmpty());
	}
}
