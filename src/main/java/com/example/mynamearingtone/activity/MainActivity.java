/*
 * Home screen that initialises two ad SDKs, stores Constants.google under Constants.type in the
 * base class's preferenc store, and wires five image buttons to creating, listing, sharing, rating
 * and more-apps actions. The ringtone list opens only after Dexter reports that
 * READ_EXTERNAL_STORAGE is granted. On back, it first recursively deletes two subfolders of
 * MyNameRingtoneMaker on external storage. It then opens TradingAppActivity or calls exitApp,
 * depending on a stored popup flag and on whether Constants.trandingAppArrayList has entries.
 */
package com.example.mynamearingtone.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;
import com.example.mynamearingtone.tradingapp.TradingAppActivity;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;

public class MainActivity extends BaseActivity {

    private ImageView mButtonCreateNew, mButtonRingtoneList, btnShareApp, btnRateApp, btnMoreApp;
    /**
     * Assigned in onCreate to the most recent instance; nothing in this class resets it.
     */
    public static MainActivity mainActivity;


    static {
        // Runs once when the class is first initialised, before any instance exists; if the
        // library is missing, loading fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;

        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));

        // Written on every launch, so any value stored earlier under this key is overwritten.
        preferenc.putString(Constants.type, Constants.google);

        getPrivateAdsData();

        MobileAdsclass.loadFacebookNativeBannerAds(MainActivity.this);

        mButtonCreateNew = findViewById(R.id.Button_CreateNew);
        mButtonRingtoneList = findViewById(R.id.Button_RingtoneList);
        btnShareApp = findViewById(R.id.btnShareApp);
        btnRateApp = findViewById(R.id.btnRateApp);
        btnMoreApp = findViewById(R.id.btnMoreApp);

        mButtonCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PreFixActivity.class);
                startActivity(intent);
            }
        });

        mButtonRingtoneList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a grant opens the list; the denial callback is empty, so the user stays on
                // this screen.
                Dexter.withActivity(MainActivity.this)
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                Intent intent = new Intent(MainActivity.this, RingtoneListActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Lets Dexter go on to the system permission dialog after the
                                // rationale case instead of leaving the request pending.
                                token.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }
                        }).check();
            }
        });

        btnMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.moreApp(MainActivity.this);
            }
        });

        btnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.shareApp(MainActivity.this);
            }
        });

        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.toGooglePlay(getPackageName(), MainActivity.this);
            }
        });
    }

    /**
     * Depth-first delete: children go before their parent, because File.delete cannot remove a
     * non-empty directory. For example, NameRingtone holding a.wav and sub/b.wav is cleared as
     * a.wav, b.wav, sub, then NameRingtone. If listFiles returns null, the children are skipped. A
     * missing path is not a directory, and deleting it just returns false. Every delete result is
     * ignored.
     */
    public void deleteRecursive(final File FileOrDirectory) {
        if (FileOrDirectory.isDirectory()) {
            File[] files = FileOrDirectory.listFiles();
            if (files != null && files.length > 0)
                for (final File child : files) {
                    deleteRecursive(child);
                }
        }

        FileOrDirectory.delete();
    }

    @Override
    public void onBackPressed() {
        // Runs on every back press, before choosing where to go. MyNameRingtoneMaker itself stays,
        // as do the .wav files that saveTTS writes directly into it.
        final String storagePath = Environment.getExternalStorageDirectory().getPath();
        final String otherRingtonePath = storagePath + "/" + "MyNameRingtoneMaker" + "/" + "OtherRingtone";
        final String nameRingtonePath = storagePath + "/" + "MyNameRingtoneMaker" + "/" + "NameRingtone";
        deleteRecursive(new File(otherRingtonePath));
        deleteRecursive(new File(nameRingtonePath));

        // The trading screen needs showpopup equal to 1 and at least one list entry. A missing key
        // reads as 0, and the app exits directly.
        if (preferenc.getInt(Constants.showpopup, 0) == 1) {
            if (Constants.trandingAppArrayList != null && Constants.trandingAppArrayList.size() > 0) {
                startActivity(new Intent(this, TradingAppActivity.class));
            } else {
                exitApp();
            }
        } else {
            exitApp();
        }
    }
}
