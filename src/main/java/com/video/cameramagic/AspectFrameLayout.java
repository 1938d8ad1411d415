package com.video.cameramagic;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that holds the camera screen's example video.
 */
public class AspectFrameLayout extends FrameLayout {
    public AspectFrameLayout(Context context) {
        super(context);
    }
}
