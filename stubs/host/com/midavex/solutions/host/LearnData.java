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

	public int hitStatus(String user, int hitId) {
		Integer status = hitStatus.computeIfAbsent(user, k -> new java.util.HashMap<>()).get(hitId);
		return status == null ? 0 : status;
	}

	public int unreadHits(String user) {
		int n = 0;
		for (Hit hit : hits()) {
			if (hitStatus(user, hit.detection.id) == 0)
				n++;
		}
		return n;
	}

	public static LearnData seed() {
		try (Reader in = new InputStreamReader(LearnData.class.getResourceAsStream("learn-seed.json"), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, LearnData.class);
		} catch (Exception e) {
			throw new IllegalStateException("learn-seed.json", e);
		}
	}

	public User user(String name) {
		for (User u : users) {
			if (u.user.equalsIgnoreCase(name))
				return u;
		}
		return null;
	}
}
