/*
 * Drives the maker screen the way a user would: type a name, pick a prefix and a postfix, then
 * speak, save, share and go home. A second test checks that save and share with no name only show
 * a toast. Neither creates the output folder or starts another screen. Before every button press,
 * the choose helper flushes the main looper so that a spinner's new selection has taken effect.
 * Speech is read back through the activity's private mTTS field.
 */
package com.example.mynamearingtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.example.mynamearingtone.activity.MakeRingtone_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MakeRingtoneTest {

    /**
     * Folder that a save writes into; the empty-name test asserts that it is never created.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "MyNameRingtoneMaker");

    @Test
    public void theQuickMakerSpeaksSavesAndSharesPrefixNamePostfix() throws Exception {
        // Asks the package manager for this app's MAIN/LAUNCHER activities and requires the maker
        // screen to be among them, so it is reachable from the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(info.activityInfo.name);
        }
        assertTrue(entries.contains(MakeRingtone_Activity.class.getName()));

        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // it keeps an earlier test's storage
        MakeRingtone_Activity activity = Robolectric.buildActivity(MakeRingtone_Activity.class).setup().get();
        Spinner prefix = activity.findViewById(R.id.mPrefixSpinner);
        Spinner postfix = activity.findViewById(R.id.mPostfixSpinner);
        // The adapter sizes pin how many choices each spinner offers; the positions chosen below
        // (2, 3, 0) must stay inside these ranges.
        assertEquals(13, prefix.getAdapter().getCount());
        assertEquals(9, postfix.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Sam");
        choose(prefix, 2);
        choose(postfix, 3);
        // With prefix position 2 and postfix position 3, the spoken sentence is prefix, name and
        // postfix joined by spaces: "Hi Sam Your Phone is Ringing".
        activity.findViewById(R.id.button_speak).performClick();
        TextToSpeech tts = ReflectionHelpers.getField(activity, "mTTS");
        assertEquals("Hi Sam Your Phone is Ringing", shadowOf(tts).getLastSpokenText());

        // With postfix position 0, the file name is just prefix plus name with no spaces,
        // "HiSam.wav", and its bytes read back as that text plus a newline.
        choose(postfix, 0);
        activity.findViewById(R.id.button_save).performClick();
        File saved = new File(root, "HiSam.wav");
        assertEquals("HiSam\n", new String(Files.readAllBytes(saved.toPath())));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // Share starts a chooser, and the real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        activity.findViewById(R.id.button_Share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        SavedRingtonesTest.assertSharesTheFile(share, saved);

        activity.findViewById(R.id.button_Home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyNameSavesAndSharesNothing() {
        MakeRingtone_Activity activity = Robolectric.buildActivity(MakeRingtone_Activity.class).setup().get();
        choose(activity.findViewById(R.id.mPrefixSpinner), 2);
        // The toast is reset before each click, so the assertion sees the toast from that button
        // and not the one left by the previous click.
        for (int button : new int[]{R.id.button_save, R.id.button_Share}) {
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(root.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * setSelection delivers its selection callback through the main looper; idling it runs the
     * listener before the caller clicks anything.
     */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
