/*
 * Static helpers that make sure a folder path exists, build a millisecond time stamp for names,
 * and delete a folder tree.
 */
package com.video.cameramagic.classlib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for the app's folders.
 */
public class Util {

    public static boolean createDirIfNotExistsFullPaht(String path) {
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    public static String createNameTime() {
        // Locale.US keeps the digits Latin on any device; two calls within the same millisecond
        // give the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
