/*
 * Holds the string keys under which values are shared across the application. The group headers
 * sort them into debug output, paths, permissions, stored preferences, device and application
 * data, authentication, face search, hotlists, plate queries and scans, map hit state, thread
 * handles kept for cancelling, push login, search tabs and record field names. Nearly every value
 * is the constant's own name, and the exceptions are noted below. Two constants with the same
 * string would address the same value, so a new key needs a string no other key uses. All members
 * are static, and all but two are final and set from a literal, so the compiler copies each value
 * into the classes that read it and changing a value means rebuilding those classes.
 */
package com.midavex.solutions.app;

/*
 * Keys for values shared across the application.
 */
public class VKey {

	//Debug
    public static final String Debug = "Debug";
    /**
     * DebugFile, DebugDir, LogFile and ErrorFile are four separate keys, so each output target is
     * stored and read on its own, apart from the Debug switch above.
     */
    public static final String DebugFile = "DebugFile";
    public static final String DebugDir = "DebugDir";
    public static final String LogFile = "LogFile";
    public static final String ErrorFile = "ErrorFile";

    /**
     * Every key of this group starts with HotlistAlerts, so searching for that prefix finds all of
     * them.
     */
    public static final String HotlistAlertsRequest = "HotlistAlertsRequest";
    public static final String HotlistAlertsResult = "HotlistAlertsResult";
    public static final String HotlistAlertsFilter = "HotlistAlertsFilter";
    public static final String HotlistAlertsSelectedAlertType = "HotlistAlertsSelectedAlertType";
    public static final String HotlistAlertsListSelectedAlertType = "HotlistAlertsListSelectedAlertType";
    public static final String HotlistAlertsTotalUnread = "HotlistAlertsTotalUnread";
    public static final String HotlistAlertsLastResultTotalRecords = "HotlistAlertsLastResultTotalRecords";
    /**
     * The value here is HotlistAlertsQueryMapType, not the constant's name, so any code or data
     * that uses the raw string must use that longer form.
     */
    public static final String HotlistAlertsMapType = "HotlistAlertsQueryMapType";
    public static final String HotlistAlertsDeletedIds = "HotlistAlertsDeletedIds";

    //Path
    public static final String RunTimeParamsPath = "RunTimeParamsPath";
    /**
     * TemporaryDirectory and TemporaryPath, and WorkingDirectory and DataDirectory, are different
     * strings, so a value stored under one is not found under the other.
     */
    public static final String TemporaryDirectory = "TemporaryDirectory";
    public static final String ImageDirectory = "ImageDirectory";
    public static final String CacheDirectory = "CacheDirectory";
    public static final String AddressDirectory = "AddressDirectory";
    public static final String PolylineDirectory = "PolylineDirectory";
    /**
     * The values keep the spelling Derectory exactly as the names do, and any use of the raw
     * string must match it letter for letter.
     */
    public static final String FRStateDerectory = "FRStateDerectory";
    public static final String FRAlertDerectory = "FRAlertDerectory";
    public static final String PathFullImageGallery = "PathFullImageGallery";
    public static final String WorkingDirectory = "WorkingDirectory";
    public static final String DataDirectory = "DataDirectory";
    public static final String TemporaryPath = "TemporaryPath";
    public static final String LPScanCapturePath = "LPScanCapturePath";
    public static final String IniPath = "IniPath";

    //Permission
    public static final String PermissionHit= "PermissionHit";
    /**
     * Permission keys differ only in their suffix; PermissionAddHotPrivate and
     * PermissionAddHotAgency are two independent keys.
     */
    public static final String PermissionMHH = "PermissionMHH";
    public static final String PermissionAddress= "PermissionAddress";
    public static final String PermissionDetection= "PermissionDetection";
    public static final String PermissionAddHotPrivate= "PermissionAddHotPrivate";
    public static final String PermissionAddHotAgency= "PermissionAddHotAgency";
    public static final String PermissionProfile= "PermissionProfile";

    //SharedPref
    public static final String StoredData= "StoredData";
    /**
     * Name and value are both spelled IntenetConnection, and a lookup by raw string must use that
     * exact spelling.
     */
    public static final String IntenetConnection= "IntenetConnection";

