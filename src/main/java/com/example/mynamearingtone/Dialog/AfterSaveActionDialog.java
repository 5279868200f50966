/*
 * Shows a dialog after a song is saved, with the title and duration from Constants and buttons to
 * play the song or make it the device ringtone, notification or alarm sound. The ringtone,
 * notification and alarm handlers first check the permission to write system settings and open the
 * system settings screen if it is missing. Otherwise they add a MediaStore row for the file and
 * set it as the default for one RingtoneManager type. One MediaPlayer is created in the
 * constructor, toggled by the play button and released on close. Every button except play ends in
 * closeAndSendResult, which sends the caller's Message and dismisses the dialog.
 */
package com.example.mynamearingtone.Dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;

public class AfterSaveActionDialog extends Dialog {

    private static final String TAG = "AfterSaveActionDialog";
    /**
     * Message from the caller, kept until an action closes the dialog; its arg1 is filled in and
     * it is sent at that point.
     */
    Message mResponse;
    ImageView imgHome,imgSetRingtone,imgSetContact,imgSetAlaram,imgPlaySong,imgSetNotification;
     public TextView txtDuration,txtTilte;
    /**
     * Preview player, replaced each time playback restarts and released in closeAndSendResult.
     */
    MediaPlayer mediaPlayer;
    AfterSaveActionDialog afterSaveActionDialog;
    public AfterSaveActionDialog(final Context context, Message response, String key) {
        super(context);
        setContentView(R.layout.dialog_save_music);

        imgHome=findViewById(R.id.imgHome);
        txtDuration=findViewById(R.id.txtDuration);
        txtTilte=findViewById(R.id.txtTilte);
        imgSetRingtone=findViewById(R.id.imgSetRingtone);
        imgSetContact=findViewById(R.id.imgSetContact);
        imgSetAlaram=findViewById(R.id.imgSetAlaram);
        imgPlaySong=findViewById(R.id.imgPlaySong);
        imgSetNotification=findViewById(R.id.imgSetNotification);
        // Prepared here but not started; playback begins only when the play button is pressed.
        mediaPlayer=MediaPlayer.create(context,Uri.parse(Constants.SongURI));

        txtTilte.setText(Constants.dialogSongName);
        // The duration is shown as stored, with a "sec" suffix, so "12" reads "12sec".
        txtDuration.setText(Constants.dialogSongDuration+"sec");


        imgSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean settinsCanWrite = false;
                // Below API 23 the flag stays false, so on those devices this handler always opens
                // the settings screen and never reaches the MediaStore branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    settinsCanWrite = Settings.System.canWrite(context.getApplicationContext());
                }
                if (!settinsCanWrite) {
                    // Opens the system screen where the user can grant write-settings access;
                    // nothing is set, and the dialog still closes below.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    context.startActivity(intent);

                } else {
                    // Only IS_RINGTONE is true, which marks the new row as a ringtone rather than
                    // a notification, alarm or music track.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, String.valueOf(Constants.path));
                    values.put(MediaStore.MediaColumns.TITLE, Constants.dialogSongName);
                    values.put(MediaStore.MediaColumns.SIZE, Constants.path.length());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, "SongRingtoneMaker");
                    // The stored seconds become milliseconds, so "12" gives 12000. This parse runs
                    // before the try block, so a value that is not a whole number throws out of
                    // the handler instead of reaching the error Toast.
                    values.put(MediaStore.Audio.AudioColumns.DURATION, Integer.parseInt(Constants.dialogSongDuration) * 1000);
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

                    //Insert it into the database
                    try {
                        // Picks the audio content URI that matches the storage location of the
                        // song URI.
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(Constants.SongURI);
                        // Clears any earlier row whose DATA column equals the song URI string, so
                        // repeated saves do not pile up entries before the insert.
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{Constants.SongURI});
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        // The newly inserted row becomes the system default ringtone; any
                        // exception from these steps is shown to the user as a Toast with the
                        // exception text.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        Toast.makeText(context, Constants.dialogSongName+" Ringtone setted", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }

