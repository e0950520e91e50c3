/*
 * Bridges Java to the native LearnAPI library and defines the integer codes passed across that
 * boundary. Commands and results cross as enum ordinals, so each enum's declaration order is part
 * of its contract. GetErrorMessageId turns a RETURN_CODE ordinal into a string resource id,
 * falling back to the general-error text. GetErrorMessage parses a server error string through
 * VErrorMessage and returns "" if it cannot be built.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.R;
import com.midavex.solutions.xml.VErrorMessage;

public class LEARNInterface {

    static {
        // Runs on first use of the class, so the library is loaded before any native method can be
        // called; if it cannot be loaded, class initialization fails and none of these methods
        // work.
        System.loadLibrary("LearnAPI");
    }

    //Common Declaration
    public enum RETURN_CODE {
        /**
         * Results are compared by ordinal, so inserting or reordering an entry shifts every code
         * after it. For example ret_code_success is 0, ret_code_network_error 3,
         * ret_code_fr_system_error 22, ret_code_LA_Unknown 30, ret_code_SO_Unknown 48 and
         * ret_code_login_service_not_available 67.
         */
        ret_code_success,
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
        ret_code_no_system_permission,
        ret_code_no_agency_permission,
        ret_code_no_user_permission,
        //End Common RetCode
        //FR Specific RetCode
        ret_code_fr_system_error,
        ret_code_fr_face_not_present,
        ret_code_fr_invalid_user,
        ret_code_fr_vetorize_failed,
        ret_code_fr_server_busy,
        ret_code_fr_kicked_by_server,
        ret_code_fr_user_inactive,
        ret_code_fr_restricted_feature,
        //End FR Specific RetCode
        //LA Specific RetCode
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
        ret_code_save_error,
        //End LA Specific RetCode

        //Start Stake Out Specific RetCode

        ret_code_SO_Unknown,
        ret_code_SO_Auth_fail,
        ret_code_SO_Invalid_User,
        ret_code_SO_Invalid_Input,
        ret_code_SO_Invalid_Params,
        ret_code_SO_Invalid_Type,
        ret_code_SO_Invalid_Plate,
        ret_code_SO_End_Session,
        ret_code_SO_Search_Info_Null,
        ret_code_SO_Invalid_SSID,
        ret_code_SO_SS_Existed,
        ret_code_SO_Connection_Fail,
        ret_code_SO_Merge_OverDistance,
        ret_code_SO_SS_Not_Existed,
        ret_code_SO_Send_Mail_Failed,
        ret_code_SO_Invalid_MOAB_Setting,
        ret_code_SO_Out_Of_Index,
        ret_code_SO_TabID_Not_Found,
        ret_code_SO_Invalid_common_tab,

        //End Stake Out Specific RetCode

        ret_code_login_service_not_available
    }

    /**
     * For example, Cmd_Logon is 0, Cmd_FRLogin 41 and Cmd_AddCommentHit 61.
     */
    public enum RequestCommand //Should have the same order as in C++ code
    {
        Cmd_Logon,
        Cmd_LogonACK,
        Cmd_Logout,
        //Profile
        Cmd_UserProfileGet,
        Cmd_UserProfileUpdate,
        Cmd_SettingsGet,
        Cmd_SettingsUpdate,
        //Hit Alert
        Cmd_HAGetHit,
        Cmd_HAGetEventInfo,
        Cmd_HAUpdateStatus,
        Cmd_HASendEmail,
        //Add Hotlist Plate
        Cmd_AHPGetNotSupportEmail,
        Cmd_AHPGetSupportEmail,
        Cmd_HAGetTotalUnread,
        Cmd_AHPGetHotlists,
        Cmd_AHPAddHotlist,
        Cmd_AHPGetAlertTypes,
        Cmd_AHPGetStates,
        Cmd_AHPAddAlertType,
        Cmd_AHPGetUser,
        //Detection
        Cmd_LPScan_DetectPlate,
        Cmd_LPScan_DetectState,
        Cmd_LPScan_UploadDetection,
        //LP Query
        Cmd_LPQuery_GetFilter,
        Cmd_LPQuery_Search,
        Cmd_LPQuery_Save,
        Cmd_LPQuery_Load,
        Cmd_LPQuery_Execute,
        //MHH
        Cmd_MHHGetHitInRect,
        Cmd_MHHGetHitInRectManual,
        Cmd_MHHGetHitInfoByIDs,
        Cmd_MHHKeepHit,
        Cmd_MHHDismissHit,
        Cmd_MHHResponseHit,
        Cmd_MHHGetHitStatus,
        Cmd_MHHGetSavedHit,
        Cmd_MHHSaveHitUnsave,
        Cmd_MHHSaveHitDismiss,
        Cmd_MHHRemoveHit,
        Cmd_MHHGetDismissHit,
        Cmd_MHHGetBookingImages,
        //FR
        Cmd_FRLogin,
        Cmd_FRGetbase,
        Cmd_FRGetFaceQuality,
        Cmd_FRSearchGalery,
        Cmd_FRGetHistory,
        Cmd_FRVerify,
        Cmd_FR_DownloadThumbImage,
        //Download Image
        Cmd_Common_DownloadCarPlateImage,
        Cmd_Common_DownloadThumbImage,
        //LA
        Cmd_GetUrlLAStakeOut,
        Cmd_LASearchPlate,
        Cmd_LASearchInfo,
        Cmd_LAAddLocation,
        Cmd_LADeleteLocation,
        Cmd_LASaveSearch,
        Cmd_LAMergeLocation,
        Cmd_LAGetSaveSearch,
        Cmd_LALoadSaveSearchInfo,
        Cmd_LAReport,
        Cmd_LAGetAllDetection,
        Cmd_AddCommentHit,
        Cmd_AddCommentHot,
        Cmd_Stakeout,
        Cmd_MCMHHGetSourceAlert,
        Cmd_MCGetUserProfile
    }

    /**
     * Each entry's ordinal is its position, from PermissionMHH at 0 to PermissionProfile at 7.
     */
    public enum Permission {
        PermissionMHH, //Permission for Mobile Hit and Hotlist functions
        PermissionLPQuery, //Permission for LPQuery functions
        PermissionHotlistAlerts, //Permission for LPS to report detection, hotlist alerts, backgroud alert count
        PermissionAddHotPlateAgency, //Permission for Other's hotlist add plates
        PermissionAddHotPlatePrivate, //Permission for MY hotlist add plates
        ValueTotalUnreadHotlistAlert, //Permission to return total unread alerts
        PermissionAddress,
        PermissionProfile
    }

    /**
     * Ordinals run from ThresolGood at 0 to ThresolSimilar at 2.
     */
    public enum Thresol {
        ThresolGood,
        ThresolPossible,
        ThresolSimilar
    }

    public static native String GetFRToken();

    public static native int UpdateLogon();

    public static native int InitAPI(String XMLPath, boolean bCreate);

    public static native String GetTimeZone();

    public static native String GetToken();

    public static native int GetPermission(int configindex);

    public static native int SetAppConfig(String xml);

    //**Parameters:
    //  - Command: one of Values in RequestCommand
    //  - Param: XML string contains input parameters for the command
    //**return RETURN_CODE
    public static native int Request(int command, String Param);

    public static native int CancelRequest();

    public static native int DownloadFile(String request);

    public static native int DownloadFile1(String request);

    public static native byte[] Encrypt(byte[] source, int xmlLength);
    //**Description: Decrypt byte data from server, read file, or etc

    //**Parameters: source: data to decrypt
    //  xmlLength length of data
    //**return data after decryption
    public static native byte[] Decrypt(byte[] source, int xmlLength);

    public static native int UnInitAPI();

    //**Description: get threshol of a specific level.
    //**Parameters: thresol of a specific level
    //**return thresol value
    public static native int GetThresol(int index);

    public static int GetErrorMessageId(int errcode) {
        // Walks an if-else chain comparing errcode with each RETURN_CODE ordinal. Codes with no
        // branch fall through to the general-error text: network_interrupt, network_timed_out,
        // web_server_error, no_data, fr_vetorize_failed, fr_restricted_feature, general_error
        // itself, and any value outside 0 to 67. For example 4 gives the general-error text.
        // Network_error (3) is the only branch taking its resource from the mobilecompanion R
        // class.
        if (errcode == RETURN_CODE.ret_code_success.ordinal()) return R.string.ret_code_success;
        else if (errcode == RETURN_CODE.ret_code_not_login.ordinal())
            return R.string.ret_code_not_login;
        else if (errcode == RETURN_CODE.ret_code_network_error.ordinal())
            return com.midavex.solutions.mobilecompanion.R.string.ret_code_network_error;

        else if (errcode == RETURN_CODE.ret_code_invalid_data.ordinal())
            return R.string.ret_code_invalid_data;
        else if (errcode == RETURN_CODE.ret_code_invalid_user.ordinal())
            return R.string.ret_code_invalid_user;
        else if (errcode == RETURN_CODE.ret_code_invalid_password.ordinal())
            return R.string.ret_code_invalid_password;
        else if (errcode == RETURN_CODE.ret_code_inactive_user.ordinal())
            return R.string.ret_code_inactive_user;
        else if (errcode == RETURN_CODE.ret_code_other_user_login.ordinal())
            return R.string.ret_code_other_user_login;
        else if (errcode == RETURN_CODE.ret_code_timed_out.ordinal())
            return R.string.ret_code_timed_out;
        else if (errcode == RETURN_CODE.ret_code_invalid_token.ordinal())
            return R.string.ret_code_invalid_token;
        else if (errcode == RETURN_CODE.ret_code_invalid_input.ordinal())
            return R.string.ret_code_invalid_input;
        else if (errcode == RETURN_CODE.ret_code_no_system_permission.ordinal())
            return R.string.ret_code_no_system_permission;
        else if (errcode == RETURN_CODE.ret_code_no_agency_permission.ordinal())
            return R.string.ret_code_no_agency_permission;
        else if (errcode == RETURN_CODE.ret_code_no_user_permission.ordinal())
            return R.string.ret_code_no_user_permission;
        else if (errcode == RETURN_CODE.ret_code_saved_filter_exist.ordinal())
            return R.string.ret_code_saved_filter_exist;
        else if (errcode == RETURN_CODE.ret_code_cant_search_saved_filter.ordinal())
            return R.string.ret_code_cant_search_saved_filter;
        else if (errcode == RETURN_CODE.ret_code_server_conection_error.ordinal())
            return R.string.ret_code_server_conection_error;

        //FR Part
        else if (errcode == RETURN_CODE.ret_code_fr_system_error.ordinal())
            return R.string.ret_code_fr_system_error;
        else if (errcode == RETURN_CODE.ret_code_fr_face_not_present.ordinal())
            return R.string.ret_code_fr_face_not_present;
        else if (errcode == RETURN_CODE.ret_code_fr_invalid_user.ordinal())
            return R.string.ret_code_fr_invalid_user;
        else if (errcode == RETURN_CODE.ret_code_fr_server_busy.ordinal())
            return R.string.ret_code_fr_server_busy;
        else if (errcode == RETURN_CODE.ret_code_fr_kicked_by_server.ordinal())
            return R.string.ret_code_fr_kicked_by_server;
        else if (errcode == RETURN_CODE.ret_code_fr_user_inactive.ordinal())
            return R.string.ret_code_fr_user_inactive;

        //LA
        else if (errcode == RETURN_CODE.ret_code_LA_Unknown.ordinal())
            return R.string.ret_code_LA_Unknown;
        else if (errcode == RETURN_CODE.ret_code_LA_Auth_Failed.ordinal())
            return R.string.ret_code_LA_Auth_Failed;
        else if (errcode == RETURN_CODE.ret_code_LA_Invalid_User.ordinal())
            return R.string.ret_code_LA_Invalid_User;
        else if (errcode == RETURN_CODE.ret_code_LA_Invalid_Input.ordinal())
            return R.string.ret_code_LA_Invalid_Input;
        else if (errcode == RETURN_CODE.ret_code_LA_Invalid_param.ordinal())
            return R.string.ret_code_LA_Invalid_param;
        else if (errcode == RETURN_CODE.ret_code_LA_Invalid_type.ordinal())
            return R.string.ret_code_LA_Invalid_type;
        else if (errcode == RETURN_CODE.ret_code_LA_Invalid_plate.ordinal())
            return R.string.ret_code_LA_Invalid_plate;
        else if (errcode == RETURN_CODE.ret_code_LA_End_Session.ordinal())
            return R.string.ret_code_LA_End_Session;
        else if (errcode == RETURN_CODE.ret_code_LA_SearchInfo_NULL.ordinal())
            return R.string.ret_code_LA_SearchInfo_NULL;
        else if (errcode == RETURN_CODE.ret_code_LA_Invalid_SSID.ordinal())
            return R.string.ret_code_LA_Invalid_SSID;
        else if (errcode == RETURN_CODE.ret_code_LA_SS_Existed.ordinal())
            return R.string.ret_code_LA_SS_Existed;
        else if (errcode == RETURN_CODE.ret_code_LA_Connection_Fail.ordinal())
            return R.string.ret_code_LA_Connection_Fail;
        else if (errcode == RETURN_CODE.ret_code_LA_Merge_OverDistance.ordinal())
            return R.string.ret_code_LA_Merge_OverDistance;
        else if (errcode == RETURN_CODE.ret_code_LA_SS_NotExisted.ordinal())
            return R.string.ret_code_LA_SS_NotExisted;
        else if (errcode == RETURN_CODE.ret_code_LA_SendMailFailed.ordinal())
            return R.string.ret_code_LA_SendMailFailed;
        else if (errcode == RETURN_CODE.ret_code_LA_Invalid_MOAB_setting.ordinal())
            return R.string.ret_code_LA_Invalid_MOAB_setting;
        else if (errcode == RETURN_CODE.ret_code_LA_Out_of_Index.ordinal())
            return R.string.ret_code_LA_Out_of_Index;
        else if (errcode == RETURN_CODE.ret_code_save_error.ordinal())
            return R.string.ret_code_save_error;

            //Start Stake Out Specific RetCode

        else if (errcode == RETURN_CODE.ret_code_SO_Unknown.ordinal())
            return R.string.ret_code_SO_Unknown;
        else if (errcode == RETURN_CODE.ret_code_SO_Auth_fail.ordinal())
            return R.string.ret_code_SO_Auth_fail;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_User.ordinal())
            return R.string.ret_code_SO_Invalid_User;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_Input.ordinal())
            return R.string.ret_code_SO_Invalid_Input;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_Params.ordinal())
            return R.string.ret_code_SO_Invalid_Params;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_Type.ordinal())
            return R.string.ret_code_SO_Invalid_Type;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_Plate.ordinal())
            return R.string.ret_code_SO_Invalid_Plate;
        else if (errcode == RETURN_CODE.ret_code_SO_End_Session.ordinal())
            return R.string.ret_code_SO_End_Session;
        else if (errcode == RETURN_CODE.ret_code_SO_Search_Info_Null.ordinal())
            return R.string.ret_code_SO_Search_Info_Null;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_SSID.ordinal())
            return R.string.ret_code_SO_Invalid_SSID;
        else if (errcode == RETURN_CODE.ret_code_SO_SS_Existed.ordinal())
            return R.string.ret_code_SO_SS_Existed;
        else if (errcode == RETURN_CODE.ret_code_SO_Connection_Fail.ordinal())
            return R.string.ret_code_SO_Connection_Fail;
        else if (errcode == RETURN_CODE.ret_code_SO_Merge_OverDistance.ordinal())
            return R.string.ret_code_SO_Merge_OverDistance;
        else if (errcode == RETURN_CODE.ret_code_SO_SS_Not_Existed.ordinal())
            return R.string.ret_code_SO_SS_Not_Existed;
        else if (errcode == RETURN_CODE.ret_code_SO_Send_Mail_Failed.ordinal())
            return R.string.ret_code_SO_Send_Mail_Failed;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_MOAB_Setting.ordinal())
            return R.string.ret_code_SO_Invalid_MOAB_Setting;
        else if (errcode == RETURN_CODE.ret_code_SO_Out_Of_Index.ordinal())
            return R.string.ret_code_SO_Out_Of_Index;
        else if (errcode == RETURN_CODE.ret_code_SO_TabID_Not_Found.ordinal())
            return R.string.ret_code_SO_TabID_Not_Found;
        else if (errcode == RETURN_CODE.ret_code_SO_Invalid_common_tab.ordinal())
            return R.string.ret_code_SO_Invalid_common_tab;

            //End Stake Out Specific RetCode


        else if (errcode == RETURN_CODE.ret_code_login_service_not_available.ordinal())
            return R.string.ret_code_login_service_not_available;
        else
            return R.string.ret_code_general_error;
    }

    /**
     * Returns an empty string when the error text cannot be turned into a VErrorMessage; otherwise
     * returns the string form of what parse() produces.
     */
    public static String GetErrorMessage(String errcode) {
        String sRet = "";
        VErrorMessage err;

        try {
            // Any exception from the constructor is caught and logged, so callers never see it.
            err = new VErrorMessage(errcode);
        } catch (Exception exception) {
            exception.printStackTrace();

            return sRet;
        }

        if (err != null) {
            sRet = err.parse().toString();
        }

        return sRet;
    }

}
