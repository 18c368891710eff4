/*
 * Writes a GeneralPath as its default properties, then its winding rule, then one statement per
 * path segment, which replays the path through the method named for that segment.
 */
package com.solterio.util.io;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;

final class GeneralPathPersistenceDelegate extends DefaultPersistenceDelegate
{
	@Override
	protected void initialize(Class type, Object gp, Object gp_new, Encoder out)
	{
		super.initialize(type, gp, gp_new, out);

		out.writeStatement(new Statement(gp, "setWindingRule", new Object[]{new Integer(((GeneralPath) gp).getWindingRule())}));

		float[] c = new float[6];

		// The identity transform leaves the stored coordinates as they are. The array c is reused,
		// and only the first segmentCoordCounts entries are copied, so a cubic segment becomes
		// curveTo with six floats and closePath gets none.
		PathIterator pi = ((GeneralPath) gp).getPathIterator(new AffineTransform());

		while (pi.isDone() == false)
		{
			int segmentType = pi.currentSegment(c);
			Float[] coords = new Float[IOUtil.segmentCoordCounts[segmentType]];
			for (int i = 0; i < coords.length; i++)
			{
				coords[i] = new Float(c[i]);
			}

			out.writeStatement(new Statement(gp, IOUtil.segmentNames[segmentType], coords));
			pi.next();
		}
	}
}
