// Stand-in for the LEARN server's LP Query commands (24-27), answered from LearnData.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.child;
import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.first;
import static com.midavex.solutions.host.LearnServer.gmt;
import static com.midavex.solutions.host.LearnServer.integer;
import static com.midavex.solutions.host.LearnServer.tag;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Reply;

import org.w3c.dom.Element;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

final class LearnPlateQuery {

	private LearnPlateQuery() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_LPQuery_Load, call -> Reply.ok(savedList(data, call.user)));
		server.on(RequestCommand.Cmd_LPQuery_Search, call -> {
			// The payload is the PlateQuery itself.
			LearnData.PlateQuery query = plateQuery(call.payloadXml);
			if (query == null)
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			return Reply.ok(page(data, query, integer(text(call.payloadXml, "PageIndex")), integer(text(call.payloadXml, "RecordsToShow"))));
		});
		server.on(RequestCommand.Cmd_LPQuery_Save, call -> {
			// <Request><Data><Name/><Subject/><PlateQuery/></Data></Request>
			Element request = first(call.payloadXml, "Data");
			LearnData.PlateQuery query = plateQuery(first(request, "PlateQuery"));
			String name = child(request, "Name");
			if (query == null || name == null || name.isEmpty())
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			if (saved(data, call.user, name) != null)
				return new Reply(RETURN_CODE.ret_code_saved_filter_exist, null);
			LearnData.SavedFilter filter = new LearnData.SavedFilter();
			filter.id = 1;
			for (LearnData.SavedFilter other : data.savedFilters)
				filter.id = Math.max(filter.id, other.id + 1);
			filter.user = call.user.user;
			filter.name = name;
			filter.subject = child(request, "Subject");
			filter.query = query;
			filter.lastVisited = LearnServer.now();
			data.savedFilters.add(filter);
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_LPQuery_Execute, call -> {
			// <Request><Data><AuditInfo/><PageIndex/><RecordsToShow/><Name/></Data></Request>: the
			// saved filter's query, paged as this request asks.
			Element request = first(call.payloadXml, "Data");
			LearnData.SavedFilter filter = saved(data, call.user, child(request, "Name"));
			if (filter == null)
				return new Reply(RETURN_CODE.ret_code_cant_search_saved_filter, null);
			filter.lastVisited = LearnServer.now();
			return Reply.ok(page(data, filter.query, integer(text(request, "PageIndex")), integer(text(request, "RecordsToShow"))));
		});
	}

	/** The user's saved filters, in the order they were saved. */
	private static String savedList(LearnData data, LearnData.User user) {
		StringBuilder sb = new StringBuilder("<SaveSearchList>");
		for (LearnData.SavedFilter filter : data.savedFilters) {
			if (!filter.user.equalsIgnoreCase(user.user))
				continue;
			sb.append("<SaveSearchInfo><ID>").append(filter.id).append("</ID><SearchName>").append(esc(filter.name))
					.append("</SearchName><Subject>").append(esc(filter.subject)).append("</Subject><CreatedBy>")
					.append(esc(user.name)).append("</CreatedBy><UserID>").append(user.id).append("</UserID><LastVisited>")
					.append(filter.lastVisited).append("</LastVisited><SearchType>LPQuery</SearchType></SaveSearchInfo>");
		}
		return sb.append("</SaveSearchList>").toString();
	}

	private static LearnData.SavedFilter saved(LearnData data, LearnData.User user, String name) {
		for (LearnData.SavedFilter filter : data.savedFilters) {
			if (filter.user.equalsIgnoreCase(user.user) && filter.name.equalsIgnoreCase(name))
				return filter;
		}
		return null;
	}

	/** Reads a PlateQuery element: plate, time range and the selected ids; null when there is none. */
	private static LearnData.PlateQuery plateQuery(Element root) {
		Element element = first(root, "PlateQuery");
		if (element == null)
			return null;
		LearnData.PlateQuery query = new LearnData.PlateQuery();
		query.plate = child(element, "Plate");
		query.allTime = !"0".equals(text(element, "AllTime"));
		query.timeFrom = text(element, "TimeFrom");
		query.timeTo = text(element, "TimeTo");
		Element selected = first(element, "Selected");
		query.agencies = ids(first(selected, "AgencyList"));
		query.users = ids(first(selected, "UserList"));
		query.sources = ids(first(selected, "SourceList"));
		return query;
	}

	/** The ID of each item in a list element; "-1" (all) when the list is missing or empty. */
	private static List<String> ids(Element list) {
		List<String> ids = LearnServer.ids(list);
		if (ids.isEmpty())
			ids.add("-1");
		return ids;
	}

	/**
	 * One page of the detections the query matches, newest first: the plate ('*' stands for any run
	 * of characters), the time range unless all time is asked for (read as the server's time, GMT),
	 * and the chosen agencies, users and sources.
	 */
	private static String page(LearnData data, LearnData.PlateQuery query, int nPage, int nPerPage) throws Exception {
		String[] parts = (query.plate == null ? "" : query.plate.trim()).split("\\*", -1);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
		Pattern plate = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
		Date from = null, to = null;
		if (!query.allTime) {
			SimpleDateFormat range = gmt("MM-dd-yy HH:mm:ss");
			from = range.parse(query.timeFrom);
			to = range.parse(query.timeTo);
		}
		SimpleDateFormat time = gmt("yyyy-MM-dd HH:mm:ss");
		List<LearnData.Detection> matches = new ArrayList<>();
		for (LearnData.Detection d : data.detections) {
			Date when = time.parse(d.time);
			if (plate.matcher(d.plate).matches() && (from == null || !when.before(from) && !when.after(to))
					&& chosen(query.agencies, d.agency) && chosen(query.users, String.valueOf(d.userId))
					&& chosen(query.sources, d.source))
				matches.add(d);
		}
		matches.sort((a, b) -> a.time.equals(b.time) ? b.id - a.id : b.time.compareTo(a.time));
		if (nPerPage <= 0)
			nPerPage = 50;
		nPage = Math.max(nPage, 1);
		StringBuilder sb = new StringBuilder("<TotalRecord>").append(matches.size()).append("</TotalRecord><EventInfoList>");
		for (int i = (nPage - 1) * nPerPage; i < Math.min(matches.size(), nPage * nPerPage); i++)
			sb.append(eventInfo(data, matches.get(i), i + 1));
		return sb.append("</EventInfoList>").toString();
	}

	private static boolean chosen(List<String> ids, String id) {
		return ids.contains("-1") || ids.contains(id);
	}

	private static String eventInfo(LearnData data, LearnData.Detection d, int nRow) {
		LearnData.Hotlist hot = null;
		for (LearnData.Hotlist h : data.hotlists) {
			if (h.plate.equalsIgnoreCase(d.plate))
				hot = h;
		}
		LearnData.User user = data.user(d.userId);
		String agency = LearnData.name(data.agencies, d.agency, "");
		String source = hot == null ? "" : LearnData.name(data.sources, hot.source, "");
		StringBuilder sb = new StringBuilder("<EventInfo>");
		tag(sb, "ID", String.valueOf(d.id));
		tag(sb, "EventID", d.eventId());
		tag(sb, "UserID", String.valueOf(d.userId));
		tag(sb, "CarNumber", d.plate);
		tag(sb, "Province", d.state);
		tag(sb, "DateTime", d.time);
		tag(sb, "GMTDateTime", d.time);
		tag(sb, "GMTDatetimeID", d.gmtDateTimeId());
		tag(sb, "X", String.valueOf(d.lat));
		tag(sb, "Y", String.valueOf(d.lon));
		tag(sb, "HotID", hot == null ? "" : String.valueOf(hot.id));
		tag(sb, "IsHit", hot == null ? "0" : "1");
		tag(sb, "HotlistSource", source);
		tag(sb, "Source", d.source);
		tag(sb, "CameraType", d.camera);
		tag(sb, "Name_UserName", user == null ? "" : user.name);
		tag(sb, "Agency", agency);
		tag(sb, "LinkName", data.serverLinks.isEmpty() ? "" : data.serverLinks.get(0).name);
		tag(sb, "RowNumber", String.valueOf(nRow));
		return sb.append("</EventInfo>").toString();
	}
}
