package fr.telrenex.utils.file;

import fr.telrenex.utils.date.DateParser;
import fr.telrenex.utils.date.MiniEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * basic loading and saving of xml data files
 * data is read and write as DOM formatted files
 */


public class Parsers
{

	
	public static final String VALIDATE_VALIDATED = "Events data validated.";
	public static final String VALIDATE_NULL_DATA = "Corrupted event data: null object.";
	public static final String VALIDATE_NOT_LIST = "Corrupted event data: not a LinkedList.";
	public static final String VALIDATE_WRONG_SIZE = "Corrupted event data: size = 0; no events ?";
	public static final String VALIDATE_WRONG_ELEMENT = "Corrupted event data: an element is not a MiniEvent.";

	/**
	 * validate a data object
	 * tests if object is a linkedlist, non empty, with MiniEvent as elements.
	 * @param data an Object which should be a LinkedList of MiniEvent objects
	 * @return a message String indication validation result
	 */
	public static String validateEventData(Object data)
	{
		System.out.println("validating data");
		if (data == null) return VALIDATE_NULL_DATA;
		// Only LinkedList is accepted; other List types are reported as not a list.
		if (! (data instanceof LinkedList)) return VALIDATE_NOT_LIST;
		LinkedList events = (LinkedList)data;
		// An empty list is refused, so a saved file always holds at least one event.
		if (events.size() == 0) return VALIDATE_WRONG_SIZE;		
		Iterator i = events.iterator();
		while (i.hasNext())
		{
			Object element = i.next();
			if (! element.getClass().isAssignableFrom(MiniEvent.class)) return VALIDATE_WRONG_ELEMENT;	
		}
		return VALIDATE_VALIDATED;
	}
	
