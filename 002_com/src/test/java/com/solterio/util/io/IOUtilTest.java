/*
 * Writes an Arc2D.Double and a QuadCurve2D.Double with IOUtil.writeXMLObject and reads each back
 * with the standard XMLDecoder, checking the shape data survives the round trip.
 */
package com.solterio.util.io;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Arc2D;
import java.awt.geom.QuadCurve2D;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class IOUtilTest
{
	/**
	 * Encodes into memory and decodes the first object of that XML stream.
	 */
	private static Object roundTrip(Object o)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtil.writeXMLObject(out, o);
		return new XMLDecoder(new ByteArrayInputStream(out.toByteArray())).readObject();
	}

	@Test
	public void doubleShapesAreWrittenAsXml()
	{
		Arc2D arc = new Arc2D.Double(1, 2, 30, 40, 45, 90, Arc2D.PIE);
		assertEquals(arc, roundTrip(arc));
		QuadCurve2D.Double quad = new QuadCurve2D.Double(1, 2, 3, 4, 5, 6);
		// Only the control point of the curve is compared, not the whole curve.
		assertEquals(quad.getCtrlPt(), ((QuadCurve2D) roundTrip(quad)).getCtrlPt());
	}
}
