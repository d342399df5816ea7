/*
 * Wraps the platform SpeechRecognizer. init creates one only when recognition is available on the
 * device. startListening and stopListening check for it first, so calling them before init, or on
 * a device without recognition, does nothing.
 */
package com.pingan.mushroom.msc;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

/**
 * Voice input over the platform's SpeechRecognizer.
 */
public class Speech {
    private SpeechRecognizer recognizer;

    public void init(Context context) {
        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        }
    }

    public void startListening(Context context) {
        if (recognizer != null) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
            recognizer.startListening(intent);
        }
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }
}
