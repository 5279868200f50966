/*
 * Lets the user choose or type the opening word of a name ringtone. A one-column list of fixed
 * words is shown through preFix_Adapter next to an edit text. When Next is pressed with non-empty
 * text, the text is stored in Constants.songPreFix and InputNameActivity is opened. This screen
 * stays on the back stack until it is finished through preFixActivity.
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

public class PreFixActivity extends BaseActivity {

    private static final String TAG = "PreFixActivity";
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    preFix_Adapter preFixAdapter;
    /**
     * Static like the activity reference; onDestroy clears it together with preFixActivity.
     */
    public static EditText mEditTextPrefix;
    ImageView mButtonNext,mIVBack;

    public static PreFixActivity preFixActivity;


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_fix_);

        // This static reference lets PostFixActivity finish this screen later, because this screen
        // does not finish itself when moving on. onDestroy clears it.
        preFixActivity=this;

        MobileAdsclass.showFullscreenAds(this);
        MobileAdsclass.loadFacebookNativeBannerAds(this);

        mButtonNext = findViewById(R.id.Button_next);
        mEditTextPrefix = findViewById(R.id.EditText_preFix);

        mIVBack=findViewById(R.id.ToolbarpreFixBack);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String[] preFix = {"Er", "Hey", "Hi", "Mister","Miss","Doctor","Dear","Excuse me","Officer","Detective","Cornel","Chief","Whats\'up"};

        recyclerView = findViewById(R.id.RV_preFix);
        // One span laid out vertically gives a single-column list.
        layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        preFixAdapter = new preFix_Adapter(PreFixActivity.this, preFix);
        recyclerView.setAdapter(preFixAdapter);
        preFixAdapter.notifyDataSetChanged();
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text does nothing, while spaces alone still pass. This screen does not
                // finish when the next one opens.
                if (!mEditTextPrefix.getText().toString().equals("")){
                    Constants.songPreFix = mEditTextPrefix.getText().toString();
                    Intent i = new Intent(PreFixActivity.this, InputNameActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the static still points to this instance, so a newer PreFixActivity
        // that has already replaced it keeps its references.
        if (preFixActivity == this) {
            preFixActivity = null;
            mEditTextPrefix = null;
        }
        super.onDestroy();
    }

}
