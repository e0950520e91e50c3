// Stand-in for the LEARN server's Locate Analysis commands (50-60), answered from LearnData.
// Each user has one current analysis: the searched plate's detections grouped into locations, in
// the order the app indexes them (the "pr" indexes of the later commands are positions in it).
// Saved searches keep a copy of the analysis they were saved from.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.decimal;
import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.integer;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Call;
import com.midavex.solutions.host.LearnServer.Reply;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class LearnLocate {

	/** Detections this close (metres) to a location's position belong to it. */
	static final double RADIUS = 200;
	/** Locations further apart than this (metres, one mile) are not merged. */
	static final double MERGE_DISTANCE = 1609;

	static final String MOST_RECENT = "Most Recent Sighting";
	static final String MOST_RECENT_POPULAR = "Most Recent/ Most Popular Sighting";
	static final String MOST_RECENT_SECOND_POPULAR = "Most Recent/ Second Most Popular Sighting";
	static final String MOST_POPULAR = "Most Popular Sighting Location";
	static final String SECOND_POPULAR = "Second Most Popular Sighting Location";
	static final String NO_GPS = "Detections without GPS Coordinates";

	static final class Location {
		String type = "";
		/** The address the user gave or the app sent; null until known. */
		String address;
		double lat, lon;
		boolean added;
		/** The plate's detections here, newest first. */
		final List<LearnData.Detection> detections = new ArrayList<>();

		Location copy() {
			Location l = new Location();
			l.type = type;
			l.address = address;
			l.lat = lat;
			l.lon = lon;
			l.added = added;
			l.detections.addAll(detections);
			return l;
		}

		boolean hasGps() {
			return lat != 0 || lon != 0;
		}

		String last() {
			return detections.isEmpty() ? "" : detections.get(0).time;
		}
	}

	static final class Analysis {
		String plate;
		final List<Location> locations = new ArrayList<>();

		Analysis copy() {
			Analysis a = new Analysis();
			a.plate = plate;
			for (Location l : locations)
				a.locations.add(l.copy());
			return a;
		}

		int detections() {
			Set<Integer> ids = new HashSet<>();
			for (Location l : locations) {
				for (LearnData.Detection d : l.detections)
					ids.add(d.id);
			}
			return ids.size();
		}
	}

	static final class Saved {
		int id;
		String user, name, subject, date, owner;
		Analysis analysis;
	}

	/** The state of one server: current analyses by user name, and the saved searches. */
	static final class State {
		final Map<String, Analysis> analyses = new HashMap<>();
		final List<Saved> saved = new ArrayList<>();
		int nextId = 1;
	}

	private LearnLocate() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		State state = new State();
		// Opens Locate Analysis (and Stakeout): the app only needs success; the address is that of the analysis service.
		server.on(RequestCommand.Cmd_GetUrlLAStakeOut, call -> Reply.ok("<URL>" + esc(server.address()) + "</URL>"));
		server.on(RequestCommand.Cmd_LASearchPlate, call -> searchPlate(data, state, call));
		server.on(RequestCommand.Cmd_LASearchInfo, analysed(state, (call, analysis) -> searchInfo(data, analysis, call)));
		server.on(RequestCommand.Cmd_LAAddLocation, analysed(state, (call, analysis) -> addLocation(data, analysis, call)));
		server.on(RequestCommand.Cmd_LADeleteLocation, analysed(state, (call, analysis) -> deleteLocations(analysis, call)));
		server.on(RequestCommand.Cmd_LAMergeLocation, analysed(state, (call, analysis) -> mergeLocations(analysis, call)));
		server.on(RequestCommand.Cmd_LASaveSearch, analysed(state, (call, analysis) -> saveSearch(state, analysis, call)));
		server.on(RequestCommand.Cmd_LAGetSaveSearch, call -> savedSearches(state, call));
		server.on(RequestCommand.Cmd_LAReport, analysed(state, (call, analysis) -> report(data, analysis, call)));
		server.on(RequestCommand.Cmd_LAGetAllDetection, analysed(state, (call, analysis) -> allDetections(analysis)));
	}

	/** A command on the user's current analysis. */
	interface AnalysisHandler {
		Reply handle(Call call, Analysis analysis) throws Exception;
	}

	/** The handler given the user's current analysis; without one, the reply says there is none. */
	private static LearnServer.Handler analysed(State state, AnalysisHandler handler) {
		return call -> {
			Analysis analysis = state.analyses.get(call.user.user);
			if (analysis == null)
				return new Reply(RETURN_CODE.ret_code_LA_SearchInfo_NULL, null);
			return handler.handle(call, analysis);
		};
	}

	// ---- commands ----

	/** Plate_Search [plate, page, count], List_View [page, count], SS_exec [id, page, count]. */
	private static Reply searchPlate(LearnData data, State state, Call call) {
		String type = type(call);
		List<String> prs = prs(call);
		Analysis analysis;
		int first;
		if ("Plate_Search".equals(type)) {
			if (prs.size() < 3 || prs.get(0).isEmpty())
				return new Reply(RETURN_CODE.ret_code_LA_Invalid_plate, null);
			analysis = analyse(data, prs.get(0));
			state.analyses.put(call.user.user, analysis);
			first = 1;
		} else if ("List_View".equals(type)) {
			analysis = state.analyses.get(call.user.user);
			if (analysis == null)
				return new Reply(RETURN_CODE.ret_code_LA_SearchInfo_NULL, null);
			first = 0;
		} else if ("SS_exec".equals(type)) {
			Saved saved = prs.isEmpty() ? null : saved(state, call.user.user, prs.get(0));
			if (saved == null)
				return new Reply(RETURN_CODE.ret_code_LA_Invalid_SSID, null);
			analysis = saved.analysis.copy();
			state.analyses.put(call.user.user, analysis);
			first = 1;
		} else
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_type, null);
		if (prs.size() < first + 2)
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_param, null);
		int page = Math.max(1, integer(prs.get(first)));
		int count = Math.max(1, integer(prs.get(first + 1)));
		StringBuilder sb = new StringBuilder();
		sb.append("<Plate>").append(esc(analysis.plate)).append("</Plate>");
		sb.append("<NumberOfLocation>").append(analysis.locations.size()).append("</NumberOfLocation>");
		sb.append("<TotalDetections>").append(analysis.detections()).append("</TotalDetections><ListLocations>");
		for (int i = (page - 1) * count; i < Math.min(page * count, analysis.locations.size()); i++)
			sb.append("<Location>").append(location(analysis.locations.get(i))).append("</Location>");
		sb.append("</ListLocations>");
		return Reply.ok(sb.toString());
	}

	/** Loc_search [index, address]: the location's statistics and the plate's detections there. */
	private static Reply searchInfo(LearnData data, Analysis analysis, Call call) {
		List<String> prs = prs(call);
		if (!"Loc_search".equals(type(call)) || prs.isEmpty())
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_param, null);
		int index = integer(prs.get(0));
		if (index < 0 || index >= analysis.locations.size())
			return new Reply(RETURN_CODE.ret_code_LA_Out_of_Index, null);
		Location loc = analysis.locations.get(index);
		if (prs.size() > 1 && loc.address == null && !prs.get(1).equals("N/A") && !prs.get(1).endsWith("..."))
			loc.address = prs.get(1);
		// A visit is one camera on one day at the place; the plate was seen on some of them.
		Set<String> visits = new HashSet<>(), seen = new HashSet<>();
		String lastVisit = "";
		if (loc.hasGps()) {
			for (LearnData.Detection d : data.detections) {
				if (LearnData.distance(loc.lat, loc.lon, d.lat, d.lon) <= RADIUS) {
					visits.add(d.camera + " " + d.time.substring(0, 10));
					if (d.time.compareTo(lastVisit) > 0)
						lastVisit = d.time;
				}
			}
		}
		int day = 0;
		String firstSeen = "";
		for (LearnData.Detection d : loc.detections) {
			seen.add(d.camera + " " + d.time.substring(0, 10));
			if (firstSeen.isEmpty() || d.time.compareTo(firstSeen) < 0)
				firstSeen = d.time;
			int hour = Integer.parseInt(local(d.time).substring(11, 13));
			if (hour >= 6 && hour < 18)
				day++;
		}
		visits.addAll(seen);
		double percent = visits.isEmpty() ? 0 : 100.0 * seen.size() / visits.size();
		int total = analysis.detections();
		int popular = total == 0 ? 0 : Math.round(100f * loc.detections.size() / total);
		int night = loc.detections.size() - day;
		StringBuilder sb = new StringBuilder();
		sb.append("<LType>").append(loc.added ? "Added location" : loc.hasGps() ? "LPR location" : "No GPS").append("</LType>");
		sb.append("<TotalVisits>").append(visits.size()).append("</TotalVisits>");
		sb.append("<LastLPRVisits>").append(lastVisit.isEmpty() ? "N/A" : local(lastVisit)).append("</LastLPRVisits>");
		sb.append("<PercentSeen>").append(String.format(Locale.US, "%.2f", percent)).append("</PercentSeen>");
		sb.append("<VPopularity>").append(popular >= 50 ? "High" : popular >= 20 ? "Medium" : "Low").append("</VPopularity>");
		sb.append("<PopularScore>").append(popular).append("</PopularScore>");
		sb.append("<VFirstSeen>").append(firstSeen.isEmpty() ? "N/A" : local(firstSeen)).append("</VFirstSeen>");
		sb.append("<VLastSeen>").append(loc.detections.isEmpty() ? "N/A" : local(loc.last())).append("</VLastSeen>");
		sb.append("<LocatorScore>").append(Math.round((popular + percent) / 2)).append("</LocatorScore>");
		sb.append("<VSeenMore>").append(loc.detections.isEmpty() ? "N/A" : day > night ? "Daytime" : night > day ? "Night-time" : "Day and night")
				.append("</VSeenMore><ListDetection>");
		for (LearnData.Detection d : loc.detections)
			sb.append("<Detection>").append(detection(d)).append("</Detection>");
		sb.append("</ListDetection>");
		return Reply.ok(sb.toString());
	}

	/** Loc_add [address, lat, lon]: a place of the user's, with the plate's sightings near it. */
	private static Reply addLocation(LearnData data, Analysis analysis, Call call) {
		List<String> prs = prs(call);
		if (!"Loc_add".equals(type(call)) || prs.size() < 3 || prs.get(0).isEmpty())
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_param, null);
		Location loc = new Location();
		loc.added = true;
		loc.address = prs.get(0);
		loc.lat = decimal(prs.get(1));
		loc.lon = decimal(prs.get(2));
		for (LearnData.Detection d : plateDetections(data, analysis.plate)) {
			if ((d.lat != 0 || d.lon != 0) && LearnData.distance(loc.lat, loc.lon, d.lat, d.lon) <= RADIUS)
				loc.detections.add(d);
		}
		analysis.locations.add(loc);
		return Reply.ok(location(loc));
	}

	/** Loc_del [index...]. */
	private static Reply deleteLocations(Analysis analysis, Call call) {
		List<Integer> indexes = indexes(call, analysis);
		if (indexes == null)
			return new Reply(RETURN_CODE.ret_code_LA_Out_of_Index, null);
		if (!"Loc_del".equals(type(call)) || indexes.isEmpty())
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_param, null);
		indexes.sort(Comparator.reverseOrder());
		for (int index : indexes)
			analysis.locations.remove(index);
		return message(RETURN_CODE.ret_code_success, indexes.size() + " location(s) deleted.");
	}

	/** Loc_merge [index...]: the places must lie within a mile of each other; the merged one takes the first's place. */
	private static Reply mergeLocations(Analysis analysis, Call call) {
		List<Integer> indexes = indexes(call, analysis);
		if (indexes == null)
			return new Reply(RETURN_CODE.ret_code_LA_Out_of_Index, null);
		if (!"Loc_merge".equals(type(call)) || indexes.size() < 2)
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_param, null);
		indexes.sort(null);
		for (int a : indexes) {
			for (int b : indexes) {
				Location la = analysis.locations.get(a), lb = analysis.locations.get(b);
				if (!la.hasGps() || !lb.hasGps() || LearnData.distance(la.lat, la.lon, lb.lat, lb.lon) > MERGE_DISTANCE)
					return message(RETURN_CODE.ret_code_LA_Merge_OverDistance, "The locations are more than a mile apart.");
			}
		}
		// The merged place stands where most sightings were; it keeps the first location's type.
		Location merged = analysis.locations.get(indexes.get(0));
		Location centre = merged;
		Set<Integer> ids = new HashSet<>();
		List<LearnData.Detection> all = new ArrayList<>();
		for (int index : indexes) {
			Location l = analysis.locations.get(index);
			if (l.detections.size() > centre.detections.size())
				centre = l;
			for (LearnData.Detection d : l.detections) {
				if (ids.add(d.id))
					all.add(d);
			}
		}
		all.sort((x, y) -> y.time.compareTo(x.time));
		merged.lat = centre.lat;
		merged.lon = centre.lon;
		merged.address = centre.address;
		merged.detections.clear();
		merged.detections.addAll(all);
		for (int i = indexes.size() - 1; i > 0; i--)
			analysis.locations.remove((int) indexes.get(i));
		return message(RETURN_CODE.ret_code_success, indexes.size() + " locations merged.");
	}

	/** SS_new [name, subject]: saves the current analysis; a name the user already saved is refused. */
	private static Reply saveSearch(State state, Analysis analysis, Call call) {
		List<String> prs = prs(call);
		if (!"SS_new".equals(type(call)) || prs.size() < 2 || prs.get(0).isEmpty())
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_param, null);
		for (Saved s : state.saved) {
			if (s.user.equals(call.user.user) && s.name.equalsIgnoreCase(prs.get(0)))
				return new Reply(RETURN_CODE.ret_code_LA_SS_Existed, null);
		}
		Saved saved = new Saved();
		saved.id = state.nextId++;
		saved.user = call.user.user;
		saved.name = prs.get(0);
		saved.subject = prs.get(1);
		saved.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		saved.owner = call.user.name;
		saved.analysis = analysis.copy();
		state.saved.add(saved);
		return Reply.ok("<ID>" + saved.id + "</ID>");
	}

	/** SS_inf: the user's saved searches. */
	private static Reply savedSearches(State state, Call call) {
		StringBuilder sb = new StringBuilder();
		for (Saved s : state.saved) {
			if (s.user.equals(call.user.user))
				sb.append("<SS><ID>").append(s.id).append("</ID><Plate>").append(esc(s.name)).append("</Plate><Subject>")
						.append(esc(s.subject)).append("</Subject><Date>").append(s.date).append("</Date><Owner>")
						.append(esc(s.owner)).append("</Owner></SS>");
		}
		return Reply.ok(sb.toString());
	}

	/**
	 * report_pdf [title, subject, email, index...] (no index: every location) and report_mapit
	 * [title, subject, email, map type]: mailed to the given address or the user's own.
	 */
	private static Reply report(LearnData data, Analysis analysis, Call call) {
		String type = type(call);
		List<String> prs = prs(call);
		if (prs.size() < 3 || !("report_pdf".equals(type) || "report_mapit".equals(type) && prs.size() == 4))
			return new Reply(RETURN_CODE.ret_code_LA_Invalid_param, null);
		LearnData.LAReport report = new LearnData.LAReport();
		report.user = call.user.user;
		report.type = type;
		report.title = prs.get(0);
		report.subject = prs.get(1);
		report.email = prs.get(2).isEmpty() ? call.user.email : prs.get(2);
		report.plate = analysis.plate;
		if ("report_pdf".equals(type)) {
			List<Integer> indexes = indexes(call, analysis);
			if (indexes == null)
				return new Reply(RETURN_CODE.ret_code_LA_Out_of_Index, null);
			if (indexes.isEmpty()) {
				for (int i = 0; i < analysis.locations.size(); i++)
					indexes.add(i);
			}
			report.locations = indexes;
		} else
			report.mapType = prs.get(3);
		if (report.email == null || report.email.isEmpty())
			return new Reply(RETURN_CODE.ret_code_LA_SendMailFailed, null);
		data.laReports.add(report);
		return message(RETURN_CODE.ret_code_success, "The report was sent to " + report.email + ".");
	}

	/** detc_all: every detection of the analysis, oldest first, with the index of its location. */
	private static Reply allDetections(Analysis analysis) {
		List<String[]> rows = new ArrayList<>();
		for (int i = 0; i < analysis.locations.size(); i++) {
			for (LearnData.Detection d : analysis.locations.get(i).detections)
				rows.add(new String[] { d.time, "<Detection><LocIndex>" + i + "</LocIndex>" + detection(d) + "</Detection>" });
		}
		rows.sort(Comparator.comparing(r -> r[0]));
		StringBuilder sb = new StringBuilder("<NumberOfLocation>" + analysis.locations.size() + "</NumberOfLocation><TotalDetections>"
				+ rows.size() + "</TotalDetections><ListDetections>");
		for (String[] row : rows)
			sb.append(row[1]);
		sb.append("</ListDetections>");
		return Reply.ok(sb.toString());
	}

	// ---- the analysis ----

	static List<LearnData.Detection> plateDetections(LearnData data, String plate) {
		List<LearnData.Detection> list = new ArrayList<>();
		for (LearnData.Detection d : data.detections) {
			if (d.plate.equalsIgnoreCase(plate))
				list.add(d);
		}
		list.sort((x, y) -> y.time.compareTo(x.time));
		return list;
	}

	/**
	 * Groups the plate's detections into places (within RADIUS of a place's newest sighting), then
	 * orders them: the most recent place, the others by sightings, the detections without GPS last.
	 */
	static Analysis analyse(LearnData data, String plate) {
		Analysis analysis = new Analysis();
		analysis.plate = plate.toUpperCase(Locale.US);
		List<Location> places = new ArrayList<>();
		Location noGps = null;
		for (LearnData.Detection d : plateDetections(data, plate)) {
			Location place = null;
			if (d.lat == 0 && d.lon == 0) {
				if (noGps == null) {
					noGps = new Location();
					noGps.type = NO_GPS;
				}
				place = noGps;
			} else {
				for (Location l : places) {
					if (LearnData.distance(l.lat, l.lon, d.lat, d.lon) <= RADIUS) {
						place = l;
						break;
					}
				}
				if (place == null) {
					place = new Location();
					place.lat = d.lat;
					place.lon = d.lon;
					places.add(place);
				}
			}
			place.detections.add(d);
		}
		List<Location> popular = new ArrayList<>(places);
		popular.sort((x, y) -> x.detections.size() != y.detections.size() ? y.detections.size() - x.detections.size()
				: y.last().compareTo(x.last()));
		if (!places.isEmpty()) {
			Location recent = places.get(0);
			int rank = popular.indexOf(recent);
			recent.type = rank == 0 ? MOST_RECENT_POPULAR : rank == 1 ? MOST_RECENT_SECOND_POPULAR : MOST_RECENT;
			analysis.locations.add(recent);
			for (int i = 0; i < popular.size(); i++) {
				Location l = popular.get(i);
				if (l != recent) {
					l.type = i == 0 ? MOST_POPULAR : i == 1 ? SECOND_POPULAR : "";
					analysis.locations.add(l);
				}
			}
		}
		if (noGps != null)
			analysis.locations.add(noGps);
		return analysis;
	}

	// ---- reply pieces ----

	static String location(Location l) {
		StringBuilder sb = new StringBuilder();
		sb.append("<AddressType>").append(esc(l.type)).append("</AddressType>");
		sb.append("<Position>").append(l.hasGps() ? String.format(Locale.US, "%.6f,%.6f", l.lat, l.lon) : "0,0").append("</Position>");
		sb.append("<VSighted>").append(l.detections.size()).append("</VSighted>");
		sb.append("<LastSeen>").append(l.detections.isEmpty() ? "N/A" : local(l.last())).append("</LastSeen>");
		sb.append("<LastDetection>");
		if (!l.detections.isEmpty())
			sb.append(detection(l.detections.get(0)));
		sb.append("</LastDetection>");
		return sb.toString();
	}

	static String detection(LearnData.Detection d) {
		return "<EventID>" + d.eventId() + "</EventID><DRNSource>" + esc(d.source) + "</DRNSource><DateTime>" + local(d.time)
				+ "</DateTime><GMTDateTime>" + d.time + "</GMTDateTime><GMTDateTimeID>" + d.gmtDateTimeId() + "</GMTDateTimeID><Lat>"
				+ d.lat + "</Lat><Long>" + d.lon + "</Long>";
	}

	/** A GMT time in the device's zone, same format. */
	static String local(String gmt) {
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		out.setTimeZone(TimeZone.getDefault());
		try {
			return out.format(LearnServer.gmt("yyyy-MM-dd HH:mm:ss").parse(gmt));
		} catch (ParseException e) {
			return gmt;
		}
	}

	/** A reply whose Message is the server's own text. */
	static Reply message(RETURN_CODE code, String message) {
		return new Reply(code, null) {
			@Override
			public String toXml() {
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result><Code>" + this.code + "</Code><Message>" + esc(message)
						+ "</Message><Data></Data></Result>";
			}
		};
	}

	// ---- the request ----

	/** Data/Type: the one beside auth, not the AuditInfo's. */
	static String type(Call call) {
		return LearnServer.child(LearnServer.first(call.payloadXml, "Data"), "Type");
	}

	static List<String> prs(Call call) {
		List<String> list = new ArrayList<>();
		Element prs = LearnServer.first(call.payloadXml, "prs");
		for (Node n = prs == null ? null : prs.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase("pr"))
				list.add(n.getTextContent().trim());
		}
		return list;
	}

	/** The distinct location indexes among the prs (the report's after its first three); null if one is out of range. */
	static List<Integer> indexes(Call call, Analysis analysis) {
		List<String> prs = prs(call);
		List<Integer> list = new ArrayList<>();
		for (String pr : "report_pdf".equals(type(call)) ? prs.subList(Math.min(3, prs.size()), prs.size()) : prs) {
			int index = integer(pr);
			if (index < 0 || index >= analysis.locations.size())
				return null;
			if (!list.contains(index))
				list.add(index);
		}
		return list;
	}

	static Saved saved(State state, String user, String id) {
		for (Saved s : state.saved) {
			if (s.user.equals(user) && String.valueOf(s.id).equals(id))
				return s;
		}
		return null;
	}

}
