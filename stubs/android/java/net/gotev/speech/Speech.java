/*
 * Stand-in for Speech (net.gotev.speech, not served): speech to text over Android's
 * SpeechRecognizer. Where the device has no recogniser, startListening throws
 * SpeechRecognitionNotAvailable and the caller falls back to typing.
 */
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Locale;

public class Speech {

    private static Speech instance;

    private final Context context;
    private final String callingPackage;
    private SpeechRecognizer recognizer;
    private SpeechDelegate delegate;
    private Locale locale = Locale.getDefault();
    private boolean preferOffline;
    private boolean listening;

    private Speech(Context context, String callingPackage) {
        this.context = context;
        this.callingPackage = callingPackage;
    }

    public static synchronized Speech init(Context context, String callingPackage) {
        if (instance == null) {
            instance = new Speech(context.getApplicationContext(), callingPackage);
        }
        return instance;
    }

    public static synchronized Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech.init was not called");
        }
        return instance;
    }

    public Speech setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public Speech setPreferOffline(boolean preferOffline) {
        this.preferOffline = preferOffline;
        return this;
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * Starts listening; the delegate hears the start of speech, partial results and the final
     * result ("" when nothing was understood or the recogniser failed).
     */
    public void startListening(SpeechDelegate delegate) throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new SpeechRecognitionNotAvailable();
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toString().replace('_', '-'))
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, preferOffline)
                .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        this.delegate = delegate;
        try {
            recognizer.startListening(intent);
        } catch (SecurityException e) {
            throw new GoogleVoiceTypingDisabledException();
        }
        listening = true;
    }

    /** Ends listening; the result of what was heard so far still arrives. */
    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        listening = false;
    }

    private void result(String text) {
        listening = false;
        if (delegate != null) {
            delegate.onSpeechResult(text);
        }
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (delegate != null) delegate.onStartOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (delegate != null) delegate.onSpeechRmsChanged(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            result("");
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            result(texts == null || texts.isEmpty() ? "" : texts.get(0));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            ArrayList<String> texts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (delegate != null && texts != null && !texts.isEmpty()) delegate.onSpeechPartialResults(texts);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
