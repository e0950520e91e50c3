// Stand-in for the LEARN server's data: read from learn-seed.json beside this class and changed by
// the stand-in's commands (logons, updates, saves) for the life of one LearnServer.
package com.midavex.solutions.host;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LearnData {

	public static class Named {
		public String id;
		public String name;
	}

	public static class Source extends Named {
		public List<Named> alerts = new ArrayList<>();
	}

	public static class Audit {
		public int permission;
		public int requireInput;
		public int caseLevel;
	}

	public static class User {
		public int id;
		public String user;
		public String password;
		public String name;
		public String email;
		public String agency;
		public String faceSearchUser = "";
		/** Logon flags: PermissionMHH, PermissionDetection, PermissionHit, PermissionAddHotPrivate, ... */
		public java.util.Map<String, Integer> permissions = new java.util.LinkedHashMap<>();
		/** Main-menu tiles (IconMangerment): 0 hidden, 1 greyed, 2 shown. */
		public java.util.Map<String, Integer> icons = new java.util.LinkedHashMap<>();
		public Audit audit = new Audit();
		/** User Profile: the rest of the profile (name and email are above). */
		public String address = "", city = "", state = "", zip = "", badge = "", phone = "", mobile = "", description = "";
		public int systemType;
		/** Alert management (email service -1 unavailable, 0 off, 1 on; historical hits) and alert filters. */
		public int emailService, receiveHistoricalHits, allowSecondaryPlate, ignoreOutOfStateAlerts;
		/** Alert configuration: the ids chosen ("-1" = all); alerts as "alertID_sourceID". */
		public List<String> selectedAgencies = new ArrayList<>(), selectedUsers = new ArrayList<>(),
				selectedSystems = new ArrayList<>(), selectedSources = new ArrayList<>(), selectedAlerts = new ArrayList<>();
		/** Settings kept for the user (Cmd_SettingsGet/Update): VSettings field name to value. */
		public java.util.Map<String, String> settings = new java.util.LinkedHashMap<>();
		/** Ids of the hits this user dismissed in the Mobile Hit Hunter (Cmd_MHHGetDismissHit lists them). */
		public List<Integer> dismissedHits = new ArrayList<>();
		/** Hits this user kept in the Mobile Hit Hunter (Cmd_MHHKeepHit), by hit id, in the order kept. */
		public java.util.Map<Integer, KeptHit> keptHits = new java.util.LinkedHashMap<>();
	}

	/** A hit kept by a user: whether the user said it is correct (1) or not (0), and when (epoch ms). */
	public static class KeptHit {
		public int correct;
		public long savedDate;
	}

	/** The states a profile's state is chosen from. */
	public List<String> states = new ArrayList<>();

	public String version;
	public String language;
	public List<User> users = new ArrayList<>();
	public List<Named> agencies = new ArrayList<>();
	public List<Named> systems = new ArrayList<>();
	public List<Source> sources = new ArrayList<>();
	public List<Named> serverLinks = new ArrayList<>();
	public List<Hotlist> hotlists = new ArrayList<>();
	public List<Detection> detections = new ArrayList<>();
	/** Booking records with a place (Mobile Hit Hunter booking images, Cmd_MHHGetBookingImages). */
	public List<Booking> bookings = new ArrayList<>();

	/** One booking; dates local, "yyyy-MM-dd HH:mm:ss"; its picture is images/booking-<id>.jpg. */
	public static class Booking {
		public String id, agency, bookingNo, bookingDate, firstName, middleName, lastName, dateOfBirth;
		public String street, city, state, zip, offenseDate, offense, race, sex;
		public double lat, lon;
	}
	/** Places the device's geocoder finds by name (ShadowGeocoder), and where the device is (Device). */
	public List<Place> places = new ArrayList<>();
	public Place device;

	public static class Place {
		public String name;
		public double lat, lon;
	}
	/** LP Query filters the users saved (Cmd_LPQuery_Save), run again by name (Cmd_LPQuery_Execute). */
	public List<SavedFilter> savedFilters = new ArrayList<>();

	/** An LP Query: plate ('*' any run of characters), time range ("MM-dd-yy HH:mm:ss"), chosen ids ("-1" = all). */
	public static class PlateQuery {
		public String plate;
		public boolean allTime = true;
		public String timeFrom, timeTo;
		public List<String> agencies = new ArrayList<>(), users = new ArrayList<>(), sources = new ArrayList<>();
	}

	public static class SavedFilter {
		public int id;
		/** The user name it belongs to. */
		public String user;
		public String name;
		public String subject;
		public PlateQuery query;
		/** GMT, "yyyy-MM-dd HH:mm:ss". */
		public String lastVisited;
	}
	/** Add Hot Plate: the source that plates and alert types added from the app belong to. */
	public String hotlistSource;
	/** Mail domains a hot plate's email recipient may not use, and addresses allowed all the same. */
	public List<String> blockedDomains = new ArrayList<>(), allowedEmails = new ArrayList<>();
	/** Alert status per user name and hit id: 0 unread, 1 read, -1 deleted; a hit not listed is unread. */
	public java.util.Map<String, java.util.Map<Integer, Integer>> hitStatus = new java.util.HashMap<>();

	public static class Hotlist {
		public int id;
		public String plate;
		public String state;
		public String alert;
		public int alertLevel;
		public String source;
		public String agency;
		public int userId;
		public String owner, make, model, year, vin;
		/** Add Hot Plate: load and order dates (local, "yyyy-MM-dd HH:mm:ss"), notes 1-6 and comments, oldest first. */
		public String loadDate = "", orderDate = "";
		public String[] noteTitles = { "", "", "", "", "", "" }, notes = { "", "", "", "", "", "" };
		public List<Comment> comments = new ArrayList<>();
	}

	public static class Detection {
		public int id;
		public String plate;
		public String state;
		public double lat, lon;
		/** GMT, "yyyy-MM-dd HH:mm:ss". */
		public String time;
		public String source;
		public String camera;
		public String agency;
		public int userId;
		/** Plate and car pictures (JPEG); a seed detection's are images/<id>-plate.jpg and images/<id>-car.jpg. */
		public transient byte[] plateImage, carImage;

		/** The EventID the app is given for it (its id as text). */
		public String eventId() {
			return String.valueOf(id);
		}

		/** The GMTDateTimeID the app is given for it (its GMT date as yyyyMMdd). */
		public String gmtDateTimeId() {
			return time.substring(0, 10).replace("-", "");
		}
	}

	/** Comments on hits, per hit id, oldest first. */
	public java.util.Map<Integer, List<Comment>> hitComments = new java.util.HashMap<>();
	/** Mails the server was asked to send (Cmd_HASendEmail), oldest first. */
	public List<Mail> mails = new ArrayList<>();
	/** Stakeout, per user name: the result set's tabs and visits, saved searches, reports asked for. */
	public java.util.Map<String, LearnStakeout.Session> stakeouts = new java.util.HashMap<>();

	public static class Comment {
		public String user, name, subject, comment, enteredVia;
		/** GMT, "yyyy-MM-dd HH:mm:ss". */
		public String time;
	}

	public static class Mail {
		public String user, to, cc, subject, content;
		public int hitId;
	}

	/** Locate Analysis reports the server was asked to mail (Cmd_LAReport), oldest first. */
	public List<LAReport> laReports = new ArrayList<>();

	/** A report_pdf (the locations, as indexes in the analysis) or a report_mapit (its map type). */
	public static class LAReport {
		public String user, type, title, subject, email, plate, mapType;
		public List<Integer> locations = new ArrayList<>();
	}

	/** The detection with this EventID, or null. */
	public Detection detection(String eventId) {
		for (Detection d : detections) {
			if (d.eventId().equals(eventId))
				return d;
		}
		return null;
	}

	/** The name of the entry with this id, or the given one when there is none. */
	public static String name(List<? extends Named> list, String id, String otherwise) {
		for (Named n : list) {
			if (n.id.equals(id))
				return n.name;
		}
		return otherwise;
	}

	/** The alert type with this name (case ignored) among the source's, or null. */
	public Named alert(String source, String name) {
		for (Source s : sources) {
			if (s.id.equals(source)) {
				for (Named alert : s.alerts) {
					if (alert.name.equalsIgnoreCase(name))
						return alert;
				}
			}
		}
		return null;
	}

	/** A hit is a detection of a hotlisted plate; its id is the detection's. */
	public static class Hit {
		public final Detection detection;
		public final Hotlist hotlist;

		Hit(Detection detection, Hotlist hotlist) {
			this.detection = detection;
			this.hotlist = hotlist;
		}
	}

	public List<Hit> hits() {
		List<Hit> hits = new ArrayList<>();
		for (Detection d : detections) {
			for (Hotlist h : hotlists) {
				if (h.plate.equalsIgnoreCase(d.plate)) {
					hits.add(new Hit(d, h));
					break;
				}
			}
		}
		return hits;
	}

	/** The hit with this id, or null. */
	public Hit hit(String id) {
		for (Hit hit : hits()) {
			if (String.valueOf(hit.detection.id).equals(id))
				return hit;
		}
		return null;
	}

	public int hitStatus(String user, int hitId) {
		Integer status = hitStatus.computeIfAbsent(user, k -> new java.util.HashMap<>()).get(hitId);
		return status == null ? 0 : status;
	}

	public static LearnData seed() {
		try (Reader in = new InputStreamReader(LearnData.class.getResourceAsStream("learn-seed.json"), StandardCharsets.UTF_8)) {
			LearnData data = new Gson().fromJson(in, LearnData.class);
			for (Detection d : data.detections) {
				d.plateImage = image(d.id + "-plate.jpg");
				d.carImage = image(d.id + "-car.jpg");
			}
			return data;
		} catch (Exception e) {
			throw new IllegalStateException("learn-seed.json", e);
		}
	}

	/** A picture from images/ beside this class, or null when there is none. */
	static byte[] image(String name) throws java.io.IOException {
		try (java.io.InputStream in = LearnData.class.getResourceAsStream("images/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	public User user(String name) {
		for (User u : users) {
			if (u.user.equalsIgnoreCase(name))
				return u;
		}
		return null;
	}

	/** The user with this id, or null. */
	public User user(int id) {
		for (User u : users) {
			if (u.id == id)
				return u;
		}
		return null;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
