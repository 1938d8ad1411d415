/*
 * Keeps recording and playback settings in static fields shared across the app. These are the
 * effect duration, the number of clips and each clip's duration, the selected clip index, the
 * camera in use, and a finish status flag. setInforVideoDuration_Number replaces the duration data
 * as one unit, and get_duration_item_clip reads it at the selected index. getFinisRecord_sucess
 * reports a failure once and then resets.
 */
package com.video.cameramagic;

import java.util.ArrayList;
import java.util.List;

public class ManagerVideoAndAudio {
    public static int TOTAL_COUNT_FRAME = 0;
    private static String linkVideoExample;

    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    private static List<String> direction_string = new ArrayList<String>();

    public static List<String> getDirection_string() {
        return direction_string;
    }

    /**
     * Copies the given array into the shared list, replacing its contents. A null array throws.
     */
    public static void setDirectionString(String[] orgin) {
        direction_string.clear();
        for (int i = 0; i < orgin.length; i++) {
            direction_string.add(orgin[i]);
        }
    }

    public static int KIND_SCREEN_CAMERA = PORTRAIT;

    public static boolean stopEncode = false;

    public static int current_positon_video = 0;

    public static int timer_count_down = 4000;


    private static boolean finish_record_sucessful = true;


    /**
     * Default values until setInforVideoDuration_Number runs: 11000 for the effect duration and
     * one clip.
     */
    private static int DURATION_EFFECT = 11000;
    private static int NUMBER_VIDEO_CLIP = 1;

    public static int get_DURATION_EFFECT() {
        return DURATION_EFFECT;
    }

    public static int get_NUMBER_VIDEO_CLIP() {
        return NUMBER_VIDEO_CLIP;
    }

    private static ArrayList<Integer> duration_video_item = new ArrayList<Integer>();

    public static int get_duration_item_clip() {
        // Returns 0 when the selected index is past the end. For example, with three durations and
        // index 3, 3 > 2 gives 0. A negative index throws inside the try and also yields 0.
        try {
            if (CURRENT_ITEMT_CLIP_SELECT_INDEX > duration_video_item.size() - 1) {
                return 0;
            }
            return duration_video_item.get(CURRENT_ITEMT_CLIP_SELECT_INDEX);
        } catch (Exception ex) {
        }

        return 0;

    }

    /**
     * Unlike the overload without arguments, this one does not guard the index and throws when it
     * is out of range.
     */
    public static int get_duration_item_clip(int index) {

        return duration_video_item.get(index);
    }

    private static int CURRENT_ITEMT_CLIP_SELECT_INDEX = 0;

    public static int getCurrentItemtClipSelectIndex() {
        return CURRENT_ITEMT_CLIP_SELECT_INDEX;
    }

    public static void setCurrentITEM_CLIP() {
        // Increments without an upper bound; get_duration_item_clip() returns 0 once the index
        // passes the last clip.
        CURRENT_ITEMT_CLIP_SELECT_INDEX = CURRENT_ITEMT_CLIP_SELECT_INDEX + 1;

    }

    public static void setCurrentITEM_CLIP(int index) {
        CURRENT_ITEMT_CLIP_SELECT_INDEX = index;

    }

    public static void setInforVideoDuration_Number(int duration, int number, int[] list_duration) {
        DURATION_EFFECT = duration;
        NUMBER_VIDEO_CLIP = number;
        duration_video_item.clear();
        for (int i = 0; i < list_duration.length; i++) {
            duration_video_item.add(list_duration[i]);
        }
    }

    public static void setFinishFail() {
        finish_record_sucessful = false;
    }

    /**
     * Read-and-reset: after setFinishFail, the first call returns false and restores the flag, so
     * a second call returns true.
     */
    public static boolean getFinisRecord_sucess() {
        if (finish_record_sucessful) {
            return true;
        } else {
            finish_record_sucessful = true;
            return false;
        }

    }


    public static ArrayList<String> manager_string_out = new ArrayList<String>();


    public static int BACK_CAMERA = 0;
    public static int FRONT_CAMERA = 1;
    public static int CURRENT_CAMERA_USE = FRONT_CAMERA;

    public static int SHOW_AD_COUNT = 0;


    public static ArrayList<String> linkCurrentTempVideoSave = new ArrayList<String>();




    public static void setLinkVideoExample(String link) {
        linkVideoExample = link;
    }
}
