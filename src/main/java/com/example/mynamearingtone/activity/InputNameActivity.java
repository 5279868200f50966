/*
 * Name entry screen: on creation it shows a full-screen ad, loads a native banner ad and toggles
 * the soft keyboard open. On Next, non-empty text is stored in the shared static
 * Constants.songmiddle and PostFixActivity is started.
 */
package com.example.mynamearingtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;

public class InputNameActivity extends BaseActivity {

    EditText mEditTextMiddle;
    ImageView mButtonNext, mIVBack;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static InputNameActivity inputNameActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        inputNameActivity = this;
        MobileAdsclass.showFullscreenAds(this);
        MobileAdsclass.loadFacebookNativeBannerAds(this);

        mEditTextMiddle = findViewById(R.id.EditText_middle);
        mButtonNext = findViewById(R.id.Button_Namenext);
        mIVBack = findViewById(R.id.ToolbarNameBack);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the keyboard so it is shown without the user tapping the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored silently; text is not trimmed, so a name of only spaces
                // still passes.
                if (!mEditTextMiddle.getText().toString().equals("")) {
                    Constants.songmiddle = mEditTextMiddle.getText().toString();
                    Intent intent = new Intent(InputNameActivity.this, PostFixActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
