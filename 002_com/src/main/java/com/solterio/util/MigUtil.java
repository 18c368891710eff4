package com.solterio.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.PropertyPermission;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Static helpers for arrays, comma-separated strings, security probes and debug output. The
 * constants BIG_INT, SMALL_INT, BIG_LONG and SMALL_LONG are about half the type's range, so adding
 * or subtracting two of them cannot overflow.
 */
public class MigUtil
{
	public static boolean NEW_SIZE_CALCULATIONS = true;

	/**
	 * Shared because a zero-length array has no elements to change.
	 */
	static public final Rectangle[] EMPTY_RECT_ARRAY = new Rectangle[0];

	/**
	 * The default big number. Has to be smaller than {@code Integer.MAX_VALUE}.
	 */
	public final static int BIG_INT = 1073741813;

	/**
	 * The default small number. Has to be bigger than {@code Integer.MIN_VALUE}.
	 */
	public final static int SMALL_INT = -1073741814;

	/**
	 * The default big number.  Has to be smaller than {@code Long.MAX_VALUE}.
	 */
	public final static long BIG_LONG = 4611686018427387893L;

	/**
	 * The default small number.  Has to be bigger than {@code Long.MIN_VALUE}.
	 */
	public final static long SMALL_LONG = -4611686018427387894L;


	public final static boolean DEBUG = false;


	// Exception

	public static void TRACE(String s)
	{
		// The Throwable is never thrown. It only captures the current call stack, so the caller's
		// location is printed.
		Throwable t = new Throwable();
		System.err.println("\n--------- " + s);
		t.printStackTrace(System.err);
		System.err.println("-----------------------------------------------------\n");
	}


	// Versions


	private static Boolean atLeastJre6Cache = null;
	/**
	 * Null means not probed yet. After the first call the cached answer is reused.
	 */
	private static Boolean sandboxCache = null;
	private static Boolean threadsCache = null;


	public static boolean isAtLeastJRE6()
	{
		if (atLeastJre6Cache == null) {
			try {
				// This is a plain string comparison. "1.6.0_10" and "11" pass, "1.5.0" fails. If
				// reading the property is refused, the result is false.
				atLeastJre6Cache = new Boolean(System.getProperty("java.version", "").compareTo("1.6") >= 0);
			} catch (Throwable ex) {
				atLeastJre6Cache = new Boolean(false);
			}
		}
		return atLeastJre6Cache;
	}

	public static boolean isAqua(String versionIfAqua)
	{
		// Both must hold: the installed look and feel ID is "Aqua", and java.version compares, as
		// a string, at or above versionIfAqua.
		String lAndF = UIManager.getLookAndFeel().getID();
		return lAndF.equals("Aqua") && System.getProperty("java.version", "").compareTo(versionIfAqua) >= 0;
	}


	public static void checkComponentVersion(int version)
	{
		// Throws IllegalStateException when the reported component version is below version. Equal
		// versions pass.
		if (LicenseValidator.getComponentVersionInt() < version)
			throw new IllegalStateException("This function is only supported in version '" + version + "' and above.");
	}


	/**
	 * Upper case the first letter if it is a lowercase letter..
	 *
	 * @param str The string to upper cace first letter in.
	 */
	public static String getFirstUpperCase(String str)
	{
		// Null, empty and strings not starting with a lowercase letter are returned as the same
		// instance.
		if (str == null || str.length() == 0 || Character.isLowerCase(str.charAt(0)) == false)
			return str;

		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	public static String getStackTrace()
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The Throwable is created here, so the trace starts in this method and shows who called
		// it.
		Throwable t = new Throwable();
		t.printStackTrace(pw);

		return sw.getBuffer().toString();
	}

