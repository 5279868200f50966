/*
 * Checks what MainActivity does on launch and on back under Robolectric: the ad settings it stores
 * through Preferenc, the trending-app list it fills in Constants.trandingAppArrayList, and the
 * promo, rate and exit dialogs it shows. Tests go offline by clearing the active network, which
 * makes MobileAdsclass.isConnected return false, so nothing is fetched. Because the list is
 * static, it is replaced before each test. Preferences read back with a default of -1 show whether
 * a key was ever written.
 */
package com.example.mynamearingtone;

import static com.example.mynamearingtone.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.Utils.Preferenc;
import com.example.mynamearingtone.activity.MainActivity;
import com.example.mynamearingtone.tradingapp.Apps;
import com.example.mynamearingtone.tradingapp.TradingAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void emptyTheAppList() {
        // A new list each time keeps entries from one test out of the next.
        Constants.trandingAppArrayList = new ArrayList<>();
    }

    @Test
    public void launchStoresTheServedAdSettingsAndShowsPromoAndRateDialogs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fetch finishes off the main thread, so the test waits until both the promo and the
        // rate dialog are showing.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);

        Preferenc preferenc = new Preferenc(activity);
        // Each key was written by the launch; -1 would mean it was never stored.
        assertEquals(1, preferenc.getInt(Constants.showpopup, -1));
        assertEquals(1, preferenc.getInt(Constants.showrate, -1));
        assertEquals(0, preferenc.getInt(Constants.forcetotap, -1));
        assertEquals(0, preferenc.getInt(Constants.extraparameter, -1));
        // Two apps are expected, the first with the voice recorder package.
        assertEquals(2, Constants.trandingAppArrayList.size());
        assertEquals("com.example.voicerecorder", Constants.trandingAppArrayList.get(0).getPackage_name());
        Dialog promo = dialogWith(R.id.btnFree);
        String title = ((TextView) promo.findViewById(R.id.txtTitle)).getText().toString();
        // Either app's title is accepted in the promo dialog.
        assertTrue(title.equals("Voice Recorder") || title.equals("Ringtone Cutter"));
        assertNotNull(dialogWith(R.id.btn5StareRate));
    }

    @Test
    public void offlineNothingIsFetched() throws Exception {
        // Going offline before the build means onCreate already sees no network.
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second plus an idle gives any stray background work a chance to show up before
        // the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, new Preferenc(activity).getInt(Constants.showpopup, -1));
        assertTrue(Constants.trandingAppArrayList.isEmpty());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aFailedListRequestLeavesTheListAsItWas() throws Exception {
        // One entry is placed in the list before a launch whose list URL points at a missing path;
        // the real URL is restored in finally.
        Apps kept = new Apps();
        Constants.trandingAppArrayList.add(kept);
        String url = Constants.tradingAppUrl;
        Constants.tradingAppUrl = "http://apps-backend.example/App/Trending_Apps/missing/";
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The settings request still succeeds, so showpopup turning 1 marks that the launch
            // work has run.
            waitUntil(() -> new Preferenc(activity).getInt(Constants.showpopup, -1) == 1);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Constants.tradingAppUrl = url;
        }
        // The failed request must leave the earlier entry as the only one, with no dialog.
        assertEquals(1, Constants.trandingAppArrayList.size());
        assertEquals(kept, Constants.trandingAppArrayList.get(0));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void shareRateAndMoreAppsSendTheirIntents() {
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnShareApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the share_text string followed by the store link and two newlines.
        assertEquals(activity.getString(R.string.share_text) + "https://play.google.com/store/apps/details?id=com.example.mynamearingtone\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btnRateApp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.mynamearingtone", rate.getDataString());
        // The rate intent opens the store link in the store app.
        assertEquals("com.android.vending", rate.getPackage());

        activity.findViewById(R.id.btnMoreApp).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Constants.moreAppUrl, more.getDataString());
    }

    @Test
    public void backClearsTheTempFoldersAndOpensTheTrendingApps() throws Exception {
        // Files go in both temp folders and one directly under the app folder, to check what back
        // removes.
        File root = new File(Environment.getExternalStorageDirectory(), "MyNameRingtoneMaker");
        File other = new File(root, "OtherRingtone/clip.wav");
        File name = new File(root, "NameRingtone/Sam1.wav");
        File kept = new File(root, "HiSam.wav");
        for (File f : new File[]{other, name, kept}) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        // showpopup 1 and a non-empty list: back opens TradingAppActivity and shows no dialog.
        MainActivity activity = launchOffline(1);
        Constants.trandingAppArrayList.add(new Apps());

        activity.onBackPressed();

        // Both temp folders are removed whole, while the file under the app folder stays.
        assertFalse(other.getParentFile().exists());
        assertFalse(name.getParentFile().exists());
        assertTrue(kept.exists());
        assertEquals(TradingAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backShowsTheExitDialogWhenThePopupIsOffOrTheListIsEmpty() {
        // With the popup off, back shows the exit dialog even though the list has an entry.
        MainActivity activity = launchOffline(0);
        Constants.trandingAppArrayList.add(new Apps());
        activity.onBackPressed();
        assertNotNull(dialogWith(R.id.closeApp));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Second case: popup on but the list empty, which again starts nothing.
        ShadowDialog.reset();
        Constants.trandingAppArrayList.clear();
        new Preferenc(activity).putInt(Constants.showpopup, 1);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The exit dialog's close button finishes the activity.
        dialogWith(R.id.closeApp).findViewById(R.id.closeApp).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * showpopup is written after launch, so it replaces anything onCreate might have stored.
     */
    static MainActivity launchOffline(int showpopup) {
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Preferenc(activity).putInt(Constants.showpopup, showpopup);
        return activity;
    }

    private static void offline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what MobileAdsclass.isConnected reports as not connected.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    /**
     * Returns the first showing dialog that contains the view id, or null if none does.
     */
    static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
