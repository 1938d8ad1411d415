/*
 * Builds the server URLs and local file paths that the app uses for themes, effects, ads and
 * output videos, all from AppConst values and the static rootFilePath. rootFilePath starts under
 * the shared external storage root and is replaced with the app-specific external files folder
 * whenever an AppUtil is constructed. Because of that, paths returned before any construction
 * differ from paths returned after it. Some getters also pass their folder to
 * Util.createDirIfNotExistsFullPaht, and createAllFolderIfNotExit prepares the three working
 * folders at once.
 */
package com.video.cameramagic;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.video.cameramagic.classlib.Util;

import java.io.File;

public class AppUtil {

    public static String rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;

    public static String getURL_LIST_MY_ADS_VIDEO() {
        return AppConst.URL_SEVER_ADS + "/public_html/android_ads/AD_LIST/" + AppConst.video_name_file;
    }

    public static String getPath_source_video_ads() {
        String parent = rootFilePath + "/video_ads";
        return parent + "/" + AppConst.video_name_file;
    }

    public static String getURL_LIST_MY_ADS() {
        return AppConst.URL_SEVER_ADS + "/public_html/android_ads/AD_LIST/" + AppConst.image_name_file;
    }

    /**
     * The constructor only rewrites the static root, so every later static call sees the new
     * location.
     */
    public AppUtil(Context contex) {
        rootFilePath = contex.getExternalFilesDir("") + "/" + AppConst.PACKAGE_APP;
    }

    public static String getURL_SEVER_THEME_LIB_ANI_PHP() {
        // Only KIND_LOAD values 1 and 2 are matched explicitly; 3 and any other value fall through
        // to the oldest-first script.
        if (AppConst.KIND_LOAD == AppConst.LOAD_NEW)
            return AppConst.URL_SEVER + "/public_html/android_ads/get_all_magic_theme.php";
        else if (AppConst.KIND_LOAD == AppConst.LOAD_POPULAR)
            return AppConst.URL_SEVER + "/public_html/android_ads/get_all_magic_theme_popular.php";
        else
            return AppConst.URL_SEVER + "/public_html/android_ads/get_all_magic_theme_oldest.php";

    }

    public static String getURL_SEVER_DATA_LIB_THEME_ANIMATION(String nameFolder) {
        // The archive sits in a folder named after itself, e.g. "snow" gives
        // magic_source/snow/snow.ip.
        return AppConst.URL_SEVER + "/public_html/android_ads/magic_source/" + nameFolder + "/" + nameFolder + ".ip";
    }

    public static String getURL_SEVER_DATA_LIB_THEME_ANIMATION_VIDEO_EX(String nameFolder) {
        return AppConst.URL_SEVER + "/public_html/android_ads/magic_source/" + nameFolder + "/" + nameFolder + "_video_ex.ip";
    }

    public static String getURL_SEVER_ICON_LIB_THEME_ANIMATION(String nameFolder, String urlImage) {
        return AppConst.URL_SEVER + "/public_html/android_ads/magic_source/" + nameFolder + "/" + urlImage;
    }

    /** Create folder temp*/
    public static String getPath_Out_Video_Temp() {
        String result = rootFilePath + "/out_temp_video";
        Util.createDirIfNotExistsFullPaht(result);
        return result;

    }

    public static String getPath_Out_Video_Temp(String exten) {
        String result = rootFilePath + "/out_temp_video";
        Util.createDirIfNotExistsFullPaht(result);
        // The extension is appended as given, so callers pass the dot themselves, e.g. ".mp4".
        return result + "/" + Util.createNameTime() + exten;

    }

    public static String getPath_Out_Video_final(String exten) {
        String result = rootFilePath + "/final_video";
        Util.createDirIfNotExistsFullPaht(result);

        return result + "/" + Util.createNameTime() + exten;

    }

    public static String getPath_Out_Video_final() {
        String result = rootFilePath + "/final_video";
        Util.createDirIfNotExistsFullPaht(result);
        return result;

    }

    public static String getPath_source_effect(String nameEffect) {
        String parent = rootFilePath + "/source_effect";
        return parent + "/" + nameEffect;

    }

    /**
     * Only the parent source_effect folder is passed to the helper; the returned _video_ex path is
     * built as a string.
     */
    public static String getPath_source_effect_video_example(String nameEffect) {
        String parent = rootFilePath + "/source_effect";
        String result = parent + "/" + nameEffect + "_video_ex";
        Util.createDirIfNotExistsFullPaht(parent);

        return result;
    }

    public static String getPath_source_effect() {

        return rootFilePath + "/source_effect";

    }

    public static String getPath_source_video_exmaple(String nameEffect) {
        String parent = rootFilePath + "/source_effect";
        // For "snow", this returns rootFilePath + "/source_effect/snow_video_ex/video.mp4".
        return parent + "/" + nameEffect + "_video_ex" + "/video.mp4";
    }

    public static String getPath_source_audio(String nameEffect) {
        String parent = rootFilePath + "/source_effect";
        return parent + "/" + nameEffect + "/sound.aac";

    }

    /**
     * The folders are prepared before the .nomedia files, so each file has a parent. A .nomedia
     * file tells the Android media scanner to skip that folder's contents.
     */
    public static void createAllFolderIfNotExit() {
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/out_temp_video");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/final_video");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/source_effect");

        createNewFile(rootFilePath + "/source_effect", ".nomedia");
        createNewFile(rootFilePath + "/out_temp_video", ".nomedia");
        createNewFile(rootFilePath + "/final_video", ".nomedia");
    }

    public static String pathExCommand() {
        return rootFilePath + "/cmd_ext";
    }

    public static void createNewFile(String path, String nameFile) {
        File file;
        try {
            file = new File(path + "/" + nameFile);
            // File.createNewFile returns false without throwing if the file already exists; I/O
            // failures such as a missing parent land in the catch and are only logged.
            file.createNewFile();
        } catch (Exception e) {
            Log.d("xx", "can't create new file");
        }
    }
}
