/*
 * Stand-in for Google Calendar (not the real service): a small HTTP server that keeps the calendars and
 * events of its accounts in memory and answers the Google Data (Atom) requests of the Calendar clients
 * in this repository: ClientLogin, the calendar lists (v1 metafeed, v2 allcalendars/owncalendars with
 * create, update and delete), and per calendar the event feed with query filters and event create,
 * read, update and delete. Accounts come from stubs/gcal/accounts.properties and the start arguments.
 */
package stubs.gcal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: {@code java stubs.gcal.GCalServer PORT [email=password ...]}. Clients point at it with
 * {@code -Dgdata.server=http://127.0.0.1:PORT}.
 */
public class GCalServer {
	static final String ATOM = "http://www.w3.org/2005/Atom";
	static final String GD = "http://schemas.google.com/g/2005";
	static final String GCAL = "http://schemas.google.com/gCal/2005";
	static final String NS = "xmlns='" + ATOM + "' xmlns:gd='" + GD + "' xmlns:gCal='" + GCAL
			+ "' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'";
	static final String[] COLORS = { "#2952A3", "#A32929", "#0D7813", "#B1440E", "#7A367A", "#528800" };

	/** A stored event: the entry as the client sent it, plus what the server keeps about it. */
	static class Event {
		String id;
		Element entry;
		long published, updated;
		int version = 1;
		boolean deleted;
	}

	static class Calendar {
		String id, owner, title, summary = "", color, timezone = "UTC";
		boolean selected = true, hidden;
		long updated;
		Map<String, Event> events = new LinkedHashMap<String, Event>();
	}

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Calendar> calendars = new LinkedHashMap<String, Calendar>();
	private final AtomicLong clock = new AtomicLong();
	private int counter;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		GCalServer server = start(Integer.parseInt(args[0]), args);
		System.out.println("Google Calendar stand-in on http://127.0.0.1:" + server.getPort());
	}

	/** Starts a server on the port (0: any free port) with the accounts file and any email=password arguments. */
	public static GCalServer start(int port, String... accounts) throws IOException {
		GCalServer s = new GCalServer();
		Properties p = new Properties();
		try (InputStream in = GCalServer.class.getResourceAsStream("accounts.properties")) {
			p.load(in);
		}
		for (String a : accounts) {
			if (a.contains("=")) {
				p.setProperty(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
			}
		}
		for (String user : p.stringPropertyNames()) {
			s.passwords.put(user, p.getProperty(user));
			s.newCalendar(user, user, user);
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private long now() {
		return clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
	}

	private Calendar newCalendar(String owner, String id, String title) {
		Calendar c = new Calendar();
		c.id = id;
		c.owner = owner;
		c.title = title;
		c.color = COLORS[calendars.size() % COLORS.length];
		c.updated = now();
		calendars.put(id, c);
		return c;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String method = ex.getRequestMethod();
			String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (override != null) {
				method = override;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/accounts/ClientLogin")) {
				clientLogin(ex, query(new String(body, StandardCharsets.UTF_8)));
			} else if (path.startsWith("/calendar/feeds/")) {
				feeds(ex, method, path.substring("/calendar/feeds/".length()).split("/"), body);
			} else {
				send(ex, 404, "text/plain", "Not found");
			}
		} catch (Exception e) {
			send(ex, 400, "text/plain", "Bad request: " + e);
		}
	}

	private void clientLogin(HttpExchange ex, Map<String, String> form) throws IOException {
		String user = form.getOrDefault("Email", "");
		if (!user.contains("@")) {
			user += "@gmail.com";
		}
		String pw = passwords.get(user);
		if (pw == null || !pw.equals(form.get("Passwd"))) {
			send(ex, 403, "text/plain", "Error=BadAuthentication\n");
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		// All three ClientLogin values here are one and the same token. Google's ClientLogin
		// answers with distinct SID, LSID and Auth strings.
		send(ex, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
	}

	private void feeds(HttpExchange ex, String method, String[] seg, byte[] body) throws Exception {
		for (int i = 0; i < seg.length; i++) {
			seg[i] = URLDecoder.decode(seg[i], StandardCharsets.UTF_8);
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String user = auth == null ? null : tokens.get(auth.substring(auth.indexOf('=') + 1).trim());
		if (auth != null && user == null) {
			send(ex, 401, "text/plain", "Token invalid");
			return;
		}
		boolean list = seg.length >= 3 && (seg[1].equals("allcalendars") || seg[1].equals("owncalendars"));
		if (list || seg.length <= 2) {
			String owner = seg[0].equals("default") ? user : seg[0];
			if (user == null || !owner.equals(user)) {
				send(ex, 401, "text/plain", "Authorization required");
			} else if (list) {
				calendarList(ex, method, owner, seg[1], seg.length > 3 ? seg[3] : null, body);
			} else {
				calendarList(ex, method, owner, null, seg.length > 1 ? seg[1] : null, body);
			}
			return;
		}
		Calendar cal = calendars.get(seg[0].equals("default") && user != null ? user : seg[0]);
		if (cal == null) {
			send(ex, 404, "text/plain", "Unknown calendar " + seg[0]);
		} else if (!seg[1].equals("public") && user == null) {
			send(ex, 401, "text/plain", "Authorization required");
		} else if (seg.length == 3) {
			if (method.equals("POST")) {
				Event ev = new Event();
				ev.id = Long.toHexString(now()) + (++counter);
				ev.published = ev.updated = now();
				// Only the body's XML has to parse; a failure ends in the 400 from handle. The
				// event's fields are stored as sent, with no checks, whereas Google Calendar also
				// rejects an entry whose event contents are invalid.
				ev.entry = parse(body);
				cal.events.put(ev.id, ev);
				send(ex, 201, ev, entry(base(ex), cal, ev));
			} else {
				eventFeed(ex, cal, seg[1], query(ex.getRequestURI().getRawQuery()));
			}
		} else {
			Event ev = cal.events.get(seg[3]);
			String match = ex.getRequestHeaders().getFirst("If-Match");
			if (ev == null || ev.deleted) {
				send(ex, 404, "text/plain", "Not found");
			} else if (!method.equals("GET") && match != null && !match.equals("*") && !match.equals(etag(ev))) {
				send(ex, 412, "text/plain", "Mismatch: etags = [" + etag(ev) + "]");
			} else if (method.equals("GET")) {
				send(ex, 200, ev, entry(base(ex), cal, ev));
			} else {
				ev.updated = now();
				ev.version++;
				if (method.equals("DELETE")) {
					ev.deleted = true;
					send(ex, 200, "text/plain", "");
				} else {
					ev.entry = parse(body);
					send(ex, 200, ev, entry(base(ex), cal, ev));
				}
			}
		}
	}

	/** Lists the user's calendars (kind: allcalendars, owncalendars, or null for the v1 metafeed) or works on one. */
	private void calendarList(HttpExchange ex, String method, String user, String kind, String calId, byte[] body)
			throws Exception {
		String base = base(ex);
		String feed = base + "/calendar/feeds/default" + (kind == null ? "" : "/" + kind + "/full");
		Calendar cal = calId == null ? null : calendars.get(calId);
		if (calId != null && (cal == null || !cal.owner.equals(user))) {
			send(ex, 404, "text/plain", "Unknown calendar " + calId);
		} else if (calId == null && method.equals("POST")) {
			cal = newCalendar(user, "c" + Long.toHexString(now()) + (++counter) + "@group.calendar.local", "");
			setCalendar(cal, parse(body));
			send(ex, 201, "application/atom+xml", calendarEntry(base, feed, cal, true));
		} else if (cal != null && method.equals("DELETE")) {
			calendars.remove(calId);
			send(ex, 200, "text/plain", "");
		} else if (cal != null) {
			if (method.equals("PUT")) {
				setCalendar(cal, parse(body));
			}
			send(ex, 200, "application/atom+xml", calendarEntry(base, feed, cal, true));
		} else {
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (Calendar c : calendars.values()) {
				if (c.owner.equals(user)) {
					sb.append(calendarEntry(base, feed, c, false));
					n++;
				}
			}
			send(ex, 200, "application/atom+xml", feedHead(feed, user + "'s Calendar List", user, now(), n) + sb + "</feed>");
		}
	}

	private void setCalendar(Calendar cal, Element e) {
		cal.title = text(e, ATOM, "title", cal.title);
		cal.summary = text(e, ATOM, "summary", cal.summary);
		cal.color = value(e, "color", cal.color);
		cal.timezone = value(e, "timezone", cal.timezone);
		cal.selected = Boolean.parseBoolean(value(e, "selected", "" + cal.selected));
		cal.hidden = Boolean.parseBoolean(value(e, "hidden", "" + cal.hidden));
		cal.updated = now();
	}

	private String calendarEntry(String base, String feed, Calendar c, boolean alone) {
		String enc = enc(c.id);
		String self = feed + "/" + enc;
		String events = base + "/calendar/feeds/" + enc + "/private/full";
		return "<entry" + (alone ? " " + NS : "") + "><id>" + base + "/calendar/feeds/default/calendars/" + enc
				+ "</id><published>" + time(c.updated) + "</published><updated>" + time(c.updated) + "</updated>"
				+ "<category scheme='" + GD + "#kind' term='" + GCAL + "#calendarmeta'/>"
				+ "<title type='text'>" + esc(c.title) + "</title><summary type='text'>" + esc(c.summary) + "</summary>"
				+ "<content type='application/atom+xml' src='" + events + "'/>"
				+ "<link rel='alternate' type='application/atom+xml' href='" + events + "'/>"
				+ "<link rel='self' type='application/atom+xml' href='" + self + "'/>"
				+ "<link rel='edit' type='application/atom+xml' href='" + self + "'/>"
				+ "<author><name>" + esc(c.owner) + "</name><email>" + esc(c.owner) + "</email></author>"
				+ "<gCal:accesslevel value='owner'/><gCal:color value='" + esc(c.color) + "'/>"
				+ "<gCal:hidden value='" + c.hidden + "'/><gCal:selected value='" + c.selected + "'/>"
				+ "<gCal:timezone value='" + esc(c.timezone) + "'/></entry>";
	}

	private void eventFeed(HttpExchange ex, Calendar cal, String visibility, Map<String, String> q) throws Exception {
		// Only start-min, start-max, updated-min, showdeleted and extq are read. Parameters such
		// as max-results, start-index, orderby and q are ignored, and every matching event comes
		// back in one feed, where Google Calendar applies them and pages its results.
		long startMin = q.containsKey("start-min") ? millis(q.get("start-min")) : Long.MIN_VALUE;
		long startMax = q.containsKey("start-max") ? millis(q.get("start-max")) : Long.MAX_VALUE;
		long updatedMin = q.containsKey("updated-min") ? millis(q.get("updated-min")) : Long.MIN_VALUE;
		boolean deleted = q.containsKey("updated-min") || "true".equals(q.get("showdeleted"));
		String extq = q.get("extq");
		String base = base(ex);
		String feed = base + "/calendar/feeds/" + enc(cal.id) + "/" + visibility + "/full";
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (Event ev : cal.events.values()) {
			if ((ev.deleted && !deleted) || ev.updated < updatedMin || !inRange(ev.entry, startMin, startMax)
					|| (extq != null && !hasProperty(ev.entry, extq))) {
				continue;
			}
			String s = entry(base, cal, ev);
			sb.append(s.substring(s.indexOf("<entry")));
			n++;
		}
		String head = feedHead(feed, cal.title, cal.owner, now(), n);
		send(ex, 200, "application/atom+xml", head + "<gCal:timezone value='" + esc(cal.timezone) + "'/>" + sb + "</feed>");
	}

	private static String feedHead(String feed, String title, String owner, long updated, int total) {
		return "<?xml version='1.0' encoding='UTF-8'?><feed " + NS + " gd:etag='W/\"" + updated + "\"'><id>" + feed
				+ "</id><updated>" + time(updated) + "</updated><title type='text'>" + esc(title) + "</title>"
				+ "<link rel='" + GD + "#feed' type='application/atom+xml' href='" + feed + "'/>"
				+ "<link rel='" + GD + "#post' type='application/atom+xml' href='" + feed + "'/>"
				+ "<link rel='self' type='application/atom+xml' href='" + feed + "'/>"
				+ "<author><name>" + esc(owner) + "</name><email>" + esc(owner) + "</email></author>"
				+ "<openSearch:totalResults>" + total + "</openSearch:totalResults>";
	}

	/** The stored entry with the server's own elements (id, times, links, author, status) put in. */
	private String entry(String base, Calendar cal, Event ev) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element e = (Element) doc.importNode(ev.entry, true);
		doc.appendChild(e);
		for (String name : new String[] { "id", "published", "updated", "edited", "link", "author" }) {
			NodeList l = e.getElementsByTagNameNS("*", name);
			for (int i = l.getLength() - 1; i >= 0; i--) {
				if (l.item(i).getParentNode() == e) {
					e.removeChild(l.item(i));
				}
			}
		}
		NodeList status = e.getElementsByTagNameNS(GD, "eventStatus");
		if (ev.deleted || status.getLength() == 0) {
			if (status.getLength() > 0) {
				e.removeChild(status.item(0));
			}
			Element s = doc.createElementNS(GD, "gd:eventStatus");
			s.setAttribute("value", GD + "#event." + (ev.deleted ? "canceled" : "confirmed"));
			e.appendChild(s);
		}
		String url = base + "/calendar/feeds/" + enc(cal.id) + "/private/full/" + ev.id;
		e.setAttributeNS(GD, "gd:etag", etag(ev));
		Node first = e.getFirstChild();
		add(e, first, ATOM, "id", url);
		add(e, first, ATOM, "published", time(ev.published));
		add(e, first, ATOM, "updated", time(ev.updated));
		add(e, first, ATOM, "link", null).setAttribute("rel", "self");
		add(e, first, ATOM, "link", null).setAttribute("rel", "edit");
		Element author = add(e, first, ATOM, "author", null);
		add(author, null, ATOM, "name", cal.owner);
		add(author, null, ATOM, "email", cal.owner);
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("link".equals(n.getLocalName()) && ((Element) n).getAttribute("href").isEmpty()) {
				((Element) n).setAttribute("type", "application/atom+xml");
				((Element) n).setAttribute("href", url);
			}
		}
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.transform(new DOMSource(doc), new StreamResult(w));
		return w.toString();
	}

	private static Element add(Element parent, Node before, String ns, String name, String text) {
		Element c = parent.getOwnerDocument().createElementNS(ns, name);
		if (text != null) {
			c.setTextContent(text);
		}
		parent.insertBefore(c, before);
		return c;
	}

	/** True when one of the entry's gd:when overlaps [min, max), or it has none (e.g. a recurrence). */
	private static boolean inRange(Element e, long min, long max) {
		NodeList whens = e.getElementsByTagNameNS(GD, "when");
		for (int i = 0; i < whens.getLength(); i++) {
			Element w = (Element) whens.item(i);
			long start = millis(w.getAttribute("startTime"));
			long end = w.getAttribute("endTime").isEmpty() ? start : millis(w.getAttribute("endTime"));
			if (start < max && (end > min || start >= min)) {
				return true;
			}
		}
		return whens.getLength() == 0;
	}

	/** extq has the form [name:value]. */
	private static boolean hasProperty(Element e, String extq) {
		String s = extq.replace("[", "").replace("]", "");
		String name = s.substring(0, s.indexOf(':')), value = s.substring(s.indexOf(':') + 1);
		NodeList l = e.getElementsByTagNameNS(GD, "extendedProperty");
		for (int i = 0; i < l.getLength(); i++) {
			Element p = (Element) l.item(i);
			if (p.getAttribute("name").equals(name) && p.getAttribute("value").equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Element e, String ns, String name, String dflt) {
		NodeList l = e.getElementsByTagNameNS(ns, name);
		return l.getLength() == 0 ? dflt : l.item(0).getTextContent();
	}

	private static String value(Element e, String name, String dflt) {
		NodeList l = e.getElementsByTagNameNS(GCAL, name);
		return l.getLength() == 0 ? dflt : ((Element) l.item(0)).getAttribute("value");
	}

	private static Element parse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
	}

	/** RFC 3339 date or date-time; a time without zone is UTC. A date may carry a zone (gdata writes whole days so). */
	static long millis(String s) {
		s = s.replace(' ', '+');
		if (s.length() == 10 || s.matches("\\d{4}-\\d\\d-\\d\\d(Z|[+-]\\d\\d:\\d\\d)")) {
			return LocalDate.parse(s.substring(0, 10)).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
		}
		if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:\\d\\d$")) {
			return OffsetDateTime.parse(s).toInstant().toEpochMilli();
		}
		return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	static String time(long millis) {
		return Instant.ofEpochMilli(millis).toString().replaceFirst("(\\d\\d:\\d\\d:\\d\\d)Z$", "$1.000Z");
	}

	private static String etag(Event ev) {
		return "\"" + ev.id + "." + ev.version + "\"";
	}

	private static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	private static String enc(String id) {
		return id.replace("@", "%40");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
	}

	private static Map<String, String> query(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, Event ev, String body) throws IOException {
		ex.getResponseHeaders().set("ETag", etag(ev));
		send(ex, code, "application/atom+xml", body);
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		// Every answer claims GData-Version 2.0, whatever version the client requested in its own
		// GData-Version header. Google's service answers in the protocol version that was
		// requested.
		ex.getResponseHeaders().set("GData-Version", "2.0");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
