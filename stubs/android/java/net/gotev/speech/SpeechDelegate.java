/* Stand-in for Speech's delegate (net.gotev.speech, not served); called on the main thread. */
package net.gotev.speech;

import java.util.List;

public interface SpeechDelegate {

    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    void onSpeechPartialResults(List<String> results);

    /** The best result, or "" when nothing was recognised. */
    void onSpeechResult(String result);
}