	//Application and Application environment parameter
    public static final String ApplicationName = "ApplicationName";
    /**
     * DeviceLongitude and DeviceLatitude are a separate pair from LastLongitude and LastLatitude.
     * DeviceLanguage and LanguageDevice are also different keys, so a value written under one name
     * is not read through the other.
     */
    public static final String ApplicationType = "ApplicationType";
    public static final String ApplicationVersion = "ApplicationVersion";
    public static final String ApplicationPackage = "ApplicationPackage";
    public static final String SDKVersion = "SDKVersion";
    public static final String DeviceName = "DeviceName";
    public static final String DeviceDensity = "DeviceDensity";
    public static final String DeviceWidth = "DeviceWidth";
    public static final String DeviceHeight = "DeviceHeight";
    public static final String DeviceLongitude = "DeviceLongitude";
    public static final String DeviceLatitude = "DeviceLatitude";
    public static final String DeviceLanguage = "DeviceLanguage";
    public static final String LastLongitude = "LastLongitude";
    public static final String LastLatitude = "LastLatitude";
    public static final String BuildCountry = "BuildCountry";
    /**
     * Cookie, CookieStore, SetCookie and GetCookie are four distinct keys, linked only by their
     * names.
     */
    public static final String Cookie = "Cookie";
    public static final String CookieStore = "CookieStore";
    public static final String LanguageDevice= "LanguageDevice";
    public static final String SetCookie = "SetCookie";
    public static final String GetCookie = "GetCookie";
    public static final String SettingsVersion = "SettingsVersion";
    public static final String VersionWebFS = "VersionWebFS";
    public static final String VersionLEARN = "VersionLEARN";
    public static final String VersionInfo = "VersionInfo";
    public static final String CurrentFSServer = "CurrentFSServer";
    public static final String LastInteraction = "LastInteraction";
    public static final String LEARNAddress = "LEARNAddress";
    public static final String LPRAddress = "LPRAddress";


    //Authentication applied
    public static final String RequestCommand= "RequestCommand";
    /**
     * RequestDB here and RequestDatabase in the requested object group are different strings,
     * despite the shared Request prefix.
     */
    public static final String RequestURL= "RequestURL";
    public static final String RequestDB= "RequestDB";
    /**
     * DBName is separate from DatabaseDirectory and from the per-feature database keys such as
     * FR_Database, LPScanDatabase and AddHotPlateDatabase.
     */
    public static final String DBName = "DBName";

    //Startup
    public static final String Startup = "Startup";

    //Encryption
    public static final String SecretKey = "SecretKey";

    //Language
    public static final String MultiLanguage = "MultiLanguage";
    /**
     * DeviceLanguagePre, DeviceLanguageRequest, DeviceLanguage, LanguageDevice and
     * App_CurrentLanguage are all distinct keys, spread over several groups.
     */
    public static final String DeviceLanguagePre = "DeviceLanguagePre";
    public static final String PlateLatin = "PlateLatin";
    public static final String DeviceLanguageRequest= "DeviceLanguageRequest";

    //Requested Object
    public static final String RequestData= "RequestData";
    public static final String RequestExtra= "RequestExtra";
    public static final String RequestDatabase= "RequestDatabase";


    //Activities
    public static final String CurrentActivityHandler = "CurrentActivityHandler";
    /**
     * DatabaseDirectory sits under the activities header, not the path header, so a search by
     * group will not find it with the other directories.
     */
    public static final String DatabaseDirectory = "DatabaseDirectory";
    public static final String Users = "Users";
    public static final String UserName = "UserName";
    public static final String UserID = "UserID";
    public static final String UserProfile = "UserProfile";
    public static final String Password = "Password";
    public static final String Token = "Token";
    public static final String LoginInfo= "LoginInfo";
    public static final String GPSEnable= "GPSEnable";
    public static final String SDCardPresent= "SDCardPresent";

    //FaceSearch
    public static final String FaceSearchUser = "FaceSearchUser";
    /**
     * CameraFlash, CameraMaxWidth and CameraZoom here are separate keys from FR_FlashMode,
     * FR_MaxWidth and FR_ZoomIndex below.
     */
    public static final String FRToken= "FRToken";
    public static final String FRApplicationStartup = "FRApplicationStartup";
    public static final String AuditType = "AuditType";
    public static final String AuditCaseNumber = "AuditCaseNumber";
    public static final String AuditName = "AuditName";
    public static final String AuditPurpose = "AuditPurpose";
    public static final String FSMModeSearch = "FSMModeSearch";
    public static final String CameraFlash = "CameraFlash";
    public static final String CameraMaxWidth = "CameraMaxWidth";
    public static final String CameraZoom = "CameraZoom";