                // Reached on both paths, so the dialog closes whether the ringtone was set or the
                // settings screen was opened.
                closeAndSendResult(R.id.imgHome);
            }
        });

        // Only checks write-settings access and then closes; it writes no MediaStore row and
        // changes no default.
        imgSetContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                boolean settinsCanWrite = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    settinsCanWrite = Settings.System.canWrite(context.getApplicationContext());
                }
                if (!settinsCanWrite) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    context.startActivity(intent);

                }

                closeAndSendResult(R.id.imgHome);
            }
        });

        // Same steps as the ringtone handler, but the row is flagged as a notification and set as
        // TYPE_NOTIFICATION.
        imgSetNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean settinsCanWrite = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    settinsCanWrite = Settings.System.canWrite(context.getApplicationContext());
                }
                if (!settinsCanWrite) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    context.startActivity(intent);

                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, String.valueOf(Constants.path));
                    values.put(MediaStore.MediaColumns.TITLE, Constants.dialogSongName);
                    values.put(MediaStore.MediaColumns.SIZE, Constants.path.length());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, "SongRingtoneMaker");
                    values.put(MediaStore.Audio.AudioColumns.DURATION, Integer.parseInt(Constants.dialogSongDuration) * 1000);
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

                    //Insert it into the database
                    try {
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(Constants.SongURI);
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{Constants.SongURI});
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        // The inserted row replaces the default notification sound.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                        Toast.makeText(context, Constants.dialogSongName+" Notification Sound setted", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                closeAndSendResult(R.id.imgHome);
            }
        });

        // Same steps again, with the row flagged as an alarm and set as TYPE_ALARM.
        imgSetAlaram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean settinsCanWrite = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    settinsCanWrite = Settings.System.canWrite(context.getApplicationContext());
                }
                if (!settinsCanWrite) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    context.startActivity(intent);

                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, String.valueOf(Constants.path));
                    values.put(MediaStore.MediaColumns.TITLE, Constants.dialogSongName);
                    values.put(MediaStore.MediaColumns.SIZE, Constants.path.length());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, "SongRingtoneMaker");
                    values.put(MediaStore.Audio.AudioColumns.DURATION, Integer.parseInt(Constants.dialogSongDuration) * 1000);
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

                    //Insert it into the database
                    try {
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(Constants.SongURI);
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{Constants.SongURI});
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        // The inserted row replaces the default alarm sound.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                        Toast.makeText(context, Constants.dialogSongName+" Alarm Sound setted", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                closeAndSendResult(R.id.imgHome);
            }
        });

        imgPlaySong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stopped MediaPlayer cannot start again without being prepared, so the next
                // press takes the else branch, which builds a fresh player.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    imgPlaySong.setImageResource(R.drawable.ic_pause__orange);
                }else{
                    // The stopped (or first, unplayed) player is released before a new one.
                    mediaPlayer.release();
                    mediaPlayer=MediaPlayer.create(context,Uri.parse(Constants.SongURI));
                    // Looping keeps the preview going until the button is pressed again or the
                    // dialog closes.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    imgPlaySong.setImageResource(R.drawable.ic_play__orange);
                }


            }
        });

        // Closes without touching any system setting.
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAndSendResult(R.id.imgHome);
            }
        });
        // Stored after the listeners are attached; this is enough because their handlers run only
        // on clicks after construction ends.
        mResponse = response;
        Log.e(TAG, "AfterSaveActionDialog: "+mResponse );
    }



    /**
     * Puts the given view id into arg1 and sends the Message to its target Handler, then stops and
     * releases the player and dismisses the dialog. Every shown caller passes R.id.imgHome, so the
     * receiver gets the same arg1 whichever button was pressed.
     */
    private void closeAndSendResult(final int id) {
        mResponse.arg1 = id;
        mResponse.sendToTarget();

        try {

            // Stop is called only while playing, but release always runs, so the player cannot be
            // used after this call.
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (Exception e) {

        }
        // Closes even when the player could not be stopped or released.
        dismiss();
    }
}
