/*
 * Lets the user mark a start and an end inside a song with two seek bars, hear a preview from the
 * start, and cut that span into a WAV file with FFmpeg. One MediaPlayer, created from the "path"
 * extra in onCreate, sets both bars' ranges, plays the preview and is released in onDestroy. When
 * FFmpeg succeeds, the clip's path, name and length go into static Constants fields before
 * AfterSaveActionDialog opens. The dialog replies through mHandler, and a home reply stores the
 * clip as Constants.secondSongPath and starts MergeActivity.
 */
package com.example.mynamearingtone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.Dialog.AfterSaveActionDialog;
import com.example.mynamearingtone.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.Random;

/**
 * Cuts the part of the song in the "path" extra between the chosen start and end into a WAV under
 * OtherRingtone, then offers AfterSaveActionDialog for that clip. Its home button leads on to
 * MergeActivity with the clip as the second song.
 */
public class TrimAudioRingtoneActivity extends BaseActivity {
    /**
     * Used only to tag the FFmpeg failure log.
     */
    private static final String TAG = "TrimAudioRingtone";
    public static TrimAudioRingtoneActivity trimAudioRingtoneActivity;
    /**
     * Created once in onCreate and shared by the bar setup and the preview button; onDestroy
     * releases it.
     */
    private MediaPlayer player;
    private String songPath;
    /**
     * Full path of the latest clip, set in trim before FFmpeg starts, so onSuccess and the home
     * reply both read the file just written.
     */
    private String trimFileName;
    private SeekBar startSB, endSB;
    private TextView startTime, endTime;
    private ImageView previewPlay;

    // AfterSaveActionDialog answers through a Message of this handler, with the tapped id in arg1.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the home id leads anywhere; any other id in arg1 is ignored here.
            if (msg.arg1 == R.id.imgHome) {
                Constants.secondSongPath = trimFileName;
                startActivity(new Intent(TrimAudioRingtoneActivity.this, MergeActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_audio_ringtone);
        // MergeActivity finishes this screen through the static reference.
        trimAudioRingtoneActivity = this;

        songPath = getIntent().getStringExtra("path");
        TextView songName = findViewById(R.id.TVTrimSongName);
        songName.setText(getIntent().getStringExtra("songName"));
        startSB = findViewById(R.id.startTrimSB);
        endSB = findViewById(R.id.endTrimSB);
        startTime = findViewById(R.id.startTimeTrim);
        endTime = findViewById(R.id.endTimeTrim);
        previewPlay = findViewById(R.id.trimPreviewPlay);
        findViewById(R.id.ToolbarTrimAudioBack).setOnClickListener(v -> onBackPressed());

        // Both bars run in milliseconds over the whole song; the end starts at the song's end.
        player = MediaPlayer.create(this, Uri.parse(songPath));
        // Duration is in milliseconds, so a 2:05 song gives both bars a max of 125000 and each
        // step is one millisecond.
        startSB.setMax(player.getDuration());
        endSB.setMax(player.getDuration());
        // Starting the end bar at its max makes the whole song the default selection.
        endSB.setProgress(player.getDuration());
        SeekBar.OnSeekBarChangeListener showTimes = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both labels are redrawn whichever bar moved, which lets one listener serve both
                // bars.
                startTime.setText(getTimeFormate(startSB.getProgress()));
                endTime.setText(getTimeFormate(endSB.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        startSB.setOnSeekBarChangeListener(showTimes);
        endSB.setOnSeekBarChangeListener(showTimes);
        // The listener is attached after setProgress above, so it is called once by hand to show
        // the first labels, such as 0:00 and 2:05.
        showTimes.onProgressChanged(startSB, startSB.getProgress(), false);

        // The preview plays from the chosen start.
        previewPlay.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
                previewPlay.setImageResource(R.drawable.ic_ringtone_pause);
            } else {
                // Seeking on every resume means a paused preview restarts at the start bar, not
                // where it was paused.
                player.seekTo(startSB.getProgress());
                player.start();
                previewPlay.setImageResource(R.drawable.ic_ringtone_play);
            }
        });

        findViewById(R.id.button_trim).setOnClickListener(v -> {
            // Equal bars are rejected as well, so trim always gets a span longer than zero.
            if (endSB.getProgress() <= startSB.getProgress()) {
                Toast.makeText(this, "End must be after start", Toast.LENGTH_LONG).show();
            } else {
                trim(startSB.getProgress(), endSB.getProgress());
            }
        });
    }

    /**
     * Writes start to end (milliseconds) of the song to OtherRingtone/<song file name><0-999>.wav.
     */
    private void trim(int start, int end) {
        String otherRingtone = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyNameRingtoneMaker/OtherRingtone";
        // mkdirs also creates the parent app folder, and does nothing harmful when the folder
        // already exists.
        new File(otherRingtone).mkdirs();
        // Takes the text after the last slash and drops the extension only when a dot sits past
        // the first character: "/music/long.mp3" becomes "long", while ".hidden" stays whole.
        String songFile = songPath.substring(songPath.lastIndexOf('/') + 1);
        if (songFile.lastIndexOf('.') > 0) {
            songFile = songFile.substring(0, songFile.lastIndexOf('.'));
        }
        // A random 0 to 999 suffix is added, e.g. "long427.wav".
        final String clipName = songFile + new Random().nextInt(1000) + ".wav";
        trimFileName = otherRingtone + "/" + clipName;
        // The millisecond positions become seconds for FFmpeg: start 1500 and end 4000 give "-ss
        // 1.5" and "-t 2.5". Putting -ss before -i seeks in the input, and the .wav ending sets
        // the output format.
        String[] cmd = {"-ss", String.valueOf(start / 1000f), "-i", songPath, "-t", String.valueOf((end - start) / 1000f), trimFileName};
        // Shown in onStart and dismissed in onFinish, so it covers the run whether the cut
        // succeeds or fails.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        try {
            FFmpeg.getInstance(this).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String s) {
                    // AfterSaveActionDialog reads the clip from these.
                    Constants.SongURI = trimFileName;
                    Constants.path = new File(trimFileName);
                    Constants.dialogSongName = clipName;
                    // Integer division drops the fraction: a 2500 ms clip is given as "2".
                    Constants.dialogSongDuration = String.valueOf((end - start) / 1000);
                    // obtainMessage ties the Message to mHandler, so the dialog can send it back
                    // with the tapped id in arg1.
                    new AfterSaveActionDialog(TrimAudioRingtoneActivity.this, mHandler.obtainMessage(), clipName).show();
                }

                @Override
                public void onFailure(String s) {
                    // FFmpeg's output is logged and shown in a long toast; no dialog opens and the
                    // statics keep their earlier values.
                    Log.i(TAG, "onFailure: " + s);
                    Toast.makeText(TrimAudioRingtoneActivity.this, "onFailure: " + s, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If another FFmpeg command is still running the exception is only printed: no
            // progress dialog, no clip and no dialog.
            e.printStackTrace();
        }
    }

    /**
     * Cuts milliseconds to whole seconds and formats them as minutes:seconds, padding only the
     * seconds: 125000 gives 125 s, shown as "2:05", and 59999 gives "0:59".
     */
    private String getTimeFormate(int milliSecond) {
        int seconds = milliSecond / 1000;
        long remainingSeconds = seconds % 60;
        return seconds / 60 + ":" + (remainingSeconds <= 9 ? "0" + remainingSeconds : String.valueOf(remainingSeconds));
    }

    @Override
    protected void onDestroy() {
        // The null check lets onDestroy run even when player was never assigned.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
