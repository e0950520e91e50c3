/*
 * Declares string keys, extending VKey, under which values are stored in and read from the
 * application object. ResultGalleries reads buildVersion with getInt, and ViewWatchList and
 * FaceSearchResults with getBoolean. The class has no logic, so a key only works while every
 * writer and reader uses the same constant. The list keys at the top are final; all the others are
 * plain static fields, so any code could reassign one and change the key that every later lookup
 * uses.
 */
package com.midavex.solutions.data;

import com.midavex.solutions.app.VKey;

public class FRKey extends VKey {
	/**
	 * The stored text of these list keys differs from the field names, for example ListGender is
	 * "lstGenderList" and ListGalleryType is "lstAlert", so readers must go through the constant
	 * rather than a literal built from the name.
	 */
	public final static String ListGallerySource = "lstSource";
	public final static String ListGalleryType = "lstAlert";
	public final static String ListState = "lstState";
	public final static String ListCounty = "ListCounty";
	public final static String ListMSA = "ListMSA";
	public final static String ListCountry = "lstCountry";
	public final static String ListGender = "lstGenderList";
	public final static String ListRace = "lstRace";
	public final static String ListHair = "lstHairColor";
	public final static String ListEyes = "lstEyeColor";
	public final static String ListLevelSearch = "lstLevelSearchList";
	public final static String ListImageQuality = "lstImageQualityList";
	public final static String ListVerifyStatus = "lstVerifiedStatus";
	
	
	/**
	 * From here on the fields are not final, and each value equals its field name except
	 * ViewGalleryRequestData.
	 */
	public static String RequestURL = "RequestURL";
	public static String UploadData = "UploadData";
	public static String DateTime = "DateTime";
	public static String GMT = "GMT";
	public static String TimeZone = "TimeZone";
	public static String ObjID = "ObjID";
	
	/**
	 * FilterData and FilterData2 are distinct keys, and each Upload-suffixed key is stored
	 * separately from its plain counterpart.
	 */
	public static String FilterData = "FilterData";
	public static String FilterData2 = "FilterData2";
	public static String FilterUploadData = "FilterUploadData";
	public static String FilterState = "FilterState";
	public static String FilterStateUpload = "FilterStateUpload";
	public static String FilterAlert = "FilterAlert";
	public static String FilterAlertUpload = "FilterAlertUpload";
	public static String ArrStateUploaded = "ArrStateUploaded";
	public static String ArrGalleryUploaded = "ArrGalleryUploaded";
	
	public static String AllowSearchFace = "AllowSearchFace";
	public static String AllowView = "AllowView";
	public static String AllowUpload = "AllowUpload";
	public static String AllowVerify = "AllowVerify";
	public static String MultiCountry = "MultiCountry";

	
	public static String AddGalleryPath = "AddGalleryPath";

	/**
	 * The stored text is "ViewGalleryRequestRequestData", so a literal copied from the field name
	 * would not match this key.
	 */
	public static String ViewGalleryRequestData = "ViewGalleryRequestRequestData";
	
	public static String ViewWatchListRequestData = "ViewWatchListRequestData";
	
	public static String MatchingRequestData = "MatchingRequestData";
	public static String MatchingRequestPath = "MatchingRequestPath";
	public static String MatchingRequestItem = "MatchingRequestItem";
	
	public static String MatchingResponseData = "MatchingResponseData";
	
	public static String CapturedPath = "CapturedPath";
	public static String CapturedId = "CapturedId";
	
	
	public static String ViewResultTotal = "ViewResultTotal";
	public static String ImageSearchFromGL = "ImageSearchFromGL";
	public static String SearchFromGL = "SearchFromGL";
	public static String GallerySearch = "GallerySearch";
	/**
	 * Read with getBoolean in getGalleryData; together with ViewWatchList it decides whether the
	 * status row is added.
	 */
	public static String FaceSearchResults = "FaceSearchResults";


	public static String ExactThres = "ExactThres";
	public static String PossibleThres = "PossibleThres";
	public static String NearestThres = "NearestThres";

