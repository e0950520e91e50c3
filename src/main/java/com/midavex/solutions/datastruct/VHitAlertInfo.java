/*
 * Holds one hotlist hit alert: the event fields it inherits plus hotlist details, six notes and a
 * list of comments. It turns these into request XML, display rows and a reverse-geocoded address.
 * The two display methods fill parallel title and value lists through add, which skips empty
 * values. validate must run before isHaveFullInfo or readInfo, because it sets FullInfoPath from
 * the data directory and id. getAddress reads a cached geocoding JSON file and, when that file is
 * missing or unusable, queues a download on an address thread shared through the application.
 */
package com.midavex.solutions.datastruct;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.utilities.CFile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VHitAlertParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.w3c.dom.Node;

public class VHitAlertInfo extends VEventInfo {
	public int UserId;
	public int status;
	public String FullInfoPath;
	public int keptdate;
	public String hitid;
	public String gmtdatetime;
	public String id = "";
	public String hotid = "";
	public String timezone = "";
	public String orderno = "";
	public String state = "";
	public String agency = "";
	public String dateoford = "";
	public String alert = "";
	public String alertlevel = "";
	public String vehicleowner = "";
	public String note1 = "";
	public String note2 = "";
	public String note3 = "";
	public String note4 = "";
	public String note5 = "";
	public String note6 = "";
	public String note1title = "";
	public String note2title = "";
	public String note3title = "";
	public String note4title = "";
	public String note5title = "";
	public String note6title = "";
	public String client = "";
	public String make = "";
	public String model = "";
	public String year = "";
	public String vin = "";
	public String source = "";
	public String typehotlist = "";
	public String privateuser = "";
	public String createdatetime = "";
	public int nDRNSource;
	public List<VComment> comments = new ArrayList<VComment>();
	public boolean bReadComments = false;

	/**
	 * createKeepData writes status 1 only when this is exactly 1; any other value, including the
	 * default 0, is sent as 0.
	 */
	public int correct_status;	// 1 ok, 0 : wrong

	public VHitAlertInfo() {
		Province = "";
		GMTDateTimeID = "";
	}
	/**
	 * Builds a GetImage request by plain string concatenation, with IsHitsOnly fixed at 1 and
	 * LinkName fixed at -2.
	 */
	public String createDownloadImageData(VApplication app) {
		String m_strVersionLEARN = app.getString("VersionLEARN");
		String Request = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		Request += "<GetImage>";
		Request += "\t<IsHitsOnly>1</IsHitsOnly>";
		Request += "\t<EventID>" + EventID + "</EventID>";
		Request += "\t<GMTDateTimeID>" + GMTDateTimeID + "</GMTDateTimeID>";
		Request += "\t<GMTDateTime>" + gmtdatetime + "</GMTDateTime>";
		Request += "\t<LinkName>-2</LinkName>";
		// When VersionLEARN equals "5.3" (case ignored), DRNSource carries UserId; any other
		// version string sends nDRNSource instead.
		if (m_strVersionLEARN.compareToIgnoreCase("5.3") == 0) {
			Request += "\t<DRNSource>" + UserId + "</DRNSource>";
		}
		else {
			Request += "\t<DRNSource>" + nDRNSource + "</DRNSource>";
		}
		Request += "</GetImage>";
		return Request;
	}

