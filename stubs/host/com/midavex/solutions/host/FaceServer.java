// Stand-in for the face-search server at NFLSAddress: a small HTTP server on loopback serving the
// /fsmobilenf/api/*.aspx pages the app's FR requests call, computing every JSON reply from
// FaceData and the request. Face matching is a plain stand-in: both pictures are shrunk to 16x16
// greyscale and compared by their mean absolute difference; the score is 100 less that difference
// in percent of the grey range. A search records an event that a verify refers to; a confirmed
// match adds a sighting to the person's history; uploads add people; watch-list adds change the
// user's watch list.
package com.midavex.solutions.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class FaceServer {

	/** The server's messages; the app compares the first with its own "invalid user" text. */
	public static final String INVALID_USER = "Invalid user name or password.";
	public static final String NO_FACE = "No face was found in the picture.";
	public static final String NO_PERMISSION = "You have no permission for this feature.";

	static final int SUCCESS = 0;
	static final int SYSTEM_ERROR = 101;
	static final int FACE_NOT_PRESENT = 109;
	static final int INVALID_USER_PASS = 118;
	static final int RESTRICTED_FEATURE = 127;

	/** The path the app adds to NFLSAddress. */
	static final String ALIAS = "/fsmobilenf";

	public final FaceData data;
	private final LearnServer m_pLearn;
	private final HttpServer m_pServer;
	/** Open sessions: token to user name. */
	private final Map<String, String> m_mapSessions = new HashMap<>();
	/** Every page asked for, in order, with its query: what tests read back. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	private int m_nNext = 1;
	private final Gson m_pGson = new Gson();

	/**
	 * learn, when given, is asked whether the token of a login without password is a LEARN session
	 * of a user linked to this face-search user.
	 */
	public FaceServer(FaceData data, LearnServer learn) throws IOException {
		this.data = data;
		m_pLearn = learn;
		m_pServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_pServer.createContext(ALIAS + "/api/", this::serve);
	}

	/** Starts a fresh server on the seed. */
	public static FaceServer start(LearnServer learn) throws IOException {
		FaceServer server = new FaceServer(FaceData.seed(), learn);
		server.start();
		return server;
	}

	public void start() {
		m_pServer.start();
	}

	public void stop() {
		m_pServer.stop(0);
	}

	/** The address NFLSAddress takes: the app adds "/fsmobilenf/api/...". */
	public String address() {
		return "http://127.0.0.1:" + m_pServer.getAddress().getPort();
	}

	synchronized String sessionUser(String token) {
		return token == null ? null : m_mapSessions.get(token);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring((ALIAS + "/api/").length());
		Map<String, String> query = LearnServer.query(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] reply;
		String type = "application/json; charset=utf-8";
		try {
			synchronized (this) {
				calls.add(page + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
				if (page.equalsIgnoreCase("getversion.aspx")) {
					reply = data.version.getBytes(StandardCharsets.UTF_8);
					type = "text/plain; charset=utf-8";
				} else if (page.equalsIgnoreCase("image.aspx")) {
					reply = image(query);
					type = "image/jpeg";
				} else {
					Object json = page(page.toLowerCase(Locale.US), query, body);
					reply = json == null ? null : m_pGson.toJson(json).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = m_pGson.toJson(result(SYSTEM_ERROR, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private Object page(String page, Map<String, String> query, byte[] body) throws Exception {
		if (page.equals("login.aspx"))
			return login(query);
		// The reference and booking pages are called without a token.
		if (page.equals("getreference.aspx")) {
			FaceData.Person person = data.person(query.get("objID"));
			if (person == null)
				return result(SYSTEM_ERROR, "Unknown subject.");
			Map<String, Object> r = result(SUCCESS, "");
			r.put("inmate", person.metadata);
			r.put("inmatecharges", new ArrayList<String>());
			return r;
		}
		if (page.equals("msdetails.aspx")) {
			// The page an item's MugShotReference names.
			FaceData.Person person = data.person(query.get("objID"));
			if (person == null || person.inmate == null)
				return result(SYSTEM_ERROR, "No booking record.");
			Map<String, Object> r = result(SUCCESS, "");
			r.put("inmate", person.inmate);
			r.put("inmatecharges", person.charges == null ? new ArrayList<String>() : person.charges);
			return r;
		}
		String user = sessionUser(query.get("token"));
		FaceData.User account = user == null ? null : data.user(user);
		if (account == null)
			return result(INVALID_USER_PASS, INVALID_USER);
		switch (page) {
		case "getbaselist.aspx":
			return base();
		case "getmsa.aspx":
			return wrap("lstMSA", withAll(data.msas));
		case "getcounty.aspx":
			return wrap("lstCounty", withAll(data.counties));
		case "uploadinfo.aspx":
			return uploadInfo();
		case "getstate.aspx":
			return states(query);
		case "getalert.aspx":
			return alerts(query);
		case "searchhotlistxml.aspx":
			return search(account, LearnServer.parse(new String(body, StandardCharsets.UTF_8)), false);
		case "searchwatchlistxml.aspx":
			return search(account, LearnServer.parse(new String(body, StandardCharsets.UTF_8)), true);
		case "similarxml.aspx":
			return similar(account, LearnServer.parse(new String(body, StandardCharsets.UTF_8)));
		case "verifysearchresult.aspx":
			return verify(account, query);
		case "gethistory.aspx":
			return history(query.get("objID"));
		case "addwatchlist.aspx":
			return addWatchList(account, query);
		case "upload.aspx":
			return upload(account, body);
		case "uploadxml.aspx":
			return uploadXml(account, LearnServer.parse(new String(body, StandardCharsets.UTF_8)));
		default:
			return null;
		}
	}

	// ---- login ----

	private Object login(Map<String, String> query) {
		String name = unhex(query.get("username"));
		FaceData.User user = data.user(name);
		boolean bOk;
		if (query.containsKey("password"))
			bOk = user != null && user.password.equals(unhex(query.get("password")));
		else
			bOk = user != null && learnUserLinked(query.get("token"), user.user);
		if (!bOk)
			return result(INVALID_USER_PASS, INVALID_USER);
		String token = UUID.randomUUID().toString().replace("-", "");
		m_mapSessions.put(token, user.user);
		Map<String, Object> r = result(SUCCESS, "");
		r.put("buildVersion", user.buildVersion);
		r.put("countryVersion", user.countryVersion);
		r.put("fullname", user.fullname);
		r.put("token", token);
		r.put("permissons", user.permissions);
		return r;
	}

	/** A login without password stands when the token is a LEARN session of a user linked to this one. */
	private boolean learnUserLinked(String token, String faceUser) {
		if (m_pLearn == null || token == null)
			return false;
		LearnData.User learnUser = m_pLearn.sessionUser(token);
		return learnUser != null && faceUser.equalsIgnoreCase(learnUser.faceSearchUser);
	}

	// ---- lists ----

	private static List<FaceData.Item> withAll(List<FaceData.Item> list) {
		List<FaceData.Item> all = new ArrayList<>();
		all.add(new FaceData.Item(0, "All", "0"));
		all.addAll(list);
		return all;
	}

	private static List<FaceData.Item> withSelect(List<FaceData.Item> list) {
		List<FaceData.Item> all = new ArrayList<>();
		all.add(new FaceData.Item(0, "-- Select --", "0"));
		all.addAll(list);
		return all;
	}

	private Object base() {
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("BaseName", "Face Search");
		info.put("BaseGuid", "7f3c2a10-face-0000-0000-000000000001");
		info.put("lstAlert", withAll(data.galleryTypes));
		info.put("lstSource", withAll(data.sources));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("BaseInfo", info);
		d.put("lstEyeColor", withAll(data.eyeColors));
		d.put("lstHairColor", withAll(data.hairColors));
		d.put("lstVerifiedStatus", data.verifiedStatus);
		d.put("lstImageQualityList", data.imageQuality);
		d.put("lstLevelSearchList", data.levels);
		d.put("lstDataFilter", data.dataFilter);
		d.put("lstGenderList", withAll(data.genders));
		d.put("lstRace", withAll(data.races));
		d.put("lstCountry", withAll(data.countries));
		d.put("lstState", withAll(data.states));
		Map<String, Object> r = result(SUCCESS, "");
		r.put("data", d);
		return r;
	}

	private Object uploadInfo() {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("lstSource", withSelect(data.sources));
		d.put("lstAlert", withSelect(data.galleryTypes));
		d.put("lstGenderList", withSelect(data.genders));
		d.put("lstRace", withSelect(data.races));
		d.put("lstCountry", data.countries);
		d.put("lstState", withSelect(data.states));
		Map<String, Object> r = result(SUCCESS, "");
		r.put("data", d);
		return r;
	}

	private Object wrap(String name, Object list) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put(name, list);
		Map<String, Object> r = result(SUCCESS, "");
		r.put("data", d);
		return r;
	}

	/** The states of a country (all countries for 0); type 0 is the search form's list, led by "All". */
	private Object states(Map<String, String> query) {
		int country = atoi(query.get("countryid"));
		List<FaceData.Item> states = new ArrayList<>();
		for (FaceData.Item state : data.states) {
			if (country == 0 || atoi(state.value) == country)
				states.add(state);
		}
		return wrap("lstState", "0".equals(query.get("type")) ? withAll(states) : withSelect(states));
	}

	/** The gallery types with the states their people live in, for one country; "All" first. */
	private Object alerts(Map<String, String> query) {
		int country = atoi(query.get("countryid"));
		List<Map<String, Object>> list = new ArrayList<>();
		list.add(alert(0, "All", 0, ""));
		Set<String> seen = new HashSet<>();
		for (FaceData.Person p : data.people) {
			if (country != 0 && p.country != country)
				continue;
			if (seen.add(p.galleryType + "/" + p.state))
				list.add(alert(p.galleryType, FaceData.name(data.galleryTypes, p.galleryType), p.state, FaceData.name(data.states, p.state)));
		}
		return wrap("lstAlert", list);
	}

	private static Map<String, Object> alert(int id, String name, int state, String stateName) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", id);
		a.put("name", name);
		a.put("stateid", state);
		a.put("statename", stateName);
		a.put("userID", 0);
		return a;
	}

	// ---- searches ----

	/** The filters of a search form (FSDataRequest.toXML) as one person test. */
	private boolean passes(FaceData.User account, FaceData.Person p, Element req) {
		boolean bIncludeNA = "1".equals(LearnServer.text(req, "IncludeNA"));
		if (!one(atoi(LearnServer.text(req, "Country")), p.country, bIncludeNA)
				|| !one(atoi(LearnServer.text(req, "MSA")), p.msa, bIncludeNA)
				|| !one(atoi(LearnServer.text(req, "County")), p.county, bIncludeNA)
				|| !one(atoi(LearnServer.text(req, "Source")), p.source, bIncludeNA)
				|| !any(ids(req, "lstState"), p.state, bIncludeNA)
				|| !any(ids(req, "lstGallery"), p.galleryType, bIncludeNA)
				|| !any(ids(req, "lstGender"), p.gender, bIncludeNA)
				|| !any(ids(req, "lstRace"), p.race, bIncludeNA))
			return false;
		int nData = atoi(LearnServer.text(req, "GalleryData"));
		if (nData == 1 && !p.user.equalsIgnoreCase(account.user))
			return false;
		if (nData == 2 && data.watch(account.user, p.objectId) == null)
			return false;
		String personId = LearnServer.text(req, "PersonID");
		if (personId != null && !personId.isEmpty() && !personId.equalsIgnoreCase(p.personId))
			return false;
		Element name = LearnServer.first(req, "Name");
		if ("1".equals(LearnServer.text(name, "SearchFullName"))) {
			String full = LearnServer.text(name, "FullName");
			if (full != null && !full.isEmpty() && !p.fullName().toLowerCase(Locale.US).contains(full.toLowerCase(Locale.US)))
				return false;
		} else {
			String first = LearnServer.text(name, "FirstName");
			String last = LearnServer.text(name, "LastName");
			if (first != null && !first.isEmpty() && !p.first.toLowerCase(Locale.US).startsWith(first.toLowerCase(Locale.US)))
				return false;
			if (last != null && !last.isEmpty() && !p.last.toLowerCase(Locale.US).startsWith(last.toLowerCase(Locale.US)))
				return false;
		}
		return true;
	}

	/** A single filter value: 0 takes all; a person with no value passes when N/A is included. */
	private static boolean one(int wanted, int value, boolean bIncludeNA) {
		return wanted == 0 || wanted == value || (bIncludeNA && value == 0);
	}

	/** A list filter: empty or holding 0 takes all. */
	private static boolean any(Set<Integer> wanted, int value, boolean bIncludeNA) {
		return wanted.isEmpty() || wanted.contains(0) || wanted.contains(value) || (bIncludeNA && value == 0);
	}

	private static Set<Integer> ids(Element req, String list) {
		Set<Integer> ids = new HashSet<>();
		Element parent = LearnServer.first(req, list);
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element)
					ids.add(atoi(LearnServer.text((Element) n, "id")));
			}
		}
		return ids;
	}

	/** Gallery or watch-list search: the people passing the filters, one page at a time. */
	private Object search(FaceData.User account, Element req, boolean bWatchList) throws IOException {
		if (account.permissions.getOrDefault("SearchHotList", 0) != 1)
			return result(RESTRICTED_FEATURE, NO_PERMISSION);
		List<FaceData.Person> found = new ArrayList<>();
		for (FaceData.Person p : data.people) {
			if (bWatchList && data.watch(account.user, p.objectId) == null)
				continue;
			if (passes(account, p, req))
				found.add(p);
		}
		int page = Math.max(1, atoi(LearnServer.text(req, "PageIndex")));
		int size = Math.max(1, atoi(LearnServer.text(req, "NumCandidate")));
		List<Object> items = new ArrayList<>();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
			items.add(item(account, found.get(i), null));
		return galleries(items, found.size(), null);
	}

	/** Face search: the probe (the sent picture, or the named subject's) against everyone passing the filters. */
	private Object similar(FaceData.User account, Element req) throws IOException {
		if (account.permissions.getOrDefault("SearchFace", 0) != 1)
			return result(RESTRICTED_FEATURE, NO_PERMISSION);
		String b64 = LearnServer.text(req, "ImageData");
		String objectId = LearnServer.text(req, "ObjectID");
		byte[] probe = null;
		if (b64 != null && !b64.isEmpty())
			probe = Base64.getMimeDecoder().decode(b64);
		else if (objectId != null && data.person(objectId) != null)
			probe = data.person(objectId).picture;
		int[] probeGrey = probe == null ? null : thumbnail(probe);
		if (probeGrey == null || !holdsFace(probe))
			return result(FACE_NOT_PRESENT, NO_FACE);
		FaceData.Event event = new FaceData.Event();
		event.id = "E" + (1000 + m_nNext++);
		event.token = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		event.probe = probe;
		event.lat = LearnServer.text(req, "Latitude");
		event.lon = LearnServer.text(req, "Longitude");
		event.time = now();
		List<Object[]> scored = new ArrayList<>();
		for (FaceData.Person p : data.people) {
			if (p.objectId.equals(objectId) || !passes(account, p, req))
				continue;
			scored.add(new Object[] { p, score(probeGrey, thumbnail(p.picture)) });
		}
		scored.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
		int size = Math.max(1, atoi(LearnServer.text(req, "NumCandidate")));
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < Math.min(size, scored.size()); i++) {
			FaceData.Person p = (FaceData.Person) scored.get(i)[0];
			int score = (Integer) scored.get(i)[1];
			event.scores.put(p.objectId, score);
			items.add(item(account, p, score));
		}
		data.events.put(event.id, event);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("ProbeFRQ", quality(probe));
		d.put("EventID", event.id);
		d.put("EventToken", event.token);
		return galleries(items, items.size(), d);
	}

	private Object galleries(List<Object> items, int total, Map<String, Object> head) {
		Map<String, Object> d = head == null ? new LinkedHashMap<>() : head;
		d.put("Time", now());
		d.put("TotalTime", "0");
		d.put("Message", "");
		d.put("ArrayResult", items);
		Map<String, Object> r = result(SUCCESS, "");
		r.put("data", d);
		r.put("totalrecord", total);
		return r;
	}

	/** One GalleryItem; score is null outside a face search. */
	private Map<String, Object> item(FaceData.User account, FaceData.Person p, Integer score) throws IOException {
		Map<String, Object> personal = new LinkedHashMap<>();
		personal.put("FullName", p.fullName());
		personal.put("FirstName", p.first);
		personal.put("MiddleName", p.middle);
		personal.put("LastName", p.last);
		personal.put("AliasName", p.alias);
		personal.put("Birthday", p.birthday);
		personal.put("Address", p.address);
		personal.put("Gender", FaceData.name(data.genders, p.gender));
		personal.put("Race", FaceData.name(data.races, p.race));
		personal.put("Hair", FaceData.name(data.hairColors, p.hair));
		personal.put("Eyes", FaceData.name(data.eyeColors, p.eyes));
		personal.put("Weight", p.weight);
		personal.put("Height", p.height);
		personal.put("Notes", p.notes);
		personal.put("Country", FaceData.name(data.countries, p.country));
		personal.put("State", FaceData.name(data.states, p.state));
		personal.put("County", FaceData.name(data.counties, p.county));
		personal.put("Reference", p.reference);
		personal.put("SSN", p.personId);
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("ThumbImageURL", "/api/image.aspx?size=thumb&objid=" + p.objectId);
		info.put("FullImageURL", "/api/image.aspx?size=full&objid=" + p.objectId);
		info.put("ImageGuid", p.objectId);
		info.put("UserName", p.user);
		info.put("AgencyName", p.agency);
		info.put("PersonalInfo", personal);
		FaceData.Watch watch = data.watch(account.user, p.objectId);
		if (watch != null) {
			Map<String, Object> w = new LinkedHashMap<>();
			w.put("Agency", account.agency);
			w.put("User", account.fullname);
			w.put("LevelScore", watch.levelScore);
			w.put("BeginDate", watch.beginDate);
			w.put("ExpiredDate", watch.expiredDate);
			w.put("Status", watch.status);
			w.put("EmailAlert", watch.emailAlert);
			info.put("WListInfos", w);
		}
		info.put("Latitude", p.latitude);
		info.put("Longitude", p.longitude);
		info.put("Alert", FaceData.name(data.galleryTypes, p.galleryType));
		info.put("AlertID", String.valueOf(p.galleryType));
		info.put("Source", FaceData.name(data.sources, p.source));
		info.put("UploadDate", p.uploadDate);
		info.put("FRQ", quality(p.picture));
		info.put("State", FaceData.name(data.states, p.state));
		info.put("MSA", FaceData.name(data.msas, p.msa));
		info.put("ObjectID", p.objectId);
		info.put("MugShotReference", p.inmate == null ? "" : "msdetails.aspx");
		info.put("Status", "Active");
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("HListInfo", info);
		if (score != null) {
			item.put("Score", String.valueOf(score));
			if (score >= data.exactScore) {
				item.put("ColorMatch", "FF0000");
				item.put("NameMatch", "Exact match");
			} else if (score >= data.possibleScore) {
				item.put("ColorMatch", "FFA500");
				item.put("NameMatch", "Possible match");
			} else {
				item.put("ColorMatch", "FFFF00");
				item.put("NameMatch", "Nearest match");
			}
		}
		return item;
	}

	// ---- verify, history, watch list ----

	private Object verify(FaceData.User account, Map<String, String> query) {
		if (account.permissions.getOrDefault("Verify", 0) != 1)
			return result(RESTRICTED_FEATURE, NO_PERMISSION);
		FaceData.Event event = data.events.get(query.get("eventid"));
		String objectId = query.get("objectID");
		if (event == null || !event.token.equals(query.get("eventtoken")) || !event.scores.containsKey(objectId))
			return result(SYSTEM_ERROR, "The search result is unknown.");
		int status = atoi(query.get("verifystt"));
		boolean bKnown = false;
		for (FaceData.Item item : data.verifiedStatus)
			bKnown |= item.id == status;
		if (!bKnown)
			return result(SYSTEM_ERROR, "Choose a verify status.");
		Integer before = event.verified.put(objectId, status);
		// The first status of the list confirms the match: the search becomes a sighting.
		if (status == data.verifiedStatus.get(0).id && (before == null || before != status)) {
			FaceData.Sighting s = new FaceData.Sighting();
			s.id = "H" + (6000 + m_nNext++);
			s.lat = event.lat;
			s.lon = event.lon;
			s.date = event.time;
			s.accuracy = String.valueOf(event.scores.get(objectId));
			s.picture = event.probe;
			s.eventId = event.id;
			data.person(objectId).history.add(s);
		}
		return result(SUCCESS, "");
	}

	private Object history(String objectId) {
		FaceData.Person p = data.person(objectId);
		if (p == null)
			return result(SYSTEM_ERROR, "Unknown subject.");
		List<Object> list = new ArrayList<>();
		for (FaceData.Sighting s : p.history) {
			Map<String, Object> h = new LinkedHashMap<>();
			h.put("Latitude", s.lat);
			h.put("Longitude", s.lon);
			h.put("Accuracy", s.accuracy);
			h.put("FullImageURL", "/api/image.aspx?size=full&histid=" + s.id);
			h.put("ThumbImageURL", "/api/image.aspx?size=thumb&histid=" + s.id);
			h.put("UploadDate", s.date);
			h.put("OriginalImage", "");
			h.put("EventID", s.eventId);
			list.add(h);
		}
		Map<String, Object> r = result(SUCCESS, "");
		r.put("data", list);
		return r;
	}

	/** Adds the subjects named by objID (comma-separated) to the user's watch list. */
	private Object addWatchList(FaceData.User account, Map<String, String> query) {
		String ids = query.get("objID");
		if (ids == null || ids.isEmpty())
			return result(SYSTEM_ERROR, "No subject to add.");
		for (String id : ids.split(",")) {
			if (data.person(id) == null)
				return result(SYSTEM_ERROR, "Unknown subject.");
		}
		for (String id : ids.split(",")) {
			if (data.watch(account.user, id) == null) {
				FaceData.Watch w = new FaceData.Watch();
				w.objectId = id;
				w.beginDate = now().substring(0, 10);
				data.watchList(account.user).add(w);
			}
		}
		return result(SUCCESS, "");
	}

	// ---- uploads ----

	/** upload.aspx: FSDataRequest.ToBinary, 16-byte text slots, the name (ResultFSName JSON), the JPEG. */
	private Object upload(FaceData.User account, byte[] body) throws IOException {
		if (account.permissions.getOrDefault("UploadHotList", 0) != 1)
			return result(RESTRICTED_FEATURE, NO_PERMISSION);
		int[] slot = new int[26];
		for (int i = 0; i < 26; i++)
			slot[i] = (int) Double.parseDouble(slotText(body, i * 16));
		int nameSize = slot[25];
		int pos = 26 * 16;
		String name = new String(body, pos, nameSize, StandardCharsets.UTF_8);
		pos += nameSize;
		int dataSize = atoi(slotText(body, pos));
		pos += 16;
		byte[] picture = java.util.Arrays.copyOfRange(body, pos, pos + dataSize);
		@SuppressWarnings("unchecked")
		Map<String, Object> fsName = m_pGson.fromJson(name, Map.class);
		FaceData.Person p = new FaceData.Person();
		p.first = str(fsName.get("first"));
		p.middle = str(fsName.get("middle"));
		p.last = str(fsName.get("last"));
		p.height = str(fsName.get("height"));
		p.weight = str(fsName.get("weight"));
		p.personId = str(fsName.get("personid"));
		p.country = slot[1];
		p.state = slot[2];
		p.county = slot[3];
		p.source = slot[4];
		p.galleryType = slot[5];
		p.race = slot[6];
		p.gender = slot[7];
		p.msa = slot[15];
		p.hair = slot[16];
		p.eyes = slot[17];
		return add(account, p, picture);
	}

	/** uploadxml.aspx: the booking XML of FSDataRequest.toXMLAddGallery. */
	private Object uploadXml(FaceData.User account, Element root) throws IOException {
		if (account.permissions.getOrDefault("UploadHotList", 0) != 1)
			return result(RESTRICTED_FEATURE, NO_PERMISSION);
		FaceData.Person p = new FaceData.Person();
		p.country = atoi(LearnServer.text(root, "OrganizationCountry"));
		p.state = atoi(LearnServer.text(root, "OrganizationStateID"));
		p.county = atoi(LearnServer.text(root, "OrganizationCountyID"));
		p.msa = atoi(LearnServer.text(root, "OrganizationMSAID"));
		p.galleryType = atoi(LearnServer.text(root, "GalleryTypeID"));
		p.personId = str(LearnServer.text(root, "PersonID"));
		p.first = str(LearnServer.text(root, "PersonGivenName"));
		p.middle = str(LearnServer.text(root, "PersonMiddleName"));
		p.last = str(LearnServer.text(root, "PersonSurName"));
		p.alias = str(LearnServer.text(root, "PersonAliasName"));
		p.height = str(LearnServer.text(root, "PersonHeightMeasure"));
		p.weight = str(LearnServer.text(root, "PersonWeightMeasure"));
		p.gender = atoi(LearnServer.text(root, "PersonSexText"));
		p.race = atoi(LearnServer.text(root, "PersonRaceText"));
		p.hair = atoi(LearnServer.text(root, "PersonHairColorText"));
		p.eyes = atoi(LearnServer.text(root, "PersonEyeColorText"));
		p.address = unbase64(LearnServer.text(root, "FullAddress"));
		p.notes = unbase64(LearnServer.text(root, "Notes"));
		p.latitude = str(LearnServer.text(root, "Latitude"));
		p.longitude = str(LearnServer.text(root, "Longitude"));
		String b64 = LearnServer.text(root, "BinaryObject.Base64");
		byte[] picture = b64 == null ? new byte[0] : Base64.getMimeDecoder().decode(b64);
		return add(account, p, picture);
	}

	private Object add(FaceData.User account, FaceData.Person p, byte[] picture) throws IOException {
		if (p.first.isEmpty() && p.last.isEmpty())
			return result(SYSTEM_ERROR, "Enter the subject's name.");
		if (p.galleryType == 0)
			return result(SYSTEM_ERROR, "Choose a gallery type.");
		if (thumbnail(picture) == null || !holdsFace(picture))
			return result(FACE_NOT_PRESENT, NO_FACE);
		p.objectId = "G" + (2000 + m_nNext++);
		p.picture = picture;
		p.user = account.user;
		p.agency = account.agency;
		p.uploadDate = now();
		data.people.add(p);
		return result(SUCCESS, "");
	}

	// ---- pictures ----

	/** image.aspx?size=full|thumb with objid (a subject's face) or histid (a sighting). */
	private byte[] image(Map<String, String> query) throws IOException {
		byte[] picture = null;
		if (query.containsKey("objid")) {
			FaceData.Person p = data.person(query.get("objid"));
			picture = p == null ? null : p.picture;
		} else if (query.containsKey("histid")) {
			for (FaceData.Person p : data.people) {
				for (FaceData.Sighting s : p.history) {
					if (s.id.equals(query.get("histid")))
						picture = s.picture;
				}
			}
		}
		if (picture == null || !"thumb".equals(query.get("size")))
			return picture;
		BufferedImage full = ImageIO.read(new ByteArrayInputStream(picture));
		BufferedImage thumb = new BufferedImage(full.getWidth() / 4, full.getHeight() / 4, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(full, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "jpg", out);
		return out.toByteArray();
	}

	/** Whether the picture holds a face, by the rule of ShadowFRInterface. */
	static boolean holdsFace(byte[] picture) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
		return image != null && ShadowFRInterface.holdsFace(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0,
				image.getWidth()), image.getWidth(), image.getHeight());
	}

	/** The picture shrunk to 16x16 grey levels, or null when it doesn't decode. */
	static int[] thumbnail(byte[] picture) throws IOException {
		BufferedImage image = picture == null || picture.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(picture));
		if (image == null)
			return null;
		BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, 16, 16, null);
		g.dispose();
		int[] grey = new int[256];
		for (int i = 0; i < 256; i++)
			grey[i] = ShadowFRInterface.grey(small.getRGB(i % 16, i / 16));
		return grey;
	}

	/** 100 less the mean absolute difference of the two thumbnails, in percent of the grey range. */
	static int score(int[] a, int[] b) {
		long sum = 0;
		for (int i = 0; i < 256; i++)
			sum += Math.abs(a[i] - b[i]);
		return (int) Math.round(100 - sum * 100.0 / (256 * 255));
	}

	/** The face quality (FRQ) of a picture: its face's contrast with the background, 0 to 100. */
	static int quality(byte[] picture) throws IOException {
		BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
		if (image == null)
			return 0;
		int contrast = ShadowFRInterface.contrast(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()),
				image.getWidth(), image.getHeight());
		return Math.max(0, Math.min(100, contrast));
	}

	// ---- helpers ----

	static Map<String, Object> result(int code, String msg) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}

	static String unhex(String hex) {
		if (hex == null)
			return "";
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static String unbase64(String b64) {
		return b64 == null || b64.isEmpty() ? "" : new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
	}

	/** The text of a 16-byte slot up to its first zero byte. */
	private static String slotText(byte[] body, int pos) {
		int end = pos;
		while (end < pos + 16 && body[end] != 0)
			end++;
		return new String(body, pos, end - pos, StandardCharsets.US_ASCII).trim();
	}

	static int atoi(String s) {
		try {
			return s == null ? 0 : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