    public static String SkipRequest = "SkipRequest";
    public static String ActivityDirectory= "ActivityDirectory";
    /**
     * Read with getBoolean; it gates the status row in both getGalleryData and getWatchListNote.
     */
    public static String ViewWatchList = "ViewWatchList";
    public static String NFLSTimeout = "NFLSTimeout";
    public static String ShowEULA = "ShowEULA";
    public static String CameraFrontBack = "CameraFrontBack";
    public static String DataRequest = "DataRequest";
    public static String DataRequest1 = "DataRequest1";
    public static String ShowTotal = "ShowTotal";
    public static String BeginSearch = "BeginSearch";
    public static String EndSearch = "EndSearch";
    public static String FSMCheckInMatchingResult = "FSMCheckInMatchingResult";
    public static String FSMCheckIn = "FSMCheckIn";
    /**
     * The Multiple, FlagSelected and FlagList keys come in sets with Gallery, WatchList and
     * Settings suffixes, so the same selection kind is stored under three distinct keys and
     * changing one set leaves the other two untouched.
     */
    public static String MultipleSelectedAlertGallery = "MultipleSelectedAlertGallery";
    public static String MultipleSelectedStateGallery = "MultipleSelectedStateGallery";
    public static String MultipleSelectedAlertWatchList = "MultipleSelectedAlertWatchList";
    public static String MultipleSelectedStateWatchList = "MultipleSelectedStateWatchList";
    public static String MultipleSelectedAlertSettings = "MultipleSelectedAlertSettings";
    public static String MultipleSelectedStateSettings = "MultipleSelectedStateSettings";
    public static String FlagSelectedAlertGallery = "FlagSelectedAlertGallery";
    public static String FlagSelectedStateGallery = "FlagSelectedStateGallery";
    public static String FlagSelectedAlertWatchList = "FlagSelectedAlertWatchList";
    public static String FlagSelectedStateWatchList = "FlagSelectedStateWatchList";
    public static String FlagSelectedAlertSettings = "FlagSelectedAlertSettings";
    public static String FlagSelectedStateSettings = "FlagSelectedStateSettings";
    public static String FlagListGalleryTypeGallery = "FlagListGalleryTypeGallery";
    public static String FlagListGalleryTypeWatchList = "FlagListGalleryTypeWatchList";
    public static String FlagListGalleryTypeSettings = "FlagListGalleryTypeSettings";
    public static String FlagListStateGallery = "FlagListStateGallery";
    public static String FlagListStateWatchList = "FlagListStateWatchList";
    public static String FlagListStateSettings = "FlagListStateSettings";
    /**
     * Read with getInt in GalleryInfo.getGalleryData, where the value 2 adds the SSN row in front
     * of the personal rows.
     */
    public static String buildVersion = "buildVersion";
    public static String FlagListGenderGallery = "FlagListGenderGallery";
    public static String FlagSelectedGenderGallery = "FlagSelectedGenderGallery";
    public static String MultipleSelectedGenderGallery = "MultipleSelectedGenderGallery";
    public static String FlagListGenderWatchList = "FlagListGenderWatchList";
    public static String FlagSelectedGenderWatchList = "FlagSelectedGenderWatchList";
    public static String MultipleSelectedGenderWatchList = "MultipleSelectedGenderWatchList";
    public static String FlagListRaceGallery = "FlagListRaceGallery";
    public static String FlagSelectedRaceGallery = "FlagSelectedRaceGallery";
    public static String MultipleSelectedRaceGallery = "MultipleSelectedRaceGallery";
    public static String FlagListRaceWatchList = "FlagListRaceWatchList";
    public static String FlagSelectedRaceWatchList = "FlagSelectedRaceWatchList";
    public static String MultipleSelectedRaceWatchList = "MultipleSelectedRaceWatchList";
    public static String FlagListGenderSettings = "FlagListGenderSettings";
    public static String FlagSelectedGenderSettings = "FlagSelectedGenderSettings";
    public static String MultipleSelectedGenderSettings = "MultipleSelectedGenderSettings";
    public static String FlagListRaceSettings = "FlagListRaceSettings";
    public static String FlagSelectedRaceSettings = "FlagSelectedRaceSettings";
    public static String MultipleSelectedRaceSettings = "MultipleSelectedRaceSettings";
    public static String FaceSearchUser = "FaceSearchUser";
    public static String ResultLoginFS = "ResultLoginFS";
    public static String StartActivityFS = "StartActivityFS";

}
