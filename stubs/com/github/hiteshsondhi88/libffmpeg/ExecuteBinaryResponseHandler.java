package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the FFmpeg library's callbacks of FFmpeg.execute; each does nothing until
 * overridden. They run on the main thread.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
