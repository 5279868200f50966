/*
 * Base activity that fetches remote ad settings for the app's package name, stores them in
 * preferences, then loads full-screen ads and fetches a list of promoted apps. getPrivateAdsData
 * is the entry point. Once its settings response is parsed, it calls getTrandingAppList, which
 * fills the shared static Constants.trandingAppArrayList. Depending on the stored showpopup and
 * showrate flags, that method then shows adsDialog for one random entry and rateDialog. Both
 * network calls do nothing when MobileAdsclass.isConnected reports no connection. exitApp is a
 * separate exit confirmation dialog with a native ad slot.
 */
package com.example.mynamearingtone.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;
import com.example.mynamearingtone.Utils.Preferenc;
import com.example.mynamearingtone.tradingapp.Apps;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Created in onCreate, so subclasses may call the fetch and dialog methods only after
     * super.onCreate has run; before that this field is null.
     */
    public Preferenc preferenc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenc = new Preferenc(this);

    }
    /**
     * Fetches the ad settings; on failure or retry only a log line is written, so settings stored
     * by an earlier run stay in place.
     */
    public void getPrivateAdsData() {
        if (MobileAdsclass.isConnected(this)) {

            AsyncHttpClient client = new AsyncHttpClient();
            // The URL is the configured base with the package name appended; the handler callbacks
            // run later, after this method has returned.
            client.get(Constants.adsManageUrl + getPackageName(), new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.e(TAG, "onStart: ");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.e(TAG, "onSuccess: ");

                    // The bytes are decoded with the platform default charset.
                    String serverResp = new String(responseBody);
                    try {
                        // Only the first object of the array is read. An empty array, a missing
                        // key or a non-integer value throws JSONException, caught below. That
                        // skips the remaining puts and the trending-app fetch, while keys stored
                        // before the failing one stay saved.
                        JSONArray  jsonArray = new JSONArray(serverResp);

                        preferenc.putInt(Constants.showrate, jsonArray.getJSONObject(0).getInt("showrate"));
                        preferenc.putInt(Constants.Priority, jsonArray.getJSONObject(0).getInt("adspriority"));
                        preferenc.putInt(Constants.forcetotap, jsonArray.getJSONObject(0).getInt("forcetotap"));
                        preferenc.putInt(Constants.showpopup, jsonArray.getJSONObject(0).getInt("showpopup"));
                        preferenc.putInt(Constants.extraparameter, jsonArray.getJSONObject(0).getInt("extraparameter"));

                        Log.e(TAG, "getAdsManageData: Priority: " + preferenc.getInt(Constants.Priority, 0)
                                + "  showrate: " + preferenc.getInt(Constants.showrate, 0)
                        );

                        // extraparameter picks the ad networks: 0 loads Facebook and Google
                        // full-screen ads, 1 only Google, 2 only Facebook, and any other value
                        // loads none. The -1 default cannot apply here because the value was just
                        // written above.
                        if (preferenc.getInt(Constants.extraparameter, -1) == 0) {
                            // all ads
                            MobileAdsclass.loadFacebookFullscreenAds(BaseActivity.this);
                            MobileAdsclass.loadGoogleFullscreenAds(BaseActivity.this);

                        } else if (preferenc.getInt(Constants.extraparameter, -1) == 1) {
                            // only admob ads
                            MobileAdsclass.loadGoogleFullscreenAds(BaseActivity.this);
                        } else if (preferenc.getInt(Constants.extraparameter, -1) == 2) {
                            // only fbads
                            MobileAdsclass.loadFacebookFullscreenAds(BaseActivity.this);

                        }
                        // Chained here so the trending fetch runs only after the showpopup and
                        // showrate values it reads have been stored.
                        getTrandingAppList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e(TAG, "onFailure: ");


                }

                @Override
                public void onRetry(int retryNo) {
                    Log.e(TAG, "onRetry: ");
                }
            });
        }
    }

    /**
     * Downloads the promoted-app list from tradingAppUrl plus the package name plus ".json";
     * nothing is done offline.
     */
    public void getTrandingAppList() {
        if (MobileAdsclass.isConnected(BaseActivity.this)) {

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Constants.tradingAppUrl + getPackageName() + ".json", new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.e(TAG, "onStart: ");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.e(TAG, "onSuccess: ");

                    // The shared list is replaced before parsing. If a later entry fails to parse,
                    // the list keeps only the entries added so far, possibly none, instead of the
                    // previous contents.
                    Constants.trandingAppArrayList = new ArrayList<>();
                    String serverResp = new String(responseBody);
                    try {
                        JSONObject jsonobject = new JSONObject(serverResp);

                        JSONArray jsonArray = jsonobject.getJSONArray("apps");
                        // Each entry must carry all seven keys with the read types; the first bad
                        // entry throws, ends the loop and skips both dialogs.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Apps appdata = new Apps();
                            appdata.setFree_tag(jsonArray.getJSONObject(i).getString("free_tag"));
                            appdata.setIs_popup_app(jsonArray.getJSONObject(i).getInt("is_popup_app"));
                            appdata.setMessage(jsonArray.getJSONObject(i).getString("message"));
                            appdata.setPackage_name(jsonArray.getJSONObject(i).getString("package_name"));
                            appdata.setSort(jsonArray.getJSONObject(i).getInt("sort"));
                            appdata.setThumbnail(jsonArray.getJSONObject(i).getString("thumbnail"));
                            appdata.setTitle(jsonArray.getJSONObject(i).getString("title"));
                            Constants.trandingAppArrayList.add(appdata);
                        }

                        // The popup needs showpopup == 1 and a non-empty list. One entry is picked
                        // at an index returned by MobileAdsclass.getRandomNumber for the list
                        // size.
                        if (preferenc.getInt(Constants.showpopup, 0) == 1 && !Constants.trandingAppArrayList.isEmpty()) {
                            adsDialog(Constants.trandingAppArrayList.get(MobileAdsclass.getRandomNumber(Constants.trandingAppArrayList.size())));
                        }
                        // Checked separately from the popup, so with both flags set to 1 the
                        // promotion and the rate dialog are both shown.
                        if (preferenc.getInt(Constants.showrate, 0) == 1) {
                            rateDialog();
                        }
                        Log.e(TAG, "onSuccess: ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e(TAG, "onFailure: ");
                }

                @Override
                public void onRetry(int retryNo) {
                    Log.e(TAG, "onRetry: ");
                }
            });
        }
    }

    /**
     * Shows a promotion for one app with no title bar; the back button and touches outside do not
     * close it.
     */
    public void adsDialog(Apps adData) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersTranspret);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.ads_dialog);
        Button btnInstallApp = dialog.findViewById(R.id.btnFree);
        ImageView iconimageview = dialog.findViewById(R.id.imgLogo);
        TextView txttextTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtdescription = dialog.findViewById(R.id.txtDescription);
        TextView btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout mainLayout = dialog.findViewById(R.id.mainView);
        // With forcetotap == 1 the "no thanks" button is hidden. The only ways out are then the
        // install button and the main layout, and both open the store listing.
        if (preferenc.getInt(Constants.forcetotap, 0) == 1) {
            btnNoThanks.setVisibility(View.GONE);
        } else {
            btnNoThanks.setVisibility(View.VISIBLE);
        }
        // The thumbnail is a path appended to Constants.halfUrl; Glide loads the image into the
        // logo view asynchronously.
        String imageurl = Constants.halfUrl + adData.getThumbnail();
        Glide.with(this).load(imageurl).into(iconimageview);
        txttextTitle.setText(adData.getTitle());
        txtdescription.setText(adData.getMessage());
        btnInstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.toGooglePlay(adData.getPackage_name(), BaseActivity.this);
                dialog.dismiss();
            }
        });
        // Tapping anywhere on the main layout acts like the install button.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.toGooglePlay(adData.getPackage_name(), BaseActivity.this);
                dialog.dismiss();
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * Rate prompt that, unlike adsDialog, keeps the default cancelable behaviour. isRated is
     * written as 1 only when the rate button is tapped; this method does not read it.
     */
    public void rateDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersTranspret);
        dialog.setContentView(R.layout.rateapp_dialog);
        final Button dilogRateTxtButton = dialog.findViewById(R.id.btn5StareRate);
        final Button dilogNoTxtButton = dialog.findViewById(R.id.btnNoThanks);
        dilogRateTxtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.toGooglePlay(getPackageName(), BaseActivity.this);
                preferenc.putInt(Constants.isRated, 1);
                dialog.dismiss();
            }
        });
        dilogNoTxtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Exit confirmation dialog; a Google native ad is loaded into the placeholder frame, and the
     * transparent window background lets the layout's own shape show.
     */
    public void exitApp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app_dialog);
        TextView btnRate = dialog.findViewById(R.id.btnRate);
        TextView btnClose = dialog.findViewById(R.id.closeApp);
        ImageView btnContinue = dialog.findViewById(R.id.btnContinue);
        FrameLayout frameLayout = dialog.findViewById(R.id.fl_adplaceholder);
        MobileAdsclass.loadGoogleNativeAds(this, frameLayout);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Finishing only this activity would leave MainActivity behind, so its static
                // reference is finished too when it is set.
                finish();
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.finish();
                }

            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        // Opens the store listing but leaves the dialog open.
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.toGooglePlay(getPackageName(), BaseActivity.this);

            }
        });

        dialog.show();
    }
}
