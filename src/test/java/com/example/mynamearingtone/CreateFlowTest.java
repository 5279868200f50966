/*
 * Drives the ringtone-making screens under Robolectric: the three word steps, speaking the name
 * ringtone to a file in RingtoneActivity, the song list in MusicActivity, and joining two files in
 * MergeActivity. The screens pass data through static Constants fields, so tests set those fields
 * directly before building an activity instead of walking every earlier step. Delayed work such as
 * synthesis and playback only runs when a test advances the main looper with idle or idleFor.
 * Files go under the app folder in Robolectric's external storage.
 */
package com.example.mynamearingtone;

import static com.example.mynamearingtone.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Adapter.RingtoneList_Adapter;
import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.activity.InputNameActivity;
import com.example.mynamearingtone.activity.MergeActivity;
import com.example.mynamearingtone.activity.MusicActivity;
import com.example.mynamearingtone.activity.PostFixActivity;
import com.example.mynamearingtone.activity.PreFixActivity;
import com.example.mynamearingtone.activity.RingtoneActivity;
import com.example.mynamearingtone.activity.RingtoneListActivity;
import com.example.mynamearingtone.activity.TrimAudioRingtoneActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreateFlowTest {

    /**
     * Same folder the app writes to, used to build and check expected paths.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "MyNameRingtoneMaker");

    @Test
    public void prefixStepListsTheWordsAndATappedOneLeadsOn() {
        PreFixActivity activity = Robolectric.buildActivity(PreFixActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.RV_preFix);
        // The prefix list is expected to hold 13 words; tapping the row at index 2 copies "Hi"
        // into the text field.
        assertEquals(13, list.getAdapter().getItemCount());
        list.getChildAt(2).performClick();
        assertEquals("Hi", ((EditText) activity.findViewById(R.id.EditText_preFix)).getText().toString());

        // Next copies the field into Constants.songPreFix before starting the name step.
        activity.findViewById(R.id.Button_next).performClick();
        assertEquals("Hi", Constants.songPreFix);
        assertStarted(activity, InputNameActivity.class);
    }

    @Test
    public void nameStepKeepsTheNameAndLeadsOn() {
        InputNameActivity activity = Robolectric.buildActivity(InputNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.EditText_middle)).setText("Sam");
        activity.findViewById(R.id.Button_Namenext).performClick();
        assertEquals("Sam", Constants.songmiddle);
        assertStarted(activity, PostFixActivity.class);
    }

    @Test
    public void postfixStepFinishesTheEarlierStepsAndOpensTheRingtone() {
        // The prefix and name screens are built first so the test can check that the postfix step
        // finishes them too.
        PreFixActivity prefix = Robolectric.buildActivity(PreFixActivity.class).setup().get();
        InputNameActivity name = Robolectric.buildActivity(InputNameActivity.class).setup().get();
        PostFixActivity activity = Robolectric.buildActivity(PostFixActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.RV_postFix);
        // The row at index 3 of the postfix list holds "Please Pick Up Call".
        list.getChildAt(3).performClick();

        activity.findViewById(R.id.Button_postFixnext).performClick();
        assertEquals("Please Pick Up Call", Constants.songPostFix);
        assertTrue(prefix.isFinishing() && name.isFinishing() && activity.isFinishing());
        assertStarted(activity, RingtoneActivity.class);
    }

    @Test
    public void anEmptyFieldLeadsNowhere() {
        // Each step is built with an empty field, so next must start nothing and leave the screen
        // open.
        Activity[] steps = {Robolectric.buildActivity(PreFixActivity.class).setup().get(),
                Robolectric.buildActivity(InputNameActivity.class).setup().get(),
                Robolectric.buildActivity(PostFixActivity.class).setup().get()};
        int[] nexts = {R.id.Button_next, R.id.Button_Namenext, R.id.Button_postFixnext};
        for (int i = 0; i < steps.length; i++) {
            steps[i].findViewById(nexts[i]).performClick();
            assertNull(shadowOf(steps[i]).getNextStartedActivity());
            assertFalse(steps[i].isFinishing());
        }
    }

    @Test
    public void theNameRingtoneIsSpokenToAFilePlayedKeptOrDeleted() throws Exception {
        // Write access is granted first so the synthesis file can be written without the
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingtoneActivity activity = startRingtone();
        File file = new File(Constants.firstSongPath);
        // The file name is the middle word plus digits, e.g. NameRingtone/Sam4821.wav.
        assertTrue(file.getPath().matches(root + "/NameRingtone/Sam\\d+\\.wav"));
        // The test expects the file to contain the three words joined by spaces, then a newline.
        assertEquals("Hi Sam Please Pick Up Call\n", new String(Files.readAllBytes(file.toPath())));

        // Five seconds of looper time let delayed playback start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MediaPlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue(player.isPlaying());
        // This file is expected to report a total time of 0:01.
        assertEquals("0:01", ((TextView) activity.findViewById(R.id.totalTimeRingtone)).getText().toString());
        // The same button pauses and then resumes the player.
        activity.findViewById(R.id.button_speakringtone).performClick();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.button_speakringtone).performClick();
        assertTrue(player.isPlaying());
        // Moving the bar to 600 should seek the player to 600 ms.
        TestSupport.seek(activity.findViewById(R.id.playRingtoneSBringtone), 600);
        assertEquals(600, player.getCurrentPosition());

        // Save before back keeps the file; back alone still finishes the screen.
        activity.findViewById(R.id.button_save).performClick();
        activity.findViewById(R.id.ToolbarringtoneBack).performClick();
        assertTrue(file.exists());
        assertTrue(activity.isFinishing());

        // A second run that is never saved: back must delete its file and leave no player, even
        // after five more seconds.
        ActivityController<RingtoneActivity> unsaved = Robolectric.buildActivity(RingtoneActivity.class).setup();
        // The same 700 ms as startRingtone, so firstSongPath points at this run's file before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        File second = new File(Constants.firstSongPath);
        unsaved.get().findViewById(R.id.ToolbarringtoneBack).performClick();
        assertFalse(second.exists());
        assertTrue(unsaved.get().isFinishing());
        TestSupport.assertStopsUpdating(unsaved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // nothing starts playing after leaving
        assertNull(ReflectionHelpers.getField(unsaved.get(), "player"));
    }

    @Test
    public void aFailedSynthesisLeavesNothingToPlay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The property is set before the activity is built and cleared in finally so later tests
        // write files again.
        System.setProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression", "true"); // the engine writes nothing
        try {
            RingtoneActivity activity = startRingtone();
            // Seeking both before and after the failure must not throw even though nothing can
            // play.
            TestSupport.seek(activity.findViewById(R.id.playRingtoneSBringtone), 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The app's own toast text, spelling included.
            assertEquals("faill to translate voice", ShadowToast.getTextOfLatestToast());
            TestSupport.seek(activity.findViewById(R.id.playRingtoneSBringtone), 600);
        } finally {
            System.clearProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression");
        }
    }

    @Test
    public void aDeniedStoragePermissionWritesNothing() {
        Constants.firstSongPath = null; // the app's first ringtone
        RingtoneActivity activity = startRingtoneWords();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The permission request arrives as a started intent; building DexterActivity from it and
        // feeding a denied result makes the app see the denial.
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("if You Deny Permission you can't Save file", ShadowToast.getTextOfLatestToast());
        // With the permission denied the NameRingtone folder is never created.
        assertFalse(new File(root, "NameRingtone").exists());
        activity.findViewById(R.id.ToolbarringtoneBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSongListShowsDeviceAudioOfASecondOrMoreAndOpensTheTrimScreen() {
        TestSupport.registerMediaStore();
        // Durations are in milliseconds: 125000 is 2:05 and 500 is half a second.
        addSong("Long Song", "Band", "/music/long.mp3", 125000);
        addSong("Blip", "Band", "/music/blip.mp3", 500);
        RingtoneActivity ringtone = startRingtoneWords();
        ringtone.findViewById(R.id.button_Home).performClick();
        Intent add = assertStarted(ringtone, MusicActivity.class);

        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, add).setup().get();
        RecyclerView list = activity.findViewById(R.id.songListRV);
        // Only one row is shown, since the 500 ms song is under one second.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Long Song", text(list.getChildAt(0), R.id.songName));
        assertEquals("Band", text(list.getChildAt(0), R.id.msongArtistTV));
        assertEquals("2:05", text(list.getChildAt(0), R.id.songDuration));
        list.getChildAt(0).performClick();
        // The tapped row passes its file path and title as the "path" and "songName" extras.
        Intent trim = assertStarted(activity, TrimAudioRingtoneActivity.class);
        assertEquals("/music/long.mp3", trim.getStringExtra("path"));
        assertEquals("Long Song", trim.getStringExtra("songName"));
    }

    @Test
    public void mergeJoinsTheNameRingtoneAndTheClipAndPlaysIt() throws Exception {
        TestSupport.measureMedia();
        Constants.songmiddle = "Sam";
        // Both inputs are set as if the name and trim steps had run, with 1 and 2 passed to tone.
        Constants.firstSongPath = TestSupport.tone(new File(root, "NameRingtone/Sam7.wav"), 1).getPath();
        Constants.secondSongPath = TestSupport.tone(new File(root, "OtherRingtone/clip7.wav"), 2).getPath();
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class).setup().get();
        // The player field is set once the merge is done and playback has begun, so the test waits
        // for it.
        waitUntil(() -> ReflectionHelpers.getField(activity, "player") != null);

        File merged = new File(Constants.trimedSongpath);
        assertEquals(new File(root, "FullRingtone"), merged.getParentFile());
        // The merged file is expected to last 3.0 seconds, within 0.1.
        assertEquals(3.0, TestSupport.seconds(merged), 0.1);
        assertEquals(merged.getName().trim(), text(activity.getWindow().getDecorView(), R.id.TVSongTitleTrimringtone));
        MediaPlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue(player.isPlaying());
        // trimPlay pauses the playing merge.
        activity.findViewById(R.id.trimPlay).performClick();
        assertFalse(player.isPlaying());
        TestSupport.seek(activity.findViewById(R.id.playRingtoneSBTrim), 1500);
        assertEquals(1500, player.getCurrentPosition());

        // The more button shows the static popUp dialog, which names the merged file.
        activity.findViewById(R.id.button_MoreTrim).performClick();
        assertTrue(MergeActivity.popUp.isShowing());
        assertEquals(merged.getName().trim(), text(MergeActivity.popUp.getWindow().getDecorView(), R.id.dialogSongName));
        // These statics live for the whole JVM, so they are set to null before the delete runs.
        RingtoneListActivity.ringtoneList_adapter = null; // the saved list not opened in this run
        RingtoneList_Adapter.ringtoneArrayList = null;
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) MergeActivity.popUp.findViewById(R.id.dialogueRV)).getChildAt(3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(merged.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(MergeActivity.popUp.isShowing());

        // Save leads to the saved-ringtone list.
        activity.findViewById(R.id.button_saveTrim).performClick();
        assertStarted(activity, RingtoneListActivity.class);

        ActivityController<MergeActivity> controller = Robolectric.buildActivity(MergeActivity.class).setup();
        MergeActivity unsaved = controller.get();
        waitUntil(() -> ReflectionHelpers.getField(unsaved, "player") != null);
        File second = new File(Constants.trimedSongpath);
        // Home finishes the screen but keeps the file; back on the same unsaved merge then deletes
        // it.
        unsaved.findViewById(R.id.ToolbarTrimHome).performClick();
        assertTrue(unsaved.isFinishing());
        assertTrue(second.exists());
        unsaved.findViewById(R.id.ToolbarTrimBack).performClick();
        assertFalse(second.exists());
        TestSupport.assertStopsUpdating(controller);
    }

    @Test
    public void aFailedMergeLeavesNothingToPlay() throws Exception {
        TestSupport.measureMedia();
        Constants.firstSongPath = TestSupport.tone(new File(root, "NameRingtone/Sam8.wav"), 1).getPath();
        // This path is never created, so the merge fails and the toast starts with "onFailure: ".
        Constants.secondSongPath = new File(root, "OtherRingtone/gone.wav").getPath();
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onFailure: "));

        // Play and seek after a failed merge must not throw, and no player is ever created.
        activity.findViewById(R.id.trimPlay).performClick();
        TestSupport.seek(activity.findViewById(R.id.playRingtoneSBTrim), 1500);
        assertNull(ReflectionHelpers.getField(activity, "player"));
    }

    /**
     * Adds 700 ms of looper time so synthesis has written the file before the caller looks at it.
     */
    private RingtoneActivity startRingtone() {
        RingtoneActivity activity = startRingtoneWords();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return activity;
    }

    /**
     * Sets the three words the ringtone is spoken from, then builds the screen without advancing
     * the looper.
     */
    private static RingtoneActivity startRingtoneWords() {
        Constants.songPreFix = "Hi";
        Constants.songmiddle = "Sam";
        Constants.songPostFix = "Please Pick Up Call";
        return Robolectric.buildActivity(RingtoneActivity.class).setup().get();
    }

    /**
     * Checks the class of the next started activity and returns its intent so callers can read
     * extras.
     */
    private static Intent assertStarted(Activity activity, Class<?> next) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Inserts one audio row into MediaStore with title, artist, file path and duration in
     * milliseconds.
     */
    private static void addSong(String title, String artist, String path, int duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
