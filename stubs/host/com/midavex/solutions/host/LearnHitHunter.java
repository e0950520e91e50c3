// Stand-in for the LEARN server's Mobile Hit Hunter commands (28-38, 40, 64) and the booking
// pictures' page (GetBookingImage.aspx), answered from LearnData.
package com.midavex.solutions.host;

import static com.midavex.solutions.host.LearnServer.decimal;
import static com.midavex.solutions.host.LearnServer.tag;
import static com.midavex.solutions.host.LearnServer.text;

import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.host.LearnServer.Call;
import com.midavex.solutions.host.LearnServer.Reply;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class LearnHitHunter {

	/** Metres in the mile the app's radii are given in. */
	private static final double MILE = 1609;
	private static final long DAY = 24L * 60 * 60 * 1000;

	private LearnHitHunter() {
	}

	static void register(LearnServer server) {
		LearnData data = server.data;
		server.on(RequestCommand.Cmd_MCMHHGetSourceAlert, call -> {
			StringBuilder sb = new StringBuilder();
			LearnCommands.sources(sb, data);
			return Reply.ok(sb.toString());
		});
		server.on(RequestCommand.Cmd_MHHGetHitInRect, call -> {
			double lat = decimal(call.field("DeviceLatitude")), lon = decimal(call.field("DeviceLongitude"));
			double radius = decimal(call.field("MHH_HitRadius")) * MILE;
			List<LearnData.Hit> hits = new ArrayList<>();
			for (LearnData.Hit hit : filtered(data, call)) {
				if (LearnData.distance(lat, lon, hit.detection.lat, hit.detection.lon) <= radius)
					hits.add(hit);
			}
			return Reply.ok(hitQuery(data, call.user, limit(hits, call.field("MHH_HitVolume")), false));
		});
		server.on(RequestCommand.Cmd_MHHGetHitInRectManual, call -> {
			// Left and Right are the west and east longitudes, Top the south latitude and Bottom the north one.
			double west = decimal(call.field("Left")), east = decimal(call.field("Right"));
			double south = decimal(call.field("Top")), north = decimal(call.field("Bottom"));
			List<LearnData.Hit> hits = new ArrayList<>();
			for (LearnData.Hit hit : filtered(data, call)) {
				if (inBox(hit.detection.lat, hit.detection.lon, west, south, east, north))
					hits.add(hit);
			}
			return Reply.ok(hitQuery(data, call.user, limit(hits, call.field("MHH_HitVolume")), false));
		});
		server.on(RequestCommand.Cmd_MHHGetHitStatus, call -> {
			// The status is the return code itself: the app reads 1 as "already kept", anything else as not.
			LearnData.Hit hit = data.hit(call.field("ID"));
			if (hit == null)
				return new Reply(RETURN_CODE.ret_code_invalid_input, null);
			return call.user.keptHits.containsKey(hit.detection.id) ? new Reply(RETURN_CODE.ret_code_general_error, null) : Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_MHHGetHitInfoByIDs, call -> {
			LearnData.Hit hit = data.hit(call.field("ID"));
			if (hit == null)
				return new Reply(RETURN_CODE.ret_code_invalid_input, null);
			return Reply.ok(hitQuery(data, call.user, Arrays.asList(hit), true));
		});
		server.on(RequestCommand.Cmd_MHHKeepHit, call -> {
			LearnData.Hit hit = data.hit(call.field("HitID"));
			if (hit == null)
				return new Reply(RETURN_CODE.ret_code_invalid_input, null);
			LearnData.KeptHit kept = new LearnData.KeptHit();
			kept.correct = "1".equals(call.field("Status")) ? 1 : 0;
			kept.savedDate = (long) decimal(call.field("SavedDate"));
			call.user.keptHits.remove(hit.detection.id);
			call.user.keptHits.put(hit.detection.id, kept);
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_MHHDismissHit, call -> {
			LearnData.Hit hit = data.hit(call.field("HitID"));
			if (hit == null)
				return new Reply(RETURN_CODE.ret_code_invalid_input, null);
			dismiss(call.user, hit.detection.id);
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_MHHGetSavedHit, call -> {
			// Hits kept as correct within PreviousDate days before the app's DateTime (its local time), newest first.
			long now = time(text(call.payloadXml, "DateTime"), TimeZone.getDefault());
			long days = (long) decimal(text(call.payloadXml, "PreviousDate"));
			List<LearnData.Hit> hits = new ArrayList<>();
			for (Map.Entry<Integer, LearnData.KeptHit> e : call.user.keptHits.entrySet()) {
				LearnData.Hit hit = data.hit(String.valueOf(e.getKey()));
				if (hit != null && e.getValue().correct == 1 && (days <= 0 || now - e.getValue().savedDate <= days * DAY))
					hits.add(0, hit);
			}
			return Reply.ok(hitQuery(data, call.user, limit(hits, text(call.payloadXml, "RecordToShow")), false));
		});
		server.on(RequestCommand.Cmd_MHHSaveHitUnsave, call -> savedHits(data, call, false));
		server.on(RequestCommand.Cmd_MHHSaveHitDismiss, call -> savedHits(data, call, true));
		server.on(RequestCommand.Cmd_MHHRemoveHit, call -> {
			LearnData.Hit hit = data.hit(call.field("HitID"));
			if (hit == null)
				return new Reply(RETURN_CODE.ret_code_invalid_input, null);
			call.user.keptHits.remove(hit.detection.id);
			return Reply.ok(null);
		});
		server.on(RequestCommand.Cmd_MHHGetBookingImages, call -> {
			double west = decimal(call.field("Left")), east = decimal(call.field("Right"));
			double south = decimal(call.field("Top")), north = decimal(call.field("Bottom"));
			int volume = (int) decimal(call.field("MHH_HitVolume"));
			StringBuilder sb = new StringBuilder("<MugShots>");
			int n = 0;
			for (LearnData.Booking b : data.bookings) {
				if (n < volume && inBox(b.lat, b.lon, west, south, east, north)) {
					sb.append(booking(server, b));
					n++;
				}
			}
			return Reply.ok(sb.append("</MugShots>").toString());
		});
	}

	/**
	 * GetBookingImage.aspx?Image_ID=id, the page a booking's URL names: its picture
	 * (images/booking-<id>.jpg) as raw JPEG bytes; null (not found) for an unknown booking.
	 */
	static byte[] bookingImage(LearnData data, Map<String, String> query) {
		for (LearnData.Booking b : data.bookings) {
			if (b.id.equals(query.get("Image_ID"))) {
				try {
					return LearnData.image("booking-" + b.id + ".jpg");
				} catch (java.io.IOException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * The hits a hunt may show, newest first: within MHH_HitHistory days, of the state asked (empty
	 * for all), from the hotlist source asked ("-1" for all) and of the alert types in the
	 * MHH_AlertTypes filter ("alertID_sourceID" or "alertID"; an empty filter keeps all).
	 */
	private static List<LearnData.Hit> filtered(LearnData data, Call call) throws Exception {
		long days = (long) decimal(call.field("MHH_HitHistory"));
		String state = call.field("MHH_State");
		String source = call.field("MHH_Hotlist");
		List<String> alerts = new ArrayList<>();
		String b64 = call.field("MHH_AlertTypes");
		if (b64 != null && !b64.isEmpty()) {
			String filter = text(LearnServer.parse(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8)), "Filter");
			for (String id : filter == null ? new String[0] : filter.split(","))
				if (!id.trim().isEmpty())
					alerts.add(id.trim());
		}
		long now = System.currentTimeMillis();
		List<LearnData.Hit> hits = new ArrayList<>();
		for (LearnData.Hit hit : data.hits()) {
			if (days > 0 && now - time(hit.detection.time, TimeZone.getTimeZone("GMT")) > days * DAY)
				continue;
			if (state != null && !state.isEmpty() && !state.equals("-1") && !state.equalsIgnoreCase(hit.detection.state))
				continue;
			if (source != null && !source.isEmpty() && !source.equals("-1") && !source.equals(hit.hotlist.source))
				continue;
			String alert = alertId(data, hit.hotlist);
			if (!alerts.isEmpty() && !alerts.contains(alert + "_" + hit.hotlist.source) && !alerts.contains(alert))
				continue;
			hits.add(hit);
		}
		hits.sort((a, b) -> b.detection.time.compareTo(a.detection.time));
		return hits;
	}

	/** Unsave (36) or dismiss (37) the hits listed in Request/Data/Hits/Hit/ID; Cmd_MHHRemoveHit follows for each. */
	private static Reply savedHits(LearnData data, Call call, boolean bDismiss) {
		Element hits = LearnServer.first(call.payloadXml, "Hits");
		if (hits == null)
			return new Reply(RETURN_CODE.ret_code_invalid_data, null);
		List<LearnData.Hit> list = new ArrayList<>();
		for (Node n = hits.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			LearnData.Hit hit = data.hit(text((Element) n, "ID"));
			if (hit == null || !call.user.keptHits.containsKey(hit.detection.id))
				return new Reply(RETURN_CODE.ret_code_invalid_input, null);
			list.add(hit);
		}
		for (LearnData.Hit hit : list) {
			if (bDismiss)
				dismiss(call.user, hit.detection.id);
			else
				call.user.keptHits.remove(hit.detection.id);
		}
		return Reply.ok(null);
	}

	private static void dismiss(LearnData.User user, int id) {
		user.keptHits.remove(id);
		if (!user.dismissedHits.contains(id))
			user.dismissedHits.add(id);
	}

	/** Result/Data/HitQuery/HitDetails/hitdetail, one per hit; full adds the hotlist's notes and the comments. */
	private static String hitQuery(LearnData data, LearnData.User user, List<LearnData.Hit> hits, boolean full) {
		StringBuilder sb = new StringBuilder("<HitQuery><HitDetails>");
		for (LearnData.Hit hit : hits) {
			LearnData.Detection d = hit.detection;
			LearnData.Hotlist h = hit.hotlist;
			LearnData.KeptHit kept = user.keptHits.get(d.id);
			sb.append("<hitdetail>");
			LearnCommands.hit(sb, data, hit);
			tag(sb, "timezone", "GMT");
			tag(sb, "correct", kept == null ? "" : String.valueOf(kept.correct));
			tag(sb, "UserId", String.valueOf(d.userId));
			if (full) {
				tag(sb, "dateoford", h.orderDate);
				LearnCommands.vehicle(sb, h);
				for (int i = 0; i < 6; i++) {
					tag(sb, "note" + (i + 1), h.notes[i]);
					tag(sb, "note" + (i + 1) + "title", h.noteTitles[i]);
				}
				LearnCommands.comments(sb, "comment", data.hitComments.getOrDefault(d.id, new ArrayList<>()));
			}
			sb.append("</hitdetail>");
		}
		return sb.append("</HitDetails></HitQuery>").toString();
	}

	/** One MugShotInfo; X is the latitude and Y the longitude; URL is the booking picture's page. */
	private static String booking(LearnServer server, LearnData.Booking b) {
		StringBuilder sb = new StringBuilder("<MugShotInfo>");
		tag(sb, "ID", b.id);
		tag(sb, "Agency", b.agency);
		tag(sb, "booking_no", b.bookingNo);
		tag(sb, "booking_date", b.bookingDate);
		tag(sb, "BestFirstName", b.firstName);
		tag(sb, "BestMiddleName", b.middleName);
		tag(sb, "BestLastName", b.lastName);
		tag(sb, "BestDateOfBirth", b.dateOfBirth);
		tag(sb, "BestStreetAddress", b.street);
		tag(sb, "BestCity", b.city);
		tag(sb, "BestState", b.state);
		tag(sb, "BestZip", b.zip);
		tag(sb, "offense_date", b.offenseDate);
		tag(sb, "offense_literal", b.offense);
		tag(sb, "X", String.valueOf(b.lat));
		tag(sb, "Y", String.valueOf(b.lon));
		tag(sb, "Race", b.race);
		tag(sb, "Sex", b.sex);
		tag(sb, "URL", server.address() + "GetBookingImage.aspx?Image_ID=" + b.id);
		return sb.append("</MugShotInfo>").toString();
	}

	/** The id of the hotlist's alert type within its source, or its name when the source has no such alert. */
	private static String alertId(LearnData data, LearnData.Hotlist h) {
		LearnData.Named alert = data.alert(h.source, h.alert);
		return alert == null ? h.alert : alert.id;
	}

	private static List<LearnData.Hit> limit(List<LearnData.Hit> hits, String volume) {
		int n = (int) decimal(volume);
		return n > 0 && hits.size() > n ? hits.subList(0, n) : hits;
	}

	private static boolean inBox(double lat, double lon, double west, double south, double east, double north) {
		return lat >= south && lat <= north && lon >= west && lon <= east;
	}

	/** "yyyy-MM-dd HH:mm:ss" (any fraction ignored) in the given zone, as epoch ms. */
	private static long time(String text, TimeZone zone) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(zone);
		return text == null ? System.currentTimeMillis() : format.parse(text.trim()).getTime();
	}
}
