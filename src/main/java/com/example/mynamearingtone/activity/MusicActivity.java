/*
 * Lists each audio file in external storage that lasts at least one second, in a one-column
 * RecyclerView. getSongList fills four parallel lists (title, path, duration and artist) with one
 * entry per cursor row, so the same index refers to the same song in each list. onCreate passes
 * those same lists to songList_Adapter after they are filled. A static reference to the running
 * instance lets later screens finish it.
 */
package com.example.mynamearingtone.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Adapter.songList_Adapter;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity {
    ImageView ToolbarsonglistBack;
    ArrayList<String> titleArrayList, pathArrayList,artistArrayList;
    ArrayList<Integer> durationArrayList;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Set in onCreate and not cleared in this class. MergeActivity's home and save buttons call
     * finish() on it.
     */
    public static MusicActivity musicActivity;
    songList_Adapter adapter;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        musicActivity =MusicActivity.this;
        MobileAdsclass.loadGoogleNativeAds(MusicActivity.this);
        MobileAdsclass.showFullscreenAds(MusicActivity.this);
        titleArrayList = new ArrayList<>();
        pathArrayList = new ArrayList<>();
        artistArrayList = new ArrayList<>();
        durationArrayList = new ArrayList<>();
        ToolbarsonglistBack=findViewById(R.id.ToolbarsonglistBack);
        ToolbarsonglistBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runs after the four lists are created, because it appends to them, and before the
        // adapter is built. Its returned list is not used here.
        getSongList();
        recyclerView = findViewById(R.id.songListRV);
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new songList_Adapter(MusicActivity.this, titleArrayList, pathArrayList, durationArrayList,artistArrayList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public List<String> getSongList() {
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DURATION,};
        // Files shorter than 1000 ms are left out of the query.
        final String where = MediaStore.Audio.AudioColumns.DURATION + ">=" + 1000;
        Cursor song = this.managedQuery(musicUri, projection, where, null, null);
        List<String> songs = new ArrayList<>();
        while (song.moveToNext()) {
            String SongDetail;
            // Column indexes follow the projection order: 0 is _ID, 1 is artist, 2 is title, 3 is
            // the data path, 4 is the display name and 5 is the duration.
            SongDetail = song.getString(0) + "||" + song.getString(1) + "||" + song.getString(2) + "||" + song.getString(3) + "||" + song.getString(4) + "||" + song.getString(5);
            songs.add(SongDetail);
            titleArrayList.add(song.getString(2));
            pathArrayList.add(song.getString(3));
            durationArrayList.add(song.getInt(5));
            artistArrayList.add(song.getString(1));

        }
        return songs;
    }
}