    public static final String FR_DataRequest = "FR_DataRequest";
    public static final String FR_Database = "FR_Database";
    public static final String FR_MaxWidth = "FR_MaxWidth";
    public static final String FR_FlashMode= "FR_FlashMode";
    public static final String FR_ZoomIndex= "FR_ZoomIndex";
    public static final String FR_BaseFilters= "FR_BaseFilters";
    /**
     * Name and value are both spelled Galery in this key.
     */
    public static final String FR_SearchGaleryResults = "FR_SearchGaleryResults";
    public static final String GalleryInfoSearch= "GalleryInfoSearch";

    //HotList
    public static final String AddHotPlateRequest = "AddHotPlateRequest";
    /**
     * All keys here start with AddHotPlate, while the permission checks for adding hot entries use
     * the separate PermissionAddHot keys.
     */
    public static final String AddHotPlateHotlistRequest = "AddHotPlateHotlistRequest";
    public static final String AddHotPlateDatabase = "AddHotPlateDatabase";
    public static final String AddHotPlateListState= "AddHotPlateListState";
    public static final String AddHotPlateListAlert= "AddHotPlateListAlert";
    public static final String AddHotPlateListUser= "AddHotPlateListUser";
    public static final String AddHotPlateListEmailSupport= "AddHotPlateListEmailSupport";
    public static final String AddHotPlateListEmailNotSupport= "AddHotPlateListEmailNotSupport";
    public static final String AddHotPlateAddAlertType= "AddHotPlateAddAlertType";

    //LPQuery
    public static final String LPQuerySearchFilter= "LPQuerySearchFilter";
    public static final String LPQuerySearchPlateRequest= "LPQuerySearchPlateRequest";
    public static final String LPQuerySearchPlateResponse= "LPQuerySearchPlateResponse";
    /**
     * LPQueryMapType, HotlistAlertsMapType and MHH_MapType are three separate map type keys, one
     * per feature.
     */
    public static final String LPQueryMapType= "LPQueryMapType";
    public static final String LPQueryListPlateInfo= "LPQueryListPlateInfo";
    public static final String LPQuerySavedSearch= "LPQuerySavedSearch";
    /**
     * ConnectionStatus is placed in this group but has no LPQuery prefix, unlike its neighbours.
     */
    public static final String ConnectionStatus= "ConnectionStatus";

    //LPScan
    public static final String LPScanServerInfo= "LPScanServerInfo";
    public static final String LPScanEngineProfile= "LPScanEngineProfile";
    public static final String LPScanEngineProfileDetect= "LPScanEngineProfileDetect";
    public static final String LPScanDatabase= "LPScanDatabase";

    //Hit List
    public static final String MHH_WalkModeRadius= "MHH_WalkModeRadius";


    //DownloadSetting
    public static final String DeviceGPSSignal= "DeviceGPSSignal";
	/**
	 * DeviceGPSSignal and DeviceOrientation are kept under the download header, not among the
	 * Device keys of the application group.
	 */
	public static final String DeviceOrientation= "DeviceOrientation";
	public static final String DownloadSetting= "DownloadSetting";

	//Menu
    public static final String MCApplicationStartup = "MCApplicationStartup";
    public static final String App_CurrentLanguage= "App_CurrentLanguage";
	
	//Audit
    public static final String ShowAudit = "ShowAudit";
    public static final String FirstShowAudit = "FirstShowAudit";
    
    //Timeout & time pass from last time communication with server.
    public static final String ServerTimeOut = "ServerTimeOut";
    /**
     * ServerTimeOut and RequestTimeout below are different keys.
     */
    public static final String LastCommunicate = "LastCommunicate";
    
    //Process communication
    public static final String RequestTimeout= "RequestTimeout";
    public static final String RequestObject = "RequestObject";
    
  //Thread object, used in such a way to cancel it, if necessary
    public static final String Common_TemporaryDatabase= "Common_TemporaryDatabase";
    /**
     * Per the group comment, Common_ keys name thread objects kept so they can be cancelled; the
     * Thread_ keys further down form a second, differently named set.
     */
    public static final String Common_DownloadAddressURL= "Common_DownloadAddressURL";
    public static final String Common_DownloadThumbImageURL="Common_DownloadThumbImageURL";
    public static final String Common_ExecuteSpecialSearch= "Common_ExecuteSpecialSearch";
    public static final String Common_ExecuteSpecialSearchPlate= "Common_ExecuteSpecialSearchPlate";
    public static final String Common_ExecuteSpecialSearchAddress= "Common_ExecuteSpecialSearchAddress";
    public static final String Common_ExecuteSpecialSearchZone= "Common_ExecuteSpecialSearchZone";
    public static final String Common_CurrentShowIndex= "Common_CurrentShowIndex";
	
    
    public static final String MultiCapture= "MultiCapture";
    
