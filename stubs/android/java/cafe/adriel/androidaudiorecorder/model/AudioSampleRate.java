/* Stand-in for AndroidAudioRecorder's sample rates (cafe.adriel.androidaudiorecorder.model, not served). */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_8000(8000);

    public final int hz;

    AudioSampleRate(int hz) {
        this.hz = hz;
    }
}
