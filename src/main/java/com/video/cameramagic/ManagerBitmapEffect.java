/*
 * Holds, in static fields, the effect folder currently selected and its frame count, plus the
 * shared list of decoded frame bitmaps. MenuActivity reads the folder and count to start
 * LoadBitmapStack, which clears this list and fills it with one bitmap per frame. clear1 resets
 * all four fields together.
 */
package com.video.cameramagic;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ManagerBitmapEffect {
    private static String currentParent;
    private static int sizebitmapCount;
    private static String parrent_string_bitmap_loaded;
    /**
     * getListBitmap returns this list itself, so callers add to and clear the shared instance.
     */
    private static ArrayList<Bitmap> listBitmap = new ArrayList<Bitmap>();

    public static void clear1() {
        listBitmap.clear();
        currentParent = "";
        parrent_string_bitmap_loaded = "";
        sizebitmapCount = 0;
    }

    public static int getSizePhoto() {
        return sizebitmapCount;
    }

    public static String getCurrentParent1() {
        return currentParent;
    }

    public static String getparrent_string_bitmap_loaded() {
        // Before any set call this field is null; callers get "" instead.
        if (parrent_string_bitmap_loaded == null)
            return "";

        return parrent_string_bitmap_loaded;
    }

    /**
     * The folder name and frame count are set together, so the count always describes the folder
     * that was set last.
     */
    public static void setCurrentParrent(String value, int sizePhoto) {
        currentParent = value;
        sizebitmapCount = sizePhoto;

    }

    public static void setparrent_string_bitmap_loaded(String value) {
        parrent_string_bitmap_loaded = value;
    }

    public static ArrayList<Bitmap> getListBitmap() {
        return listBitmap;
    }


}
