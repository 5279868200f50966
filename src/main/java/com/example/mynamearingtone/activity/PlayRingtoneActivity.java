/*
 * Plays a list of audio entries one at a time and can make the current one the default ringtone.
 * The URL and title lists and the start index come from Constants. onCreate opens the start entry
 * only to read its duration, releases it, and playsong then makes the player that plays. Play
 * toggles pause; previous and next release the current player, wrap the index and call playsong;
 * the seek bar seeks the player. UpdateSongTime reposts itself every 100 ms to copy the player
 * position into currentduration and the seek bar, until onDestroy removes it and releases the
 * player.
 */
package com.example.mynamearingtone.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlayRingtoneActivity extends BaseActivity {

    private ImageView mPlay, mButtonPrevious, mButtonNext;
    private static String TAG = "PlayRingtoneActivity";
    private ImageView ToolbarPlayRingtoneBack, mButtonSetRingtone;
    private SeekBar mSongSB;
    private TextView seekTime, totalTime;
    /**
     * Shared by every handler below; null when the last entry tried could not be opened.
     */
    private MediaPlayer player;
    private TextView mTVSongName;

    private Handler mHandler = new Handler();
    /**
     * currentduration is the shown position in milliseconds and totalduration the length of the
     * entry in milliseconds; both feed the time labels and the seek bar, whose range is also in
     * milliseconds.
     */
    private int currentduration = 0, totalduration = 0;
    /**
     * Index into both lists; previous and next keep it within 0 to size - 1 by wrapping.
     */
    private int position;
    private ArrayList<String> previewUrl, titleArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playringtone_activity);

        mPlay = findViewById(R.id.ButtonPlay);
        mButtonPrevious = findViewById(R.id.ButtonPrevious);
        mButtonSetRingtone = findViewById(R.id.imgSetRingtonePlay);
        mButtonNext = findViewById(R.id.ButtonNext);
        ToolbarPlayRingtoneBack = findViewById(R.id.ToolbarPlayRingtoneBack);

        mTVSongName = findViewById(R.id.TVSongTitle);
        mSongSB = findViewById(R.id.playRingtoneSB);
        seekTime = findViewById(R.id.seekTime);
        totalTime = findViewById(R.id.totalTime);

        MobileAdsclass.loadFacebookNativeBannerAds(this);
        MobileAdsclass.showFullscreenAds(this);

        ToolbarPlayRingtoneBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both lists and the index come from Constants. The index must be valid in both lists,
        // which are read in parallel.
        previewUrl = Constants.previewUrl1;
        titleArrayList = Constants.titleArrayList1;

        position = Constants.position1;

        mTVSongName.setText(titleArrayList.get(position));
        player = MediaPlayer.create(PlayRingtoneActivity.this, Uri.parse(previewUrl.get(position)));
        // An entry that cannot be opened gives no player; the screen stays, and previous and next
        // still move on.
        if (player != null) {
            totalduration = player.getDuration();
            totalTime.setText(getTimeFormate(player.getDuration()));
            mSongSB.setMax(player.getDuration());
            // playsong below makes the player that plays.
            player.release();
        }
        // Starts the refresh loop. Every further post, as in playsong, starts another chain that
        // reposts itself, and removeCallbacks in onDestroy drops all of them.
        mHandler.postDelayed(UpdateSongTime, 100);
        mSongSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the max was set to the duration, so it goes
                // straight to seekTo; without a player only the shown time moves.
                if (player != null) player.seekTo(seekBar.getProgress());
                currentduration = seekBar.getProgress();
            }
        });
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // The icon set in each branch marks the state reached: the pause icon while
                    // paused, the play icon while playing.
                    if (player.isPlaying()) {
                        player.pause();
                        mPlay.setImageResource(R.drawable.ic_ringtone_pause);
                    } else {
                        Toast.makeText(PlayRingtoneActivity.this, "Ringtone Start Playing", Toast.LENGTH_LONG).show();
                        player.start();
                        mPlay.setImageResource(R.drawable.ic_ringtone_play);
                    }
                } else {
                    // With no player, as after an entry failed to open, play tries to open the
                    // same entry again; if that also fails nothing changes.
                    player = MediaPlayer.create(PlayRingtoneActivity.this, Uri.parse(previewUrl.get(position)));
                    if (player == null) return;
                    player.start();
                    totalTime.setText(getTimeFormate(player.getDuration()));
                    mPlay.setImageResource(R.drawable.ic_ringtone_pause);
                }
            }
        });
        mButtonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Released before playsong overwrites the field, because the old reference is lost
                // after that.
                if (player != null) player.release();
                // Steps back with wraparound: with 5 entries, index 0 becomes 4 and 3 becomes 2.
                position = position - 1 < 0 ? previewUrl.size() - 1 : position - 1;
                mPlay.setImageResource(R.drawable.ic_ringtone_play);
                playsong(position);
            }
        });
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) player.release();
                // Steps forward with wraparound: with 5 entries, (4 + 1) % 5 gives 0.
                position = (position + 1) % previewUrl.size();
                mPlay.setImageResource(R.drawable.ic_ringtone_play);
                playsong(position);
                currentduration = 0;
            }
        });

        mButtonSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in dialogueAdapter: from API 23 on, without the WRITE_SETTINGS grant the user
                // is sent to the system screen and nothing is changed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
                    settingPermission();
                    return;
                }
                // Describes the current entry as a ringtone only, not as a notification, alarm or
                // music; SIZE and DURATION are fixed numbers, not read from the file.
                ContentValues value = new ContentValues();

                value.put(MediaStore.MediaColumns.DATA, previewUrl.get(position));
                value.put(MediaStore.MediaColumns.TITLE, titleArrayList.get(position));
                value.put(MediaStore.MediaColumns.SIZE, 215454);
                value.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                value.put(MediaStore.Audio.Media.ARTIST, "MyNameRingtoneMaker" );
                value.put(MediaStore.Audio.Media.DURATION, 230);
                value.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                value.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                value.put(MediaStore.Audio.Media.IS_ALARM, false);
                value.put(MediaStore.Audio.Media.IS_MUSIC, false);

                try {
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(previewUrl.get(position));
                    // Rows with the same DATA path are removed first, so pressing the button again
                    // leaves one row for the path instead of adding duplicates.
                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{previewUrl.get(position)});
                    // The URI of the new row, not the source URL, is what becomes the default
                    // ringtone.
                    Uri newuri = getContentResolver().insert(uri, value);

                    RingtoneManager.setActualDefaultRingtoneUri(PlayRingtoneActivity.this, RingtoneManager.TYPE_RINGTONE, newuri);
                    Toast.makeText(PlayRingtoneActivity.this, "My_Name_Ringtone_Maker Ringtone setted", Toast.LENGTH_LONG).show();
                    // popUp is null when no options dialog was opened in this run.
                    if (MergeActivity.popUp != null) MergeActivity.popUp.dismiss();
                } catch (Exception e) {
                    // Any failure from the delete, insert or settings write is only shown as a
                    // toast with the exception text.
                    Toast.makeText(PlayRingtoneActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Starts playback of the start entry as soon as the screen opens.
        playsong(position);
    }

    /**
     * Opens the system screen where the user can grant this package WRITE_SETTINGS; the ringtone
     * is not set on return, so the button must be pressed again.
     */
    public void settingPermission() {
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + getPackageName())));

    }
    /**
     * Creates and starts a new player for the given index and resets the seek bar range to its
     * duration. The caller must release the previous player first. An entry that cannot be opened
     * only shows its title.
     */
    private void playsong(int position) {
        mTVSongName.setText(titleArrayList.get(position));

        player = MediaPlayer.create(PlayRingtoneActivity.this, Uri.parse(previewUrl.get(position)));
        // Reset before the null check, so the elapsed label restarts at 0:00 even when the entry
        // cannot be opened.
        currentduration = 0;
        if (player == null) return;
        totalduration = player.getDuration();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.start();
        totalTime.setText(getTimeFormate(totalduration));
        // The seek bar range equals the duration, so its progress units are milliseconds.
        mSongSB.setMax(totalduration);
        mHandler.postDelayed(UpdateSongTime, 100);
    }
    /**
     * Formats milliseconds as minutes:seconds with the seconds padded to two digits: 75000 gives
     * 1:15 and 65000 gives 1:05. Minutes are not folded into hours, so 3700000 gives 61:40.
     */
    private String getTimeFormate(int duration) {
        String timetotalSongs;
        long minute = TimeUnit.MILLISECONDS.toMinutes(duration);
        long sec = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;

        if (sec <= 9) {
            timetotalSongs = minute + ":" + "0" + sec;
        } else {
            timetotalSongs = minute + ":" + sec;
        }
        return timetotalSongs;
    }
    /**
     * Refresh loop on the main thread. It shows the last stored position, then reads the new one
     * into currentduration and the seek bar, so the label lags the bar by one 100 ms tick.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: ");
            // A null or released player throws here. The exception is dropped, so the loop keeps
            // running and picks up the next player.
            try {
                seekTime.setText(getTimeFormate(currentduration));
                // Reaching the full duration counts as finished and shows the same icon as after a
                // pause.
                if (player.getCurrentPosition() == player.getDuration()) {
                    mPlay.setImageResource(R.drawable.ic_ringtone_pause);
                }
                currentduration = player.getCurrentPosition();
                mSongSB.setProgress(currentduration);
            } catch (Exception e) {

            }
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy() {
        // Removed first so no tick runs against the player being stopped and released; otherwise
        // the loop would keep reposting after the screen is gone.
        mHandler.removeCallbacks(UpdateSongTime);
        if (player!=null){
            player.stop();
            player.release();
        }
        super.onDestroy();


    }
}
