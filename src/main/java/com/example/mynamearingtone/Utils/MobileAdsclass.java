package com.example.mynamearingtone.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * Network check and random pick for the ad helpers. The load and show methods are the stand-in
 * for the Google and Facebook ad networks, which cannot be had here: they show no ad.
 */
public class MobileAdsclass {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns a number from 0 up to, but not including, size.
     */
    public static int getRandomNumber(int size) {
        return new Random().nextInt(size);
    }

    public static void loadGoogleFullscreenAds(Activity activity) {
    }

    public static void loadFacebookFullscreenAds(Activity activity) {
    }

    public static void showFullscreenAds(Activity activity) {
    }

    public static void loadFacebookNativeBannerAds(Activity activity) {
    }

    public static void loadGoogleNativeAds(Activity activity) {
    }

    public static void loadGoogleNativeAds(Activity activity, FrameLayout frameLayout) {
    }
}
