package com.video.cameramagic.classlib;

import android.content.Context;
import android.view.View;

/**
 * The camera screen's clip progress view; the screen only declares it.
 */
public class ProgressSectionsView extends View {
    public ProgressSectionsView(Context context) {
        super(context);
    }
}
