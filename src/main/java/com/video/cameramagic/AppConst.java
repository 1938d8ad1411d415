/*
 * Holds static configuration shared across the app: server base URLs, ad unit id strings, list
 * file names, the theme load kind and a few mutable flags. None of the non-final fields are
 * synchronized, and each can be reassigned at runtime.
 */
package com.video.cameramagic;

public class AppConst {

    /**
     * AppUtil compares KIND_LOAD against these codes; note that POPULAR is 2 and OLDEST is 3.
     */
    public static final int LOAD_NEW = 1;
    public static final int LOAD_OLDEST = 3;
    public static final int LOAD_POPULAR = 2;


    public static String URL_SEVER = "http://203.0.113.10";
    public static String URL_SEVER_ADS = "http://203.0.113.20";

    public static String Native_Save = "YOUR_ADMOB_NATIVE_SAVE_ID";
    public static String Native_Setting = "YOUR_ADMOB_NATIVE_SETTING_ID";

    public static String id_NATIVE_admob1 = "YOUR_ADMOB_NATIVE_ID";
    public static String id_full_admob1 = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String id_baner_admob1 = "YOUR_ADMOB_BANNER_ID";

    public static String type_ads = "";

    public static String LIST_AD_PACKAGE;

    /**
     * Both names start empty; AppUtil appends them to the ad list URL and the local video path.
     */
    public static String image_name_file = "";
    public static String video_name_file = "";

    public static String PACKAGE_APP = "com.magic";

    public static String banner_preview_guide = "YOUR_ADMOB_BANNER_PREVIEW_GUIDE_ID";

    public static int KIND_LOAD = 1;

    public static boolean FLAG_IN_PROCESSING = false;

    public static int CURRENT_STYLE = 1;

}
