/*
 * Defines shared codes with no behaviour of their own: thirteen int face-quality constants, a set
 * of nested enums naming screens, statuses, messages, requests and result codes, and one lookup
 * from a numeric code to text. Nothing here holds state or needs a call order. Other classes
 * compare against these values, switch on them or pass them between components. In every enum the
 * declaration order fixes ordinal() and compareTo(), so inserting, removing or reordering a
 * constant shifts the ordinal of each constant after it.
 */
package com.midavex.solutions.data;

import com.midavex.solutions.app.VApplication;

/**
 * Holds only static members. Nested enums are implicitly static, so code refers to them as
 * VEnum.DrawMode and the like without creating a VEnum.
 */
public class VEnum {
    /**
     * These quality codes are compile-time constants, so their values are copied into every class
     * that reads them, and changing one needs all users recompiled. Checked one by one, the
     * thirteen values cover 0 through 12 with no gap and no repeat, though they are not declared
     * in numeric order.
     */
    public static final int QUALITY_BRIGHT_FACE = 5;
    public static final int QUALITY_DARK_FACE = 4;
    public static final int QUALITY_EXPRESSION = 6;
    public static final int QUALITY_FUZZY_FACE = 3;
    public static final int QUALITY_GOOD_FACE = 7;
    public static final int QUALITY_LARGE_FACE = 11;
    public static final int QUALITY_NO_EYES = 10;
    public static final int QUALITY_NO_FACE = 1;
    public static final int QUALITY_NO_PROCESS = 0;
    public static final int QUALITY_ROLL_EYES = 9;
    public static final int QUALITY_ROTATE_EYES = 12;
    public static final int QUALITY_SMALL_FACE = 2;
    public static final int QUALITY_UNEVEN = 8;

    /**
     * Four constants, ordinals 0 to 3. valueOf("MobileCompanion") on this type returns this
     * constant. ActivityName has its own MobileCompanion of a different type, and the two never
     * compare equal.
     */
    public enum FRActivitySource
    {
        MobileCompanion,
        FaceSearchTLO,
        FaceSearchNCRIC,
        FaceSearchCheckIn
    }
    /**
     * General is ordinal 0 and VietNamese ordinal 3, so values()[0] gives General.
     */
    public enum BuildCountry
    {
        General,
        KSA,
        ThaiLand,
        VietNamese
    }
    public enum MovingMode
    {
        MovingWalking,
        MovingVehicle
    }
    /**
     * DrawNone takes ordinal 0, so an array indexed by ordinal() puts the no-drawing entry first.
     * DrawPolygon is 3.
     */
    public enum DrawMode
    {
        DrawNone,
        DrawRectangle,
        DrawCircle,
        DrawPolygon
    }
    /**
     * Fifteen constants: PopupCancel is ordinal 0 and PopupMHHSettingsSave is ordinal 14.
     */
    public enum PopupDismissCode
    {
        PopupCancel,
        PopupMHHListSave,
        PopupMHHListActive,
        PopupMHHMovingWalking,
        PopupMHHMovingVehicle,
        PopupMHHMapTypeNormal,
        PopupMHHMapTypeSattelite,
        PopupMHHDrawZoneRectangle,
        PopupMHHDrawZoneCircle,
        PopupMHHDrawZonePolygon,
        PopupMHHFilters,
        PopupMHHSettings,
        PopupMHHSearchPlace,
        PopupMHHFiltersSave,
        PopupMHHSettingsSave
    }

    /**
     * The comma after the last constant is allowed by the language and adds nothing. Ordinals run
     * 0 to 2.
     */
    public enum Thresol
    {
        ThresolGood,
        ThresolPossible,
        ThresolSimilar,
    }

    /**
     * Positions 0 to 4 here follow the same sequence as the first five CodeActivityCurrent
     * constants: captured, photos, gallery, watch list, settings. A value of one type still never
     * equals a value of the other, so passing between them takes an explicit conversion.
     */
    public enum CodeBackActivity
    {
        CodeBackBrowseCaptured,
        CodeBackBrowsePhotos,
        CodeBackViewGallery,
        CodeBackViewWatchList,
        CodeBackSearchSettings,
    }

