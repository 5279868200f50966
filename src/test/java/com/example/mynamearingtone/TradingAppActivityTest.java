/*
 * Pressing back on the main screen leads to the trading-app screen. The test checks that its grid
 * lists the static Constants apps by ascending sort value and that tapping an app opens its Play
 * Store details page. Close then shows the exit dialog, which finishes both the grid screen and
 * the main screen.
 */
package com.example.mynamearingtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.activity.MainActivity;
import com.example.mynamearingtone.tradingapp.Apps;
import com.example.mynamearingtone.tradingapp.TradingAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TradingAppActivityTest {

    @Test
    public void theGridIsSortedATapOpensTheStoreAndCloseOffersTheExitDialog() {
        // The static list gets a new empty instance before the main screen launches. It is filled
        // afterwards, deliberately out of order: sort 3, then 1, then 2.
        Constants.trandingAppArrayList = new ArrayList<>();
        MainActivity main = MainActivityTest.launchOffline(1);
        Constants.trandingAppArrayList.add(app("Third", "com.example.third", 3));
        Constants.trandingAppArrayList.add(app("First", "com.example.first", 1));
        Constants.trandingAppArrayList.add(app("Second", "com.example.second", 2));
        main.onBackPressed();
        // The trading screen is built from the intent that the back press started.
        Intent started = shadowOf(main).getNextStartedActivity();
        TradingAppActivity activity = Robolectric.buildActivity(TradingAppActivity.class, started).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getChildCount());
        // Expected order follows the sort values 1, 2, 3, not the insertion order.
        String[] titles = {"First", "Second", "Third"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txtAppTitle)).getText().toString());
        }
        grid.getChildAt(0).findViewById(R.id.main).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store link is the details URL with the app's package name as id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.first", store.getDataString());

        activity.findViewById(R.id.btnClose).performClick();
        // dialogWith finds the showing dialog that holds the close button; confirming finishes
        // this screen and the main screen underneath it.
        MainActivityTest.dialogWith(R.id.closeApp).findViewById(R.id.closeApp).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
    }

    private static Apps app(String title, String packageName, int sort) {
        Apps app = new Apps();
        app.setTitle(title);
        app.setPackage_name(packageName);
        app.setSort(sort);
        // The thumbnail is only a name derived from the package; no image file is written.
        app.setThumbnail(packageName + ".png");
        return app;
    }
}
