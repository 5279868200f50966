/*
 * Lists the files in the FullRingtone folder on external storage and shows them in a one-column
 * list. getRingtone fills three lists in the same order, holding names, full paths and creation
 * times, before the adapter is built from the names and paths. The adapter is kept in a static
 * field for other classes to reach and is cleared when this screen is destroyed. The file
 * attributes come from java.nio.file, so loading needs API 26.
 */
package com.example.mynamearingtone.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Adapter.RingtoneList_Adapter;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;

public class RingtoneListActivity extends BaseActivity {
    private static final String TAG = "RingtoneListActivity";

    /**
     * The adapter is static so other classes can reach it after this screen builds it, until this
     * screen is destroyed.
     */
    public static RingtoneList_Adapter ringtoneList_adapter;
    RecyclerView recyclerView;
    /**
     * A raw list of file names. Index i matches index i of pathArrayList and dateArrayList.
     */
    ArrayList SongArrayList;
    /**
     * Filled with creation times alongside the other two lists, but not passed to the adapter.
     */
    ArrayList<FileTime> dateArrayList;
    ArrayList<String> pathArrayList ;
    LinearLayoutManager layoutManager;
    ImageView mIMGBack;

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list_);
        mIMGBack = findViewById(R.id.ToolbarRingtoneListBack);
        mIMGBack.setOnClickListener(v -> onBackPressed());

        MobileAdsclass.loadGoogleNativeAds(this);
        MobileAdsclass.showFullscreenAds(this);
        SongArrayList = new ArrayList<>();
        pathArrayList = new ArrayList<>();
        dateArrayList = new ArrayList<>();
        // Runs before the adapter is created, so the adapter receives lists that are already
        // filled.
        getRingtone();
        recyclerView = findViewById(R.id.mRVSavedRingtone);
        // A grid with span 1 lays the items out as a single vertical column.
        layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ringtoneList_adapter = new RingtoneList_Adapter(RingtoneListActivity.this,SongArrayList, pathArrayList);
        recyclerView.setAdapter(ringtoneList_adapter);
        ringtoneList_adapter.notifyDataSetChanged();

    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void getRingtone(){
        // The trailing slash lets each name be appended directly to form a full path.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyNameRingtoneMaker/FullRingtone/";
        File directory = new File(path);
        if (directory.exists())
        {
            if(directory.list() != null){
            String[] fileList = directory.list();
            // Newest-listed entries first
            for (int i = fileList.length-1; i >= 0; i--) {
                BasicFileAttributes attrs = null;
                try {
                    // On an IOException, the entry is skipped before anything is added, which
                    // keeps the three lists aligned.
                    attrs = Files.readAttributes(Paths.get(path + fileList[i]), BasicFileAttributes.class);
                } catch (IOException e) {
                    // Gone since the listing, or a link to nothing: not listed.
                    continue;
                }
                FileTime time = attrs.creationTime();

                Log.i(TAG, "getRingtone:====> " + fileList[i] + attrs.creationTime());
                SongArrayList.add(fileList[i]);
                pathArrayList.add(path + fileList[i]);
                dateArrayList.add(time);
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The static fields are cleared only if they still hold this screen's adapter, so a newer
        // instance's adapter is not cleared. The adapter class's own static of the same name is
        // cleared along with it.
        if (ringtoneList_adapter == recyclerView.getAdapter()) {
            ringtoneList_adapter = null;
            RingtoneList_Adapter.ringtoneList_adapter = null;
        }
        super.onDestroy();
    }
}