	/**
	 * Appends up to five rows in a fixed order; created_date chooses createdatetime rather than
	 * gmtdatetime for the date and time rows.
	 */
	public void getDetectionInfomation(List<String> outTitles, List<String> outDatas, boolean created_date, Activity activity) {
		add(outTitles, outDatas, Province, activity.getString(R.string.label_province_colon));
		add(outTitles, outDatas, getDate(created_date), activity.getString(R.string.label_date_of_scan_colon));
		add(outTitles, outDatas, getTime(created_date), activity.getString(R.string.label_time_of_scan_colon));
		add(outTitles, outDatas, Longitude, activity.getString(R.string.label_longitude_colon));
		add(outTitles, outDatas, Latitude, activity.getString(R.string.label_latitude_colon));
	}
	/**
	 * Adds the value and its title together so both lists stay aligned index by index; a null or
	 * empty value adds nothing to either list.
	 */
	void add(List<String> outTitles, List<String> outDatas, String src, String key){
		if (src != null && src.length() > 0) {
			outDatas.add(src);
			outTitles.add(key);
		}
	}
	public void getHotlistInfomation(List<String> outTitles, List<String> outDatas, Activity activity) {
		add(outTitles, outDatas, PlateNumber, activity.getString(R.string.label_hot_plate_colon));
		add(outTitles, outDatas, state, activity.getString(R.string.label_state_colon));
		add(outTitles, outDatas, DfcGlobalFunctions.changeDateTimeFormat(dateoford, "yyyy-MM-dd"), activity.getString(R.string.label_date_of_order_colon));

		add(outTitles, outDatas, source, activity.getString(R.string.label_hitlist_source_colon));
		add(outTitles, outDatas, vehicleowner, activity.getString(R.string.label_vehicle_owner_colon));
		add(outTitles, outDatas, vin, activity.getString(R.string.label_vin_colon));
		// The year row is shown only when atoi gives a positive number, so "0" produces an empty
		// value and the row is dropped.
		String YEAR ="";
		int nYear = DfcGlobalFunctions.atoi(year);
		if (nYear > 0) {
			YEAR = year;
		}
		add(outTitles, outDatas, YEAR, activity.getString(R.string.label_year_colon));
		add(outTitles, outDatas, make, activity.getString(R.string.label_make_colon));
		add(outTitles, outDatas, model, activity.getString(R.string.label_model_colon));
		// A note's own title is used when it is non-empty; otherwise the default numbered label is
		// used.
		add(outTitles, outDatas, note1, note1title.length() > 0 ? note1title :  activity.getString(R.string.label_note1_colon));
		add(outTitles, outDatas, note2, note2title.length() > 0 ? note2title :  activity.getString(R.string.label_note2_colon));
		add(outTitles, outDatas, note3, note3title.length() > 0 ? note3title :  activity.getString(R.string.label_note3_colon));
		add(outTitles, outDatas, note4, note4title.length() > 0 ? note4title :  activity.getString(R.string.label_note4_colon));
		add(outTitles, outDatas, note5, note5title.length() > 0 ? note5title :  activity.getString(R.string.label_note5_colon));
		add(outTitles, outDatas, note6, note6title.length() > 0 ? note6title :  activity.getString(R.string.label_note6_colon));

	}
	/**
	 * Unlike the overload above, this one records only the title, and src must be non-null because
	 * its length is read directly.
	 */
	void add(List<String> outDatas1, String src, String key){
		if (src.length() > 0) {
			outDatas1.add( key);
		}

	}

	/**
	 * hitid, OrderNo and comment are always sent empty. state, source and alert are wrapped in
	 * CDATA so markup characters in them keep the XML well formed, while PlateNumber, EventID and
	 * gmtdatetime are inserted as they are.
	 */
	public String createKeepData() {
		String strResponseData = "<hitresponse><hit>";
		strResponseData += "<hitid></hitid>";
		strResponseData += "<hitplate>" + PlateNumber + "</hitplate>";
		strResponseData += "<eventid>" + EventID + "</eventid>";
		strResponseData += "<gmtdatetime>" + gmtdatetime + "</gmtdatetime>";
		strResponseData += "<hots><hot>";
		strResponseData += "<OrderNo/>";
		strResponseData += "<StateID><![CDATA[" + state
				+ "]]></StateID>";
		strResponseData += "<Source><![CDATA[" + source
				+ "]]></Source>";
		strResponseData += "<AlertType><![CDATA[" + alert
				+ "]]></AlertType>";
		strResponseData += "</hot></hots>";
		if (correct_status == 1) {
			strResponseData += "<status>1</status>";
		}
		else{
			strResponseData += "<status>0</status>";

		}
		strResponseData += "<comment></comment>";
		strResponseData += "</hit></hitresponse>";
		return strResponseData;
	}

	/**
	 * Plain concatenation: a DataDirectory of "/data/" and id "42" give "/data/42.xml". No
	 * separator is added, so the directory value must end with one.
	 */
	public void validate(VApplication app) {
		FullInfoPath = app.getString("DataDirectory")+ this.id+".xml";
	}

	@Override
	public boolean isHaveThumbImage() {
		// An empty path returns false before any file system check is made.
		if(this.ThumbImagePath.length() == 0)
			return false;
		return DfcGlobalFunctions.checkExist(this.ThumbImagePath);
	}

