/*
 * Merges two audio files, whose paths come from shared Constants, into one WAV file with FFmpeg's
 * concat filter, then plays the result with a seek bar and a time label. onCreate loads the FFmpeg
 * binary into the ffmpeg field before save() runs, because execFFmpegBinary calls that field. The
 * merge's success callback creates the MediaPlayer and starts the UpdateSongTime runnable, which
 * the play button and the seek bar then drive. The isSave flag, set only by the save button,
 * decides whether leaving through the toolbar back button deletes the merged file. The home and
 * save buttons also finish earlier screens through their static references.
 */
package com.example.mynamearingtone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Adapter.dialogueAdapter;
import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.Random;

public class MergeActivity extends BaseActivity {
    private FFmpeg ffmpeg;
    private static final String TAG = "MergeActivity";
    private MediaPlayer player;
    /**
     * Name shown to the user and passed to the options dialog, while destFileName is the full
     * output path given to FFmpeg and to the player.
     */
    private String Filename;
    /**
     * Set only by the save button. While it is false, the toolbar back button deletes the merged
     * file before leaving.
     */
    boolean isSave = false;
    private String destFileName;

    private Handler mHandler = new Handler();
    private TextView seekTime, totalTime;
    private ImageView ToolbarTrimBack, homeIMG, moreIMG, saveRingtoneIMG;
    private ImageView trimPlay;
    /**
     * Both values are in milliseconds. currentduration is refreshed by UpdateSongTime and by the
     * seek bar, and totalduration is the player's duration once a player exists.
     */
    private int currentduration = 0, totalduration = 0;
    private SeekBar mSongSB;
    private TextView songName;
    /**
     * Static, so code outside this activity can reach the options dialog that the more button
     * opens.
     */
    public static Dialog popUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);

        trimPlay = findViewById(R.id.trimPlay);
        saveRingtoneIMG = findViewById(R.id.button_saveTrim);
        moreIMG = findViewById(R.id.button_MoreTrim);
        homeIMG = findViewById(R.id.ToolbarTrimHome);
        ToolbarTrimBack = findViewById(R.id.ToolbarTrimBack);
        songName = findViewById(R.id.TVSongTitleTrimringtone);
        seekTime = findViewById(R.id.seekTimeTrim);
        totalTime = findViewById(R.id.totalTimeTrim);
        mSongSB = findViewById(R.id.playRingtoneSBTrim);
        MobileAdsclass.showFullscreenAds(MergeActivity.this);
        MobileAdsclass.loadFacebookNativeBannerAds(MergeActivity.this);


        // Finishes each earlier screen that has set its static reference, then this one, which
        // leaves the whole flow.
        homeIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MusicActivity.musicActivity != null) {
                    MusicActivity.musicActivity.finish();
                }
                if (TrimAudioRingtoneActivity.trimAudioRingtoneActivity != null) {
                    TrimAudioRingtoneActivity.trimAudioRingtoneActivity.finish();
                }
                if (RingtoneActivity.ringtoneActivity != null) {
                    RingtoneActivity.ringtoneActivity.finish();
                }
                finish();

            }
        });

        // Must run before save(), because execFFmpegBinary uses the ffmpeg field that this call
        // sets.
        loadFFMpegBinary();
        // Creates the output folder and any missing parents, so FFmpeg has a place to write the
        // merged file.
        String MyNameRingtoneMaker = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyNameRingtoneMaker/FullRingtone/";
        File MyNameRingtoneDir = new File(MyNameRingtoneMaker);
        if (!MyNameRingtoneDir.exists()) {
            MyNameRingtoneDir.mkdirs();
        }


        String Dest_Path = Environment.getExternalStorageDirectory().getPath() + "/MyNameRingtoneMaker/FullRingtone";
        Random random = new Random();

        // The suffix ranges from 0 to 999, so two runs that draw the same number produce the same
        // file name.
        int suffix = random.nextInt(1000);
        Filename = Constants.songmiddle + suffix + ".Wav";
        destFileName = Dest_Path + "/ " + Constants.songmiddle + suffix + ".Wav";
        songName.setText(Filename);

        // Starts the merge as soon as the screen opens. Playback begins only in the success
        // callback.
        save();
        ToolbarTrimBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the user leaves without saving, the merged file is deleted. Back navigation
                // happens when there is no file (the merge failed or is not done) or the delete
                // succeeds.
                if (isSave) {
                    onBackPressed();

                } else {

                    File file = new File(destFileName);
                    if (!file.exists() || file.delete()) {
                        onBackPressed();
                    }
                }
            }
        });

        mSongSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, because the bar's max is set to the player's
                // duration. Before the merge has made a player there is nothing to seek.
                if (player != null) player.seekTo(seekBar.getProgress());
                currentduration = seekBar.getProgress();
            }
        });

        trimPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        trimPlay.setImageResource(R.drawable.ic_ringtone_pause);

                    } else {

                        player.start();
                        trimPlay.setImageResource(R.drawable.ic_ringtone_play);
                    }
                } else {

                    // Reached only when no player exists yet. This branch prepares the player and
                    // starts the time updater but does not begin playback. While the merge runs,
                    // or after it failed, there is no file to open and nothing happens.
                    player = MediaPlayer.create(MergeActivity.this, Uri.parse(Constants.trimedSongpath));
                    if (player == null) return;
                    totalduration = player.getDuration();
                    totalTime.setText(getTimeFormate(player.getDuration()));
                    mSongSB.setMax(player.getDuration());
                    mHandler.postDelayed(UpdateSongTime, 100);
                }


            }
        });

        saveRingtoneIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is stopped if it is playing, and released.
                isSave = true;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }

                if (MusicActivity.musicActivity != null) {
                    MusicActivity.musicActivity.finish();
                }
                if (TrimAudioRingtoneActivity.trimAudioRingtoneActivity != null) {
                    TrimAudioRingtoneActivity.trimAudioRingtoneActivity.finish();
                }
                if (RingtoneActivity.ringtoneActivity != null) {
                    RingtoneActivity.ringtoneActivity.finish();
                }
                // Opens the list of saved ringtones and closes this screen with isSave true, so
                // the merged file stays on disk.
                Intent intent = new Intent(MergeActivity.this, RingtoneListActivity.class);
                startActivity(intent);
                finish();


            }

        });

        moreIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(Constants.trimedSongpath);
                // Option labels for the dialog's list. The dialogueAdapter receives them together
                // with the merged file's path and display name.
                String[] ringtone = {"Set As Ringtone", "Set As Notification Sound", "Set As Alaram Sound",
                        "Delete", "share", "File Info"};
                popUp = new Dialog(MergeActivity.this);
                popUp.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                popUp.setContentView(R.layout.dialogue);
                popUp.getWindow().setGravity(Gravity.CENTER);
                popUp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView dialogSongName = popUp.findViewById(R.id.dialogSongName);
                dialogSongName.setText(Filename);
                RecyclerView dialogueRV = popUp.findViewById(R.id.dialogueRV);
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(MergeActivity.this, 1, GridLayoutManager.VERTICAL, false);
                dialogueRV.setLayoutManager(layoutManager);
                dialogueRV.setAdapter(new dialogueAdapter(MergeActivity.this, ringtone, file.getPath(), Filename));
                // The shared preview lists are reset so they hold only this merged file, at
                // position 0, for the code that reads them from Constants.
                Constants.previewUrl1.clear();
                Constants.titleArrayList1.clear();
                Constants.previewUrl1.add(Constants.trimedSongpath);
                Constants.titleArrayList1.add(Filename);
                Constants.position1 = 0;
                popUp.show();


            }
        });

    }


    /**
     * The time updater stops; the player is stopped if playing, and released. Any exception is
     * swallowed so super.onDestroy() still runs.
     */
    protected void onDestroy() {
        mHandler.removeCallbacks(UpdateSongTime);
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();

            }
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }


    /**
     * Polls playback every 100 ms. It reposts itself unconditionally, even after an exception such
     * as a null player, until onDestroy removes it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {

            Log.e(TAG, "run: ");

            try {

                // The label shows the position from the previous tick, and only then is
                // currentduration refreshed. As a result, the text lags the bar by up to 100 ms.
                seekTime.setText(getTimeFormate(currentduration));
                // Reaching exactly the duration counts as the end of playback, and the button icon
                // is switched back.
                if (player.getCurrentPosition() == player.getDuration()) {

                    trimPlay.setImageResource(R.drawable.ic_ringtone_pause);
                }

                currentduration = player.getCurrentPosition();

                mSongSB.setProgress(currentduration);


            } catch (Exception ignored) {

            }

            mHandler.postDelayed(this, 100);
        }
    };


    public void save() {


        // Publishes the output path before FFmpeg runs, so the play button and the options dialog
        // open the same file.
        Constants.trimedSongpath = destFileName;
        // The first stream of each input is joined end to end, with concat set to no video and one
        // audio stream. The labelled result [out] is mapped to destFileName. For example, a 10 s
        // first song and a 20 s second song give about 30 s.
        String[] cmd = {"-i", Constants.firstSongPath, "-i", Constants.secondSongPath, "-filter_complex", "[0:0][1:0]concat=v=0:a=1[out]", "-map", "[out]", destFileName};
        for (int i = 0; i < cmd.length; i++) {
            Log.i(TAG, "onCreate: cmd" + cmd[i]);
        }

        FFmpeg.getInstance(MergeActivity.this).isFFmpegCommandRunning();
        execFFmpegBinary(cmd);


    }

    private void execFFmpegBinary(final String[] command) {
        try {
            // The dialog is shown in onStart and dismissed in onFinish, so it covers the whole
            // FFmpeg run.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading.....");


            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.i(TAG, "onFailure: " + s);
                    // On failure no player is created, so the play button finds no file to open.
                    Toast.makeText(MergeActivity.this, "onFailure: " + s, Toast.LENGTH_LONG).show();

                }

                @Override
                public void onSuccess(String s) {
                    Toast.makeText(MergeActivity.this, "Song Concate successfully", Toast.LENGTH_LONG).show();
                    // The player is built from the output path. The seek bar's max takes its
                    // duration in milliseconds, which matches the progress values the seek
                    // listener passes to seekTo.
                    player = MediaPlayer.create(MergeActivity.this, Uri.parse(destFileName));
                    totalduration = player.getDuration();
                    totalTime.setText(getTimeFormate(player.getDuration()));
                    mSongSB.setMax(player.getDuration());
                    mHandler.postDelayed(UpdateSongTime, 100);
                    progressDialog.dismiss();
                    player.start();
                    trimPlay.setImageResource(R.drawable.ic_ringtone_play);

                }


                @Override
                public void onProgress(String s) {

                    Log.i(TAG, "onProgress: " + s);

                }


                @Override
                public void onStart() {

                    super.onStart();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();


                }

                @Override
                public void onFinish() {

                    super.onFinish();
                    progressDialog.dismiss();


                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }


    private void loadFFMpegBinary() {
        try {
            // The instance is fetched only once. Later calls reuse it and only ask again for the
            // binary to be loaded.
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(MergeActivity.this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                // A failed load and an unsupported device both end in the same dialog, which
                // closes the screen.
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * The dialog cannot be dismissed with back or by tapping outside it. OK finishes the activity,
     * because nothing can be merged without the binary.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(MergeActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();

                    }
                })
                .create()
                .show();

    }

    /**
     * Whole seconds are split into minutes and a two-digit second count, with no hour field. For
     * example, 125000 ms gives 125 s and so "2:05", 0 gives "0:00", and 3725000 ms gives "62:05".
     */
    private String getTimeFormate(int milliSecond) {

        int seconds = milliSecond / 1000;
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;

        String secondsString = remainingSeconds <= 9
                ? "0" + remainingSeconds : String.valueOf(remainingSeconds);

        return minutes + ":" + secondsString;

    }

    /**
     * Opens the system screen where the user can allow this package to modify system settings.
     */
    public void settingPermission() {

        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
