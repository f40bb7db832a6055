/* Stand-in for AndroidAudioRecorder's source (cafe.adriel.androidaudiorecorder.model, not served). */
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    public final int value;

    AudioSource(int value) {
        this.value = value;
    }
}
