/* Stand-in for Speech's exception (net.gotev.speech, not served): the device has no speech recogniser. */
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {

    public SpeechRecognitionNotAvailable() {
        super("Speech recognition is not available on this device");
    }
}
