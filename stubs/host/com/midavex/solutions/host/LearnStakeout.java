// Stand-in for the LEARN server's Stakeout command (63), answered from LearnData: one command whose
// payload names the operation (SO_Search, SO_GetTabInfo, SO_GetVisitInfo, SO_DeleteTab,
// SO_SaveSearch, SO_CommonReport, SO_SelectedReport, SO_LoadSS). Each user's tabs with their
// visits, saved searches and the reports asked for are kept in LearnData.stakeouts.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.first;
import static com.midavex.solutions.host.LearnServer.integer;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Reply;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class LearnStakeout {

	/** One user's stakeout: the tabs of the result set by tab id, saved searches, reports asked for. */
	public static class Session {
		public TreeMap<Integer, Tab> tabs = new TreeMap<>();
		public List<SavedSearch> saved = new ArrayList<>();
		public List<Report> reports = new ArrayList<>();
	}

	/**
	 * A tab: the search as the app sent it (dates "MM-dd-yy HH:mm:ss" local, toz a TypeOfZone
	 * ordinal, pr the zone's numbers) and its visits, each the ids of its detections in time order.
	 */
	public static class Tab {
		public int id;
		public String from = "", to = "", plate = "", make = "", model = "", year = "", addr = "", pr = "";
		public int toz, checkDayImage;
		public List<List<Integer>> visits = new ArrayList<>();
	}

	public static class SavedSearch {
		public int id;
		public String name;
		/** Local, "MM/dd/yyyy HH:mm:ss". */
		public String time;
		public List<Tab> tabs = new ArrayList<>();
	}

	/** A report mailed to the user: SO_CommonReport or SO_SelectedReport. */
	public static class Report {
		public String type, email;
		public int mapType;
		/** SO_SelectedReport: the chosen visit ids per tab id. */
		public Map<Integer, List<Integer>> selected = new TreeMap<>();
		/** The plates it lists: those scanned in every tab, or in the chosen visits. */
		public List<String> plates = new ArrayList<>();
	}

	private LearnStakeout() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_Stakeout, call -> {
			Session session = data.stakeouts.computeIfAbsent(call.user.user, k -> new Session());
			Element request = first(call.payloadXml, "Data");
			// The operation is Data's own Type; AuditInfo holds another.
			String op = child(request, "Type");
			if (op == null)
				return new Reply(RETURN_CODE.ret_code_SO_Invalid_Type, null);
			switch (op) {
			case "SO_Search":
				return search(data, session, request);
			case "SO_GetTabInfo": {
				Tab tab = session.tabs.get(integer(child(request, "TabID")));
				if (tab == null)
					return new Reply(RETURN_CODE.ret_code_SO_TabID_Not_Found, null);
				return Reply.ok(visits(data, tab, integer(child(request, "pageindex")), integer(child(request, "record"))));
			}
			case "SO_GetVisitInfo":
				return visitInfo(data, session, request);
			case "SO_DeleteTab":
				if (session.tabs.remove(integer(child(request, "TabID"))) == null)
					return new Reply(RETURN_CODE.ret_code_SO_TabID_Not_Found, null);
				return Reply.ok(null);
			case "SO_SaveSearch":
				return save(data, session, child(request, "Name"));
			case "SO_LoadSS":
				return Reply.ok(savedList(session));
			case "SO_CommonReport":
				return commonReport(data, session, call.user, request);
			case "SO_SelectedReport":
				return selectedReport(data, session, call.user, request);
			default:
				return new Reply(RETURN_CODE.ret_code_SO_Invalid_Type, null);
			}
		});
	}

	/**
	 * SO_Search: the visits of the detections inside the zone and the date range (ChekdayImage 1
	 * keeps day scans only), one visit a local calendar day. The tab keeps the search and its
	 * visits. The app numbers a new set's first tab 0 and runs a saved search again with its tabs'
	 * own searches, so a search for tab 0 other than the one held begins a new set.
	 */
	private static Reply search(LearnData data, Session session, Element request) {
		Tab tab = new Tab();
		tab.id = integer(child(request, "TabID"));
		tab.plate = child(request, "Plateid");
		tab.from = child(request, "DateFrom");
		tab.to = child(request, "DateTo");
		tab.make = child(request, "Make");
		tab.model = child(request, "Model");
		tab.year = child(request, "Year");
		tab.checkDayImage = integer(child(request, "ChekdayImage"));
		Element loc = first(request, "Loc");
		tab.addr = text(loc, "addr");
		tab.toz = integer(text(loc, "toz"));
		tab.pr = text(loc, "pr");
		double[] zone = numbers(tab.pr);
		Date from, to;
		try {
			from = tab.from.isEmpty() ? null : local("MM-dd-yy HH:mm:ss").parse(tab.from);
			to = tab.to.isEmpty() ? null : local("MM-dd-yy HH:mm:ss").parse(tab.to);
		} catch (ParseException e) {
			return new Reply(RETURN_CODE.ret_code_SO_Invalid_Input, null);
		}
		if (zone == null || (tab.toz <= 1 ? zone.length != 3 : zone.length < 6 || zone.length % 2 != 0))
			return new Reply(RETURN_CODE.ret_code_SO_Invalid_Params, null);

		List<LearnData.Detection> found = new ArrayList<>();
		for (LearnData.Detection d : data.detections) {
			Date time = gmt(d);
			if (inZone(tab.toz, zone, d.lat, d.lon) && (from == null || !time.before(from)) && (to == null || !time.after(to))
					&& (tab.checkDayImage != 1 || isDay(time)))
				found.add(d);
		}
		found.sort((a, b) -> a.time.compareTo(b.time));
		String day = null;
		for (LearnData.Detection d : found) {
			String dayOf = local("yyyy-MM-dd").format(gmt(d));
			if (!dayOf.equals(day))
				tab.visits.add(new ArrayList<>());
			day = dayOf;
			tab.visits.get(tab.visits.size() - 1).add(d.id);
		}

		Tab held = session.tabs.get(0);
		if (tab.id == 0 && (held == null || !search(held).equals(search(tab))))
			session.tabs.clear();
		session.tabs.put(tab.id, tab);
		return Reply.ok(visits(data, tab, integer(child(request, "pageindex")), integer(child(request, "record"))));
	}

	/** What a tab was searched for. */
	private static String search(Tab tab) {
		return String.join("|", tab.from, tab.to, tab.plate, tab.make, tab.model, tab.year, tab.addr, tab.pr,
				String.valueOf(tab.toz), String.valueOf(tab.checkDayImage));
	}

	/**
	 * The reply to SO_Search and SO_GetTabInfo: one page (0-based) of the tab's visits, each with
	 * its scans (PlScan), whether the target was scanned (TagScan) and the plates scanned
	 * (TargetNum, which the app shows as such); TargetScan counts the visits with the target.
	 */
	private static String visits(LearnData data, Tab tab, int page, int record) {
		int targets = 0;
		StringBuilder list = new StringBuilder("<ListVisit>");
		for (int vs = 0; vs < tab.visits.size(); vs++) {
			boolean target = false;
			for (Integer id : tab.visits.get(vs))
				target |= isTarget(data, tab, data.detection(String.valueOf(id)));
			if (target)
				targets++;
			if (vs < page * record || vs >= (page + 1) * record)
				continue;
			LearnData.Detection first = data.detection(String.valueOf(tab.visits.get(vs).get(0)));
			list.append("<Visit><VsID>").append(vs).append("</VsID><Date>").append(local("MM/dd/yyyy HH:mm").format(gmt(first)))
					.append("</Date><PlScan>").append(tab.visits.get(vs).size()).append("</PlScan><TagScan>")
					.append(target ? "YES" : "NO").append("</TagScan><TargetNum>")
					.append(new LinkedHashSet<>(plates(data, tab.visits.get(vs))).size()).append("</TargetNum></Visit>");
		}
		return "<TargetScan>" + targets + "</TargetScan><NumVisit>" + tab.visits.size() + "</NumVisit>" + list
				+ "</ListVisit>";
	}

	/** SO_GetVisitInfo: one page (0-based) of the visit's detections. */
	private static Reply visitInfo(LearnData data, Session session, Element request) {
		Tab tab = session.tabs.get(integer(child(request, "TabID")));
		if (tab == null)
			return new Reply(RETURN_CODE.ret_code_SO_TabID_Not_Found, null);
		int vs = integer(child(request, "VisitID"));
		if (vs < 0 || vs >= tab.visits.size())
			return new Reply(RETURN_CODE.ret_code_SO_Out_Of_Index, null);
		List<Integer> ids = tab.visits.get(vs);
		int page = integer(child(request, "PageIndex")), record = integer(child(request, "Record"));
		StringBuilder sb = new StringBuilder("<ListDetection>");
		for (int i = page * record; i < Math.min((page + 1) * record, ids.size()); i++) {
			LearnData.Detection d = data.detection(String.valueOf(ids.get(i)));
			sb.append("<Detection><EventID>").append(d.eventId()).append("</EventID><Plate>").append(esc(d.plate))
					.append("</Plate><LocalTime>").append(local("MM/dd/yyyy HH:mm:ss").format(gmt(d)))
					.append("</LocalTime><GMTTime>").append(d.time).append("</GMTTime><GMTDateTimeID>")
					.append(d.gmtDateTimeId()).append("</GMTDateTimeID><IsDay>").append(isDay(gmt(d)) ? 1 : 0)
					.append("</IsDay><Lat>").append(d.lat).append("</Lat><Lng>").append(d.lon)
					.append("</Lng><DRNSource>1</DRNSource></Detection>");
		}
		return Reply.ok(sb.append("</ListDetection>").toString());
	}

	/** SO_SaveSearch: the set's tabs under a name new among the user's saved searches. */
	private static Reply save(LearnData data, Session session, String name) {
		if (name == null || name.isEmpty())
			return new Reply(RETURN_CODE.ret_code_SO_Invalid_Input, null);
		if (session.tabs.isEmpty())
			return new Reply(RETURN_CODE.ret_code_SO_Search_Info_Null, null);
		for (SavedSearch saved : session.saved) {
			if (saved.name.equalsIgnoreCase(name))
				return new Reply(RETURN_CODE.ret_code_SO_SS_Existed, null);
		}
		SavedSearch saved = new SavedSearch();
		saved.id = 1;
		for (Session other : data.stakeouts.values()) {
			for (SavedSearch s : other.saved)
				saved.id = Math.max(saved.id, s.id + 1);
		}
		saved.name = name;
		saved.time = local("MM/dd/yyyy HH:mm:ss").format(new Date());
		saved.tabs.addAll(session.tabs.values());
		session.saved.add(saved);
		return Reply.ok(null);
	}

	/** SO_LoadSS: the user's saved searches with their tabs, in the order they were saved. */
	private static String savedList(Session session) {
		StringBuilder sb = new StringBuilder();
		for (SavedSearch saved : session.saved) {
			sb.append("<SS><ID>").append(saved.id).append("</ID><Name>").append(esc(saved.name)).append("</Name><DateTime>")
					.append(saved.time).append("</DateTime><NumTab>").append(saved.tabs.size()).append("</NumTab><ListTab>");
			for (Tab tab : saved.tabs) {
				sb.append("<Tab><TabID>").append(tab.id).append("</TabID><From>").append(esc(tab.from)).append("</From><To>")
						.append(esc(tab.to)).append("</To><Plate>").append(esc(tab.plate)).append("</Plate><Make>")
						.append(esc(tab.make)).append("</Make><Model>").append(esc(tab.model)).append("</Model><Year>")
						.append(esc(tab.year)).append("</Year><CheckDayImage>").append(tab.checkDayImage)
						.append("</CheckDayImage><Loc><addr>").append(esc(tab.addr)).append("</addr><toz>").append(tab.toz)
						.append("</toz><pr>").append(esc(tab.pr)).append("</pr></Loc></Tab>");
			}
			sb.append("</ListTab></SS>");
		}
		return sb.toString();
	}

	/** SO_CommonReport: the plates scanned in every tab of the set, which needs two tabs at least. */
	private static Reply commonReport(LearnData data, Session session, LearnData.User user, Element request) {
		if (session.tabs.size() < 2)
			return new Reply(RETURN_CODE.ret_code_SO_Invalid_common_tab, null);
		Set<String> common = null;
		for (Tab tab : session.tabs.values()) {
			Set<String> plates = new LinkedHashSet<>();
			for (List<Integer> visit : tab.visits)
				plates.addAll(plates(data, visit));
			if (common == null)
				common = plates;
			else
				common.retainAll(plates);
		}
		Report report = report("SO_CommonReport", user, request);
		report.plates.addAll(common);
		session.reports.add(report);
		return Reply.ok(null);
	}

	/** SO_SelectedReport: the chosen visits, ListSelected/pr "tabID,vsID,vsID..." for each tab. */
	private static Reply selectedReport(LearnData data, Session session, LearnData.User user, Element request) {
		Report report = report("SO_SelectedReport", user, request);
		Set<String> plates = new LinkedHashSet<>();
		Element list = first(request, "ListSelected");
		for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !((Element) n).getTagName().equalsIgnoreCase("pr"))
				continue;
			String[] ids = n.getTextContent().trim().split(",");
			Tab tab = session.tabs.get(integer(ids[0]));
			if (tab == null)
				return new Reply(RETURN_CODE.ret_code_SO_TabID_Not_Found, null);
			List<Integer> chosen = report.selected.computeIfAbsent(tab.id, k -> new ArrayList<>());
			for (int i = 1; i < ids.length; i++) {
				int vs = integer(ids[i]);
				if (vs < 0 || vs >= tab.visits.size())
					return new Reply(RETURN_CODE.ret_code_SO_Out_Of_Index, null);
				chosen.add(vs);
				plates.addAll(plates(data, tab.visits.get(vs)));
			}
		}
		if (report.selected.isEmpty())
			return new Reply(RETURN_CODE.ret_code_SO_Invalid_Params, null);
		report.plates.addAll(plates);
		session.reports.add(report);
		return Reply.ok(null);
	}

	private static Report report(String type, LearnData.User user, Element request) {
		Report report = new Report();
		report.type = type;
		report.email = user.email;
		report.mapType = integer(child(request, "MapType"));
		return report;
	}

	private static List<String> plates(LearnData data, List<Integer> visit) {
		List<String> plates = new ArrayList<>();
		for (Integer id : visit)
			plates.add(data.detection(String.valueOf(id)).plate);
		return plates;
	}

	/**
	 * The target is the vehicle the search names: its plate, and the make, model and year that the
	 * hotlists give for the plate scanned. A search naming none of these has no target.
	 */
	private static boolean isTarget(LearnData data, Tab tab, LearnData.Detection d) {
		if (tab.plate.isEmpty() && tab.make.isEmpty() && tab.model.isEmpty() && tab.year.isEmpty())
			return false;
		if (!tab.plate.isEmpty() && !tab.plate.equalsIgnoreCase(d.plate))
			return false;
		if (tab.make.isEmpty() && tab.model.isEmpty() && tab.year.isEmpty())
			return true;
		for (LearnData.Hotlist h : data.hotlists) {
			if (h.plate.equalsIgnoreCase(d.plate) && (tab.make.isEmpty() || tab.make.equalsIgnoreCase(h.make))
					&& (tab.model.isEmpty() || tab.model.equalsIgnoreCase(h.model))
					&& (tab.year.isEmpty() || tab.year.equals(h.year)))
				return true;
		}
		return false;
	}

	/**
	 * toz 0 (no zone drawn) is the square reaching pr's radius in metres from its centre each way,
	 * toz 1 the circle of that radius; toz 2 and 3 are the polygon of pr's points.
	 */
	private static boolean inZone(int toz, double[] zone, double lat, double lon) {
		if (toz <= 1) {
			double north = (lat - zone[0]) * 111320.0;
			double east = (lon - zone[1]) * 111320.0 * Math.cos(Math.toRadians(zone[0]));
			return toz == 0 ? Math.abs(north) <= zone[2] && Math.abs(east) <= zone[2]
					: Math.hypot(north, east) <= zone[2];
		}
		boolean inside = false;
		for (int i = 0, j = zone.length - 2; i < zone.length; j = i, i += 2) {
			if ((zone[i] > lat) != (zone[j] > lat)
					&& lon < (zone[j + 1] - zone[i + 1]) * (lat - zone[i]) / (zone[j] - zone[i]) + zone[i + 1])
				inside = !inside;
		}
		return inside;
	}

	/** A day scan: taken from 6:00 to 18:00 local time. */
	private static boolean isDay(Date time) {
		int hour = Integer.parseInt(local("H").format(time));
		return hour >= 6 && hour < 18;
	}

	private static Date gmt(LearnData.Detection d) {
		try {
			return LearnServer.gmt("yyyy-MM-dd HH:mm:ss").parse(d.time);
		} catch (ParseException e) {
			throw new IllegalStateException(d.time, e);
		}
	}

	/** The device's local time, which the app sends and shows. */
	private static SimpleDateFormat local(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	/** The comma-separated numbers, or null when one is not a number. */
	private static double[] numbers(String text) {
		if (text == null)
			return null;
		String[] parts = text.split(",");
		double[] values = new double[parts.length];
		try {
			for (int i = 0; i < parts.length; i++)
				values[i] = Double.parseDouble(parts[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return values;
	}

	/** Text of the element's own child with this tag (case-insensitive), "" when it has none. */
	private static String child(Element parent, String tag) {
		String text = LearnServer.child(parent, tag);
		return text == null && parent != null ? "" : text;
	}
}
