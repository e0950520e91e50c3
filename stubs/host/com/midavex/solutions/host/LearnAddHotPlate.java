// Stand-in for the LEARN server's Add Hot Plate commands (11, 12, 14-19, 62), answered from LearnData.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.list;
import static com.midavex.solutions.host.LearnServer.named;
import static com.midavex.solutions.host.LearnServer.tag;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Call;
import com.midavex.solutions.host.LearnServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LearnAddHotPlate {

	private LearnAddHotPlate() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_AHPGetAlertTypes, call -> Reply.ok(alertTypes(data)));
		server.on(RequestCommand.Cmd_AHPGetStates, call -> Reply.ok(states(data)));
		server.on(RequestCommand.Cmd_AHPGetUser, call -> {
			// The users of the caller's agency, whom a hot plate can be distributed to.
			StringBuilder sb = new StringBuilder();
			LearnCommands.users(sb, data, call.user.agency);
			return Reply.ok(sb.toString());
		});
		server.on(RequestCommand.Cmd_AHPGetNotSupportEmail, call -> Reply.ok(list("DomainList", "Domain", data.blockedDomains)));
		server.on(RequestCommand.Cmd_AHPGetSupportEmail, call -> Reply.ok(list("EmailList", "Email", data.allowedEmails)));
		server.on(RequestCommand.Cmd_AHPAddAlertType, call -> addAlertType(data, call));
		server.on(RequestCommand.Cmd_AHPAddHotlist, call -> addHotlist(data, call));
		server.on(RequestCommand.Cmd_AHPGetHotlists, call -> hotlists(data, call));
		server.on(RequestCommand.Cmd_AddCommentHot, call -> addComment(data, call));
	}

	/** The alert types a hot plate may carry: those of the agency's own hotlist source. */
	private static String alertTypes(LearnData data) {
		StringBuilder sb = new StringBuilder();
		LearnCommands.alerts(sb, hotlistSource(data).alerts);
		return sb.toString();
	}

	private static String states(LearnData data) {
		StringBuilder sb = new StringBuilder("<SateInfoList>");
		for (String state : data.states)
			sb.append("<State><StateID>").append(esc(state)).append("</StateID><StateName>").append(esc(state)).append("</StateName></State>");
		return sb.append("</SateInfoList>").toString();
	}

	/** Adds a new alert type to the agency's hotlist source; a name already there is refused. */
	private static Reply addAlertType(LearnData data, Call call) {
		String name = text(call.payloadXml, "Alert");
		if (name == null || name.isEmpty() || data.alert(data.hotlistSource, name) != null)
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
		StringBuilder sb = new StringBuilder();
		named(sb, "Alert", alert.id, alert.name);
		return Reply.ok(sb.toString());
	}

	/** Stores a hot plate on the agency's hotlist; detections of that plate are hits from then on. */
	private static Reply addHotlist(LearnData data, Call call) {
		LearnData.User user = call.user;
		if (permission(user, "PermissionAddHotAgency") != 1 && permission(user, "PermissionAddHotPrivate") != 1)
			return new Reply(RETURN_CODE.ret_code_no_user_permission, null);
		String plate = field(call, "HotPlate");
		String state = field(call, "State");
		LearnData.Named alert = data.alert(data.hotlistSource, field(call, "Alert"));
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
			comment.time = LearnServer.now();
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
		LearnData.User owner = data.user(h.userId);
		sb.append("<HotInfo>");
		tag(sb, "HotID", String.valueOf(h.id));
		tag(sb, "CarNumber", h.plate);
		tag(sb, "StateID", h.state);
		tag(sb, "Status", h.alert);
		tag(sb, "Level", String.valueOf(h.alertLevel));
		tag(sb, "Source", LearnData.name(data.sources, h.source, ""));
		tag(sb, "AgencyID", h.agency);
		tag(sb, "T_Agency", LearnData.name(data.agencies, h.agency, ""));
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
		LearnCommands.comments(sb, "CommentInfo", h.comments);
		sb.append("</HotInfo>");
	}

	/** Adds a comment to the hot plate whose HotID the app sends as alarmid. */
	private static Reply addComment(LearnData data, Call call) throws Exception {
		String hotId = text(call.payloadXml, "alarmid");
		for (LearnData.Hotlist h : data.hotlists) {
			if (String.valueOf(h.id).equals(hotId)) {
				h.comments.add(LearnCommands.comment(call));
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

	private static int permission(LearnData.User user, String name) {
		Integer value = user.permissions.get(name);
		return value == null ? 0 : value;
	}

	private static String field(Call call, String tag) {
		String value = text(call.payloadXml, tag);
		return value == null ? "" : value;
	}

}
