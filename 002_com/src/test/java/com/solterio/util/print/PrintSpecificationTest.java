package com.solterio.util.print;

import static org.junit.Assert.assertEquals;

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
		spec.setPageCountX(Integer.valueOf(3));
		assertEquals(1, events.size());
	}
}
