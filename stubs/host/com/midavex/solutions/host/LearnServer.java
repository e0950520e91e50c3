// Stand-in for the LEARN server: a small HTTP server on loopback serving the LearnAPI commands
// (sent by ShadowLEARNInterface) and the .aspx pages the app calls itself, computing every reply
// from LearnData and the request.
package com.midavex.solutions.host;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each request under /MOBILE/ goes through serve, one at a time under the server's lock. LearnAPI
 * calls are routed by the cmd query index; their DataBase64 payload is decoded, and the Token
 * header is matched to an open session. Any command other than Logon, LogonACK or Logout without a
 * session gets invalid_token; the rest go to the handler each Learn* class registered in the
 * constructor. A handler that throws yields general_error, and an unknown page yields a 404.
 */
public class LearnServer {

	/** One LearnAPI call as the server sees it. */
	public static class Call {
		public RequestCommand command;
		public LearnData.User user;
		public String token;
		/** The RequestData element the app built. */
		public Element request;
		/** DataBase64 decoded, as text, and as XML where it parses; null when absent. */
		public String payload;
		public Element payloadXml;
		public Map<String, String> headers = new HashMap<>();

		public String field(String tag) {
			return text(request, tag);
		}
	}

	public static class Reply {
		public final int code;
		public final String data;

		public Reply(RETURN_CODE code, String data) {
			this.code = code.ordinal();
			this.data = data;
		}

		public static Reply ok(String data) {
			return new Reply(RETURN_CODE.ret_code_success, data);
		}

		public String toXml() {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result><Code>" + code + "</Code><Message>"
					+ (code == 0 ? "Success" : RETURN_CODE.values()[code].name()) + "</Message><Data>"
					+ (data == null ? "" : data) + "</Data></Result>";
		}
	}

	public interface Handler {
		Reply handle(Call call) throws Exception;
	}

	public final LearnData data;
	private final HttpServer m_pServer;
	private final Map<RequestCommand, Handler> m_mapHandlers = new EnumMap<>(RequestCommand.class);
	/** Open sessions: token to user name. */
	private final Map<String, String> m_mapSessions = new HashMap<>();

	public LearnServer(LearnData data) throws IOException {
		this.data = data;
		m_pServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_pServer.createContext("/MOBILE/", this::serve);
		LearnCommands.register(this);
		LearnProfile.register(this);
		LearnHotlistAlerts.register(this);
		LearnAddHotPlate.register(this);
		LearnScan.register(this);
		LearnPlateQuery.register(this);
		LearnHitHunter.register(this);
		LearnLocate.register(this);
		LearnStakeout.register(this);
	}

	public void start() {
		m_pServer.start();
	}

	public void stop() {
		m_pServer.stop(0);
	}

	/** The address the app's LEARNAddress setting takes. */
	public String address() {
		return "http://127.0.0.1:" + m_pServer.getAddress().getPort() + "/MOBILE/";
	}

	public void on(RequestCommand command, Handler handler) {
		m_mapHandlers.put(command, handler);
	}

	public synchronized String openSession(LearnData.User user) {
		m_mapSessions.values().remove(user.user);
		String token = UUID.randomUUID().toString().replace("-", "");
		m_mapSessions.put(token, user.user);
		return token;
	}

	public synchronized boolean hasSession(LearnData.User user) {
		return m_mapSessions.containsValue(user.user);
	}

	public synchronized void closeSession(String token) {
		m_mapSessions.remove(token);
	}

	public synchronized LearnData.User sessionUser(String token) {
		String name = token == null ? null : m_mapSessions.get(token);
		return name == null ? null : data.user(name);
	}

