package com.example.mynamearingtone;

import static com.example.mynamearingtone.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.Utils.Preferenc;
import com.example.mynamearingtone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchStoresTheServedAdSettingsAndShowsPromoAndRateDialogs() throws Exception {
        Constants.trandingAppArrayList = new ArrayList<>();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);

        Preferenc preferenc = new Preferenc(activity);
        assertEquals(1, preferenc.getInt(Constants.showpopup, -1));
        assertEquals(1, preferenc.getInt(Constants.showrate, -1));
        assertEquals(0, preferenc.getInt(Constants.extraparameter, -1));
        assertEquals(2, Constants.trandingAppArrayList.size());
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIALOG " + d.findViewById(R.id.btnFree) + " " + d.findViewById(R.id.btn5StareRate));
    }
}
