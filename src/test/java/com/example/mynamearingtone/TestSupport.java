package com.example.mynamearingtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting for work that posts back to the main looper, and real audio made and
 * measured by the machine's ffmpeg.
 */
public class TestSupport {

    /** Runs the main looper until the condition holds; background work posts its results to it. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Writes a sine tone of the given length to file. */
    public static File tone(File file, double seconds) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        return file;
    }

    /** The length of an audio file in seconds, as ffprobe reads it. */
    public static double seconds(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    /** Lets MediaPlayer open real audio files: the host's media framework, measured by ffprobe. */
    public static void measureMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            try {
                String path = ReflectionHelpers.getField(dataSource, "dataSource");
                return new ShadowMediaPlayer.MediaInfo((int) (seconds(new File(path)) * 1000), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed");
        }
        return out;
    }

    /** Destroys the screen; its time updater no longer posts itself. */
    public static void assertStopsUpdating(ActivityController<?> screen) {
        screen.destroy();
        Handler handler = ReflectionHelpers.getField(screen.get(), "mHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(screen.get(), "UpdateSongTime")));
    }

    /** Drags the bar to progress and lets go, as a user seeks. */
    public static void seek(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The default sound of that type is the media database's row for path, flagged as that kind. */
    public static void assertDefaultSound(int type, String path, String flag) {
        try (Cursor row = media("_data = ? AND " + flag + " = 1", path)) {
            assertTrue(row.moveToFirst());
            assertEquals(row.getLong(0), ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type)));
        }
    }

    /** Registers an empty media database, the host's part: one audio table, used with SQL. */
    public static void registerMediaStore() {
        MediaProvider.audio.execSQL("DROP TABLE IF EXISTS audio");
        MediaProvider.audio.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT, _size INTEGER,"
                + " mime_type TEXT, artist TEXT, duration INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    /** The rows of the media database that match the selection. */
    public static Cursor media(String selection, String... selectionArgs) {
        return MediaProvider.audio.query("audio", null, selection, selectionArgs, null, null, "_id");
    }

    public static class MediaProvider extends ContentProvider {
        static final SQLiteDatabase audio = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return audio.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            try (Cursor row = media("_id = ?", uri.getLastPathSegment())) {
                return row.moveToFirst() ? row.getString(row.getColumnIndexOrThrow("mime_type")) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, audio.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return audio.delete("audio", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return audio.update("audio", values, selection, selectionArgs);
        }
    }
}
