// Stand-in for the face server's data: read from face-seed.json beside this class (people of the
// galleries with their face pictures under faces/, the filter lists, users) and changed by the
// stand-in's pages (uploads, watch-list adds, verified matches) for the life of one FaceServer.
package com.midavex.solutions.host;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceData {

	/** One entry of a filter list, as the app's FSData reads it. */
	public static class Item {
		public int id;
		public String name;
		/** The candidate count of a search level; the state id of a county or metro area. */
		public String value;

		Item() {
		}

		Item(int id, String name, String value) {
			this.id = id;
			this.name = name;
			this.value = value;
		}
	}

	public static class User {
		public String user;
		public String password;
		public String fullname;
		public String agency;
		public int buildVersion;
		public int countryVersion;
		/** SearchFace, SearchHotList (view galleries), UploadHotList, Verify: 1 allowed, 0 not. */
		public Map<String, Integer> permissions = new LinkedHashMap<>();
	}

	/** A sighting of a person: where and when a search of their face was verified. */
	public static class Sighting {
		public String id;
		public String lat;
		public String lon;
		public String date;
		public String accuracy;
		/** A picture under faces/, or the probe of the verified search. */
		public String image;
		public transient byte[] picture;
		public String eventId;
	}

	/** A watch-list entry of one user. */
	public static class Watch {
		public String objectId;
		public String levelScore = "80";
		public String beginDate;
		public String expiredDate;
		public String status = "Active";
		public String emailAlert = "No";
	}

	public static class Person {
		public String objectId;
		public String personId = "";
		public String first = "";
		public String middle = "";
		public String last = "";
		public String alias = "";
		public String birthday = "";
		public String address = "";
		public int gender;
		public int race;
		public int hair;
		public int eyes;
		public String height = "";
		public String weight = "";
		public String notes = "";
		public int country;
		public int state;
		public int county;
		public int msa;
		public int galleryType;
		public int source;
		public String agency = "";
		public String user = "";
		public String uploadDate = "";
		public String reference = "";
		public String latitude = "";
		public String longitude = "";
		/** The face picture: a file under faces/, or the uploaded bytes. */
		public String image;
		public transient byte[] picture;
		/** "Title:detail" lines of the reference page (getReference.aspx). */
		public List<String> metadata = new ArrayList<>();
		/** The booking page (msdetails.aspx): "Title:detail" lines and charges; none when null. */
		public List<String> inmate;
		public List<String> charges;
		public List<Sighting> history = new ArrayList<>();

		public String fullName() {
			return (first + " " + (middle.isEmpty() ? "" : middle + " ") + last).trim();
		}
	}

	/** One face search: its probe and the candidates it answered, for verifying later. */
	public static class Event {
		public String id;
		public String token;
		public byte[] probe;
		public String lat;
		public String lon;
		public String time;
		public Map<String, Integer> scores = new LinkedHashMap<>();
		/** Verify statuses given per object id. */
		public Map<String, Integer> verified = new LinkedHashMap<>();
	}

	/** The reply of getversion.aspx: text whose digits are the version. */
	public String version;
	public List<User> users = new ArrayList<>();
	public List<Item> countries = new ArrayList<>();
	/** States; value is the country id. */
	public List<Item> states = new ArrayList<>();
	public List<Item> counties = new ArrayList<>();
	public List<Item> msas = new ArrayList<>();
	public List<Item> galleryTypes = new ArrayList<>();
	public List<Item> sources = new ArrayList<>();
	public List<Item> genders = new ArrayList<>();
	public List<Item> races = new ArrayList<>();
	public List<Item> hairColors = new ArrayList<>();
	public List<Item> eyeColors = new ArrayList<>();
	public List<Item> verifiedStatus = new ArrayList<>();
	public List<Item> imageQuality = new ArrayList<>();
	/** Search levels; value is the number of candidates answered. */
	public List<Item> levels = new ArrayList<>();
	public List<Item> dataFilter = new ArrayList<>();
	/** Scores from which a candidate counts as an exact or a possible match; below, a nearest one. */
	public int exactScore;
	public int possibleScore;
	public List<Person> people = new ArrayList<>();
	/** Watch lists by user name. */
	public Map<String, List<Watch>> watchLists = new LinkedHashMap<>();
	public transient Map<String, Event> events = new LinkedHashMap<>();

	public static FaceData seed() {
		try (Reader in = new InputStreamReader(FaceData.class.getResourceAsStream("face-seed.json"), StandardCharsets.UTF_8)) {
			FaceData data = new Gson().fromJson(in, FaceData.class);
			data.events = new LinkedHashMap<>();
			for (Person person : data.people) {
				person.picture = picture(person.image);
				for (Sighting sighting : person.history)
					sighting.picture = picture(sighting.image);
			}
			return data;
		} catch (Exception e) {
			throw new IllegalStateException("face-seed.json", e);
		}
	}

	/** The bytes of a picture under faces/ beside this class. */
	public static byte[] picture(String name) throws IOException {
		try (InputStream in = FaceData.class.getResourceAsStream("faces/" + name)) {
			if (in == null)
				throw new IOException("no picture faces/" + name);
			return in.readAllBytes();
		}
	}

	public User user(String name) {
		for (User u : users) {
			if (u.user.equalsIgnoreCase(name))
				return u;
		}
		return null;
	}

	public Person person(String objectId) {
		for (Person p : people) {
			if (p.objectId.equals(objectId))
				return p;
		}
		return null;
	}

	public static String name(List<Item> list, int id) {
		for (Item item : list) {
			if (item.id == id)
				return item.name;
		}
		return "";
	}

	public List<Watch> watchList(String user) {
		return watchLists.computeIfAbsent(user, k -> new ArrayList<>());
	}

	public Watch watch(String user, String objectId) {
		for (Watch w : watchList(user)) {
			if (w.objectId.equals(objectId))
				return w;
		}
		return null;
	}
}