    /**
     * Five statuses with ordinals 0 to 4, in the order listed, so compareTo places
     * StatusJustCaptured before StatusDeleted.
     */
    public enum CapturedStatus
    {
        StatusJustCaptured,
        StatusLastCaptured,
        StatusUnconfirmed,
        StatusSaved,
        StatusDeleted,
    }

    /**
     * values() returns NotVerify, Genuine and Impostor at indexes 0, 1 and 2.
     */
    public enum VerifyStatus
    {
        NotVerify,
        Genuine,
        Impostor,
    }
    /**
     * valueOf() accepts only the names exactly as spelled, so "CurrentBrowseCatured" resolves and
     * any other spelling throws IllegalArgumentException. CurrentDefault is the sixth constant,
     * ordinal 5.
     */
    public enum CodeActivityCurrent
    {
        CurrentBrowseCatured,
        CurrentBrowsePhotos,
        CurrentViewGallery,
        CurrentViewWatchList,
        CurrentSearchSettings,
        CurrentDefault
    }
    public enum StakeoutModeView
    {
        AllVisit,
        VisitWithTarget,
        TargetVehicleOnly
    }
    /**
     * DefaultRect and Rectangle are separate constants, so a case label or equality test on
     * Rectangle does not match DefaultRect.
     */
    public enum TypeOfZone
    {
        DefaultRect,
        Circle,
        Rectangle,
        Polygon
    }
    /**
     * Seven constants, ordinals 0 to 6. Being an enum, the type can key an EnumSet or EnumMap
     * directly.
     */
    public enum Permission
    {
        PermissionMHH,
        PermissionDetection,
        PermissionHit,
        PermissionAddHotAgency,
        PermissionAddHotPrivate,
        PermissionAddress,
        PermissionAlert,
    }
    /**
     * Returns the local text, which is assigned once and returned unchanged. Neither code nor
     * application is read, so every input gives the same result.
     */
    public static String getErrorMessage(int code, VApplication application)
    {
        String text = "";
        return text;
    }

    public enum AuditType
    {
        AuditMyPurpose,
        AuditOnbehalf
    }
    /**
     * compareTo follows declaration order, so Excellent.compareTo(Poor) is 0 − 3 = −3 and
     * Poor.compareTo(Good) is 3 − 1 = 2.
     */
    public enum InputQuality
    {
        Excellent,
        Good,
        Medium,
        Poor
    }
    /**
     * Three constants with underscores in their names. valueOf() needs the exact form, such as
     * "Hit_Saved".
     */
    public enum HitStatus
    {
        Hit_New,
        Hit_Saved,
        Hit_Dismiss
    }
    public enum LASearchType
    {
        PlateSearch,
        ListView
    }
    /**
     * Seventeen constants. The // group headings are not constants, so StatusHotlistAlertRead is
     * ordinal 4, StatusLicensePlateScanJustCaptured is 6 and StatusMobileHitHunterBookingImages is
     * 16.
     */
    public enum RecordStatus
    {
        StatusUnknown,
        StatusDelete,
        StatusNormal,
        StatusAdd,
        //Hotlist Alerts
        StatusHotlistAlertRead,
        StatusHotlistAlertUnRead,
        //License Plate Scan
        StatusLicensePlateScanJustCaptured,
        StatusLicensePlateScanUnProcessed,
        StatusLicensePlateScanProcessed,
        StatusLicensePlateScanUploaded,
        //Facial Recognition
        StatusFacialRecognitionCaptured,
        StatusFacialRecognitionMatched,
        StatusFacialRecognitionVerified,
        //Mobile HitHunter
        StatusMobileHitHunterActive,
        StatusMobileHitHunterSaved,
        StatusMobileHitHunterDismiss,
        StatusMobileHitHunterBookingImages
    }
    /**
     * Twenty-nine constants, only loosely grouped by prefix.
     * Common_ShowCurrentRecordBubbleBookingImage sits after Download_Address_Search, away from the
     * other Common_ entries, so a check on a contiguous ordinal range per prefix would miss it.
     * Handle_Request_Timeout is the last constant, ordinal 28.
     */
    public enum MessageType
    {
        Message_Startup,
        MessageDismiss,
        Common_InvalidToken,
        Common_ShowCurrentRecordBubble,
        Common_HideProgress,
        HotListAlerts_AddMarker,
        HotListAlerts_ShowInforMarker,
        LicesenPlateQuery_AddMarker,
        LicesenPlateQuery_ShowInforMarker,
        LPScanShowCamera,
        MHH_Start,
        MHH_CheckGPS,
        MHH_Real_GPS_LocationChanged,
        MHH_Simulate_GPS_LocationChanged,
        MHH_HaveNewHit,
        MHH_GetManualZone,
        MHH_GetHitError,
        Download_Thumbnail_Image_Info,
        Download_Polyline,
        ScrollToCurrentTimeLine,
        Download_Address_Search,
        Common_ShowCurrentRecordBubbleBookingImage,
        Download_Thumbnail_Image,
        Download_Map_Static_Image,
        Download_Address,
        Download_Address_Add_Location,
        HA_ShowPreviousPage,
        LPQuery_ShowPreviousPage,
        Handle_Request_Timeout

    }
    /**
     * Two constants, ordinals 0 and 1.
     */
    public enum SearchType
    {
        SearchByGUIFilterInfo,
        SearchBySavedFilterInfo
    }