	private void serve(HttpExchange exchange) throws IOException {
		// The app joins LEARNAddress and a page with another '/': "MOBILE//GetServerInfo.aspx".
		String page = exchange.getRequestURI().getPath().substring("/MOBILE/".length()).replaceAll("^/+", "");
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] reply;
		try {
			synchronized (this) {
				reply = page.equals("LearnAPI") ? command(exchange, query, body) : page(page, query, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(RETURN_CODE.ret_code_general_error, null).toXml().getBytes(StandardCharsets.UTF_8);
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private byte[] command(HttpExchange exchange, Map<String, String> query, byte[] body) throws Exception {
		Call call = new Call();
		call.command = RequestCommand.values()[Integer.parseInt(query.get("cmd"))];
		for (String name : new String[] { "Token", "User", "Password" })
			call.headers.put(name, exchange.getRequestHeaders().getFirst(name));
		call.request = parse(new String(body, StandardCharsets.UTF_8));
		String b64 = text(call.request, "DataBase64");
		if (b64 != null) {
			call.payload = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
			call.payloadXml = parse(call.payload);
		}
		call.token = call.headers.get("Token");
		call.user = sessionUser(call.token);
		Handler handler = m_mapHandlers.get(call.command);
		Reply reply;
		if (handler == null)
			reply = new Reply(RETURN_CODE.ret_code_invalid_input, null);
		else if (call.user == null && call.command != RequestCommand.Cmd_Logon
				&& call.command != RequestCommand.Cmd_LogonACK && call.command != RequestCommand.Cmd_Logout)
			reply = new Reply(RETURN_CODE.ret_code_invalid_token, null);
		else
			reply = handler.handle(call);
		return reply.toXml().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] page(String page, Map<String, String> query, byte[] body) throws Exception {
		LearnData.User user = sessionUser(query.get("token"));
		if (page.equals("GetServerInfo.aspx")) {
			if (user == null)
				return new Reply(RETURN_CODE.ret_code_invalid_token, null).toXml().getBytes(StandardCharsets.UTF_8);
			return Reply.ok("<Version>" + data.version + "</Version><Language>" + data.language + "</Language>")
					.toXml().getBytes(StandardCharsets.UTF_8);
		}
		if (page.equals("GetImagesBinary.aspx"))
			return LearnHotlistAlerts.imagesBinary(data, user, query, body);
		if (page.equals("GetBookingImage.aspx"))
			return LearnHitHunter.bookingImage(data, query);
		if (page.equals("maps/api/staticmap"))
			return LearnHotlistAlerts.staticMap();
		if (page.equals("maps/api/geocode/json") || (page.equals("GeoCodeAdrress.aspx") && user != null)) {
			// Reverse geocoding (Google's service, or the LEARN page in front of it): the address
			// of a point is its rounded coordinates.
			String[] latlng = query.get("latlng").split(",");
			return String.format(java.util.Locale.US, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"%.4f, %.4f\"}]}",
					Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1])).getBytes(StandardCharsets.UTF_8);
		}
		if (page.equals("GetHotListAlertCount.aspx")) {
			if (user == null)
				return new Reply(RETURN_CODE.ret_code_invalid_token, null).toXml().getBytes(StandardCharsets.UTF_8);
			return Reply.ok("<HotlistAlertUnRead>" + LearnHotlistAlerts.unread(data, user.user, body) + "</HotlistAlertUnRead>")
					.toXml().getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	// ---- small XML helpers shared by the command handlers ----

	public static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return document.getDocumentElement();
	}

	/** Text of the first descendant with this tag (case-insensitive), or null. */
	public static String text(Element root, String tag) {
		Element e = first(root, tag);
		return e == null ? null : e.getTextContent().trim();
	}

	public static Element first(Element root, String tag) {
		if (root == null)
			return null;
		if (root.getTagName().equalsIgnoreCase(tag))
			return root;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element found = first((Element) n, tag);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Text of the element's own child with this tag (case-insensitive), not a deeper one's; null when it has none. */
	public static String child(Element parent, String tag) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(tag))
				return n.getTextContent().trim();
		}
		return null;
	}

	/** The ID of each item of a list element (AgencyList/Agency/ID, ...); none when the list is missing. */
	static List<String> ids(Element list) {
		List<String> ids = new ArrayList<>();
		for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && text((Element) n, "ID") != null)
				ids.add(text((Element) n, "ID"));
		}
		return ids;
	}

	public static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Appends <tag>value</tag>, the value escaped; null is empty. */
	static void tag(StringBuilder sb, String tag, Object value) {
		sb.append('<').append(tag).append('>').append(esc(value == null ? null : String.valueOf(value))).append("</").append(tag).append('>');
	}

	/** Appends <tag><ID>id</ID><Name>name</Name></tag>, an item of the app's lists of named things. */
	static void named(StringBuilder sb, String tag, String id, String name) {
		sb.append('<').append(tag).append("><ID>").append(esc(id)).append("</ID><Name>").append(esc(name)).append("</Name></")
				.append(tag).append('>');
	}

	/** <listTag><itemTag>item</itemTag>...</listTag>. */
	static String list(String listTag, String itemTag, List<String> items) {
		StringBuilder sb = new StringBuilder("<").append(listTag).append('>');
		for (String item : items)
			tag(sb, itemTag, item);
		return sb.append("</").append(listTag).append('>').toString();
	}

	/** The whole number, or -1 when it is none. */
	static int integer(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The number, or 0 when it is none. */
	static double decimal(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- times: the server keeps GMT ----

	static SimpleDateFormat gmt(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	/** Now, GMT, "yyyy-MM-dd HH:mm:ss". */
	static String now() {
		return gmt("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
