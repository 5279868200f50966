/*
 * Shows a three-column grid of promoted apps taken from the shared static list
 * Constants.trandingAppArrayList, and offers an exit dialog. onCreate binds the views, then
 * setAppListAdapter sorts that list in place by each entry's sort value and hands it to
 * TradingAppAdapter. The close button routes to exitApp. The dialog's close action finishes both
 * this screen and the activity held in MainActivity.mainActivity, so that static reference must be
 * set before it is tapped. findViews is a separate helper that recolors the text in a view tree.
 */
package com.example.mynamearingtone.tradingapp;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;
import com.example.mynamearingtone.activity.BaseActivity;
import com.example.mynamearingtone.activity.MainActivity;

import java.util.Collections;
import java.util.Comparator;

public class TradingAppActivity extends BaseActivity {

    private static final String TAG = TradingAppActivity.class.getSimpleName();

    RecyclerView recyclerView;
    TradingAppAdapter tradingAppAdapter;
    ImageView btnClose;
    private LinearLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_activity);
        recyclerView = findViewById(R.id.recyclerView);
        btnClose = findViewById(R.id.btnClose);
        main = findViewById(R.id.main);

        // This must follow the findViewById calls, because the adapter setup uses recyclerView.
        setAppListAdapter();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instead of finishing right away, the button opens the exit confirmation dialog.
                exitApp();
            }
        });


    }

    public void setAppListAdapter() {
        // With a null or empty list nothing is attached, so the grid shows no items and
        // tradingAppAdapter stays null.
        if (Constants.trandingAppArrayList != null && Constants.trandingAppArrayList.size() > 0) {
            // The shared list itself is reordered, so every other reader of
            // Constants.trandingAppArrayList sees the new order. Entries go in ascending sort
            // value, for example sorts 3, 1, 2 become 1, 2, 3.
            Collections.sort(Constants.trandingAppArrayList, new Comparator<Apps>() {
                @Override
                public int compare(Apps m1, Apps m2) {
                    return Integer.valueOf(m1.getSort()).compareTo(Integer.valueOf(m2.getSort()));
                }
            });
            final int numberOfColumns = 3;
            recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
            tradingAppAdapter = new TradingAppAdapter(this);
            recyclerView.setAdapter(tradingAppAdapter);
            // The adapter keeps this same list object rather than a copy of it.
            tradingAppAdapter.setData(Constants.trandingAppArrayList);
        }
    }

    @Override
    public void exitApp() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside does not dismiss the dialog, so the user has to choose one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Change the Dialog to Transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app);
        // The native ad is requested into the dialog's placeholder before the dialog is shown.
        MobileAdsclass.loadGoogleNativeAds(this, dialog.findViewById(R.id.fl_adplaceholder));
        final TextView btnRate = dialog.findViewById(R.id.btnRate);
        final TextView closeApp = dialog.findViewById(R.id.closeApp);

        ImageView btnContinue = dialog.findViewById(R.id.btnContinue);

        closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.mainActivity.finish();
                TradingAppActivity.this.finish();

            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate button opens this app's own store page, using its package name, and
                // leaves the dialog open.
                Constants.toGooglePlay(getPackageName(), TradingAppActivity.this);
            }
        });

        dialog.show();

    }

    /**
     * Walks the tree depth first: each ViewGroup recurses into its children, and each TextView
     * leaf, including subclasses, gets the color, while other views are left alone. An exception
     * is printed and ends only the call in which it was thrown, so the parent's loop goes on with
     * the next child.
     */
    public void findViews(View v, int color) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;

                for (int i = 0; i < vg.getChildCount(); i++) {
                    findViews(vg.getChildAt(i), color);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
