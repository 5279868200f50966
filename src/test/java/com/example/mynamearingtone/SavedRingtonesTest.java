/*
 * Exercises the saved-ringtones list, the options dialog on each row, and the player screen, all
 * on real audio. Before each test, ffmpeg writes tones Sam1..Sam3.Wav lasting 1, 2 and 3 seconds,
 * and MediaPlayer is made to report their ffprobe lengths. A fresh in-memory media table is
 * registered, and the list is opened through the main screen's button. The list order is never
 * assumed: helpers look rows up by position and read the displayed name back. The options dialog
 * is always taken from the static MergeActivity.popUp, and assertSharesTheFile is reused by
 * MakeRingtoneTest.
 */
package com.example.mynamearingtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Adapter.RingtoneList_Adapter;
import com.example.mynamearingtone.activity.MainActivity;
import com.example.mynamearingtone.activity.MergeActivity;
import com.example.mynamearingtone.activity.PlayRingtoneActivity;
import com.example.mynamearingtone.activity.RingtoneListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedRingtonesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File full = new File(Environment.getExternalStorageDirectory(), "MyNameRingtoneMaker/FullRingtone");
    /**
     * Assigned in setup; the unreadable-files test replaces it with a freshly built list.
     */
    private RingtoneListActivity list;

    @Before
    public void openTheListFromTheMainScreen() throws Exception {
        // The digit in each name equals the tone's length in seconds, which assertPlaying relies
        // on. For example, Sam2.Wav lasts 2 s and must show "0:02".
        for (int i = 1; i <= 3; i++) {
            TestSupport.tone(new File(full, "Sam" + i + ".Wav"), i);
        }
        TestSupport.measureMedia();
        TestSupport.registerMediaStore();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // it keeps an earlier test's storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = MainActivityTest.launchOffline(0);
        main.findViewById(R.id.Button_RingtoneList).performClick();
        // The list is built from the intent the main screen actually started, so navigation is
        // covered as well.
        list = Robolectric.buildActivity(RingtoneListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theListShowsTheSavedFilesAndOpensThePlayerAndTheOptions() {
        // The names are compared as sets because the order of rows is not part of the contract.
        assertEquals(new HashSet<>(Arrays.asList("Sam1.Wav", "Sam2.Wav", "Sam3.Wav")),
                new HashSet<>(Arrays.asList(name(0), name(1), name(2))));
        row(1).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayRingtoneActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the absolute path: the FullRingtone folder joined with the row's
        // displayed name.
        assertEquals(new File(full, name(1)).getPath(), play.getStringExtra("path"));

        Dialog options = options(2);
        assertTrue(options.isShowing());
        assertEquals(name(2), ((TextView) options.findViewById(R.id.dialogSongName)).getText().toString());
    }

    @Test
    public void optionsSetTheSoundsShareShowInfoAndDelete() throws Exception {
        String file = new File(full, name(0)).getPath();
        // The three arrays run in parallel: options 0, 1 and 2 must set ringtone, notification and
        // alarm. Each must point the default at the media row flagged for that kind, toast the
        // matching text and close the popup.
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {"is_ringtone", "is_notification", "is_alarm"};
        String[] sounds = {"Ringtone", "Notification Sound", "Alarm Sound"};
        for (int i = 0; i < 3; i++) {
            option(0, i).performClick();
            TestSupport.assertDefaultSound(types[i], file, flags[i]);
            assertEquals("My_Name_Ringtone_Maker " + sounds[i] + " setted", ShadowToast.getTextOfLatestToast());
            assertFalse(MergeActivity.popUp.isShowing());
        }

        // Option 4 shares: a chooser whose wrapped ACTION_SEND carries a readable content Uri for
        // the same bytes.
        option(0, 4).performClick();
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertSharesTheFile(share, new File(file));

        // Option 5 shows info. Before any duration metadata exists, it fails with a toast naming
        // NumberFormatException.
        option(0, 5).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(NumberFormatException.class.getName())); // no duration yet
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(new File(file))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((int) (TestSupport.seconds(new File(file)) * 1000)));
        option(0, 5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView info = ShadowDialog.getLatestDialog().findViewById(R.id.songDetailRV);
        // Expected detail rows in order: the title, the duration as "0:0" plus the name's digit,
        // the file's modified time as Date.toString, "0 MB" for these small files, and the full
        // path.
        String[][] rows = {{"Title:", name(0)}, {"Duration:", "0:0" + name(0).charAt(3)},
                {"Date:", new Date(new File(file).lastModified()).toString()}, {"Size:", "0 MB"}, {"path:", file}};
        for (int i = 0; i < rows.length; i++) {
            View row = info.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.songDetailtitleTV)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.songDetailDescriptionTV)).getText().toString());
        }

        // The name is captured before deleting because row 0 shows a different file afterwards.
        String deleted = name(0);
        // Option 3 asks for confirmation; after the positive button and a looper flush, the file
        // is gone. The adapter then holds 2 items and the static name list no longer has the
        // deleted name.
        option(0, 3).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(file).exists());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.mRVSavedRingtone)).getAdapter().getItemCount());
        assertFalse(RingtoneList_Adapter.ringtoneArrayList.contains(deleted));

        // With two rows left, Next from row 1 wraps to row 0 and Previous from row 0 wraps back to
        // row 1.
        PlayRingtoneActivity player = play(1);
        assertPlaying(player, name(1));
        player.findViewById(R.id.ButtonNext).performClick();
        assertPlaying(player, name(0));
        player.findViewById(R.id.ButtonPrevious).performClick();
        assertPlaying(player, name(1));
    }

    @Test
    public void withoutWriteSettingsTheOptionsOpenTheSettingsScreen() {
        // Marking WRITE_SETTINGS as errored makes the app see that it may not change system
        // settings.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        option(0, 0).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        // Sharing needs no settings permission, so it still reaches the chooser.
        option(0, 4).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        PlayRingtoneActivity player = play(0);
        player.findViewById(R.id.imgSetRingtonePlay).performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The settings screen is opened for this package, and no default ringtone gets set.
        assertEquals(Uri.parse("package:" + context.getPackageName()), settings.getData());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void unreadableFilesAreLeftOutOrShownWithoutPlaying() throws Exception {
        // Adds a dangling symlink and a text file posing as audio. The list counts 4: the three
        // tones plus Sam0.Wav, so the link is left out.
        Files.createSymbolicLink(new File(full, "Gone.Wav").toPath(), new File(full, "missing").toPath());
        Files.write(new File(full, "Sam0.Wav").toPath(), "not audio".getBytes());
        list = Robolectric.buildActivity(RingtoneListActivity.class).setup().get();
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.mRVSavedRingtone)).getAdapter().getItemCount());
        int broken = 0;
        // Finds the fake file's row by name, since row order is not fixed.
        while (!name(broken).equals("Sam0.Wav")) {
            broken++;
        }
        PlayRingtoneActivity player = play(broken);
        assertEquals("Sam0.Wav", ((TextView) player.findViewById(R.id.TVSongTitle)).getText().toString());
        // No MediaPlayer is kept for the unplayable file; seeking and pressing Play must then pass
        // without error. Next moves on, with wrap, to a playable row.
        assertNull(ReflectionHelpers.getField(player, "player"));
        TestSupport.seek(player.findViewById(R.id.playRingtoneSB), 500);
        player.findViewById(R.id.ButtonPlay).performClick();
        player.findViewById(R.id.ButtonNext).performClick();
        assertPlaying(player, name((broken + 1) % 4));
    }

    @Test
    public void thePlayerPlaysTheTappedEntryWrapsAroundAndSetsTheRingtone() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates, so the final loop can check which ones were
        // released.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        PlayRingtoneActivity player = play(0);
        assertPlaying(player, name(0));

        TestSupport.seek(player.findViewById(R.id.playRingtoneSB), 500);
        // A seek to 500 on the bar moves the player to 500 ms.
        assertEquals(500, ((MediaPlayer) ReflectionHelpers.getField(player, "player")).getCurrentPosition());

        // Previous from the first of three rows wraps to index 2.
        player.findViewById(R.id.ButtonPrevious).performClick();
        assertPlaying(player, name(2));
        player.findViewById(R.id.ButtonNext).performClick();
        assertPlaying(player, name(0));

        MergeActivity.popUp = null; // no options dialog opened in this run
        player.findViewById(R.id.imgSetRingtonePlay).performClick();
        TestSupport.assertDefaultSound(RingtoneManager.TYPE_RINGTONE, new File(full, name(0)).getPath(), "is_ringtone");
        assertEquals("My_Name_Ringtone_Maker Ringtone setted", ShadowToast.getTextOfLatestToast());
        for (MediaPlayer each : players) { // only the playing one is not released
            // Compares two booleans: for the current player both are true (not END), and for every
            // other player both are false, meaning it was released.
            assertEquals(each == ReflectionHelpers.getField(player, "player"), shadowOf(each).getState() != ShadowMediaPlayer.State.END);
        }
    }

    /** The stream is a content Uri that the receiving app may read, and it reads the file. */
    static void assertSharesTheFile(Intent share, File file) throws Exception {
        // The share must grant the receiver read access to the Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading through the content resolver resolves the FileProvider Uri; the bytes must equal
        // the file on disk.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /**
     * The total time is "0:0" plus the name's fourth character. For Sam3.Wav that is "0:03", which
     * holds only for these single-digit tone lengths.
     */
    private void assertPlaying(PlayRingtoneActivity player, String name) {
        assertEquals(name, ((TextView) player.findViewById(R.id.TVSongTitle)).getText().toString());
        assertEquals("0:0" + name.charAt(3), ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "player")).isPlaying());
    }

    private PlayRingtoneActivity play(int index) {
        row(index).performClick();
        // Builds the player from the intent the row click started, so it gets the same extras.
        return Robolectric.buildActivity(PlayRingtoneActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private View row(int index) {
        // getChildAt indexes the laid-out children, so index means visible position.
        return ((RecyclerView) list.findViewById(R.id.mRVSavedRingtone)).getChildAt(index);
    }

    private String name(int index) {
        return ((TextView) row(index).findViewById(R.id.TextViewTwxt)).getText().toString();
    }

    private Dialog options(int index) {
        row(index).findViewById(R.id.ButtonMore).performClick();
        // Idling lets the click show the dialog before the static popUp is read.
        shadowOf(Looper.getMainLooper()).idle();
        return MergeActivity.popUp;
    }

    /**
     * Action indexes used in these tests: 0 ringtone, 1 notification, 2 alarm, 3 delete, 4 share,
     * 5 info.
     */
    private View option(int index, int action) {
        return ((RecyclerView) options(index).findViewById(R.id.dialogueRV)).getChildAt(action);
    }
}
