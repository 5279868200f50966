package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FFmpeg Android library, whose bundled binaries cannot run here: it hands each
 * command to the machine's own ffmpeg, one at a time, and reports back on the main looper.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Process process;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Nothing is copied: the machine's ffmpeg is checked to start.
     */
    public void loadBinary(LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        responseHandler.onStart();
        try {
            if (new ProcessBuilder("ffmpeg", "-version").start().waitFor() == 0) {
                responseHandler.onSuccess();
            } else {
                responseHandler.onFailure();
            }
        } catch (IOException e) {
            throw new FFmpegNotSupportedException("ffmpeg not found: " + e.getMessage());
        } catch (InterruptedException e) {
            responseHandler.onFailure();
        }
        responseHandler.onFinish();
    }

    public boolean isFFmpegCommandRunning() {
        return process != null && process.isAlive();
    }

    /**
     * Runs "ffmpeg -nostdin" with the given arguments. Each line that ffmpeg prints goes to
     * onProgress; all of them together go to onSuccess or, on a non-zero exit, to onFailure.
     */
    public void execute(String[] cmd, ExecuteBinaryResponseHandler responseHandler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, only one can run at a time");
        }
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(cmd));
        responseHandler.onStart();
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            responseHandler.onFailure(e.getMessage());
            responseHandler.onFinish();
            return;
        }
        final Process running = process;
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    final String progress = line;
                    output.append(line).append('\n');
                    handler.post(() -> responseHandler.onProgress(progress));
                }
                exitCode = running.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e.getMessage());
                exitCode = -1;
            }
            final boolean success = exitCode == 0;
            handler.post(() -> {
                if (success) {
                    responseHandler.onSuccess(output.toString());
                } else {
                    responseHandler.onFailure(output.toString());
                }
                responseHandler.onFinish();
            });
        }).start();
    }
}
