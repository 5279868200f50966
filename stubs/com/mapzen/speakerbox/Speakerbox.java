package com.mapzen.speakerbox;

import android.app.Application;
import android.speech.tts.TextToSpeech;

/**
 * Stand-in for the Speakerbox library, whose served version takes an Activity, not the
 * Application the app passes: a thin holder of Android's own TextToSpeech.
 */
public class Speakerbox {

    private final TextToSpeech textToSpeech;

    public Speakerbox(Application application) {
        textToSpeech = new TextToSpeech(application, status -> {
        });
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public void play(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }
}