  //MHH MAP Mode
    public static final String MHH_MapType = "MHH_MapType";
    //Mode Info
    public static final String MHH_FunctionMode= "MHH_FunctionMode";
    /**
     * MHH keys use MHH_ with an underscore, while PermissionMHH and MHHFilter use MHH without one,
     * so a search for MHH_ misses those two.
     */
    public static final String MHH_MovingMode = "MHH_MovingMode";
    public static final String MHH_DrawMode = "MHH_DrawMode";
    //Current hit
    public static final String MHH_CurrentHit = "MHH_CurrentHit";
    //Hits type
    public static final String MHH_ManualZone= "MHH_ManualZone";
  //Hits alert type
    public static final String MHH_SelectedHotlist= "MHH_SelectedHotlist";
    public static final String MHH_SelectedAlertType= "MHH_SelectedAlertType";
    public static final String MHH_SelectedAlertTypeString= "MHH_SelectedAlertTypeString";
    //Draw Status Info
    public static final String MHH_EnableTargetScope = "MHH_EnableTargetScope";
    public static final String MHH_ShowMyLocation = "MHH_ShowMyLocation";
    public static final String MHH_FollowMyLocation = "MHH_FollowMyLocation";
  //Radius Hits
    public static final String MHH_HitRadius = "MHH_HitRadius";
  //Simulated GPS info
    public static final String MHH_SimulatedFile = "MHH_SimulatedFile";
    public static final String MHH_SimulatedInterval = "MHH_SimulatedInterval";
    public static final String MHH_SimulatedGPS = "MHH_SimulatedGPS";
    public static final String MHH_TypeSaveHit= "MHH_TypeSaveHit";
  //Hit volume
    public static final String MHH_HitVolume = "MHH_HitVolume";
  //Image selected on map
    public static final String MHH_BookingImages= "MHH_BookingImages";

    //Hit history
    public static final String MHH_HitSavedHistory= "MHH_HitSavedHistory";
    
  //Query database
    public static final String MHH_ChangeListSaveHitAlert= "MHH_ChangeListSaveHitAlert";
    public static final String MHH_ChangeListActionHitAlert= "MHH_ChangeListActionHitAlert";

    /**
     * MHH_ListSavedHitAlert, MHH_HitSavedHistory and MHH_HitHistory are three distinct keys
     * despite their related names.
     */
    public static final String MHH_ListSavedHitAlert= "MHH_ListSavedHitAlert";
    
    public static final String MHH_ListNewHitAlert= "MHH_ListNewHitAlert";
    public static final String MHH_ListAllHitAlert= "MHH_ListAllHitAlert";
    
    public static final String MHH_ListDismissHit= "MHH_ListDismissHit";
    
    public static final String MHH_ListFilterDistance= "MHH_ListFilterDistance";
    public static final String MHH_ListFilterMin= "MHH_ListFilterMin";
    public static final String MHH_ListFilterMax= "MHH_ListFilterMax";
    
    public static final String MHH_ListBookingImages= "MHH_ListBookingImages";
    
    public static final String MHH_ListManualHitAlert= "MHH_ListManualHitAlert";
    
    //List of save Hit History
    public static final String MHH_HitHistory= "MHH_HitHistory";
    
    
  //MHH Location Info
    public static final String MHH_GetHitInterval= "MHH_GetHitInterval";
    /**
     * MHH_Top, MHH_Bottom, MHH_Right and MHH_Left are four independent keys, and nothing here
     * requires them to be set together.
     */
    public static final String MHH_Top= "MHH_Top";
    public static final String MHH_Bottom= "MHH_Bottom";
    public static final String MHH_Right= "MHH_Right";
    public static final String MHH_Left= "MHH_Left";
    
    public static final String MHH_State= "MHH_State";
    
    /**
     * VersionCode is a separate key from SettingsVersion, VersionInfo, VersionWebFS and
     * VersionLEARN above.
     */
    public static final String VersionCode= "VersionCode";

    
    //Push Notification and Response Code
    public static final String NFLSAddress= "NFLSAddress";
    public static final String NFLSPassword= "NFLSPassword";
    /**
     * NFLSToken is not final, so any class may reassign it at run time. It is not a compile-time
     * constant, so readers see its current value rather than a copied literal.
     */
    public static String NFLSToken= "NFLSToken";
    public static final String NFLSLogin= "NFLSLogin";
    public static final String NFLSUserName= "NFLSUserName";
    /**
     * NFLSName is likewise not final and can be reassigned from anywhere in the application.
     */
    public static String NFLSName= "NFLSName";
    /**
     * SO_SearchResults sits among the push keys but shares the SO_ prefix with the search tab keys
     * further down.
     */
    public static final String SO_SearchResults= "SO_SearchResults";
    
    
    public static final String ShowBrowseCaptureFromViewGalleryInfo= "ShowBrowseCaptureFromViewGalleryInfo";
    public static final String FR_ShowViewGallery= "FR_ShowViewGallery";
    
