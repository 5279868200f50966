package com.example.mynamearingtone.Constants;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.example.mynamearingtone.R;
import com.example.mynamearingtone.tradingapp.Apps;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide mutable state shared between screens. Fields without an initializer are null until
 * set, and every value is lost when the process ends.
 */
public class Constants {
    public static ArrayList<String> previewUrl1 = new ArrayList<>();
    public static ArrayList<String> titleArrayList1 =  new ArrayList<>();
    public static int position1 = 0;


    /**
     * Set when a song row is tapped. The same path is also sent as the "path" extra.
     */
    public static String secondSongPath;
   public static String trimedSongpath;
    public static String songFileName;
    /**
     * The URL ends in "appid=", so callers must append the app id.
     */
    public static final String adsManageUrl = "http://apps-backend.example/MoreApp/ManageAds/Services/ManageAds.php?appid=";


    public static final String isRated = "isRated";

    public static String  songPreFix;
    public static String  songmiddle;
    public static String  songPostFix; 
    
    public static File path;
    public static String SongURI;
    public static String firstSongPath;
    public static String dialogSongName;
    public static String dialogSongDuration;

    public static boolean isDelete = false;
    public static ArrayList<String> id = new ArrayList<>();



//tradingApp Array

    public static String halfUrl = "http://apps-backend.example/App/Trending_Apps/thumbnail/";
    public static String tradingAppUrl =  "http://apps-backend.example/App/Trending_Apps/json/";
    public static String moreAppUrl =  "https://play.google.com/store/apps/developer?id=Sample+Developer";
    public static ArrayList<Apps> trandingAppArrayList = new ArrayList<>();
    public static String type = "type";
    public static String facebook = "facebook";
    public static String google = "google";
    public static String showpopup = "showpopup";
    public static String Priority = "Priority";
    public static String showrate= "CheckNativePriority";
    public static String forcetotap= "forcetotap";
    public static String extraparameter = "extraparameter";















    /**
     * Pinning the Play Store package means the link opens only in that app. If it isn't installed,
     * startActivity throws, and this method lets that reach the caller.
     */
    public static void toGooglePlay(String packagename, Activity activity) {

        /*
         * @param packagename pass package name which you want to open on google play store
         * @param activity    pass your activity name
         * */

        final String playStorelink = "https://play.google.com/store/apps/details?id=" + packagename;
        Intent searchIntent = new Intent(Intent.ACTION_VIEW);
        searchIntent.setData(Uri.parse(playStorelink));
        searchIntent.setPackage("com.android.vending");
        activity.startActivity(searchIntent);



    }

    public static void shareApp(Activity activity) {
        /*
         * @param activity    pass your activity name
         *
         * This method use for share to another user about your app
         * */
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The store link follows the string resource directly with no separator, so the
            // resource text must end with its own space or newline.
            intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_text) +
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n");
            // The chooser shows every time, even if the user has picked a default share target.
            activity.startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            e.toString();
        }
    }


    public static void moreApp(Activity activity){
        /*
         * @param activity    pass your activity name
         *
         * On application event You can use more app on google play store
         * */

        Uri uri = Uri.parse(moreAppUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // If nothing handles the flagged intent, it retries with a plain VIEW intent for the same
        // URI. A second failure propagates to the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }







}