    /**
     * Thirty-two constants. ALERT_COMMON is ordinal 0 and ALERT_MHH_SAVEHIT_DISMISS is 31.
     */
    public enum AlertTag
    {
        ALERT_COMMON,
        ALERT_SDCARD_REQUIRED,
        ALERT_INTERNET_CONNECTION_REQUIRED,
        ALERT_GPS_REQUIRED,
        ALERT_EXIT_COMFIRM,
        ALERT_LOGOUT_COMFIRM,
        ALERT_LOGGED_OUT,
        ALERT_KICK,
        ALERT_SAVE_RETURN_HOME,
        ALERT_EXECUTE_SAVED_SEARCH,
        ALERT_HA_DELETE_CONFIRM,
        ALERT_HA_SEND_EMAIL_SUCCESS,
        ALERT_CREATEHOTLIST_GET_INFORMATION_FAILED,
        ALERT_CREATEHOTLIST_ADD_HOT_LIST_SUCCESS,
        ALERT_CREATEHOTLIST_ADD_ALERT_TYPE_SUCCESS,
        ALERT_CREATEHOTLIST_CONFIRM_CANCEL,
        ALERT_LPSCAN_DELETE,
        ALERT_LPSCAN_SAVE,
        ALERT_LPQUERY_SAVE_FILTER,
        ALERT_LPQUERY_AUDIT_FILTER,
        ALERT_LPQUERY_AUDIT_SAVED,
        ALERT_MHH_SAVE_HIT,
        ALERT_MHH_DISMISS_HIT,
        ALERT_FR_IGNORE_GALLERY,
        ALERT_FR_VERIFY_GALLERY,
        ALERT_EXIT,
        ALERT_LPQUERY_DELETE_RECORD,
        ALERT_LPQUERY_CANCEL_DELETE,
        /**
         * ALERT_FR_IGNORE_GALLERY (ordinal 23) and ALERT_FR_IGNORE_GALERY (ordinal 28) are
         * distinct constants, as are the two VERIFY forms (24 and 29). A case label for one
         * spelling never catches a tag set to the other.
         */
        ALERT_FR_IGNORE_GALERY,
        ALERT_FR_VERIFY_GALERY,
        ALERT_MHH_SAVEHIT_UNSAVE,
        ALERT_MHH_SAVEHIT_DISMISS,
    }
    /**
     * Blank lines and // headings do not affect ordinals. CodeOK is 0, the MHH group spans 17 to
     * 33, and CodeLAAddLocation, with 34 constants above it, is 34.
     */
    public enum SubActivityReturnCode
    {
        CodeOK,
        CodeCancel,
        CodeBack,
        CodeLogout,
        CodeExit,

