package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob (not served): there is nothing to initialise.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
