/* Stand-in for AndroidAudioRecorder's channels (cafe.adriel.androidaudiorecorder.model, not served). */
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO);

    public final int value;

    AudioChannel(int value) {
        this.value = value;
    }
}
