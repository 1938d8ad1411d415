/*
 * STAND-IN for the ad SDK's MobileAds (com.google.android.gms:play-services-ads), which no
 * registry reached here serves. It shows no ads and calls no server: initialize only notes the
 * app id it was given, so the menu's start-up runs as it would.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "stand-in ad SDK initialized for " + applicationCode);
    }
}
