/*
 * A lazily created singleton owns one TextToSpeech bound to the application context. The engine
 * calls onInit, which sets mReady and speaks the one pending text. Until then, announce overwrites
 * the pending slot; afterwards it speaks at once.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks short announcements (e.g. a new reservation) through the phone's text-to-speech engine.
 * One engine serves the whole app; text announced before the engine is ready is spoken once it is.
 */
public class Notifier implements TextToSpeech.OnInitListener {

    private static Notifier sInstance;

    private final TextToSpeech mTts;
    private boolean mReady;
    private String mPending;

    private Notifier(Context context) {
        // Using the application context keeps the singleton from holding on to whichever screen
        // created it first.
        mTts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized Notifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Notifier(context);
        }
        return sInstance;
    }

    @Override
    public void onInit(int status) {
        // On failure mReady stays false for good, so every later announce only replaces mPending
        // and nothing is spoken.
        if (status != TextToSpeech.SUCCESS) {
            DebugLog.e("text to speech unavailable: " + status);
            return;
        }
        mTts.setLanguage(Locale.CHINA);
        mReady = true;
        if (mPending != null) {
            speak(mPending);
            mPending = null;
        }
    }

    /**
     * Interrupts whatever is being spoken. Before the engine is ready only the latest text is kept.
     */
    public void announce(String text) {
        if (mReady) {
            speak(text);
        } else {
            mPending = text;
        }
    }

    private void speak(String text) {
        // QUEUE_FLUSH drops any queued speech; every call uses the same fixed utterance id.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "announce");
    }
}
