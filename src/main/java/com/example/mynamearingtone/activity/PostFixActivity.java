/*
 * Lets the user choose or type the closing phrase of a name ringtone. A one-column list of fixed
 * phrases is shown through preFix_Adapter next to an edit text. When Next is pressed with
 * non-empty text, the text is stored in Constants.songPostFix. Then InputNameActivity and
 * PreFixActivity are finished if their static references are set, RingtoneActivity is opened and
 * this screen finishes.
 */
package com.example.mynamearingtone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Adapter.preFix_Adapter;
import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;

public class PostFixActivity extends BaseActivity {

    private static final String TAG = "PostFixActivity";
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    preFix_Adapter preFixAdapter;
    /**
     * Static, so it holds the edit text of the latest screen created; nothing here clears it.
     */
    public static EditText mEditTextPostfix;
    private ImageView mButtonNext,mIVBack;



    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_fix_);
        MobileAdsclass.showFullscreenAds(this);
        MobileAdsclass.loadFacebookNativeBannerAds(this);

        String[] postFix = {"Your Phone is Ringing,Please Answer the Call", "Please Anser the Call",
                "Your Phone is Ringing", "Please Pick Up Call",
                "Some One Is Calling you,Take Your Call", "please Receive Your Call",
                "Please Check Your Phone Call is Receiving", "Your Phone is Ringing,Please Take a Look"};

        mButtonNext = findViewById(R.id.Button_postFixnext);
        mEditTextPostfix = findViewById(R.id.EditText_postFix);
        mIVBack=findViewById(R.id.ToolbarpostFixBack);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.RV_postFix);
        // A grid with one span laid out vertically acts as a single-column list.
        layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        preFixAdapter = new preFix_Adapter(PostFixActivity.this, postFix);
        recyclerView.setAdapter(preFixAdapter);
        preFixAdapter.notifyDataSetChanged();
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text leaves the screen as it is; text made only of spaces still passes.
                if (!mEditTextPostfix.getText().toString().equals("")){
                    // Finishing the earlier steps removes them from the back stack, so pressing
                    // back from RingtoneActivity does not walk through them again.
                    if (InputNameActivity.inputNameActivity!=null){
                        InputNameActivity.inputNameActivity.finish();
                    }
                    if (PreFixActivity.preFixActivity!=null){
                        PreFixActivity.preFixActivity.finish();
                    }
                    Constants.songPostFix = mEditTextPostfix.getText().toString();
                    Intent i = new Intent(PostFixActivity.this, RingtoneActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }
}