	public boolean hasComments() {
		// If comments is null, the exception is caught and the method reports no comments.
		try {
			return comments.size() > 0;
		} catch (Exception e) {
			return false;
		}
	}
	/**Returns "N/A" instead of 0.000,0.000 when there are no coordinates*/
	@Override
	public String getAddress(VApplication m_pApplication, Handler m_pHandler, Marker m_pMarker, boolean top) {

		// Runs before AddressPath is read below.
		setDirectory(m_pApplication);
		String strRet = "";
		// Locale.US keeps the decimal separator a dot, so the string works both for the zero check
		// and as the download key.
		String new_gps = String.format(Locale.US, "%.06f,%.06f", getLatitude(), getLongitude());;
		boolean new_gps_only_zero = false;
		if (this.getLatitude() == 0. &&
				this.getLongitude() == 0 ) {
			strRet =  "N/A";
			new_gps_only_zero = true;
		} else {
			// Catches coordinates that round to zero at six decimals; for example, 0.0000004
			// formats as 0.000000.
			if (new_gps.compareTo("0.000000,0.000000") == 0) {
				strRet =  "N/A";
				new_gps_only_zero = true;
			}
		}

		if(!new_gps_only_zero){
			if (DfcGlobalFunctions.checkExist(AddressPath) == false) {
				strRet =  "Getting address...";
			} else {
				GeoAddress address = null;
				Gson gson = new Gson();
				try {
					address = gson.fromJson(DfcGlobalFunctions.readTextFile(AddressPath), GeoAddress.class);

				} catch (Exception e) {
					address = null;
				}

				if (address == null)
					strRet = "Getting address...";
				else {
					// A cached result counts only when its status is "OK". An empty results list
					// then gives "N/A" and returns at once, with no download; any other status
					// leads to a new request.
					if (address.status != null && address.status.compareTo("OK") == 0 ) {
						strRet = address.results.size() == 0 ? "N/A" : address.results.get(0).formatted_address;
						return strRet;
					}
					else
						strRet = "Getting address...";
				}
			}
			// A download is queued only while the placeholder text is set. With a null
			// application, the English placeholder is returned and nothing is queued.
			if (strRet.compareToIgnoreCase("Getting address...") == 0){
				if (m_pApplication != null) {
					// A single download thread is kept in the application's object store under
					// "Thread_DownloadAddress". It is created and started on first use and reused
					// afterwards.
					DfcThreadDownloadAddress m_pThreadDownloadAddress = (DfcThreadDownloadAddress)m_pApplication.getObject("Thread_DownloadAddress");
					if (m_pThreadDownloadAddress == null) {
						m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, null);
						m_pThreadDownloadAddress.Start();
						m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
					}
					new_gps = String.format(Locale.US, "%.06f,%.06f", getLatitude(), getLongitude());

					// The request carries the coordinate string, AddressPath as the target file,
					// the handler and the Download_Address message ordinal. The marker travels in
					// _extra_data, and top is passed unchanged to the thread's add.
					VDownloadParams m_Dmp = new VDownloadParams(new_gps, "",
							AddressPath, m_pHandler,
							VEnum.MessageType.Download_Address.ordinal());
					m_Dmp._extra_data = m_pMarker;
					m_pThreadDownloadAddress.add(m_Dmp, top);

					// The caller receives the localized label, not the English placeholder.
					strRet = m_pApplication.getString(R.string.label_getting_address);
				}
			}
		}

