package com.midavex.solutions.mobilecompanion;

public final class R {
    public static final class array {
        public static final int AgeList = 2131427340;
        public static final int AgeListValues = 2131427341;
        public static final int GenderList = 2131427338;
        public static final int GenderListValues = 2131427339;
        public static final int RaceList = 2131427342;
        public static final int RaceListValues = 2131427343;
        public static final int changeLocationInterval = 2131427336;
        public static final int changeLocationIntervalValues = 2131427337;
        public static final int flashmode_icons = 2131427353;
        public static final int getHitsInterval = 2131427334;
        public static final int getHitsIntervalValues = 2131427335;
        public static final int limitDay = 2131427330;
        public static final int limitDayValues = 2131427331;
        public static final int limitHit = 2131427328;
        public static final int limitHitValues = 2131427329;
        public static final int limitKeepHit = 2131427332;
        public static final int limitKeepHitValues = 2131427333;
        public static final int pref_camera_flashmode_entries = 2131427350;
        public static final int pref_camera_flashmode_entryvalues = 2131427351;
        public static final int pref_camera_flashmode_icons = 2131427352;
        public static final int pref_camera_focusmode_entries = 2131427348;
        public static final int pref_camera_focusmode_entryvalues = 2131427349;
        public static final int pref_camera_jpegquality_entries = 2131427346;
        public static final int pref_camera_jpegquality_entryvalues = 2131427347;
        public static final int pref_camera_picturesize_entries = 2131427344;
        public static final int pref_camera_picturesize_entryvalues = 2131427345;
        public static final int pref_camera_recordlocation_entries = 2131427355;
        public static final int pref_camera_recordlocation_entryvalues = 2131427354;
        public static final int pref_camera_recordlocation_icons = 2131427356;
        public static final int pref_camera_scenemode_entries = 2131427358;
        public static final int pref_camera_scenemode_entryvalues = 2131427359;
        public static final int pref_camera_scenemode_icons = 2131427360;
        public static final int recordlocation_icons = 2131427357;
        public static final int scenemode_icons = 2131427361;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adUnitId = 2130771969;
        public static final int cameraBearing = 2130771971;
        public static final int cameraTargetLat = 2130771972;
        public static final int cameraTargetLng = 2130771973;
        public static final int cameraTilt = 2130771974;
        public static final int cameraZoom = 2130771975;
        public static final int defaultValue = 2130771986;
        public static final int entries = 2130771988;
        public static final int entryValues = 2130771987;
        public static final int icons = 2130771989;
        public static final int key = 2130771985;
        public static final int largeIcons = 2130771991;
        public static final int mapType = 2130771970;
        public static final int modes = 2130771990;
        public static final int title = 2130771984;
        public static final int uiCompass = 2130771976;
        public static final int uiRotateGestures = 2130771977;
        public static final int uiScrollGestures = 2130771978;
        public static final int uiTiltGestures = 2130771979;
        public static final int uiZoomControls = 2130771980;
        public static final int uiZoomGestures = 2130771981;
        public static final int useViewLifecycle = 2130771982;
        public static final int zOrderOnTop = 2130771983;
    }

    public static final class anim {
        public static final int fade_in = 2130968576;
        public static final int fade_out = 2130968577;
        public static final int grow_in = 2130968578;
        public static final int grow_out = 2130968579;
        public static final int menu_in = 2130968580;
        public static final int menu_left = 2130968581;
        public static final int menu_out = 2130968582;
        public static final int menu_right = 2130968583;
        public static final int on_screen_hint_enter = 2130968584;
        public static final int on_screen_hint_exit = 2130968585;
        public static final int slide_in = 2130968586;
        public static final int slide_left = 2130968587;
        public static final int slide_out = 2130968588;
        public static final int slide_right = 2130968589;
    }

    public static final class color {
        public static final int bg_color_bottom = 2131165212;
        public static final int bg_color_top = 2131165211;
        public static final int bg_navigation_color = 2131165208;
        public static final int black = 2131165197;
        public static final int black_opaque = 2131165198;
        public static final int blue = 2131165196;
        public static final int bottom_menu_bg_color = 2131165207;
        public static final int btn_normal_color = 2131165209;
        public static final int btn_press_color = 2131165210;
        public static final int button_normal_color = 2131165226;
        public static final int button_press_color = 2131165227;
        public static final int common_action_bar_splitter = 2131165193;
        public static final int common_signin_btn_dark_text_default = 2131165184;
        public static final int common_signin_btn_dark_text_disabled = 2131165186;
        public static final int common_signin_btn_dark_text_focused = 2131165187;
        public static final int common_signin_btn_dark_text_pressed = 2131165185;
        public static final int common_signin_btn_default_background = 2131165192;
        public static final int common_signin_btn_light_text_default = 2131165188;
        public static final int common_signin_btn_light_text_disabled = 2131165190;
        public static final int common_signin_btn_light_text_focused = 2131165191;
        public static final int common_signin_btn_light_text_pressed = 2131165189;
        public static final int common_signin_btn_text_dark = 2131165228;
        public static final int common_signin_btn_text_light = 2131165229;
        public static final int frq_color = 2131165219;
        public static final int gray = 2131165201;
        public static final int gray_30 = 2131165202;
        public static final int green = 2131165195;
        public static final int header_color = 2131165217;
        public static final int header_color_50 = 2131165218;
        public static final int list_item_even_normal = 2131165225;
        public static final int list_item_odd_normal = 2131165224;
        public static final int list_item_press = 2131165223;
        public static final int list_swipe_delete_color = 2131165222;
        public static final int list_swipe_flag_color = 2131165221;
        public static final int list_swipe_more_color = 2131165220;
        public static final int login_bg_color = 2131165206;
        public static final int major_bg_color = 2131165205;
        public static final int pink = 2131165204;
        public static final int red = 2131165194;
        public static final int text_button_color = 2131165216;
        public static final int text_color = 2131165214;
        public static final int text_header_color = 2131165215;
        public static final int transparent = 2131165213;
        public static final int white = 2131165199;
        public static final int white_opaque = 2131165200;
        public static final int yellow = 2131165203;
    }
}
