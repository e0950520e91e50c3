// Stand-in for the LEARN server's Add Hot Plate commands (11, 12, 14-19, 62), answered from LearnData.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Call;
import com.midavex.solutions.host.LearnServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class LearnAddHotPlate {

	private LearnAddHotPlate() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_AHPGetAlertTypes, call -> Reply.ok(alertTypes(data)));
		server.on(RequestCommand.Cmd_AHPGetStates, call -> Reply.ok(states(data)));
		server.on(RequestCommand.Cmd_AHPGetUser, call -> Reply.ok(users(data, call.user)));
		server.on(RequestCommand.Cmd_AHPGetNotSupportEmail, call -> Reply.ok(list("DomainList", "Domain", data.blockedDomains)));
		server.on(RequestCommand.Cmd_AHPGetSupportEmail, call -> Reply.ok(list("EmailList", "Email", data.allowedEmails)));
		server.on(RequestCommand.Cmd_AHPAddAlertType, call -> addAlertType(data, call));
		server.on(RequestCommand.Cmd_AHPAddHotlist, call -> addHotlist(data, call));
		server.on(RequestCommand.Cmd_AHPGetHotlists, call -> hotlists(data, call));
		server.on(RequestCommand.Cmd_AddCommentHot, call -> addComment(data, call));
	}

	/** The alert types a hot plate may carry: those of the agency's own hotlist source. */
	private static String alertTypes(LearnData data) {
		StringBuilder sb = new StringBuilder("<AlertList>");
		for (LearnData.Named alert : hotlistSource(data).alerts)
			sb.append("<Alert><ID>").append(esc(alert.id)).append("</ID><Name>").append(esc(alert.name)).append("</Name></Alert>");
		return sb.append("</AlertList>").toString();
	}

	private static String states(LearnData data) {
		StringBuilder sb = new StringBuilder("<SateInfoList>");
		for (String state : data.states)
			sb.append("<State><StateID>").append(esc(state)).append("</StateID><StateName>").append(esc(state)).append("</StateName></State>");
		return sb.append("</SateInfoList>").toString();
	}

	/** The users of the caller's agency, whom a hot plate can be distributed to. */
	private static String users(LearnData data, LearnData.User caller) {
		StringBuilder sb = new StringBuilder("<UserList>");
		for (LearnData.User u : data.users) {
			if (u.agency.equals(caller.agency))
				sb.append("<User><ID>").append(u.id).append("</ID><Name>").append(esc(u.name)).append("</Name></User>");
		}
		return sb.append("</UserList>").toString();
	}

	private static String list(String listTag, String itemTag, List<String> items) {
		StringBuilder sb = new StringBuilder("<").append(listTag).append('>');
		for (String item : items)
			sb.append('<').append(itemTag).append('>').append(esc(item)).append("</").append(itemTag).append('>');
		return sb.append("</").append(listTag).append('>').toString();
	}

	/** Adds a new alert type to the agency's hotlist source; a name already there is refused. */
	private static Reply addAlertType(LearnData data, Call call) {
		String name = text(call.payloadXml, "Alert");
		if (name == null || name.isEmpty() || alert(data, name) != null)
			return new Reply(RETURN_CODE.ret_code_invalid_data, null);
		int id = 0;
		for (LearnData.Source source : data.sources) {
			for (LearnData.Named alert : source.alerts)
				id = Math.max(id, Integer.parseInt(alert.id));
		}
		LearnData.Named alert = new LearnData.Named();
		alert.id = String.valueOf(id + 1);
		alert.name = name;
		hotlistSource(data).alerts.add(alert);
		return Reply.ok("<Alert><ID>" + alert.id + "</ID><Name>" + esc(alert.name) + "</Name></Alert>");
	}

	/** Stores a hot plate on the agency's hotlist; detections of that plate are hits from then on. */
	private static Reply addHotlist(LearnData data, Call call) {
		LearnData.User user = call.user;
		if (permission(user, "PermissionAddHotAgency") != 1 && permission(user, "PermissionAddHotPrivate") != 1)
			return new Reply(RETURN_CODE.ret_code_no_user_permission, null);
		String plate = field(call, "HotPlate");
		String state = field(call, "State");
		LearnData.Named alert = alert(data, field(call, "Alert"));
		if (plate.isEmpty() || !data.states.contains(state) || alert == null)
			return new Reply(RETURN_CODE.ret_code_invalid_data, null);
		LearnData.Hotlist hot = new LearnData.Hotlist();
		for (LearnData.Hotlist h : data.hotlists)
			hot.id = Math.max(hot.id, h.id);
		hot.id++;
		hot.plate = plate;
		hot.state = state;
		hot.alert = alert.name;
		String level = field(call, "AssignAlertLevel");
		hot.alertLevel = level.isEmpty() ? -1 : Integer.parseInt(level);
		hot.source = data.hotlistSource;
		hot.agency = user.agency;
		hot.userId = user.id;
		hot.owner = field(call, "Owner");
		hot.make = field(call, "Make");
		hot.model = field(call, "Model");
		hot.year = field(call, "Year");
		hot.vin = field(call, "VIN");
		hot.loadDate = field(call, "DateOfLoad");
		hot.orderDate = field(call, "DateOfOrder");
		for (int i = 0; i < 6; i++) {
			hot.noteTitles[i] = field(call, "TitleNode" + (i + 1));
			hot.notes[i] = field(call, "DataNode" + (i + 1));
		}
		String subject = field(call, "SubjectComment");
		if (!subject.isEmpty()) {
			LearnData.Comment comment = new LearnData.Comment();
			comment.user = user.user;
			comment.name = user.name;
			comment.subject = subject;
			comment.comment = field(call, "ContentComment");
			comment.enteredVia = "Mobile Companion";
			comment.time = gmtNow();
			hot.comments.add(comment);
		}
		data.hotlists.add(hot);
		return Reply.ok(null);
	}

	/** The caller's own hot plates, newest first, one page of RecordsToShow. */
	private static Reply hotlists(LearnData data, Call call) {
		List<LearnData.Hotlist> mine = new ArrayList<>();
		for (LearnData.Hotlist h : data.hotlists) {
			if (h.userId == call.user.id)
				mine.add(h);
		}
		mine.sort(Comparator.comparingInt((LearnData.Hotlist h) -> h.id).reversed());
		int page = Math.max(1, Integer.parseInt(text(call.payloadXml, "PageIndex")));
		int size = Integer.parseInt(text(call.payloadXml, "RecordsToShow"));
		StringBuilder sb = new StringBuilder("<TotalRecord>").append(mine.size()).append("</TotalRecord><HotInfoList>");
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
			hotInfo(data, mine.get(i), sb);
		return Reply.ok(sb.append("</HotInfoList>").toString());
	}

	private static void hotInfo(LearnData data, LearnData.Hotlist h, StringBuilder sb) {
		LearnData.User owner = null;
		for (LearnData.User u : data.users) {
			if (u.id == h.userId)
				owner = u;
		}
		sb.append("<HotInfo>");
		tag(sb, "HotID", String.valueOf(h.id));
		tag(sb, "CarNumber", h.plate);
		tag(sb, "StateID", h.state);
		tag(sb, "Status", h.alert);
		tag(sb, "Level", String.valueOf(h.alertLevel));
		tag(sb, "Source", name(data.sources, h.source));
		tag(sb, "AgencyID", h.agency);
		tag(sb, "T_Agency", name(data.agencies, h.agency));
		tag(sb, "UserID", String.valueOf(h.userId));
		tag(sb, "UserName", owner == null ? "" : owner.user);
		tag(sb, "T_User", owner == null ? "" : owner.name);
		tag(sb, "DateTime", h.orderDate);
		tag(sb, "Date_of_load", h.loadDate);
		tag(sb, "OwnerName", h.owner);
		tag(sb, "Make", h.make);
		tag(sb, "Model", h.model);
		tag(sb, "Year", h.year);
		tag(sb, "VIN", h.vin);
		for (int i = 0; i < 6; i++) {
			tag(sb, i == 0 ? "Note" : "Notes" + (i + 1), h.notes[i]);
			tag(sb, "Note" + (i + 1) + "Title", h.noteTitles[i]);
		}
		sb.append("<comments>");
		for (LearnData.Comment c : h.comments) {
			sb.append("<CommentInfo>");
			tag(sb, "gmtdatetime", c.time);
			tag(sb, "subject", c.subject);
			tag(sb, "comment", c.comment);
			tag(sb, "enteredvia", c.enteredVia);
			tag(sb, "username", c.user);
			tag(sb, "name", c.name);
			sb.append("</CommentInfo>");
		}
		sb.append("</comments></HotInfo>");
	}

	/** Adds a comment to the hot plate whose HotID the app sends as alarmid. */
	private static Reply addComment(LearnData data, Call call) throws Exception {
		String hotId = text(call.payloadXml, "alarmid");
		for (LearnData.Hotlist h : data.hotlists) {
			if (String.valueOf(h.id).equals(hotId)) {
				LearnData.Comment comment = new LearnData.Comment();
				comment.user = call.user.user;
				comment.name = call.user.name;
				comment.subject = text(call.payloadXml, "subject");
				comment.comment = text(call.payloadXml, "comment");
				comment.enteredVia = text(call.payloadXml, "enteredvia");
				// The app sends the GMT date as "MM/dd/yyyy H:mm:ss".
				SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy H:mm:ss", Locale.US);
				in.setTimeZone(TimeZone.getTimeZone("GMT"));
				comment.time = gmt().format(in.parse(text(call.payloadXml, "date")));
				h.comments.add(comment);
				return Reply.ok(null);
			}
		}
		return new Reply(RETURN_CODE.ret_code_invalid_data, null);
	}

	private static LearnData.Source hotlistSource(LearnData data) {
		for (LearnData.Source source : data.sources) {
			if (source.id.equals(data.hotlistSource))
				return source;
		}
		throw new IllegalStateException("no hotlist source " + data.hotlistSource);
	}

	/** The alert type of the agency's hotlist with this name (case ignored), or null. */
	private static LearnData.Named alert(LearnData data, String name) {
		for (LearnData.Named alert : hotlistSource(data).alerts) {
			if (alert.name.equalsIgnoreCase(name))
				return alert;
		}
		return null;
	}

	private static int permission(LearnData.User user, String name) {
		Integer value = user.permissions.get(name);
		return value == null ? 0 : value;
	}

	private static String field(Call call, String tag) {
		String value = text(call.payloadXml, tag);
		return value == null ? "" : value;
	}

	private static String name(List<? extends LearnData.Named> list, String id) {
		for (LearnData.Named n : list) {
			if (n.id.equals(id))
				return n.name;
		}
		return "";
	}

	private static void tag(StringBuilder sb, String tag, String value) {
		sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
	}

	private static SimpleDateFormat gmt() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	private static String gmtNow() {
		return gmt().format(new java.util.Date());
	}
}
