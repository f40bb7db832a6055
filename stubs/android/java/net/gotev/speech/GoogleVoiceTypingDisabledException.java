/* Stand-in for Speech's exception (net.gotev.speech, not served): the recogniser refused to start. */
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {

    public GoogleVoiceTypingDisabledException() {
        super("The speech recogniser is disabled");
    }
}
