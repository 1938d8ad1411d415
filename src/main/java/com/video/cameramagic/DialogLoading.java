/*
 * Keeps one app-wide ProgressDialog in a static field. getNewIntast dismisses and discards any
 * current dialog before building, configuring and showing a new one, and dimissedDialog closes it.
 * Both methods always null the field in a finally block. All exceptions are swallowed, so
 * getNewIntast can return an unshown dialog, or null if construction failed.
 */
package com.video.cameramagic;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogLoading {
    public static ProgressDialog progressStatus;
    public static ProgressDialog getNewIntast(Activity activity,String mess, boolean cancal) {
        try {
            if (progressStatus != null && progressStatus.isShowing())
                progressStatus.dismiss();
        } catch (Exception e) {
        }
        finally {
            progressStatus = null;
        }
        try {
            if (progressStatus == null)
                progressStatus = new ProgressDialog(activity, R.style.MyTheme);
            progressStatus.setMessage(mess);
            progressStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The dialog is not shown when the activity is finishing, and it is only made
            // cancelable after it is shown.
            if (!progressStatus.isShowing() && !activity.isFinishing()) {
                progressStatus.show();
                progressStatus.setCancelable(cancal);
            }

        } catch (Exception e) {

        }
        return progressStatus;
    }
    public static void dimissedDialog() {

        try {
            if (progressStatus != null && progressStatus.isShowing())
                progressStatus.dismiss();
        } catch (Exception e) {
        } finally {
            progressStatus = null;
        }

    }
}
