/*
 * Models a gallery result. ResultGalleries wraps a GalleryData whose ArrayResult holds GalleryItem
 * entries, and forwards the usual list methods to that list. Each GalleryItem carries a
 * GalleryInfo with personal and optional watch-list details. GalleryInfo turns these into parallel
 * title and detail lists for display, choosing rows from flags read through VApplication. Mugshot
 * and metadata entries arrive as "title:detail" strings, which are either listed or folded into
 * PersonalInfo.
 */
package com.midavex.solutions.data;

import android.graphics.Color;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ResultGalleries extends ResultBase {
	
	/**
	 * data must be set before copy() or any list method is called, because each of them
	 * dereferences it and throws NullPointerException when it is null.
	 */
	public GalleryData data;
	public int totalrecord;
	
	/**
	 * The copy gets code, msg and a GalleryData.copy of data, so its item list is new; totalrecord
	 * stays 0 and the header fields of data stay unset.
	 */
	public ResultGalleries copy() {
		
		ResultGalleries newItem = new ResultGalleries();
		
		newItem.code = this.code;
		newItem.msg = this.msg;
		newItem.data = data.copy();
		
		return newItem;
	}
	
	public static class GalleryItem implements Cloneable {
		public GalleryInfo HListInfo = new GalleryInfo();
		public FSList.FSHistoryList Histories = new FSList.FSHistoryList();
		public String Score = "";
		public String ColorMatch = "";
		public String NameMatch = "";
		public int Rank = 0;
		public int nPosition = 0;
		/**
		 * Object.clone is shallow, so the copy shares HListInfo and Histories with the original,
		 * and changes made through either one show in both.
		 */
		public GalleryItem copy() {
			GalleryItem item = null;
            try {
                    item = (GalleryItem) clone();
            } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
            }
    		return item;
		}
		/**
		 * Prefixes "#" and parses the result, so "FF0000" gives opaque red; an empty or malformed
		 * ColorMatch makes parseColor throw, and the method then returns black.
		 */
		public int getColorMatch() {
			int color = Color.BLACK;
			try {
				color = Color.parseColor("#" + ColorMatch);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return color;
		}

		/**
		 * Sets the field to null instead of emptying the list, so any later reader of Histories
		 * must check for null.
		 */
		public void clearHistories()
		{
			try {
				if (Histories != null) {
					Histories = null;
				}
			}
			catch (Exception ex)
			{

			}
		}

	}
	
	public static class GalleryData {

		public String EventID;
		public String EventToken;
		public int ProbeFRQ;
		public String Time;
		public String TotalTime;
		public String Message;
		public FSList.FSGalleryList ArrayResult = new FSList.FSGalleryList();
		
		/**
		 * The result keeps the fresh empty ArrayResult from the field initializer, so no items are
		 * copied.
		 */
		public GalleryData copyShort() {
			GalleryData shortItem = new GalleryData();
			
			shortItem.EventID = this.EventID;
			shortItem.EventToken = this.EventToken;
			shortItem.ProbeFRQ = this.ProbeFRQ;
			shortItem.Time = this.Time;
			shortItem.TotalTime = this.TotalTime;
			shortItem.Message = this.Message;
			
			return shortItem;
		}
		
		/**
		 * Only the items are copied, and shallowly, through GalleryItem.copy; EventID and the
		 * other header fields stay null and ProbeFRQ stays 0.
		 */
		public GalleryData copy() {
			GalleryData newItem = new GalleryData();
			
			for (GalleryItem info:ArrayResult) {
				GalleryItem item = info.copy();
				if (item != null)
					newItem.ArrayResult.add(info.copy());
			}
			return newItem;
		}
	}
	
	public static class WListInfos {
		public String Agency = "";
		public String User = "";
		public String LevelScore = "";
		public String BeginDate = "";
		public String ExpiredDate = "";
		public String Status = "";
		public String EmailAlert = "";
	}
	
	public static class PersonalInfo {
		public long PersonalID = 0;
		public String FullName = "";
		public String FirstName = "";
		public String MiddleName = "";
		public String LastName = "";
		public String AliasName = "";
		public String Birthday = "";
		public String Address = "";
		public String Gender = "";
		public String Race = "";
		public String Hair = "";
		public String Eyes = "";
		public String Weight = "";
		public String Height = "";
		public String Notes = "";
		public String Education = "";
		public String Country = "";
		public String State = "";
		public String County = "";
		public String PlaceOfBirth = "";
		public double Y = 0.0;
		public double X = 0.0;
		public String ZipCode = "";
		public String LastDateFound = "";
		public String Reference = "";
		public String SSN = "";

		/**
		 * Each getter returns its field when the field is non-null and non-empty, and ""
		 * otherwise; getPersonID returns SSN, not PersonalID.
		 */
		public String getFName() {
			String result = "";
			if (FirstName != null && FirstName.length() != 0) {
				result = FirstName;
			}
			return result;
		}

		public String getLName() {
			String result = "";
			if (LastName != null && LastName.length() != 0) {
				result = LastName;
			}
			return result;
		}

		public String getMName() {
			String result = "";
			if (MiddleName != null && MiddleName.length() != 0) {
				result = MiddleName;
			}
			return result;
		}

		public String getAliasName() {
			String result = "";
			if (AliasName != null && AliasName.length() != 0) {
				result = AliasName;
			}
			return result;
		}

		public String getPersonID() {
			String result = "";
			if (SSN != null && SSN.length() != 0) {
				result = SSN;
			}
			return result;
		}
	}

	/**
	 * From here to toArray, each method forwards to data.ArrayResult unchanged, so indexes, bounds
	 * and exceptions are those of the Vector.
	 */
	public boolean add(GalleryItem object) {
		return data.ArrayResult.add(object);
	}

	public void add(int location, GalleryItem object) {
		data.ArrayResult.add(location, object);
	}

	public boolean addAll(Collection<? extends GalleryItem> arg0) {
		return data.ArrayResult.addAll(arg0);
	}

	public boolean addAll(int arg0, Collection<? extends GalleryItem> arg1) {
		return data.ArrayResult.addAll(arg0, arg1);
	}

	public void clear() {
		data.ArrayResult.clear();
	}

	public boolean contains(Object object) {
		return data.ArrayResult.contains(object);
	}

	public boolean containsAll(Collection<?> arg0) {
		return data.ArrayResult.containsAll(arg0);
	}

	public GalleryItem get(int location) {
		return data.ArrayResult.get(location);
	}

	public int indexOf(Object object) {
		return data.ArrayResult.indexOf(object);
	}

	public boolean isEmpty() {
		return data.ArrayResult.isEmpty();
	}

	public Iterator<GalleryItem> iterator() {
		return data.ArrayResult.iterator();
	}

	public int lastIndexOf(Object object) {
		return data.ArrayResult.lastIndexOf(object);
	}

	public ListIterator<GalleryItem> listIterator() {
		return data.ArrayResult.listIterator();
	}

	public ListIterator<GalleryItem> listIterator(int location) {
		return data.ArrayResult.listIterator(location);
	}

	public GalleryItem remove(int location) {
		return data.ArrayResult.remove(location);
	}

	public boolean remove(Object object) {
		return data.ArrayResult.remove(object);
	}

	public boolean removeAll(Collection<?> arg0) {
		return data.ArrayResult.removeAll(arg0);
	}

	public boolean retainAll(Collection<?> arg0) {
		return data.ArrayResult.retainAll(arg0);
	}

	public GalleryItem set(int location, GalleryItem object) {
		return data.ArrayResult.set(location, object);
	}

	public int size() {
		return data.ArrayResult.size();
	}

	public List<GalleryItem> subList(int start, int end) {
		return data.ArrayResult.subList(start, end);
	}

	public Object[] toArray() {
		return data.ArrayResult.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return data.ArrayResult.toArray(array);
	}

	public static class GalleryInfo {

		enum EnumStatus { DontHave, Have, Downloading }
		
		// Copies the public fields by reflection; nested info objects are copied field by field.
		public GalleryInfo copy() {
			GalleryInfo newItem = new GalleryInfo();
			
			// getFields returns only the public fields, which include the two nested objects that
			// the branches below copy one level deep.
			Field[] fields = GalleryInfo.class.getFields();
			
			for (Field field:fields) {
				String Name = field.getName();
				if (Name.compareToIgnoreCase("PersonalInfo") == 0) {
					Field[] personal_fields = PersonalInfo.class.getFields();
					for (Field personal_field:personal_fields) {
						try {
							// Here PersonalInfo names the field rather than the class, so values
							// are read from this item's instance into newItem's own instance.
							personal_field.set(newItem.PersonalInfo, personal_field.get(PersonalInfo));
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				else if (Name.compareToIgnoreCase("HistoryList") == 0) {
					
				}else if (Name.compareToIgnoreCase("WListInfos") == 0) {
					// A null source leaves the copy's WListInfos null, so hasWLNote gives the same
					// answer for both objects.
					if (WListInfos != null) {
						newItem.WListInfos = new WListInfos();
						Field[] wlist_fields = WListInfos.class.getFields();
						for (Field wlist_field:wlist_fields) {
							try {
								wlist_field.set(newItem.WListInfos, wlist_field.get(WListInfos));
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
					
				}
				else {
					try {
						// The remaining fields are assigned by reference, so MetaData and
						// MugShotData end up shared between the copy and the original.
						field.set(newItem, field.get(this));
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
			return newItem;
		}
		
		public String _address = "";
		public String _fullimage = "";
		public String _thumbimage = "";
		public String ThumbImageURL = "";
		public String FullImageURL = "";
		public String ImageGuid = "";
		public String UserName = "";
		public String AgencyName = "";
		public PersonalInfo PersonalInfo = new PersonalInfo();
		public WListInfos WListInfos = null;
		public String Latitude = "";
		public String Longitude = "";
		public String Alert = "";
		public String AlertID = "";
		public String Source = "";
		public String UploadDate = "";
		public int FRQ = 0;
		public String OriginalImage = "";
		public String State = "";
		public String MSA = "";
		public String ObjectID = "";
		
		/**
		 * Always returns 2, the ordinal of Downloading; isHaveFullImage and isHaveAddress return
		 * the same value.
		 */
		public int isHaveThumbImage() {
				return EnumStatus.Downloading.ordinal();
		}

		public int isHaveFullImage() {
				return EnumStatus.Downloading.ordinal();
		}
		
		public int isHaveAddress() {
			
			return EnumStatus.Downloading.ordinal();
		}
		
		/**
		 * For example, "/cache" and ObjectID "42" give "/cache/42_Full.jpg" and
		 * "/cache/42_Thumb.jpg".
		 */
		public void updateDirectory(String temp_dir) {
			_fullimage = temp_dir + "/" + ObjectID + "_Full.jpg";
			_thumbimage = temp_dir + "/" + ObjectID + "_Thumb.jpg";
		}
		
		public ResultGetMugshotData MetaData;
		public ResultGetMugshotData MugShotData;
		public String MugShotReference;
		public String Status;
		
		/**
		 * A null FullName throws NullPointerException here, and a name made only of spaces comes
		 * back as "".
		 */
		public String getFullName() {
			String name = this.PersonalInfo.FullName;
			
			name = name.trim();
			
			if (name.length() == 0) {
				name = "";
			}
			
			return name;
		}
		
		/**
		 * Every row adds one title and one detail together, which keeps index i of both lists
		 * paired. A null or empty detail is added as "" only when allowNil is true, so an empty
		 * UploadDate with allowNil false adds no row.
		 */
		public void add(VList.ListString titles, VList.ListString details, String detail, String title, boolean allowNil) {
			if (detail == null || detail.length() == 0) {
				if (allowNil) {
					details.add("");
					titles.add(title);
				}
			}
			else {
				if (detail.length() > 0) {
					details.add(detail);
					titles.add(title);
				}
			}
		}
		
		/**
		 * Rows come in a fixed order; only the upload date row can be dropped, so either five or
		 * six rows are added.
		 */
		public void getGalleryInformation(VList.ListString titles, VList.ListString details, VApplication application) {
			
			add(titles, details, this.Alert, application.getTitle(R.string.str_gallery_type), true);
			add(titles, details, this.PersonalInfo.State, application.getTitle(R.string.str_state), true);
			add(titles, details, this.AgencyName, application.getTitle(R.string.str_agency), true);
			add(titles, details, this.UserName, application.getTitle(R.string.str_user), true);
			add(titles, details, this.UploadDate, application.getTitle(R.string.str_uploaded), false);
			add(titles, details, this.PersonalInfo.Reference, application.getTitle(R.string.str_reference), true);
		}
		
		/**
		 * All 17 personal rows are always added; the SSN row goes first only when buildVersion is
		 * 2, and the status row goes last only when both flags are true, giving 17 to 19 rows.
		 */
		public void getGalleryData(VList.ListString titles, VList.ListString details, VApplication application) {

			if (application.getInt(FRKey.buildVersion) == 2) {
				add(titles, details, this.PersonalInfo.getPersonID(), application.getTitle(R.string.label_SSN), true);
			}

			add(titles, details, this.PersonalInfo.getFName(), application.getTitle(R.string.str_first_name), true);
			add(titles, details, this.PersonalInfo.getMName(), application.getTitle(R.string.str_middle_name), true);
			add(titles, details, this.PersonalInfo.getLName(), application.getTitle(R.string.str_last_name), true);
			add(titles, details, this.PersonalInfo.getAliasName(), application.getTitle(R.string.str_alias_name), true);
			add(titles, details, this.PersonalInfo.Birthday, application.getTitle(R.string.str_date_of_birth), true);
			add(titles, details, this.PersonalInfo.Address, application.getTitle(R.string.str_address), true);
			add(titles, details, this.PersonalInfo.Country, application.getTitle(R.string.str_country), true);
			add(titles, details, this.PersonalInfo.State, application.getTitle(R.string.str_state), true);
			add(titles, details, this.MSA, application.getTitle(R.string.str_msa), true);
			add(titles, details, this.PersonalInfo.County, application.getTitle(R.string.str_county), true);
			add(titles, details, this.PersonalInfo.Gender, application.getTitle(R.string.str_gender), true);
			add(titles, details, this.PersonalInfo.Race, application.getTitle(R.string.str_race), true);
			add(titles, details, this.PersonalInfo.Height, application.getTitle(R.string.str_height), true);
			add(titles, details, this.PersonalInfo.Weight, application.getTitle(R.string.str_weight), true);
			add(titles, details, this.PersonalInfo.Hair, application.getTitle(R.string.str_hair), true);
			add(titles, details, this.PersonalInfo.Eyes, application.getTitle(R.string.str_eyes), true);
			add(titles, details, this.PersonalInfo.Notes, application.getTitle(R.string.str_notes), true);
			if (application.getBoolean(FRKey.ViewWatchList) && application.getBoolean(FRKey.FaceSearchResults)) {
				
				add(titles, details, this.Status, application.getTitle(R.string.str_status), true);
			}
		}
		
		/**
		 * Adds nothing when WListInfos is null; otherwise it adds six rows, or seven when the
		 * ViewWatchList flag adds the status row.
		 */
		public void getWatchListNote(VList.ListString titles, VList.ListString details, VApplication application) {
			if (this.WListInfos != null) {
				
				add(titles, details, this.WListInfos.Agency, application.getTitle(R.string.str_agency), true);
				add(titles, details, this.WListInfos.User, application.getTitle(R.string.str_user), true);
				add(titles, details, this.WListInfos.LevelScore, application.getTitle(R.string.str_match_confidence), true);
				add(titles, details, this.WListInfos.BeginDate, application.getTitle(R.string.str_begin_date), true);
				add(titles, details, this.WListInfos.ExpiredDate, application.getTitle(R.string.str_expired_date), true);
				if (application.getBoolean(FRKey.ViewWatchList)) {
						add(titles, details, this.WListInfos.Status, application.getTitle(R.string.str_status), true);
				}
				add(titles, details, this.WListInfos.EmailAlert, application.getTitle(R.string.str_email_alert), true);
			}
		}

		public boolean hasMetaData() {
			if (MetaData == null)
				return false;
			
			return true;
		}
		
		/**
		 * Checks only that MugShotReference is non-empty; it does not check whether MugShotData is
		 * loaded.
		 */
		public boolean hasMugshotData() {
			
			if (MugShotReference == null)
				return false;
			
			if (MugShotReference.length() == 0)
				return false;
			
			return true;
		}
		
		/**
		 * The text before the first colon becomes the title with ":" added back, and the later
		 * parts are rejoined with ":". For example, "Time: 10:30" gives the title "Time:" and the
		 * detail " 10:30".
		 */
		public void getMugshotInmate(VList.ListString titles, VList.ListString details) {
			
			if (MugShotData == null)
				return;
			
			try {
			
				for (String entry:MugShotData.inmate) {
					// An entry that throws, such as one made only of colons, whose split is empty,
					// is skipped alone; a null inmate list reaches the outer catch and adds no
					// rows.
					try {
						String arr[] = entry.split(":");
						
						String title = arr[0];
						String detail = "";
						
						for (int i=1; i<arr.length; i++) {
							if (i==1) {
								detail += arr[i];
							}	else {
								detail += ":" + arr[i];
							}
						}
						
						add(titles, details, detail, title + ":", true);
					}
					catch (Exception ex)
					{
						
					}
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		
		/**
		 * Adds charges to details without titles, so the caller must not expect a parallel titles
		 * list here.
		 */
		public void getMugshotInmateCharges(VList.ListString details) {
			
			if (MugShotData == null)
				return;
			
			try {
			
				for (String charge:MugShotData.inmatecharges) {
					try {
						details.add(charge);
					}
					catch (Exception ex)
					{
						
					}
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		
		/**
		 * Parses entries as getMugshotInmate does and stores the detail in the PersonalInfo field
		 * whose name matches the untrimmed title, ignoring case. For example, "Height:5:10" sets
		 * Height to "5:10"; any title outside the six checked below is ignored.
		 */
		public void AddMetaData() {
			
			if (MetaData == null)
				return;
			
			// One try covers the whole loop, so the first entry that throws stops the remaining
			// ones, while fields already set keep their new values.
			try {
			
				for (String entry:MetaData.inmate) {
					String arr[] = entry.split(":");
					String title = arr[0];
					String detail = "";
					
					if (arr.length == 1) {
						detail = "";
					}
					else if (arr.length > 2) {
						for (int i=1; i<arr.length; i++) {
							if (i != arr.length -1)
								detail += arr[i] + ":";
							else
								detail += arr[i];
						}
					}
					else
						detail = arr[1];
					
					if (title.compareToIgnoreCase("Hair") == 0) {
						this.PersonalInfo.Hair = detail;
					}else if (title.compareToIgnoreCase("Eyes") == 0) {
						this.PersonalInfo.Eyes = detail;
					}
					else if (title.compareToIgnoreCase("Height") == 0) {
						this.PersonalInfo.Height = detail;
					}
					else if (title.compareToIgnoreCase("Weight") == 0) {
						this.PersonalInfo.Weight = detail;
					}
					else if (title.compareToIgnoreCase("Reference") == 0) {
						this.PersonalInfo.Reference = detail;
					}
					else if (title.compareToIgnoreCase("Notes") == 0) {
						this.PersonalInfo.Notes = detail;
					}
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		
		public boolean hasWLNote() {
			
			if (this.WListInfos == null)
				return false;
			else
				return true;
		}
	}

	
}