        CodeHotlistAlertsDeleteAlert,
        CodeHotlistAlertsShowCurrentRecordOnMap,
        CodeHotlistAlertsShowListView,
        CodeHotlistAlertsSendStakeout,
        CodeHotlistAlertsSendLocateAnalysis,
        CodeHotlistAlertsSendLicensePlateQuery,
        CodeHotlistAlertsSaveFilter,

        CodeLPScanCaptured,
        CodeLPScanCancel,

        CodeLPQueryReturnToSearch,
        CodeLPQueryShowListView,
        CodeLPQueryShowMapView,

        CodeMHHShowListView,
        CodeMHHShowMapView,
        CodeMHHShowCurrentRecordOnMap,
        CodeMHHSaveHit,
        CodeMHHDismissHit,
        CodeMHHMapNormal,
        CodeMHHMapSattelite,
        CodeMHHMovingWalk,
        CodeMHHMovingVehicle,
        CodeMHHZoneRectangle,
        CodeMHHZoneCircle,
        CodeMHHZonePolygon,
        CodeMHHListActive,
        CodeMHHListSaved,
        CodeMHHListBookingImage,
        CodeMHHListSaved_UnSave,
        CodeMHHListSaved_Dismiss,


        //Locate Analysis
        CodeLAAddLocation,
        CodeLAMergeLocation,
        CodeLAButtonNavigationListSearch,
        CodeLAButtonNavigationListMapView,
        CodeLAButtonNavigationMore,
        CodeLAReportSeeMap,
        CodeLAReportToUser,
        CodeLAReportToEmail,
        CodeLASendLAReport,
        CodeLASendGeoSpatiaReport,
        CodeLADeleteLocation,

        //Face Recognization
        CodeFacialRecognitionCaptured,
        CodeFacialRecognitionCancel,
        CodeFacialRecognitionVerify,
        CodeFacialRecognitionIgnore,

        //Menu
        CodeMenuAbout,
        CodeMenuHelp,
        CodeMenuUserProfile,
        CodeMenuHotlistAlerts,
        CodeMenuHotPlateManagement,
        CodeMenuAddHotPlate,
        CodeMenuLicensePlateScan,
        CodeMenuLicensePlateQuery,

        CodeMenuLocateAnalysis,
        CodeMenuMobileHitHunter,
        CodeMenuStakeout,
        CodeMenuFacialRecognition,
        CodeMenuFacialRecognitionFaceCapture,
        CodeMenuFacialRecognitionBrowseCaptured,
        CodeMenuFacialRecognitionBrowsePhotos,
        CodeMenuFacialRecognitionViewGallery,
        CodeMenuFacialRecognitionViewWatchList,
        CodeMenuFacialRecognitionSettings,
        CodeMenuLogout,


        CodeSONewTab,