	/**
	 * saves parameter in a file
	 * @param data an Object which should be a LinkedList of MiniEvent objects
	 * @param fileName : the name of the file to write
	 * @return true if succesful, false if failed for some reason
	 * 
	 */
	public static boolean saveEventsInFile(Object data, String fileName)
	{
		String result = validateEventData(data);
		// Identity comparison works because validateEventData returns the shared constant itself,
		// never a copy of the text.
		if (result == VALIDATE_VALIDATED) 
		{
			try 
			{
				System.out.println(result);
				System.out.println("saving " + fileName + " ...");				
				// The writer uses ISO-8859-1, the encoding the XML declaration names.
				OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileName), "ISO-8859-1");			
				writeData((LinkedList)data,out);					
				// The stream is closed only on success; when writeData throws, the catch below
				// leaves it open.
				out.close();
				System.out.println(fileName+" succesfully saved");
				return true;
			}
			catch (Exception e) 
			{
				// Any failure, including an unwritable path, is reported only on the console and
				// turned into false.
				System.out.println(e.getMessage());
				System.out.println("Error while saving event data");
			}

		} else System.out.println(result);
		return false;
	}

	/**
	 * write LinkedList of MiniEvent data to a xml file
	 * @param data the data to write
	 * @param out an OutputStreamWriter, needs to be opened and further closed manually
	 * @throws ParserConfigurationException
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	private static void writeData(LinkedList data, OutputStreamWriter out) throws ParserConfigurationException, TransformerConfigurationException, TransformerException 
	{
		Document xmldoc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		//Create a blank XML document (DOM)
		xmldoc = builder.newDocument();
		// The root element must be appended before getDocumentElement can return it.
		xmldoc.appendChild(xmldoc.createElement("eventsfile"));
		Element root = xmldoc.getDocumentElement();		
		root.setAttribute("version", "1");
		root.setAttribute("type", "events");
		Iterator i = data.iterator();		
		while (i.hasNext())
		{
			MiniEvent event = (MiniEvent)i.next();						
			root.appendChild(writeMiniEvent(event, xmldoc));		
		}
		//Output XML DOM to out stream
		DOMSource domSource = new DOMSource(xmldoc);
		StreamResult streamResult = new StreamResult(out);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer serializer = tf.newTransformer();
		// This only sets the declared encoding; the bytes are produced by the writer passed in.
		serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		serializer.setOutputProperty(OutputKeys.INDENT, "yes");
		serializer.transform(domSource, streamResult);	
	}
	/**
	 * writes a miniEvent as an <event> element
	 * @param e an MiniEvent
	 * @param doc the Document containing the event element
	 * @return the <event> element
	 */
	private static Element writeMiniEvent(MiniEvent e, Document doc)
	{
		Element el = doc.createElement("event");
		el.setAttribute("category", e.getCategory());
		// Dates are stored as ISO text through DateParser so that readEvent can parse them back.
		el.appendChild(createElement("starttime",DateParser.getIsoDate(e.getStart().getTime()),doc));
		el.appendChild(createElement("endtime", DateParser.getIsoDate(e.getEnd().getTime()),doc));
		el.appendChild(createElement("description",e.getDescription(), doc));
		el.appendChild(createElement("body",e.getBody(), doc));	
		return el;
	}
	/**
	 * create a text element with a certain name, and text
	 * @param name the element name
	 * @param value the text content
	 * @param doc the Document creating the element
	 * @return the new element
	 */
	private static Element createElement(String name, String value, Document doc)
	{
		Element el = doc.createElement(name);
		// A null value makes an element whose text node is null, which a later read may see as an
		// empty or missing field.
		el.appendChild(doc.createTextNode(value));		
		return el;		
	}
	


	/**
	 * load a file whose name is given
	 * @param fileName: name of the File in filesystem
	 * @return a LinkedList of MiniEvent
	 */
	public static LinkedList parseMiniEventsFile(String fileName)
	{
		File f = new File(fileName);
		// A missing file gives null, the same result as a parse error, so callers cannot tell the
		// two apart.
		if (f.exists())
		{
			try
			{
				return parseMiniEventsFile(f);
			}	catch (Exception e) 
			{
				System.out.println(e.getMessage());
				System.out.println("Error while loading events");
			}	
		}
		return null;
	}

	/***
	 * load a miniEvents file (.xml), and parses events inside
	 * @param file : a File object
	 * @return a LinkedList containing MiniEvent objects
	 */
	public static LinkedList parseMiniEventsFile (File file)
	{
		LinkedList result = new LinkedList();
		try
		{
				DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
				fact.setValidating(false);				
				// do not resolve external entities or DTDs
				fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
				fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = fact.newDocumentBuilder();
				System.out.println("Parsing events file " + file.getAbsolutePath() + " ...");
				Document doc = builder.parse(file);	
				Element root = doc.getDocumentElement();
				// getElementsByTagName searches the whole subtree, so event elements nested at any
				// depth are read.
				NodeList eventsList = root.getElementsByTagName("event");
				for (int i = 0; i<eventsList.getLength(); i++)
				{
					MiniEvent e = readEvent ((Element)eventsList.item(i));
					// One bad event rejects the whole file rather than skipping that event.
					if (e == null) return null;
					result.add(e);
				}
				System.out.println("File " + file.getAbsolutePath() + " parsed ok");
		} catch (Exception e)
		{
			System.out.println("Error in events file: " + file.getAbsolutePath());
			System.out.println(e.getMessage());
			return null;
		}		
		return result;
	}


	
	/***
	 * reads the DOM element representing an <event>
	 * @param e : The <event> DOM element object
	 * @return	an MiniEvent object based on the element
	 */

	private static MiniEvent readEvent (Element e) 
	{		
		MiniEvent r = new MiniEvent();
		Calendar start = null;
		Calendar end = null;
		String cat; //category
		String subject;  //description
		String body;

		
		// Category is the only required attribute; without it the event is rejected.
		if( e.getAttributes().getNamedItem("category")!=null)
		{
			cat= e.getAttributes().getNamedItem("category").getNodeValue();
		} else 
		{
			System.out.println("Error in file. Events must have a category attribute.");
			return null;
		}
		try
		{
			// Only the first starttime and endtime are read; a missing element or empty text
			// throws here and leaves the date null.
			start = DateParser.parse(e.getElementsByTagName("starttime").item(0).getChildNodes().item(0).getNodeValue());
			end = DateParser.parse(e.getElementsByTagName("endtime").item(0).getChildNodes().item(0).getNodeValue());
		} catch (Exception ex) 
		{
			// A date error is not fatal yet; the null check further down rejects the event.
			System.out.println("Error while parsing date in file.");
		}
		// set the dates

		r.setDates(start, end); 
		
		// description
		if( e.getElementsByTagName("description").item(0)!=null)
		{
			// An empty description element has no child node, so it is treated as an error.
			if( e.getElementsByTagName("description").item(0).getChildNodes().item(0)!=null)
				subject = e.getElementsByTagName("description").item(0).getChildNodes().item(0).getNodeValue();	
			else 
			{
				System.out.println("Error in file. Events must have a non empty description.");
				return null;		
			}
		}else 
		{
			System.out.println("Error in file. Events must have a description field.");
			return null;
		}
		//body
		if( e.getElementsByTagName("body").item(0)!=null)
		{
			// Body is optional; a missing or empty body gets the default text.
			if( e.getElementsByTagName("body").item(0).getChildNodes().item(0)!=null)
				body = e.getElementsByTagName("body").item(0).getChildNodes().item(0).getNodeValue();	
			else body =  "Sorry, no body available.";
		}		
		else body =  "Sorry, no body available.";

		// Rejects events whose start or end date could not be parsed.
		if (start == null ||end == null) return null;
		
		r.setDates(start, end);
		r.setCategory(cat);
		r.setDescription(subject);
		r.setBody(body);		
		return r;
	}






	static public void main (String args[])
	{
	 	LinkedList events = new LinkedList();
	 	MiniEvent e = new MiniEvent();
	 	e.setCategory("rahhh");
	 	e.setDescription("test");
	 	e.setBody("plouf du plouf...");
	 	MiniEvent e2 = new MiniEvent();
	 	e2.setCategory("groumpf");
	 	e2.setDescription("test2 hrthez ");
	 	e2.setBody("polovolovlolvovlolovoi");
	 	events.add(e);
	 	events.add(e2);
		// Round trip: save two events, then parse the same file back.
		saveEventsInFile(events,"test.xml");
		events = parseMiniEventsFile("test.xml");

	}
}
