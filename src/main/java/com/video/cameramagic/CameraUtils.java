package com.video.cameramagic;

import android.hardware.Camera;
import android.util.Log;

/**
 * Picks the camera's preview size and frame rate.
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * Sets the preview size to width x height when the camera offers it, else to the camera's
     * preferred preview size.
     */
    public static void choosePreviewSize(Camera.Parameters parms, int width, int height) {
        for (Camera.Size size : parms.getSupportedPreviewSizes()) {
            if (size.width == width && size.height == height) {
                parms.setPreviewSize(width, height);
                return;
            }
        }
        Log.w(TAG, "Unable to set preview size to " + width + "x" + height);
        Camera.Size ppsfv = parms.getPreferredPreviewSizeForVideo();
        if (ppsfv != null) {
            parms.setPreviewSize(ppsfv.width, ppsfv.height);
        }
    }

    /**
     * Sets a fixed range at desiredThousandFps when one is offered, else leaves the camera's
     * range. Returns the rate now set, in thousandths.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parms, int desiredThousandFps) {
        for (int[] entry : parms.getSupportedPreviewFpsRange()) {
            if (entry[0] == entry[1] && entry[0] == desiredThousandFps) {
                parms.setPreviewFpsRange(entry[0], entry[1]);
                return entry[0];
            }
        }
        int[] tmp = new int[2];
        parms.getPreviewFpsRange(tmp);
        Log.d(TAG, "Couldn't find match for " + desiredThousandFps + ", keeping " + tmp[0] + "-" + tmp[1]);
        return tmp[1];
    }
}
