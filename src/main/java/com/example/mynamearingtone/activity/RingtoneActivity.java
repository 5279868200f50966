/*
 * Builds one spoken message from the three parts in Constants, writes it to a WAV file with the
 * TTS engine from Speakerbox once storage permission is granted, then plays it with a seek bar and
 * time labels. Generation starts from the speak button, the save button or a 700 ms timer, and
 * isSaveOnce lets only the first of these start it. isSave decides whether leaving the screen
 * deletes the file, whose path Constants.firstSongPath shares with other classes. Playback starts
 * 5 s after the request, and a runnable on mHandler repeats every 500 ms to update the labels;
 * onDestroy cancels both and releases the engine and player. A picked-audio result resolves a file
 * path and opens the trim screen.
 */
package com.example.mynamearingtone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.Utils.MobileAdsclass;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mapzen.speakerbox.Speakerbox;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class RingtoneActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches before it reads the picked audio.
     */
    int REQ_PICK_AUDIO = 10001;
    boolean isplay = false;
    private static String TAG = "RingtoneActivity";
    /**
     * Both durations are in milliseconds. currentduration is written by the seek bar and by the
     * updater, and the start label reads it.
     */
    int currentduration = 0;
    int totalduration = 0;
    /**
     * Carries the delayed playback start and the time updater, so one removeCallbacksAndMessages
     * in onDestroy stops both.
     */
    private Handler mHandler = new Handler();
    private ImageView mButtonSpeak,ToolbarringtoneBack,mButtonSave,mButtonAdd;
    TextToSpeech mTTS;
    String fullMessage;
    boolean isSave = false;
    boolean isSaveOnce = false;
    Handler handler = new Handler();
    TextView mTextViewSongName;
    Speakerbox speakerbox;
    private SeekBar mSongSB;
    TextView startTime, totalTime;
    Activity activity;
    MediaPlayer player;
    public static RingtoneActivity ringtoneActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_);
        // The static field gives other classes a handle on the current instance; it is overwritten
        // by each new onCreate and cleared when that instance is destroyed.
        ringtoneActivity = this;
        MobileAdsclass.showFullscreenAds(this);
        MobileAdsclass.loadFacebookNativeBannerAds(this);
        activity = this;
        mButtonSpeak = findViewById(R.id.button_speakringtone);
        ToolbarringtoneBack = findViewById(R.id.ToolbarringtoneBack);
        mButtonSave = findViewById(R.id.button_save);
        mButtonAdd = findViewById(R.id.button_Home);
        mTextViewSongName = findViewById(R.id.TVSongTitleRingtoneringtone);
        mSongSB = findViewById(R.id.playRingtoneSBringtone);
        startTime = findViewById(R.id.seekTimeRingtone);
        totalTime = findViewById(R.id.totalTimeRingtone);
        ToolbarringtoneBack.setOnClickListener(view -> onBackPressed());
        speakerbox = new Speakerbox(activity.getApplication());
        // Used both as the spoken text and as the utterance id. The title shows it with ".Wav"
        // appended.
        fullMessage = Constants.songPreFix + " " + Constants.songmiddle + " " + Constants.songPostFix;
        Log.i(TAG, "onCreate:====> " + Constants.songPreFix + Constants.songmiddle + Constants.songPostFix);
        mTextViewSongName.setText(fullMessage + ".Wav");
            ToolbarringtoneBack.setOnClickListener(view -> {
                // isSave is set only by the save button. Otherwise the generated file is deleted,
                // and the screen closes when that deletion succeeds or there is no file (none made
                // yet, or the engine wrote none).
                if (isSave || Constants.firstSongPath == null) {
                    onBackPressed();
                } else {
                    // Unsaved ringtone: remove the generated file before leaving
                    File file = new File(Constants.firstSongPath);
                    if (!file.exists() || file.delete()) {
                        onBackPressed();
                    }
                }
            });

            mSongSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The progress is in milliseconds, because the bar's max is set to the
                    // player's duration. Before playback exists there is nothing to seek.
                    if (player != null) player.seekTo(seekBar.getProgress());
                    currentduration = seekBar.getProgress();
                }
            });
                mButtonAdd.setOnClickListener(v->{
                    Intent intent = new Intent(RingtoneActivity.this, MusicActivity.class);
                    startActivity(intent);
                });
                // Before any generation, the first tap starts it. Later taps toggle play and
                // pause. They do nothing while player is null, that is, during the 5 s wait or
                // after a failed load.
                mButtonSpeak.setOnClickListener(view -> {
                        if (isSaveOnce) {
                            if (player != null) {
                                if (!player.isPlaying()) {
                                    mButtonSpeak.setImageResource(R.drawable.ic_ringtone_play);
                                    player.start();
                                } else {
                                    mButtonSpeak.setImageResource(R.drawable.ic_ringtone_pause);
                                    player.pause();
                                }
                            }
                        } else {
                            isSaveOnce = true;
                            saveTTS();
                        }

                });

            // The toast and isSave are set when the button is tapped, before synthesis has
            // finished. After that, leaving the screen keeps the file instead of deleting it.
            mButtonSave.setOnClickListener(view -> {

                if(isSaveOnce){
                    Toast.makeText(RingtoneActivity.this, "save Successfully", Toast.LENGTH_LONG).show();
                    isSave = true;
                }else{
                    saveTTS();
                    Toast.makeText(RingtoneActivity.this, "save Successfully", Toast.LENGTH_LONG).show();
                    isSave = true;
                    isSaveOnce = true;
                }
                });

            // Generation starts on its own 700 ms after creation, unless speak or save already
            // started it, and it sets isSaveOnce, so a later tap on speak plays instead of
            // generating again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isSaveOnce) saveTTS();
                }
            },700);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The flag is set before the permission check, so the 700 ms timer and the buttons cannot
     * queue a second request while the permission dialog is open. If permission is denied, the
     * flag stays set and the speak button does nothing more on this screen.
     */
    private void saveTTS() {
        isSaveOnce = true;
        Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {

            public void onPermissionGranted(PermissionGrantedResponse response) {

                // The engine belongs to Speakerbox, and onDestroy shuts it down through mTTS.
                mTTS = speakerbox.getTextToSpeech();
                mTTS.setLanguage(Locale.US);
                HashMap<String, String> hash = new HashMap<>();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyNameRingtoneMaker/NameRingtone";
                File dir = new File(path);
                if (!dir.exists()) {
                    // mkdirs also creates MyNameRingtoneMaker, which a new device does not
                    // have yet.
                    dir.mkdirs();
                }
                // A random suffix from 0 to 999 separates the files. For example, a middle part
                // "Ana" with 42 gives ".../NameRingtone/Ana42.wav".
                int num = new Random().nextInt(1000);
                String firstSongPath = path + "/" + Constants.songmiddle + num + ".wav";
                Constants.firstSongPath = firstSongPath;
                Log.i(TAG, "saveTTS: =====>" + firstSongPath);
                hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, fullMessage);

                // SUCCESS only means the request was queued, not that the file is written. The
                // request is made once.
                int result = mTTS.synthesizeToFile(fullMessage, hash, firstSongPath);
                if (result == TextToSpeech.SUCCESS) {
                    // Shown only for the fixed 5 s wait, and dismissed by the delayed runnable
                    // before it loads the file.
                    ProgressDialog progressDialog = new ProgressDialog(RingtoneActivity.this);
                    progressDialog.setMessage("Please Wait");
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);

                    // Give the TTS engine time to finish writing the file before playing it. It
                    // goes through mHandler, so leaving the screen first cancels it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            player = MediaPlayer.create(RingtoneActivity.this, Uri.parse(Constants.firstSongPath));
                            // No player when the engine has not written the file.
                            if (player == null) {
                                Toast.makeText(RingtoneActivity.this, "faill to translate voice", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The bar's max is the duration in milliseconds, so its progress maps
                            // straight onto seekTo.
                            totalduration = player.getDuration();
                            mSongSB.setMax(player.getDuration());
                            totalTime.setText(getTimeFormate(player.getDuration()));
                            mButtonSpeak.setImageResource(R.drawable.ic_ringtone_play);
                            player.start();
                        }
                    }, 5000);
                    // The updater starts 100 ms after the request, long before a player exists.
                    // Until then, its reads of player throw, the exception is caught, and it keeps
                    // polling.
                    mHandler.postDelayed(UpdateSongTime, 100);
                } else if (result == TextToSpeech.ERROR) {

                    Toast.makeText(RingtoneActivity.this, "faill to translate voice" + result, Toast.LENGTH_LONG).show();
                }
            }

            public void onPermissionDenied(PermissionDeniedResponse response) {
                Toast.makeText(RingtoneActivity.this, "if You Deny Permission you can't Save file", Toast.LENGTH_LONG).show();
            }

            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: ");
            try {
                // The label is set from the previous tick's position before the player is read, so
                // it shows 0:00 until playback exists.
                startTime.setText(getTimeFormate(currentduration));
                // When the position has reached the end, the icon is switched to show that
                // playback is over.
                if (player.getCurrentPosition() == player.getDuration()) {
                    mButtonSpeak.setImageResource(R.drawable.ic_ringtone_pause);

                }
                currentduration = player.getCurrentPosition();
                mSongSB.setProgress(currentduration);
            } catch (Exception e) {
            }
            // It reschedules itself every 500 ms whether or not the update above threw, until
            // onDestroy removes it.
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the time updater and a pending start of playback.
        mHandler.removeCallbacksAndMessages(null);
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
        if (player != null) {
            player.stop();
            player.release();
        }
        if (ringtoneActivity == this) {
            ringtoneActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQ_PICK_AUDIO) {

            Uri uri = data.getData();
            Constants.secondSongPath = getRealPathFromURI(RingtoneActivity.this, uri);
            Log.e(TAG, "onActivityResult: =====>" + uri);
            Log.e(TAG, "onActivityResult: =====>" + Constants.secondSongPath);
            // The path is resolved a second time here. It is the same lookup that was stored in
            // Constants.secondSongPath.
            String path = getRealPathFromURI(RingtoneActivity.this, uri);
            Intent intent = new Intent(this, TrimAudioRingtoneActivity.class);
            intent.putExtra("path", path);
            // The song name is the text after the last '/'. For example, "/storage/Music/a.mp3"
            // gives "a.mp3".
            intent.putExtra("songName", path.substring(path.lastIndexOf('/') + 1));
            startActivity(intent);
        }
    }

    /**
     * Converts milliseconds to m:ss by truncating to whole seconds. Seconds are zero-padded and
     * minutes are not. For example, 75500 gives 75 s, which is "1:15", and 5000 gives "0:05".
     */
    private String getTimeFormate(int duration) {
        int SongTime = duration / 1000;
        long minute = SongTime / 60;
        long second = SongTime % 60;
        String s = String.valueOf(second);
        if (second <= 9) {
            s = "0" + second;
        }
        return minute + ":" + s;
    }


    /**
     * Maps a content Uri to a file path by reading the MediaStore DATA column of the first row the
     * resolver returns. The cursor is closed in finally, whether the read succeeds or throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
