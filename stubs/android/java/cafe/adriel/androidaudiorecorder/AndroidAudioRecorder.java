/*
 * Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder, not served): opens the
 * recording screen (AudioRecorderActivity), which writes a WAV file to the given path and
 * returns RESULT_OK to the caller's onActivityResult under the given request code.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {

    private final Activity activity;
    private String filePath;
    private int color = Color.DKGRAY;
    private int requestCode;
    /**
     * In this stub, AudioSource, AudioChannel and AudioSampleRate hold one constant each (MIC,
     * STEREO, HZ_8000), while the library also offers mono and higher sample rates.
     */
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.STEREO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_8000;
    private boolean autoStart;
    private boolean keepDisplayOn;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        this.color = color;
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        this.source = source;
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    public void record() {
        Intent intent = new Intent(activity, AudioRecorderActivity.class)
                .putExtra(AudioRecorderActivity.EXTRA_FILE_PATH, filePath)
                .putExtra(AudioRecorderActivity.EXTRA_COLOR, color)
                .putExtra(AudioRecorderActivity.EXTRA_SOURCE, source.value)
                .putExtra(AudioRecorderActivity.EXTRA_CHANNEL, channel.value)
                .putExtra(AudioRecorderActivity.EXTRA_SAMPLE_RATE, sampleRate.hz)
                .putExtra(AudioRecorderActivity.EXTRA_AUTO_START, autoStart)
                .putExtra(AudioRecorderActivity.EXTRA_KEEP_DISPLAY_ON, keepDisplayOn);
        activity.startActivityForResult(intent, requestCode);
    }
}
