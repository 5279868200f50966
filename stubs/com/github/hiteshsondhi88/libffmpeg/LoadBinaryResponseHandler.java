package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the FFmpeg library's callbacks of FFmpeg.loadBinary; each does nothing until
 * overridden.
 */
public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
