package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here: initialising it does
 * nothing.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
