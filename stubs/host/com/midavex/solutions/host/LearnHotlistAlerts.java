// Stand-in for the LEARN server's Hotlist Alerts commands (7, 9, 10, 61) and the plate and car images (48, GetImagesBinary.aspx), answered from LearnData;
// also the static map picture the detail screens show, and the unread count of GetHotListAlertCount.aspx.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.tag;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Call;
import com.midavex.solutions.host.LearnServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class LearnHotlistAlerts {

	private LearnHotlistAlerts() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_HAGetHit, call -> hits(data, call));
		server.on(RequestCommand.Cmd_HAUpdateStatus, call -> {
			LearnData.Hit hit = data.hit(text(call.payloadXml, "HitID"));
			if (hit == null)
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			data.hitStatus.computeIfAbsent(call.user.user, k -> new java.util.HashMap<>())
					.put(hit.detection.id, Integer.parseInt(text(call.payloadXml, "Status")));
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_HASendEmail, call -> {
			LearnData.Hit hit = data.hit(text(call.payloadXml, "HitID"));
			if (hit == null)
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			LearnData.Mail mail = new LearnData.Mail();
			mail.user = call.user.user;
			mail.to = text(call.payloadXml, "Email");
			mail.cc = text(call.payloadXml, "CC");
			mail.subject = text(call.payloadXml, "Subject");
			mail.content = text(call.payloadXml, "MailContent");
			mail.hitId = hit.detection.id;
			data.mails.add(mail);
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_AddCommentHit, call -> {
			LearnData.Detection detection = data.detection(text(call.payloadXml, "eventid"));
			if (detection == null || data.hit(String.valueOf(detection.id)) == null)
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			data.hitComments.computeIfAbsent(detection.id, k -> new ArrayList<>()).add(LearnCommands.comment(call));
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_Common_DownloadCarPlateImage, call -> {
			LearnData.Detection detection = data.detection(text(call.payloadXml, "EventID"));
			if (detection == null)
				return new Reply(RETURN_CODE.ret_code_invalid_data, null);
			return Reply.ok("<PlateImage>" + hex(detection.plateImage) + "</PlateImage><CarImage>" + hex(detection.carImage)
					+ "</CarImage>");
		});
	}

	/**
	 * GetImagesBinary.aspx (the thumbnails, IsThumnail=1 in the query): the car picture of the
	 * detection the posted GetImage names, as raw JPEG bytes; null (not found) for an unknown token
	 * or detection.
	 */
	static byte[] imagesBinary(LearnData data, LearnData.User user, java.util.Map<String, String> query, byte[] body) throws Exception {
		if (user == null)
			return null;
		LearnData.Detection detection = data.detection(text(LearnServer.parse(new String(body,
				java.nio.charset.StandardCharsets.UTF_8)), "EventID"));
		if (detection == null)
			return null;
		return detection.carImage == null ? new byte[0] : detection.carImage;
	}

	/**
	 * The static map the alert, hit and detection screens show (Google's maps/api/staticmap, at the
	 * app's "GoogleMapsAddress"): a map centred on the point asked for, with its marker in the middle.
	 */
	static byte[] staticMap() {
		try {
			return LearnData.image("staticmap.png");
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** The hits whose alert type the request's filter names, leaving out those the user deleted. */
	private static List<LearnData.Hit> selected(LearnData data, String user, org.w3c.dom.Element request) {
		List<String> filter = new ArrayList<>();
		for (String id : text(request, "Filter").split(","))
			filter.add(id.trim().toLowerCase(Locale.US));
		List<LearnData.Hit> hits = new ArrayList<>();
		for (LearnData.Hit hit : data.hits()) {
			if (filter.contains(alertId(data, hit.hotlist)) && data.hitStatus(user, hit.detection.id) != -1)
				hits.add(hit);
		}
		return hits;
	}

	/**
	 * GetHotListAlertCount.aspx: the unread hits among those the posted hotlist request's filter
	 * selects; all unread hits when nothing is posted.
	 */
	static int unread(LearnData data, String user, byte[] body) throws Exception {
		List<LearnData.Hit> hits = body.length == 0 ? data.hits()
				: selected(data, user, LearnServer.parse(new String(body, java.nio.charset.StandardCharsets.UTF_8)));
		int n = 0;
		for (LearnData.Hit hit : hits) {
			if (data.hitStatus(user, hit.detection.id) == 0)
				n++;
		}
		return n;
	}

	/** One page of the hits the filter selects, newest first. */
	private static Reply hits(LearnData data, Call call) {
		List<LearnData.Hit> hits = selected(data, call.user.user, call.payloadXml);
		hits.sort(Comparator.comparing((LearnData.Hit hit) -> hit.detection.time).reversed());
		int nPage = Integer.parseInt(text(call.payloadXml, "PageIndex"));
		int nRecords = Integer.parseInt(text(call.payloadXml, "RecordsToShow"));
		StringBuilder sb = new StringBuilder("<TotalRecord>").append(hits.size()).append("</TotalRecord><HitAlertInfoList>");
		for (int i = (nPage - 1) * nRecords; i < Math.min(nPage * nRecords, hits.size()); i++)
			sb.append(hitAlertInfo(data, call.user, hits.get(i)));
		return Reply.ok(sb.append("</HitAlertInfoList>").toString());
	}

	private static String hitAlertInfo(LearnData data, LearnData.User user, LearnData.Hit hit) {
		LearnData.Detection d = hit.detection;
		StringBuilder sb = new StringBuilder("<HitAlertInfo>");
		LearnCommands.hit(sb, data, hit);
		tag(sb, "status", data.hitStatus(user.user, d.id));
		tag(sb, "CreatedDate", d.time);
		tag(sb, "Province", d.state);
		tag(sb, "UserID", d.userId);
		LearnCommands.vehicle(sb, hit.hotlist);
		LearnCommands.comments(sb, "comment", data.hitComments.getOrDefault(d.id, new ArrayList<>()));
		return sb.append("</HitAlertInfo>").toString();
	}

	/** The hotlist entry's alert type as the filter names it, "alertID_sourceID" (lower case). */
	private static String alertId(LearnData data, LearnData.Hotlist h) {
		LearnData.Named alert = data.alert(h.source, h.alert);
		return alert == null ? null : (alert.id + "_" + h.source).toLowerCase(Locale.US);
	}

	/** The bytes as the app's parser reads them: hex digits, two a byte; empty for none. */
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes)
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