	public static String getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);

		return sw.getBuffer().toString();
	}

	/**
	 * Reading all system properties is the probe. With no security manager installed, the answer
	 * is always false.
	 */
	public static boolean isSandbox()
	{
		if (sandboxCache == null) {
			try {
				SecurityManager sm = System.getSecurityManager();
				if (sm != null)
					sm.checkPermission(new PropertyPermission("*", "read"));
				sandboxCache = Boolean.FALSE;
			} catch (SecurityException ex) {
				sandboxCache = Boolean.TRUE;
			}
		}
		return sandboxCache;
	}


	/**
	 * Returns true if we are allowed to mess with Threads. Sandboxed environments not always allow this.
	 *
	 * @return If it is ok to start threads or not.
	 */
	public static boolean canHandleThreads()
	{
		// Probes the "modifyThread" permission. With no security manager installed, the answer is
		// always true.
		if (threadsCache == null) {
			try {
				SecurityManager sm = System.getSecurityManager();
				if (sm != null)
					sm.checkPermission(new RuntimePermission("modifyThread"));
				threadsCache = Boolean.TRUE;
			} catch (SecurityException ex) {
				threadsCache = Boolean.FALSE;
			}
		}
		return threadsCache;
	}


	/**
	 * Adds a value to an array and returns a new bigger array. The added element will
	 * be added at the corresponding axis and all other elements will shift +1 rightwards or upwards.
	 * <p><b>Note!</b> This operation is expensive since a new array has to be created
	 * every time.
	 *
	 * @param ints     The old array
	 * @param value    The value to add
	 * @param idx      The index of the new value
	 * @return The new array with the value added that is 1 element longer than the old.
	 */
	public static int[] addToArray(int[] ints, int value, int idx)
	{
		// Example: {1,2,3} with value 9 at idx 1 gives {1,9,2,3}. At idx 10 it gives {1,2,3,9},
		// because an index past the end appends. A negative idx throws
		// ArrayIndexOutOfBoundsException.
		int[] newInts = new int[ints.length + 1];

		// Set values from old array in the new array,
		for (int i = 0; i < ints.length; i++)
			newInts[i + (i >= idx ? 1 : 0)] = ints[i];

		newInts[idx < newInts.length ? idx : newInts.length - 1] = value;

		return newInts;
	}

	/**
	 * Adds a value to an array and returns a new bigger array. The added element will
	 * be added at the corresponding axis and all other elements will shift +1 rightwards or upwards.
	 * <p><b>Note!</b> This operation is expensive since a new array has to be created
	 * every time.
	 *
	 * @param objs     The old array
	 * @param value    The value to add
	 * @param idx      The index of the new value
	 * @return The new array with the value added that is 1 element longer than the old.
	 */
	public static Object[] addToArray(Object[] objs, Object value, int idx)
	{
		// The new array keeps the runtime component type, so the result can be cast back (for
		// example to String[]). A value of another type throws ArrayStoreException.
		Object[] newObj = (Object[]) Array.newInstance(objs.getClass().getComponentType(), objs.length + 1);

		// Set values from old array in the new array,
		for (int i = 0; i < objs.length; i++)
			newObj[i + (i >= idx ? 1 : 0)] = objs[i];

		newObj[idx < newObj.length ? idx : newObj.length - 1] = value;

		return newObj;
	}

	/**
	 * Removes a value from an array and returns a new smaller array. The removed element will
	 * be removed at the corresponding axis and all other elements will shift -1 leftwards or downwards.
	 * <p><b>Note!</b> This operation is expensive since a new array has to be created
	 * every time.
	 *
	 * @param objs     The old array
	 * @param index    The index of the value to remove
	 * @return The new array with the value removed that is 1 element shorter than the old.
	 */
	public static Object[] removeFromArray(Object[] objs, int index)
	{
		// Example: {a,b,c} with index 1 gives {a,c}. An index at or past the end drops the last
		// element. An empty input throws NegativeArraySizeException.
		Object[] newObj = (Object[]) Array.newInstance(objs.getClass().getComponentType(), objs.length - 1);

		// Set values from old array in the new array,
		for (int i = 0; i < newObj.length; i++)
			newObj[i] = objs[i + (i >= index ? 1 : 0)];

		return newObj;
	}

	/**
	 * Removes a value from an array and returns a new smaller array. The removed element will
	 * be removed at the corresponding axis and all other elements will shift -1 leftwards or downwards.
	 * <p><b>Note!</b> This operation is expensive since a new array has to be created
	 * every time.
	 *
	 * @param objs     The old array
	 * @param objToRm  The obj to remove for sure.
	 * @param useIdentity <code>true</code> to compare with <code>==</code>, <code>false</code> to compare with equals.
	 * @return The new array with the value removed that is 1 element shorter than the old, or the old array if the value was not found.
	 */
	public static Object[] removeFromArray(Object[] objs, Object objToRm, boolean useIdentity)
	{
		// Returns the same array instance when nothing matches.
		int i = findIndex(objs, objToRm, useIdentity);
		return i != -1 ? removeFromArray(objs, i) : objs;
	}

	/**
	 * In equals mode a null element matches a null target. The element's equals is the one called,
	 * not the target's.
	 */
	public static int findIndex(Object[] objs, Object objToFind, boolean useIdentity)
	{
		if (useIdentity) {
			for (int i = 0; i < objs.length; i++)
				//noinspection ObjectEquality
				if (objs[i] == objToFind)
					return i;
		} else {
			for (int i = 0; i < objs.length; i++) {
				Object obj = objs[i];
				//noinspection ObjectEquality
				if (obj == objToFind || (obj != null && objToFind != null && obj.equals(objToFind)))
					return i;
			}
		}
		return -1;
	}


	/**
	 * Converts an int to String. If the String is shorter than {@code length}
	 * padding 0's will be added in front.
	 *
	 * @param num The number to convert to String.
	 * @param numDigitsOfResult The length of the returned string. If the String is shorter than {@code length}
	 *         padding 0's will be added in front. If it is larger than {@code length}
	 *         the original String is returned no matter how large it is.
	 * @return The int as a String. Prefixed with 0's if shorter than {@code length}.
	 */
	public static String intToString(int num, int numDigitsOfResult)
	{
		// Example: 42 with 5 digits gives "00042". At most 20 zeros can be added; asking for more
		// throws StringIndexOutOfBoundsException.
		String n = String.valueOf(num);
		int numLen = n.length();
		if (numLen >= numDigitsOfResult)
			return n;

		final String ZEROES = "00000000000000000000";
		return ZEROES.substring(ZEROES.length() - (numDigitsOfResult - numLen)) + n;
	}


	/**
	 * Flattens out a 2 dimensional String array. A common use of this method is
	 * to get a list of values from the user. <br/>
	 * Extreme example:
	 *  <p>flatten(new String[]{{"abcd"}, {"1234", "5678"}, {"kk", "ll", "xx"}); would result
	 *  in a string array with 6 elements; length is 1 in the outer led and 2 in the
	 *  led. The first combination would be <code>"abcd", "1234", "kk"</code>.
	 *
	 * @param twoLedStr
	 *         2 LED String array to flatten.
	 * @return A 1 LED array with all possible combinations of strings. If the input array was <code>{{"a", "b", "c"}, {"1", "2"}, {"A", "B"}}</code>
	 *         then the returned array would be <code>{"a1A", "a1B", "a2A", "a2B", "b1A", "b1B", "b2A", "b2B", "c1A", "c1B", "c2A", "c2B"}</code>
	 */
	public static String[] flatten(String[][] twoLedStr)
	{
		// Counts like an odometer with the last row changing fastest. The result size is the
		// product of the row lengths: 3*2*2 = 12. There must be at least one row, and every row
		// must be non-empty.
		ArrayList ret = new ArrayList();

		int[] currentIndex = new int[twoLedStr.length];
		do {
			StringBuffer s = new StringBuffer(32);
			for (int i = 0; i < twoLedStr.length; i++)
				s.append(twoLedStr[i][currentIndex[i]]);

			ret.add(s.toString());

			for (int i = twoLedStr.length - 1; i >= 0; i--) {
				currentIndex[i]++;
				// The first index is never reset. Letting it run past its row's length is what
				// ends the outer loop.
				if (currentIndex[i] < twoLedStr[i].length || i <= 0)
					break;

				currentIndex[i] = 0;
			}

		} while (currentIndex[0] < twoLedStr[0].length);

		return (String[]) ret.toArray(new String[ret.size()]);
	}


	/**
	 * Returns if the object's toString() is <code>"true"</code> or the boolean value is <code>true</code>.
	 *
	 * @param obj The obj to convert to boolean
	 * @return <code>true</code> if obj is Boolean and is true or obj.toString() is "true".
	 */
	public static boolean isTrue(Object obj)
	{
		// Trims and ignores case, so " TRUE " is true. Null and every other string are false.
		if (obj == null)
			return false;

		if (obj instanceof Boolean)
			return ((Boolean) obj);

		return obj.toString().trim().equalsIgnoreCase("true");
	}


	/**
	 * Creates a token array from a String delimited with a char. Consecutive delimiters
	 * result in blank Strings. Empty string or null string results in String[1] with
	 * the empty String or null String.
	 *
	 * @param str
	 *         The string to tokenize.
	 * @param delimeter
	 *         The delimiter char.
	 * @return A String array with at least one element.
	 */
	public static String[] toTokens(String str, char delimeter)
	{
		// Find number of delmiters in string.
		int numDelim = 0;
		// Example: "a,,b," gives {"a","","b",""}. An empty string gives {""}.
		int len = str.length();
		for (int i = 0; i < len; i++)
			if (str.charAt(i) == delimeter)
				numDelim++;

		// No delimiter returns the input itself as the only token.
		if (numDelim == 0)
			return new String[]{str};

		// Create the arrays
		String[] ret = new String[numDelim + 1];

		// Iterate and assign values
		int tokenStart = 0;
		int tokenNum = 0;
		for (int i = 0; i < len; i++) {
			if (str.charAt(i) == delimeter) {
				ret[tokenNum++] = str.substring(tokenStart, i);
				tokenStart = i + 1;
			}
		}
		// Last one is not delimited
		ret[tokenNum++] = str.substring(tokenStart, len);

		return ret;
	}

	public static int[] toIntArray(String str, char delim)
	{
		// Returns null for null or blank input, or when any token fails to parse. Tokens are not
		// trimmed, so "1, 2" returns null.
		if (str == null || str.trim().length() == 0)
			return null;

		String[] nums = MigUtil.toTokens(str, delim);
		int[] ret = new int[nums.length];
		try {
			for (int i = 0; i < ret.length; i++)
				ret[i] = Integer.parseInt(nums[i]);
		} catch (NumberFormatException ex) {
			return null;
		}
		return ret;
	}


	/**
	 * Joins a String array (or more accurately a String collection) to a single comma delimited String.
	 *
	 * @param strings
	 *         The array to join
	 * @return The result with each String comma delimited. Is never null but empty String if input is null.
	 */
	public static String toCSString(String[] strings)
	{
		return toCSString(strings, null, null);
	}

	/**
	 * Joins a String array (or more accurately a String collection) to a single comma delimited String.
	 *
	 * @param strings
	 *         The array to join
	 * @param strBefore
	 *         String to insert before each element or {@code null}.
	 * @param strAfter
	 *         String to insert after each element or {@code null}.
	 * @return The result with each String comma delimited. Is never null but empty String if input is null.
	 */
	public static String toCSString(String[] strings, String strBefore, String strAfter)
	{

		if (strings == null)
			return "";

		// strBefore and strAfter wrap each non-null element. {"a","b"} with "'" and "'" gives
		// "'a','b'". Null elements are not written.
		StringBuffer sb = new StringBuffer();

		// All strings except the last one get added with delim after
		for (int i = 0; i < strings.length; i++) {
			String str = strings[i];
			if (str != null) {
				if (strBefore != null)
					sb.append(strBefore);

				sb.append(str);

				if (strAfter != null)
					sb.append(strAfter);

				if (i < strings.length - 1)
					sb.append(',');
			}
		}

		return sb.toString();
	}


	/**
	 * Only the package is stripped, so a nested class keeps its "Outer$Inner" form.
	 */
	public static String getSimpleClassName(Class cl)
	{
		String fname = cl.getName();
		return fname.substring(fname.lastIndexOf(".") + 1);
	}


	/**
	 * Checks if two objects are equal.<br/>
	 * Returns <code>else if (ref1 == null || ref2 == null) return false;</code>
	 * and <code>else return ref1.equals(ref2);</code>
	 *
	 * @param ref1
	 *         Object 1 to check for equality.
	 * @param ref2
	 *         Object 2 to check for equality.
	 * @return <code>true</code> if they are equal. <code>false</code> in all other cases.
	 */
	public static boolean equals(Object ref1, Object ref2)
	{

		//noinspection ObjectEquality
		if (ref1 == ref2)
			return true;

		//noinspection ObjectEquality
		if (ref1 == null || ref2 == null)
			return false;

		return ref1.equals(ref2);
	}

	/**
	 * Checks if two objects are equalent but tolerant with null and 0, false,
	 * "false", "null".
	 *
	 * @param o1
	 *         Object 1 to check for equivalence.
	 * @param o2
	 *         Object 2 to check for equivalence.
	 * @return <code>true</code> if they are equal. <code>false</code> in all other cases.
	 */
	public static boolean equalsLenient(Object o1, Object o2)
	{
		// When both are non-null this is plain equals, so Integer 0 and "0" differ.
		if (o1 == o2) // Even if o1 and o2 actually are null
			return true;
		if (o1 != null && o2 != null)
			return o1.equals(o2);

		// One of them is null
		String s = (o1 != null ? o1 : o2).toString().trim();
		// Only when exactly one side is null. The other side counts as equal if its trimmed text
		// is empty, "0", or "false" or "null" in any case.
		return s.length() == 0 || s.equals("0") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("null");
	}


	/**
	 * Search for an item in a CS String.
	 *
	 * @param elem
	 *         The string to search for.
	 * @param str
	 *         CS String to search in.
	 * @return <code>true</code> if the elem is present in the str. <code>false</code> if not.
	 */
	public static boolean inCSString(String elem, String str)
	{
		// An empty elem matches an empty str, a leading or trailing comma, or ",,". Elements are
		// not trimmed, so "a" is not found in "x, a".
		if (elem.length() == 0) {
			// Handle empty one
			if (str.length() == 0 || str.charAt(0) == ',' || str.charAt(str.length() - 1) == ',' || str.indexOf(",,") != -1) {
				return true;
			}
		} else {
			int next = 0;
			while (true) {
				next = str.indexOf(elem, next);
				if (next == -1)
					break;
				// found but make sure it is not a substring of another elem
				if (next > 0 && str.charAt(next - 1) != ',') {
					// Step one char so indexOf can find a later occurrence.
					next++;
					continue;
				}

				next += elem.length();
				if (next >= str.length() || str.charAt(next) == ',')
					return true;
				// The match ran into a non-comma char, as with "b" inside "b2". Move past it and
				// keep searching.
				next++;
			}
		}
		return false;
	}


	public static int toBounds(int val, int start, int to)
	{
		// Example: toBounds(5, 0, 3) is 3. If start is greater than to, start wins because it is
		// checked first.
		if (val <= start)
			return start;
		else if (val >= to)
			return to;
		else
			return val;
	}


	// Collections

	/**
	 * Removes all <code>null</code> elements from a list.
	 *
	 * @param list The list to remove the elements from.
	 */
	public static void removeNullElements(List list)
	{
		// Removing needs a list whose iterator supports remove. A fixed-size list throws as soon
		// as a null is found.
		ListIterator it = list.listIterator(0);

		while (it.hasNext()) {
			if (it.next() == null)
				it.remove();
		}
	}

	/**
	 * Removes all <code>null</code> elements an array and puts the
	 * not-null elements in the list. The difference with {@link java.util.Arrays#asList(Object[])}
	 * is that this method removes the <code>null</code>elements and creates
	 * a mutable array list.
	 *
	 * @param arr the array the remove null element from.
	 * @return A mutable list of all non-null elements.
	 */
	public static ArrayList removeNullElements(Object[] arr)
	{
		ArrayList list = new ArrayList(arr.length);

		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null)
				list.add(arr[i]);
		}

		return list;
	}

	/**
	 * Removes all <code>null</code> elements an array and puts the
	 * not-null elements in a new array.
	 * The new array will have the same type as the passed in array
	 *
	 * @param arr the array the remove null element from.
	 * @return A new array with only non-null elements. The new array will have the same type as the passed in array
	 */
	public static Object[] removeNullArrayElements(Object[] arr)
	{
		int numNonNull = 0;
		for (Object anArr : arr)
			if (anArr != null)
				numNonNull++;

		// Returns the same array instance when there are no nulls. Callers must not assume they
		// got a copy.
		if (numNonNull == arr.length)
			return arr;

		Object[] ret = (Object[]) Array.newInstance(arr.getClass().getComponentType(), numNonNull);
		int retIdx = 0;
		for (int i = 0; i < arr.length; i++)
			if (arr[i] != null)
				ret[retIdx++] = arr[i];

		return ret;
	}

	/**
	 * Draws the bounds of a shape as a rectangle in a specified color. The paint of the
	 * Graphics instance is restored afterwards.
	 *
	 * @param g The Graphics instance.
	 * @param r The shape whose bounds are drawn.
	 * @param color The color.
	 */
	public static void drawDebugRect(Graphics2D g, Shape r, Color color)
	{
		Paint p = g.getPaint();
		g.setPaint(color);
		Rectangle b = r.getBounds();
		// drawRect covers width + 1 pixels, so subtracting 1 keeps the outline inside the bounds.
		g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
		// The earlier paint is restored so the caller's later drawing is unaffected.
		g.setPaint(p);
	}

	public static JFrame dFrame = null;
	private static JTextArea debugArea = null;
	/**
	 * Starting at Long.MAX_VALUE means the first message never gets a separator.
	 */
	private static long lastDebugTime = Long.MAX_VALUE;

	public static synchronized void printToDebugDialog(String text)
	{
		// The frame is built on first use and then reused. Closing it only hides it, and it is
		// shown again on the next message.
		if (dFrame == null) {
			dFrame = new JFrame("Debug Output");
			debugArea = new JTextArea(15, 80);
			debugArea.setFont(new Font("monospaced", Font.PLAIN, 11));
			dFrame.getContentPane().add(new JScrollPane(debugArea));
			dFrame.pack();
		}
		if (dFrame.isVisible() == false)
			dFrame.setVisible(true);

		dFrame.toFront();

		// A separator line is added when more than one second has passed since the last message.
		String delimitStr = lastDebugTime < System.currentTimeMillis() - 1000 ? "---------------------------\n" : "";

		debugArea.append(delimitStr + text + "\n");

		lastDebugTime = System.currentTimeMillis();
	}

	/**
	 * Sorts a range of the array. If the comparator is found to be inconsistent a warning
	 * is printed instead of an exception being thrown.
	 *
	 * @param arr The array to sort
	 * @param s The start index (inclusive) to start the sorting from
	 * @param e The end index (exclusive) to stop the sorting at
	 * @param c The comparator to use
	 */
	public static void sort(Object[] arr, int s, int e, Comparator c)
	{
		// Use TimSort and get the nlogn runtime guarantee.
		try {
			// The array is already checked first: null arr throws NullPointerException, and a bad
			// range throws ArrayIndexOutOfBoundsException. TimSort can also throw
			// IllegalArgumentException for a comparator that breaks its contract. That case is
			// only logged, and the range is then left in an unspecified order.
			Arrays.sort(arr, s, e, c);
		} catch (IllegalArgumentException ex) {
			System.err.println("Illegal TimSort comparable. Continuing...");
		}
	}

	public static void sort(Object[] arr, Comparator c)
	{
		// Use TimSort and get the nlogn runtime guarantee.
		try {
			// Same handling as the ranged sort, applied to the whole array.
			Arrays.sort(arr, c);
		} catch (IllegalArgumentException e) {
			System.err.println("Illegal TimSort comparable. Continuing...");
		}
	}

}
