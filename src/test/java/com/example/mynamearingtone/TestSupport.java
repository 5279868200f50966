package com.example.mynamearingtone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed");
        }
        return out;
    }
}
