package fr.telrenex.utils.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * <P>
 * SaveOutput captures byte output from System.out and System.err into a
 * file.  It is also a PrintStream to capture data -- This is kind of backwards
 * for the user, and should be made better.
 * </P>
 */
public class SaveOutput extends PrintStream
{

	private static OutputStream logStream;
	private static PrintStream oldStdout;
	private static PrintStream oldStderr;

	/**
	 * Create the SaveOutput (should be used for PrintStream output;
	 * otherwise start(logName) should be called to set output).
	 *
	 * @param ps The print stream to write the generic output capture to.
	 */
	SaveOutput(PrintStream ps)
	{
		super(ps);
	}

	/**
	 * Begin logging all output to the indicated file including all of
	 * System.out and System.err.  Note the file will not be viewed until 
	 * the logStream is closed, as the OutputStream is a buffered stream instead
	 * of a PrintWriter; once closed we know the stream is in a consistent	
	 * state, but until then it might be garbaged.
	 *
	 * If a file of that name already exists but is empty, a numbered name
	 * is tried instead (at most four times).
	 *
	 * @param logName the name of the file where all output is to be stored
	 */
	public static void start(String logName) throws IOException
	{
		String newName = logName;
		File ftest = new File(logName);
		// A name is replaced only while the file exists and is empty, at most 4 times; for
		// example, a.log gives a1.log then a2.log. A name without a dot makes substring throw.
		for(int i = 1; ftest.exists() && ftest.length() == 0 && i < 5; i++)
		{
			newName = logName.substring(0, logName.lastIndexOf(".")) + i + logName.substring(logName.lastIndexOf("."));
			ftest = new File(newName);
		}
		// The stream is buffered, so log content reaches the file mainly when stop() closes it.
		start(new PrintStream(new BufferedOutputStream (new FileOutputStream (newName))));
	}

	/**
	 * Begin logging all output to the given PrintStream
	 * 
	 * @param logPStream the stream where all output is to be stored
	 */
	public static void start(PrintStream logPStream)
	{
		// The current streams are kept so that stop() can put them back.
		oldStdout = System.out;
		oldStderr = System.err;
		logStream = logPStream;
		// Each wrapper writes to the shared log stream and then to the stream it replaced.
		System.setOut(new SaveOutput(System.out));
		System.setErr(new SaveOutput(System.err));
	}

	/**
	 * Stop logging output to the log stream and also stop saving standard output 
	 * and standard error.
	 */
	public static void stop()
	{
		// Restore the streams before closing the log, so later output does not reach a closed
		// stream.
		System.setOut(oldStdout);
		System.setErr(oldStderr);
		try
		{
			logStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

//
// OutputStream support (writes to log and standard place)
//

	/**
	 * Write the specified byte to the log file as well as the default output
	 * stream.
	 * 
	 * @param b the byte to write to the log file and generic output stream
	 */
	public void write(int b)
	{
		try
		{
			// A log failure is reported and flagged but does not stop the normal output.
			logStream.write(b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.setError();
		}
		super.write(b);
	}

	/**
	 * Write <code>len</code> bytes from the specified byte array starting at
	 * <code>offset</code> to the generic output stream and the log file. 
	 * 
	 * @param buf the buffer to be written
	 * @param off the starting point within the buffer
	 * @param len the number of bytes written
	 */
	public void write(byte[] buf, int off, int len)
	{
		try
		{
			// Same order as write(int): log first, then the original stream.
			logStream.write(buf, off, len);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.setError();
		}
		super.write(buf, off, len);
	}
}
