/*
 * Combines stream helpers with JavaBeans XML persistence. A lazily filled registry maps classes to
 * persistence delegates; other classes add to it from their static initializers through
 * setDelegate, and each encoder set up here receives the whole registry. writeAsXML and readAsXML
 * frame one XML document as an int length followed by its bytes, reusing static buffers under the
 * class lock. Both run with IOUtil's loader as the thread's context class loader. An
 * identity-keyed map hands objects to code that cannot take parameters, such as readObject.
 */
package com.solterio.util.io;

import com.solterio.util.Base64;
import com.solterio.util.MigUtil;

import java.awt.BasicStroke;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.Beans;
import java.beans.DefaultPersistenceDelegate;
import java.beans.ExceptionListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.border.MatteBorder;

/**	A utility class for IO.
 *  <p>
 *  All {@link XMLEncoder}s should have the delegates added using the {@link #addDelegates(XMLEncoder)} method.
 */
public class IOUtil
{
	/**
	 * Empty until initDelegates fills it, and every access locks on the map itself.
	 */
	private static final Map delegates = new HashMap(2);
	/**
	 * Keys match by reference, not by equals, so the setter and the getter must use the same key
	 * object.
	 */
	private static final IdentityHashMap serializedObjects = new IdentityHashMap();


	private static final ByteArrayOutputStream xmlOutputBuffer = new ByteArrayOutputStream(16384);
	/**
	 * Grows to the largest length read so far and never shrinks.
	 */
	private static byte[] xmlInputBuffer = new byte[16384];

	/**
	 * Indexed by PathIterator segment type, from SEG_MOVETO (0) to SEG_CLOSE (4). The parallel
	 * counts give the number of floats each named GeneralPath method takes.
	 */
	static final String[] segmentNames = new String[]{"moveTo", "lineTo", "quadTo", "curveTo", "closePath"};
	static final int[] segmentCoordCounts = new int[]{2, 2, 4, 6, 0};

	/** Set's serialized properties under the key. Access it using getSerializedObject().
	 *  readObject() can't take in parameters beyond what the serialization protocol states.
	 *
	 * @param key			the key to refer to in getSerializedObject()
	 * @param objectValue	the object to keep
	 */
	public static void setSerializedObject(Object key, Object objectValue)
	{
		synchronized (serializedObjects)
		{
			serializedObjects.put(key, objectValue);
		}
	}

	/** Gets the object serialized via e.g. readObject() under the key, and then removes the reference
	 *
	 * @param key	the key set in setSerializedObject()
	 * @return		the serialized object
	 */
	public static Object getSerializedObject(Object key)
	{
		synchronized (serializedObjects)
		{
			// Removing the entry makes retrieval one-shot, so a second call with the same key
			// returns null.
			return serializedObjects.remove(key);
		}
	}

	public static boolean isProbableBase64(String s)
	{
		if (s == null) return false;
		int l = s.length();
		// Strings over 400 characters count as Base64 without a check, strings of 101 to 400
		// characters are checked, and strings of 100 or fewer never match.
		if (l > 400) return true;
		return l > 100 && Base64.isBase64Compliant(s);
	}

	public static boolean isProbableURL(String s)
	{
		if (s.length() < 6) return false;
		// Only the first six characters are trimmed, lower-cased and tested, so a leading space or
		// upper case still matches, while any string shorter than six characters does not.
		s = s.substring(0, 6).trim().toLowerCase();
		return s.startsWith("http:") || s.startsWith("https:") || s.startsWith("ftp:") || s.startsWith("sftp:") || s.startsWith("file:");
	}

	public static boolean isZippedStream(InputStream is, boolean zippedIfUnknown) throws IOException
	{
		// Without mark support the bytes could not be put back, so the caller's default is
		// returned.
		if (is.markSupported() == false) return zippedIfUnknown;

		final int RVSIZE = 4;    // no signature will be longer than this many bytes
		is.mark(RVSIZE);                // mark where we are in the input stream

		byte[] rv = new byte[RVSIZE];    // buffer initialized to zeros
		int count = 0, offset = 0, remaining = RVSIZE;
		// This is a single read, so a return of fewer than four bytes, or -1 at the end of the
		// stream, gives false even if more data would follow.
		count = is.read(rv, offset, remaining);    // read in the data bytes
		is.reset();

		if (count < RVSIZE) return false;
		else if (rv[0] == 'P' && rv[1] == 'K' && rv[2] == 3 && rv[3] == 4) return true; //Contains PKZip Signature
		else return false;
	}

	public static BufferedInputStream bufferInputStream(InputStream is, int size)
	{
		if (is instanceof BufferedInputStream) return (BufferedInputStream) is;
		return new BufferedInputStream(is, size);
	}

