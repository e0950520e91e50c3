// Stand-in for the LEARN server's command logic: each LearnAPI command the app sends, answered
// from LearnData in the reply shapes the app's parsers read.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.esc;
import static com.midavex.solutions.host.LearnServer.gmt;
import static com.midavex.solutions.host.LearnServer.named;
import static com.midavex.solutions.host.LearnServer.tag;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Call;
import com.midavex.solutions.host.LearnServer.Reply;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class LearnCommands {

	private LearnCommands() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_Logon, call -> logon(server, call, false));
		server.on(RequestCommand.Cmd_LogonACK, call -> logon(server, call, true));
		server.on(RequestCommand.Cmd_Logout, call -> {
			String token = call.field("Token");
			server.closeSession(token != null ? token : call.token);
			return Reply.ok(null);
		});
		// The filters, with the user's saved choice of alert types, which the hotlist alerts start from.
		server.on(RequestCommand.Cmd_LPQuery_GetFilter, call -> Reply.ok(configure(data, call.user)
				.replace("</Configure>", "<SelectedHAL>" + String.join(",", call.user.selectedAlerts) + "</SelectedHAL></Configure>")));
	}

	/** Checks the SetAppConfig credentials; a user already logged on elsewhere needs the ACK. */
	private static Reply logon(LearnServer server, Call call, boolean bTakeOver) throws Exception {
		String name = new String(Base64.getMimeDecoder().decode(call.headers.get("User")), StandardCharsets.UTF_8);
		LearnData.User user = server.data.user(name);
		if (user == null)
			return new Reply(RETURN_CODE.ret_code_invalid_user, null);
		if (!sha512(user.password).equals(call.headers.get("Password")))
			return new Reply(RETURN_CODE.ret_code_invalid_password, null);
		if (!bTakeOver && server.hasSession(user))
			return new Reply(RETURN_CODE.ret_code_other_user_login, null);
		String token = server.openSession(user);
		StringBuilder sb = new StringBuilder();
		sb.append("<token>").append(token).append("</token>");
		sb.append("<Name>").append(esc(user.name)).append("</Name>");
		sb.append("<UserID>").append(user.id).append("</UserID>");
		for (Map.Entry<String, Integer> e : user.permissions.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		sb.append("<FaceSearchUser>").append(esc(user.faceSearchUser)).append("</FaceSearchUser>");
		sb.append("<Audit><Permission>").append(user.audit.permission).append("</Permission><RequireInput>")
				.append(user.audit.requireInput).append("</RequireInput><CaseLevelAudit>").append(user.audit.caseLevel)
				.append("</CaseLevelAudit></Audit>");
		sb.append("<Profile><Email>").append(esc(user.email)).append("</Email></Profile>");
		sb.append("<IconMangerment>");
		for (Map.Entry<String, Integer> e : user.icons.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		sb.append("</IconMangerment>");
		return Reply.ok(sb.toString());
	}

	/** The Configure block: agencies with their users and systems, sources with their alerts, server links. */
	static String configure(LearnData data, LearnData.User user) {
		StringBuilder sb = new StringBuilder("<Configure><AgencyList>");
		for (LearnData.Named agency : data.agencies) {
			sb.append("<Agency><ID>").append(agency.id).append("</ID><Name>").append(esc(agency.name)).append("</Name>");
			users(sb, data, agency.id);
			sb.append("<SystemList>");
			for (LearnData.Named system : data.systems)
				named(sb, "System", system.id, system.name);
			sb.append("</SystemList></Agency>");
		}
		sb.append("</AgencyList>");
		sources(sb, data);
		sb.append("<ServerLinkList>");
		for (LearnData.Named link : data.serverLinks)
			named(sb, "ServerLink", link.id, link.name);
		sb.append("</ServerLinkList><Audit><Permission>").append(user.audit.permission).append("</Permission><RequireInput>")
				.append(user.audit.requireInput).append("</RequireInput></Audit></Configure>");
		return sb.toString();
	}

	// ---- reply pieces several modules' commands share ----

	/** The hotlist sources, each with its alert types; each ID comes before its AlertList, as the app's parsers need. */
	static void sources(StringBuilder sb, LearnData data) {
		sb.append("<SourceList>");
		for (LearnData.Source source : data.sources) {
			sb.append("<Source><ID>").append(esc(source.id)).append("</ID><Name>").append(esc(source.name)).append("</Name>");
			alerts(sb, source.alerts);
			sb.append("</Source>");
		}
		sb.append("</SourceList>");
	}

	static void alerts(StringBuilder sb, List<LearnData.Named> alerts) {
		sb.append("<AlertList>");
		for (LearnData.Named alert : alerts)
			named(sb, "Alert", alert.id, alert.name);
		sb.append("</AlertList>");
	}

	/** The users of the agency. */
	static void users(StringBuilder sb, LearnData data, String agency) {
		sb.append("<UserList>");
		for (LearnData.User u : data.users) {
			if (agency.equals(u.agency))
				named(sb, "User", String.valueOf(u.id), u.name);
		}
		sb.append("</UserList>");
	}

	/**
	 * What the hotlist alerts and the hit hunter tell of a hit alike (their parsers match the tags
	 * in any case and order): the hit, the detection and the hotlist entry it matched.
	 */
	static void hit(StringBuilder sb, LearnData data, LearnData.Hit hit) {
		LearnData.Detection d = hit.detection;
		LearnData.Hotlist h = hit.hotlist;
		tag(sb, "id", d.id);
		tag(sb, "hitid", d.id);
		tag(sb, "hotid", h.id);
		tag(sb, "eventid", d.eventId());
		tag(sb, "platenumber", d.plate);
		tag(sb, "latitude", d.lat);
		tag(sb, "longitude", d.lon);
		tag(sb, "gmtdatetime", d.time);
		tag(sb, "GMTDateTimeID", d.gmtDateTimeId());
		tag(sb, "state", h.state);
		tag(sb, "agency", LearnData.name(data.agencies, h.agency, h.agency));
		tag(sb, "alert", h.alert);
		tag(sb, "alertlevel", h.alertLevel);
		tag(sb, "source", LearnData.name(data.sources, h.source, h.source));
	}

	/** The hotlisted vehicle: its owner, make, model, year and VIN. */
	static void vehicle(StringBuilder sb, LearnData.Hotlist h) {
		tag(sb, "vehicleowner", h.owner);
		tag(sb, "make", h.make);
		tag(sb, "model", h.model);
		tag(sb, "year", h.year);
		tag(sb, "vin", h.vin);
	}

	/** <comments> with one itemTag element a comment, oldest first. */
	static void comments(StringBuilder sb, String itemTag, List<LearnData.Comment> comments) {
		sb.append("<comments>");
		for (LearnData.Comment c : comments) {
			sb.append('<').append(itemTag).append('>');
			tag(sb, "gmtdatetime", c.time);
			tag(sb, "subject", c.subject);
			tag(sb, "comment", c.comment);
			tag(sb, "enteredvia", c.enteredVia);
			tag(sb, "username", c.user);
			tag(sb, "name", c.name);
			sb.append("</").append(itemTag).append('>');
		}
		sb.append("</comments>");
	}

	/** The comment the caller sends (subject, comment, enteredvia, and the GMT date as "MM/dd/yyyy H:mm:ss"). */
	static LearnData.Comment comment(Call call) throws Exception {
		LearnData.Comment comment = new LearnData.Comment();
		comment.user = call.user.user;
		comment.name = call.user.name;
		comment.subject = text(call.payloadXml, "subject");
		comment.comment = text(call.payloadXml, "comment");
		comment.enteredVia = text(call.payloadXml, "enteredvia");
		comment.time = gmt("yyyy-MM-dd HH:mm:ss").format(gmt("MM/dd/yyyy H:mm:ss").parse(text(call.payloadXml, "date")));
		return comment;
	}

	static String sha512(String text) throws Exception {
		// The app sends the digest in Base64 (DfcGlobalFunctions.createSHA_512).
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8)));
	}
}