        /**
         * The last constant. The comma after it is legal and adds no value, and anything appended
         * later takes the next ordinal without moving earlier ones.
         */
        CodeLogoutAutoLoginFS,

    }
    public enum ActivityName
    {
        MobileCompanion,
        ActivityMain,
        ActivityUserProfile,
        ActivityUserProfileConfigure,
        ActivityUserProfileConfigureAgency,
        ActivityUserProfileConfigureSystem,
        ActivityUserProfileConfigureUser,
        ActivityUserProfileConfigureSource,
        ActivityUserProfileConfigureAlert,
        ActivityHotlistAlerts,
        ActivityHotlistAlertsFilters,
        ActivityHotlistAlertsMapView,
        ActivityHotPlateManagement,
        ActivityHotPlateManagementAddNew,
        ActivityLicensePlateScan,
        ActivityLicensePlateScanCapture,
        ActivityLicensePlateQuery,
        ActivityLicensePlateQueryFilterAgency,
        ActivityLicensePlateQueryFilterSystem,
        ActivityLicensePlateQueryFilterUser,
        ActivityLicensePlateQueryFilterSource,
        ActivityLicensePlateQueryFilterAlert,
        ActivityLicensePlateQueryFilterServer,
        ActivityLicensePlateQueryAdvanced,
        ActivityLicensePlateQueryResult,
        ActivityLPQueryResultMap,
        ActivityLocateAnalysis,
        ActivityLocateAnalysisResult,
        ActivityMobileHitHunter,
        MobileHitHunterSettings,
        MobileHitHunterFilters,
        ActivityStakeout,
        FaceSearchMobile,
        ActivityMainFR,
        ActivityFaceCature,
        ActivityCapturedConfirm,
        ActivitySearchResults,
        ActivityGalleryInfo,
        ActivityAddNewGallery,
        ActivityAddWatchList,
        ActivityViewGallery,
        ActivityViewResults,
        ActivityViewWatchList,
        ActivityBrowseCaptured,
        ActivitySearchFaceFromGL,
        ActivityBrowsePhotos,
        ActivitySettings,
        ActivityAbout,
        ActivityLPScanCapture,
        AddHotPlate,
        ActivityFSMCheckIn,

        /**
         * These two constants belong to the same enum as the activity names, so values() and any
         * switch over ActivityName include them alongside the screens.
         */
        REQUEST_WIFI_SETTINGS,
        REQUEST_LOCATION_SOURCE_SETTINGS
    }
    /**
     * Ten constants. ActivityViewMap is ordinal 0 and ActivityViewTimeLine is 9.
     */
    public enum ActivityView
    {
        ActivityViewMap,
        ActivityViewListActive,
        ActivityViewListSaved,
        ActivityViewListBookingImages,
        ActivityViewInfoActive,
        ActivityViewInfoSaved,
        ActivityViewInfoBookingImage,
        ActivityViewLocation,
        ActivityViewAddLocation,
        ActivityViewTimeLine
    }
    public enum CommunicationCode
    {
        //Internet status code
        ConnectionSuccess,
        ConnectionFailed,
        ConnectionInvalidInput,
        ConnectionMalformedURL,
        ConnectionInterrupt,
        ConnectionTimedOut,
        ConnectionOpenInput,
        ConnectionOpenOutput,
        ConnectionReadInput,
        ConnectionWriteOutput,
        GeneralError,

        /**
         * ConnectionSuccess (ordinal 0) and ret_code_success (ordinal 11, after the eleven
         * constants above) are different values. A success test written against one does not
         * accept the other.
         */
        ret_code_success,
        ret_code_cancel,
        ret_code_general_error,
        ret_code_not_login,
        ret_code_network_error,
        ret_code_network_interrupt,
        ret_code_network_timed_out,
        ret_code_invalid_data,
        ret_code_web_server_error,
        ret_code_invalid_user,
        ret_code_invalid_password,
        ret_code_inactive_user,
        ret_code_other_user_login,
        ret_code_timed_out,
        ret_code_invalid_token,
        ret_code_invalid_input,
        ret_code_no_data,
        ret_code_saved_filter_exist,
        ret_code_cant_search_saved_filter,
        ret_code_server_conection_error,
        /******* Permission ******/
        ret_code_no_system_permission,
        ret_code_no_agency_permission,
        ret_code_no_user_permission,
		/**Location Analysis Error Code**/
        ret_code_LA_Unknown,
        ret_code_LA_Auth_Failed,
        ret_code_LA_Invalid_User,
        ret_code_LA_Invalid_Input,
        ret_code_LA_Invalid_param,
        ret_code_LA_Invalid_type,
        ret_code_LA_Invalid_plate,
        ret_code_LA_End_Session,
        ret_code_LA_SearchInfo_NULL,
        ret_code_LA_Invalid_SSID,
        ret_code_LA_SS_Existed,
        ret_code_LA_Connection_Fail,
        ret_code_LA_Merge_OverDistance,
        ret_code_LA_SS_NotExisted,
        ret_code_LA_SendMailFailed,
        ret_code_LA_Invalid_MOAB_setting,
        ret_code_LA_Out_of_Index,
        /**
         * The last constant, ordinal 51: 11 connection codes, then 20 general ret_code values, 3
         * permission codes and 17 LA codes.
         */
        ret_code_fs_base

    }
    /**
     * One constant per request kind, grouped by feature prefix with blank lines that do not affect
     * ordinals. Cmd_Logon is 0.
     */
    public enum RequestCommand
    {
        Cmd_Logon,
        Cmd_LogonACK,
        Cmd_Logout,

