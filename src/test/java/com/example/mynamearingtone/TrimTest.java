/*
 * Covers the trim screen on a real 5-second tone written to Music/song.mp3. The start and end seek
 * bars are set in milliseconds, then the trim button is pressed. Trimming runs off the main
 * thread, so tests wait, flushing the main looper, until the after-save dialog shows or a toast
 * appears. Checks cover the clip's folder, name and length, and the dialog's play, home and
 * set-sound actions against the in-memory media table. They also cover the path without settings
 * permission, an empty range and an unreadable source.
 */
package com.example.mynamearingtone;

import static com.example.mynamearingtone.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.Dialog.AfterSaveActionDialog;
import com.example.mynamearingtone.activity.MergeActivity;
import com.example.mynamearingtone.activity.TrimAudioRingtoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Folder that trimmed clips are written into.
     */
    private final File otherRingtone = new File(Environment.getExternalStorageDirectory(), "MyNameRingtoneMaker/OtherRingtone");

    @Test
    public void theChosenPartIsWrittenAndOfferedInTheDialog() throws Exception {
        // A range of 1000 to 3000 ms must give a clip of 2.0 s, with 0.1 s of tolerance for
        // encoding.
        TrimAudioRingtoneActivity activity = trim(1000, 3000);
        Dialog dialog = waitForDialog();
        activity.findViewById(R.id.trimPreviewPlay).performClick();
        MediaPlayer preview = ReflectionHelpers.getField(activity, "player");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isPlaying());
        // The preview plays from the chosen start, 1000 ms.
        assertEquals(1000, preview.getCurrentPosition());

        File clip = new File(Constants.SongURI);
        assertEquals(otherRingtone, clip.getParentFile());
        // The clip is named "song", then digits, then ".wav"; Constants.SongURI and Constants.path
        // both refer to it.
        assertTrue(clip.getName().matches("song\\d+\\.wav"));
        assertEquals(2.0, TestSupport.seconds(clip), 0.1);
        assertEquals(clip, Constants.path);
        assertEquals(clip.getName(), text(dialog, R.id.txtTilte));
        // The duration is shown as whole seconds: 3000 − 1000 ms gives "2sec".
        assertEquals("2sec", text(dialog, R.id.txtDuration));
    }

    @Test
    public void theDialogSetsTheSoundsPlaysAndLeadsToTheMerge() throws Exception {
        // The set-sound buttons insert rows into this table, so it must be registered before
        // trimming.
        TestSupport.registerMediaStore();
        TrimAudioRingtoneActivity activity = trim(0, 2000);
        Dialog dialog = waitForDialog();

        // The play icon toggles: the first tap starts the dialog's player and the second stops it.
        dialog.findViewById(R.id.imgPlaySong).performClick();
        MediaPlayer player = ReflectionHelpers.getField(dialog, "mediaPlayer");
        assertTrue(player.isPlaying());
        dialog.findViewById(R.id.imgPlaySong).performClick();
        assertFalse(player.isPlaying());

        // Home closes the dialog, opens the merge screen and stores the clip path as
        // secondSongPath.
        dialog.findViewById(R.id.imgHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent merge = shadowOf(activity).getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals(Constants.SongURI, Constants.secondSongPath);

        // The arrays run in parallel; each button is matched with its sound type, media flag and
        // toast wording.
        int[] buttons = {R.id.imgSetAlaram, R.id.imgSetNotification, R.id.imgSetRingtone};
        int[] types = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE};
        String[] flags = {"is_alarm", "is_notification", "is_ringtone"};
        String[] sounds = {"Alarm Sound", "Notification Sound", "Ringtone"};
        for (int i = 0; i < buttons.length; i++) {
            // A new trim is made on each pass, because every set action ends by moving on to the
            // merge screen. Assertions read SongURI again, since a new clip may get a new name.
            activity.findViewById(R.id.button_trim).performClick();
            waitForDialog().findViewById(buttons[i]).performClick();
            TestSupport.assertDefaultSound(types[i], Constants.SongURI, flags[i]);
            assertEquals(new File(Constants.SongURI).getName() + " " + sounds[i] + " setted", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MergeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenOpensInstead() throws Exception {
        TestSupport.registerMediaStore();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        TrimAudioRingtoneActivity activity = trim(0, 2000);
        waitForDialog().findViewById(R.id.imgSetRingtone).performClick();

        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        // A null selection returns all rows; zero rows proves nothing was inserted while
        // permission was missing.
        try (Cursor rows = TestSupport.media(null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void anEndNotAfterTheStartTrimsNothing() throws Exception {
        // Equal start and end, 3000 and 3000, are rejected: a toast appears, the output folder is
        // never created and no dialog opens.
        trim(3000, 3000);
        assertEquals("End must be after start", ShadowToast.getTextOfLatestToast());
        assertFalse(otherRingtone.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUnreadableSongReportsTheFailure() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3");
        song.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(song)) {
            writer.write("not audio");
        }
        // Gives the text file a 5000 ms duration so the screen can load it and accept the
        // 1000–3000 range; only the trim itself then fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TrimAudioRingtoneActivity activity = start(song);
        setRange(activity, 1000, 3000);
        activity.findViewById(R.id.button_trim).performClick();
        // The trim fails off the main thread, so the test waits for any toast instead of checking
        // right away.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onFailure: "));
        // list() returning an empty array means the output folder was created but holds no clip.
        assertEquals(0, otherRingtone.list().length);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog);
    }

    private TrimAudioRingtoneActivity trim(int start, int end) throws Exception {
        // Makes MediaPlayer report the ffprobe length of the generated file, so the seek bars
        // cover 5000 ms.
        TestSupport.measureMedia();
        File song = TestSupport.tone(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 5);
        TrimAudioRingtoneActivity activity = start(song);
        setRange(activity, start, end);
        activity.findViewById(R.id.button_trim).performClick();
        return activity;
    }

    private static TrimAudioRingtoneActivity start(File song) {
        // The trim screen reads the source path and a display name from these extras.
        Intent intent = new Intent().putExtra("path", song.getPath()).putExtra("songName", "Song");
        return Robolectric.buildActivity(TrimAudioRingtoneActivity.class, intent).setup().get();
    }

    private static void setRange(TrimAudioRingtoneActivity activity, int start, int end) {
        ((SeekBar) activity.findViewById(R.id.startTrimSB)).setProgress(start);
        ((SeekBar) activity.findViewById(R.id.endTrimSB)).setProgress(end);
    }

    private static Dialog waitForDialog() throws InterruptedException {
        // Waiting only for "a dialog" is not enough: the latest dialog must be the after-save
        // dialog, and it must be showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