		return strRet;
	}
	public boolean isHaveFullInfo() {
		return DfcGlobalFunctions.checkExist(FullInfoPath);
	}

	/**
	 * If the parser cannot be constructed, the error is printed and the fields stay as they were.
	 */
	public void readInfo() {
		VHitAlertParser parser = null;
		try {
			parser = new VHitAlertParser(FullInfoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (parser != null)
			parser.read(this);
	}

	public int getAlertTypeColor() {
		int ret = Color.BLACK;

		int level = DfcGlobalFunctions.atoi(alertlevel);
		// Level 1 is red, 2 is orange (255,165,0) and 3 is yellow; any other value, including 0,
		// keeps black.
		switch (level) {
			case 1:
				ret = Color.RED;
				break;
			case 2:
				ret = Color.rgb(255, 165, 0); //orange
				break;
			case 3:
				ret = Color.YELLOW; //yellow
				break;
			default:
				break;
		}
		return ret;
	}

	public int getAlertLevel() {
		int level = DfcGlobalFunctions.atoi(alertlevel);
		return level;
	}

	/**
	 * Converts the chosen GMT string to a local yyyy-MM-dd date; any exception during conversion
	 * yields an empty string.
	 */
	public String getDate(boolean created_date) {
		String s = "";
		try {
			if (created_date) {
				//createdatetime
				s = DfcGlobalFunctions.changeGMTDateTime2LocalFormat(this.createdatetime, "yyyy-MM-dd");
			} else {
				//gmtdatetime
				s = DfcGlobalFunctions.changeGMTDateTime2LocalFormat(this.gmtdatetime, "yyyy-MM-dd");
			}
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Same choice of source field as getDate, formatted as hour, minutes, seconds, AM/PM and zone;
	 * it returns an empty string on failure.
	 */
	public String getTime(boolean created_date) {
		String s = "";
		try {
			if (created_date) {
				//createdatetime
				s = DfcGlobalFunctions.changeGMTDateTime2LocalFormat(this.createdatetime, "h:mm:ss a zzz");
			} else {
				//gmtdatetime
				s = DfcGlobalFunctions.changeGMTDateTime2LocalFormat(this.gmtdatetime, "h:mm:ss a zzz");
			}
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Returns null; this class itself uses the boolean overloads for display.
	 */
	@Override
	public String getDate() {
		return null;
	}

	@Override
	public String getTime() {
		return null;
	}

	/**
	 * Walks the node's direct children and matches trimmed names case-insensitively, storing
	 * trimmed text. Unknown children are skipped, a repeated child overwrites the earlier value,
	 * and the comment is appended even when no child matched.
	 */
	public void addComment(Node node) {
		VComment temp = new VComment();

		for(Node tempNode = node.getFirstChild(); tempNode != null; tempNode = tempNode.getNextSibling()){
			String name = tempNode.getNodeName().trim();
			String value = tempNode.getTextContent().trim();
			if (name.compareToIgnoreCase(("gmtdatetime"))== 0) {
				temp.gmtdatetime = value;
			}
			else if (name.compareToIgnoreCase(("Subject"))== 0) {

				temp.Subject = value;
			}
			else if (name.compareToIgnoreCase("Comment")== 0) {
				temp.Comment = value;
			}
			else if (name.compareToIgnoreCase("Enteredvia")== 0) {
				temp.Enteredvia = value;
			}
			else if (name.compareToIgnoreCase("username")== 0) {
				temp.username = value;
			}
			else if (name.compareToIgnoreCase("name")== 0) {
				temp.name = value;
			}
			else if (name.compareToIgnoreCase("datetime")== 0) {
				temp.datetime = value;
			}
			else
				continue;
		}
		comments.add(temp);
	}
	/**
	 * A null list is replaced with a VComments before the comment is added.
	 */
	public void addComment(VComment sub) {
		if(comments == null)
			comments = new VComments();
		comments.add(sub);
	}

	/**
	 * The list is replaced only when the file exists; otherwise the current comments stay as they
	 * are.
	 */
	public void reloadComment(String strComments) {
		if (DfcGlobalFunctions.checkExist(strComments)) {
			Gson gs = new Gson();
			comments = gs.fromJson(DfcGlobalFunctions.readTextFile(strComments), VComments.class);
		}
	}

	/**
	 * Serializes the comments to JSON. If Open fails, nothing is written and no error is reported;
	 * an IOException is only printed.
	 */
	public void saveComment(String strPath) {
		try {
			Gson gs = new Gson();
			String strJson = gs.toJson(comments);
			CFile file = new CFile();
			if (file.Open(strPath, CFile.ModeWrite)) {
				file.Write(strJson);
				file.Close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A List whose overridden methods each forward to an inner ArrayList, giving Gson a concrete
	 * class to fill in reloadComment.
	 */
	public static class VComments implements List<VComment> {
		List<VComment> datas = new ArrayList<VComment>();

		@Override
		public boolean add(VComment object) {
			return datas.add(object);
		}

		@Override
		public void add(int location, VComment object) {
			datas.add(location, object);
		}

		@Override
		public boolean addAll(Collection<? extends VComment> collection) {
			return datas.addAll(collection);
		}

		@Override
		public boolean addAll(int location, Collection<? extends VComment> collection) {
			return datas.addAll(location, collection);
		}

		@Override
		public void clear() {
			datas.clear();
		}

		@Override
		public boolean contains(Object object) {
			return datas.contains(object);
		}

		@Override
		public boolean containsAll(Collection<?> collection) {
			return datas.containsAll(collection);
		}

		@Override
		public VComment get(int location) {
			return datas.get(location);
		}

		@Override
		public int indexOf(Object object) {
			return datas.indexOf(object);
		}

		@Override
		public boolean isEmpty() {
			return datas.isEmpty();
		}

		@Override
		public Iterator<VComment> iterator() {
			return datas.iterator();
		}

		@Override
		public int lastIndexOf(Object object) {
			return datas.lastIndexOf(object);
		}

		@Override
		public ListIterator<VComment> listIterator() {
			return datas.listIterator();
		}

		@Override
		public ListIterator<VComment> listIterator(int location) {
			return datas.listIterator(location);
		}

		@Override
		public VComment remove(int location) {
			return datas.remove(location);
		}

		@Override
		public boolean remove(Object object) {
			return datas.remove(object);
		}

		@Override
		public boolean removeAll(Collection<?> collection) {
			return datas.removeAll(collection);
		}

		@Override
		public boolean retainAll(Collection<?> collection) {
			return datas.retainAll(collection);
		}

		@Override
		public VComment set(int location, VComment object) {
			return datas.set(location, object);
		}

		@Override
		public int size() {
			return datas.size();
		}

		@Override
		public List<VComment> subList(int start, int end) {
			return datas.subList(start, end);
		}

		@Override
		public Object[] toArray() {
			return datas.toArray();
		}

		@Override
		public <T> T[] toArray(T[] array) {
			return datas.toArray(array);
		}
	}
}