	public static BufferedOutputStream bufferOutputStream(OutputStream os, int size)
	{
		if (os instanceof BufferedOutputStream) return (BufferedOutputStream) os;
		return new BufferedOutputStream(os, size);
	}


	/**
	 * Reads the entries in order and returns the same stream positioned at the first entry whose
	 * name matches exactly, so reading it yields that entry's bytes. If no entry matches, it
	 * returns null once every entry has been passed.
	 */
	public static ZipInputStream getZipEntryStream(InputStream is, String name) throws IOException
	{
		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry ze = null;

		while ((ze = zis.getNextEntry()) != null)
		{
			if (ze.getName().equals(name))
			{
				return zis;
			}
		}
		return null;
	}

	/**
	 * Copies everything up to the end of the stream in 64 KB chunks and leaves the input stream
	 * open.
	 */
	public static byte[] toByteArray(InputStream is) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (is instanceof BufferedInputStream == false) is = new BufferedInputStream(is);
		byte[] b = new byte[65536];
		int n = -1;
		while ((n = is.read(b)) != -1)
		{
			baos.write(b, 0, n);
		}

		baos.close();

		return baos.toByteArray();
	}

	public static byte[] readByteArray(File file) throws IOException
	{
		InputStream is = new FileInputStream(file);
		try
		{
			final byte[] bytes = toByteArray(is);
			is.close();
			return bytes;
		}
		catch (IOException e)
		{
			is.close();
			throw e;
		}
	}

	public static void writeXMLObject(OutputStream os, Object o)
	{
		writeXMLObject(os, o, new ExceptionPrinter());
	}

	public static void writeXMLObject(OutputStream os, Object o, ExceptionListener exLis)
	{
		ClassLoader loader = null;

		Thread thread = Thread.currentThread();
		try
		{
			// The XML encoder resolves classes through the context loader, so it is pointed at
			// IOUtil's loader for this call. If a SecurityException is thrown, the current loader
			// stays.
			loader = thread.getContextClassLoader();
			thread.setContextClassLoader(IOUtil.class.getClassLoader());
		} catch (SecurityException ignore)
		{
			// Ignore Security Problems.
		}

		XMLEncoder xmlEncoder = new XMLEncoder(os);
		if (exLis != null) xmlEncoder.setExceptionListener(exLis);

		// The delegates must be in place before writeObject, or registered classes fall back to
		// the encoder's standard handling.
		addDelegates(xmlEncoder);

		xmlEncoder.writeObject(o);

		// close flushes the document and closes os. Closing a ByteArrayOutputStream has no effect,
		// so writeAsXML can keep reusing its buffer.
		xmlEncoder.close();

		if (loader != null) thread.setContextClassLoader(loader);

	}

	/**
	 * Writes the length as an int and then the bytes, so readAsXML knows how much to read. A
	 * 900-byte document takes 4 + 900 bytes on out.
	 */
	public synchronized static void writeAsXML(ObjectOutput out, Object o) throws IOException
	{
		xmlOutputBuffer.reset();
		writeXMLObject(xmlOutputBuffer, o);
		byte[] data = xmlOutputBuffer.toByteArray();
		out.writeInt(data.length);
		out.write(data);
	}

	/**
	 * Mirrors writeAsXML: it reads the length, fills that many bytes, and decodes one object from
	 * them. It returns null if the stream ends early.
	 */
	public synchronized static Object readAsXML(ObjectInput in) throws IOException
	{
		ClassLoader loader = null;

		Thread thread = Thread.currentThread();
		try
		{
			loader = thread.getContextClassLoader();
			thread.setContextClassLoader(IOUtil.class.getClassLoader());
		} catch (SecurityException ignore)
		{
			// Ignore Security Problems.
		}

		Object o = null;
		try
		{
			int l = in.readInt();
			// A length of 20000 replaces the 16384-byte buffer with a 20000-byte one, which later
			// calls keep.
			if (l > xmlInputBuffer.length) xmlInputBuffer = new byte[l];
			in.readFully(xmlInputBuffer, 0, l);
			XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xmlInputBuffer, 0, l));
			o = decoder.readObject();
		} catch (EOFException ignore)
		{
			// Stream ended early, null is returned
		}

		if (loader != null) thread.setContextClassLoader(loader);
		return o;
	}

	public static void addPersistanceDelegates(XMLEncoder xmlEncoder)
	{
		addDelegates(xmlEncoder);
	}

	public static void addDelegates(XMLEncoder xmlEncoder)
	{
		initDelegates();
		synchronized (delegates)
		{
			Iterator it = delegates.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();

				Class key = (Class) e.getKey();
				PersistenceDelegate value = (PersistenceDelegate) e.getValue();
				// setDelegate accepts null delegates, so those entries are skipped here.
				if (key == null || value == null) continue;
				xmlEncoder.setPersistenceDelegate(key, value);
			}
		}
	}

	public static HashMap getDelegates()
	{
		initDelegates();
		synchronized (delegates)
		{
			// Returns a copy, so a caller can change it without affecting the registry.
			return new HashMap(delegates);
		}
	}

	public static void registerDelegatesGlobally()
	{
	}

	public static PersistenceDelegate getDelegate(Class cls)
	{
		initDelegates();
		synchronized (delegates)
		{
			// Returns null unless a delegate is registered for exactly this class, because a
			// subclass does not match its parent's key.
			return (PersistenceDelegate) delegates.get(cls);
		}
	}

	public static void setDelegate(Class cls, PersistenceDelegate delegate)
	{
		// The built-ins must be filled first. initDelegates does nothing once the map is
		// non-empty, so an entry put into an empty map would keep the built-ins from ever loading.
		initDelegates();
		synchronized (delegates)
		{
			delegates.put(cls, delegate);
		}

		// In design mode the delegate is also stored as the persistenceDelegate attribute of the
		// class's bean descriptor, where java.beans encoders look when none is set on them.
		if (Beans.isDesignTime()) try
		{
			Introspector.getBeanInfo(cls).getBeanDescriptor().setValue("persistenceDelegate", delegate);
		} catch (IntrospectionException e)
		{
			e.printStackTrace();
		}
	}

	private static void initDelegates()
	{
		synchronized (delegates)
		{
			if (delegates.size() > 0) return;
		}

		// The map is built outside the lock and merged at the end, and this local shadows the
		// field, hence IOUtil.delegates below. Two threads may both build it, but they put the
		// same keys.
		Map delegates = new HashMap(256);

		delegates.put(Polygon.class, new PolygonPersistenceDelegate());
		// The key is the runtime class of a GMT zone, because getTimeZone returns a concrete
		// subclass of the abstract TimeZone.
		delegates.put(TimeZone.getTimeZone("GMT").getClass(), new TimeZonePersistenceDelegate());

		// Java 17 has no delegate of its own for Locale either.
		delegates.put(Locale.class, new DefaultPersistenceDelegate(new String[]{"language", "country", "variant"}));
		if (MigUtil.isAtLeastJRE6() == false)
		{    // Only registered for JREs older than Java 6.
			delegates.put(BasicStroke.class, new DefaultPersistenceDelegate(new String[]{"lineWidth", "endCap", "lineJoin", "miterLimit", "dashArray", "dashPhase"}));
			delegates.put(MatteBorder.class, new MatteBorderPersistenceDelegate());
			delegates.put(Insets.class, new InsetsPersistenceDelegate());
		}

		// Double shapes use the default delegate, listing property names in constructor order.
		// Float shapes use dedicated delegates that pass Float arguments to their float
		// constructors.
		delegates.put(Rectangle2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height"}));
		delegates.put(Rectangle2D.Float.class, new Rectangle2DFloatPersistenceDelegate());

		delegates.put(Line2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x1", "y1", "x2", "y2"}));
		delegates.put(Line2D.Float.class, new Line2DFloatPersistenceDelegate());

		delegates.put(CubicCurve2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x1", "y1", "ctrlX1", "ctrlY1", "ctrlX2", "ctrlY2", "x2", "y2"}));
		delegates.put(CubicCurve2D.Float.class, new CubicCurveFloatPersistenceDelegate());

		delegates.put(QuadCurve2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x1", "y1", "ctrlX", "ctrlY", "x2", "y2"}));
		delegates.put(QuadCurve2D.Float.class, new QuadCurveFloatPersistenceDelegate());

		delegates.put(Arc2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height", "angleStart", "angleExtent", "arcType"}));
		delegates.put(Arc2D.Float.class, new ArcFloatPersistenceDelegate());

		delegates.put(Ellipse2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height"}));
		delegates.put(Ellipse2D.Float.class, new EllipseFloatPersistenceDelegate());

		delegates.put(RoundRectangle2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y", "width", "height", "arcWidth", "arcHeight"}));
		delegates.put(RoundRectangle2D.Float.class, new RoundRectFloatPersistenceDelegate());

		delegates.put(GeneralPath.class, new GeneralPathPersistenceDelegate());

		synchronized (IOUtil.delegates)
		{
			IOUtil.delegates.putAll(delegates);
		}
	}
}