    public static final String FR_LoginStatus= "FR_LoginStatus";
    public static final String FR_VerifyStatus= "FR_VerifyStatus";
    public static final String ReloadFilter= "ReloadFilter";
    
    public static final String MHHFilter= "MHHFilter";

    //HTTP Response and Response code
    public static final String ResponseResult= "ResponseResult";
    public static final String ResponseData= "ResponseData";
    public static final String ResponseDataCode= "ResponseDataCode";
    
    //FR
    public static final String FR_LevelSearch= "FR_LevelSearch";
    public static final String FR_DefaultZoom= "FR_DefaultZoom";
    public static final String FR_FilterState= "FR_FilterState";
    public static final String FR_FilterCounty= "FR_FilterCounty";
    public static final String FR_FilterRace= "FR_FilterRace";
    public static final String FR_FilterGender= "FR_FilterGender";
    public static final String FR_FilterSource= "FR_FilterSource";
    public static final String FR_FilterCountry= "FR_FilterCountry";
    public static final String FR_FilterGalleryType= "FR_FilterGalleryType";
    
    public static final String ListFaceSearchServer= "ListFaceSearchServer";
    
    
	/**
	 * SaveDebugFile is a separate key from Debug and DebugFile at the top of the class.
	 */
	public static final String SaveDebugFile = "SaveDebugFile";
	
	public static final String Thread_DownloadImage= "Thread_DownloadImage";


    public static final String Thread_DownloadAddress= "Thread_DownloadAddress";

    public static final String Thread_DownloadPolyline= "Thread_DownloadPolyline";

    public static final String Thread_MHH= "Thread_MHH";
    
    /**
     * MHH_VehicleModeRadius matches MHH_WalkModeRadius of the Hit List group by name, but the two
     * are separate keys placed far apart.
     */
    public static final String MHH_VehicleModeRadius = "MHH_VehicleModeRadius";
    
    //LPR
	public static final String LA_PlateSearch = "LA_PlateSearch";
	public static final String LA_ListSearchRequest = "LA_ListSearchRequest";
	public static final String LA_SearchPlateResult = "LA_SearchPlateResult";
//-----------------------------------------------------------------------------------------------------------------------------------
	public static final String LA_MergeData= "LA_MergeData";
	public static final String LA_SearchInfoResult = "LA_SearchInfoResult";
	public static final String LA_DownloadPlateImg = "LA_DownloadPlateImg";
	public static final String LA_ListSaveSearch = "LA_ListSaveSearch";
	
	public static final String SO_CurrentTab = "SO_CurrentTab";
	public static final String SO_CurrentRequestSearch = "SO_CurrentRequestSearch";
	public static final String SO_CurrentSaveSearch = "SO_CurrentSaveSearch";
	/**
	 * SO_CurrentSaveSearch and SO_CurrentSaveSearchTab, and SO_ListRequest and SO_ListTabID, are
	 * distinct pairs of keys.
	 */
	public static final String SO_CurrentSaveSearchTab = "SO_CurrentSaveSearchTab";
	public static final String SO_ListRequest = "SO_ListRequest";
	public static final String SO_ListTabID = "SO_ListTabID";
	public static final String SO_ExeSaveSearch = "SO_ExeSaveSearch";
	public static final String SO_ZoomLevel = "SO_ZoomLevel";
	public static final String SO_CurrentLocation = "SO_CurrentLocation";
	public static final String SO_DatabaseVisitInfo= "SO_DatabaseVisitInfo";
//-----------------------------------------------------------------------------------------------------------------------------------
	
	public static final String LA_GetAllDetection= "LA_GetAllDetection";

	/**
	 * From here on the values differ from the constant names by dropping the _field suffix:
	 * _id_field holds _id and _s_plate_field holds _s_plate, so raw-string users must use the
	 * shorter form.
	 */
	public static final String _i_status_field = "_i_status";
	public static final String _s_img_field = "_s_img";
	public static final String _id_field = "_id";
	public static final String _l_time_field = "_l_time";
	public static final String _s_plate_field = "_s_plate";
	public static final String _s_latitude_field = "_s_latitude";
	public static final String _s_longitude_field = "_s_longitude";
	

}