        Cmd_Settings_Get,
        Cmd_Settings_Update,

        Cmd_UserProfile_Get,
        Cmd_UserProfile_Update,

        Cmd_HotlistAlert_GetHit,
        Cmd_HotlistAlert_GetEventInfo,
        Cmd_HotlistAlert_UpdateStatus,
        Cmd_HotlistAlert_SendEmail,
        Cmd_HotlistAlert_GetTotalUnread,

        Cmd_CreateHotPlate_GetNotSupportEmail,
        Cmd_CreateHotPlate_GetHotlists,
        Cmd_CreateHotPlate_AddHotlist,
        Cmd_CreateHotPlate_GetAlertTypes,
        Cmd_CreateHotPlate_GetStates,
        Cmd_CreateHotPlate_AddAlertType,
        Cmd_CreateHotPlate_GetUser,

        Cmd_LPScan_DetectPlate,
        Cmd_LPScan_DetectState,
        Cmd_LPScan_UploadDetection,

        Cmd_LPQuery_GetFilter,
        Cmd_LPQuery_Search,
        Cmd_LPQuery_Save,
        Cmd_LPQuery_Load,
        Cmd_LPQuery_Execute,

        Cmd_MHH_GetHitInRect,
        Cmd_MHH_GetHitInRectManual,
        Cmd_MHH_GetHitInfoByIDs,
        Cmd_MHH_GetDismissHit,
        Cmd_MHH_GetSavedHit,
        Cmd_MHH_KeepHit,
        Cmd_MHH_DismissHit,
        Cmd_MHH_ResponseHit,
        Cmd_MHH_SaveHitUnsave,
        Cmd_MHH_SaveHitDismiss,
        Cmd_MHH_RemoveHit,

        Cmd_FacialRecognition_Login,
        Cmd_FacialRecognition_Getbase,
        Cmd_FacialRecognition_GetFaceQuality,
        Cmd_FacialRecognition_SearchGallery,
        Cmd_FacialRecognition_GetHistory,
        Cmd_FacialRecognition_Verify,
        Cmd_FacialRecognition_DownloadThumbImage,

        Cmd_Common_DownloadCarPlateImage,
        Cmd_Common_DownloadThumbImage,

        Cmd_LocateAnalysis_GetUrl,
        Cmd_LocateAnalysis_SearchPlate,
        Cmd_LocateAnalysis_SearchInfo,
        Cmd_LocateAnalysis_AddLocation,
        Cmd_LocateAnalysis_DeleteLocation,
        Cmd_LocateAnalysis_SaveSearch,
        Cmd_LocateAnalysis_MergeLocation,
        Cmd_LocateAnalysis_GetSaveSearch,
        Cmd_LocateAnalysis_LoadSaveSearchInfo,
        Cmd_LocateAnalysis_Report,
        Cmd_LocateAnalysis_GetAllDetection
    }
    /**
     * Four constants, one for each pairing of sort key (plate or time) with direction (ascending
     * or descending).
     */
    public enum RecordOrder
    {
        Plate_ASC,
        Plate_DESC,
        Time_ASC,
        Time_DESC
    }

    /**
     * Ordinals follow the listed order, so RequestConnect.compareTo(RequestCancelling) is 0 − 4 =
     * −4.
     */
    public enum RequestStep
    {
        RequestConnect,
        RequestSendRequest,
        RequestWaitingResponse,
        RequestDownloadingResponse,
        RequestCancelling
    }
}
