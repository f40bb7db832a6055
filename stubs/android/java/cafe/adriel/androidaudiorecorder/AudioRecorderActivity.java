/*
 * Stand-in for AndroidAudioRecorder's recording screen (cafe.adriel.androidaudiorecorder, not
 * served): records 16-bit PCM with android.media.AudioRecord into a WAV file at the given path.
 * "Record" / "Pause" toggles recording, "Done" finishes the file and returns RESULT_OK; Back
 * deletes the file and returns RESULT_CANCELED.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class AudioRecorderActivity extends Activity {

    static final String EXTRA_FILE_PATH = "filePath";
    static final String EXTRA_COLOR = "color";
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_SAMPLE_RATE = "sampleRate";
    static final String EXTRA_AUTO_START = "autoStart";
    static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";

    private static final int HEADER_SIZE = 44;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            handler.postDelayed(this, 500);
        }
    };
    private String filePath;
    private int source;
    private int channelConfig;
    private int channels;
    private int sampleRate;
    private int bytesPerSecond;
    private RandomAccessFile file;
    private volatile long dataBytes;
    private volatile boolean recording;
    private Thread thread;
    private TextView txtTime;
    private Button btnRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        source = getIntent().getIntExtra(EXTRA_SOURCE, 1);
        channelConfig = getIntent().getIntExtra(EXTRA_CHANNEL, AudioFormat.CHANNEL_IN_MONO);
        channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        sampleRate = getIntent().getIntExtra(EXTRA_SAMPLE_RATE, 8000);
        bytesPerSecond = sampleRate * channels * 2;
        if (getIntent().getBooleanExtra(EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // This screen has only a timer, Record/Pause and Done, while the library's recording
        // screen also has restart and play-back buttons and an audio visualizer.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, Color.DKGRAY));
        txtTime = new TextView(this);
        txtTime.setTextColor(Color.WHITE);
        txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        root.addView(txtTime);
        btnRecord = new Button(this);
        btnRecord.setOnClickListener(v -> {
            if (recording) pause();
            else start();
        });
        root.addView(btnRecord);
        Button btnDone = new Button(this);
        btnDone.setText("Done");
        btnDone.setOnClickListener(v -> done());
        root.addView(btnDone);
        setContentView(root);
        showTime();

        try {
            File target = new File(filePath);
            File dir = target.getParentFile();
            if (dir != null) dir.mkdirs();
            file = new RandomAccessFile(target, "rw");
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
        } catch (IOException | RuntimeException e) {
            Log.w("AudioRecorder", "cannot write " + filePath, e);
            Toast.makeText(this, "Cannot save the recording", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_AUTO_START, false)) {
            start();
        }
    }

    private void showTime() {
        long seconds = dataBytes / bytesPerSecond;
        txtTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        btnRecord.setText(recording ? "Pause" : "Record");
    }

    private void start() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), bytesPerSecond / 10);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(source, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (IllegalArgumentException | SecurityException e) {
            recorder = null;
        }
        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            if (recorder != null) recorder.release();
            Toast.makeText(this, "The microphone is not available", Toast.LENGTH_LONG).show();
            return;
        }
        final AudioRecord audioRecord = recorder;
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(() -> record(audioRecord, bufferSize), "AudioRecorder");
        thread.start();
        handler.post(tick);
    }

    /** Copies what the microphone delivers to the file, no faster than real time. */
    private void record(AudioRecord audioRecord, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        long startNanos = System.nanoTime();
        long startBytes = dataBytes;
        try {
            while (recording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                file.write(buffer, 0, n);
                dataBytes += n;
                long aheadMs = (dataBytes - startBytes) * 1000 / bytesPerSecond - (System.nanoTime() - startNanos) / 1_000_000;
                if (aheadMs > 0) Thread.sleep(aheadMs);
            }
        } catch (IOException | InterruptedException e) {
            Log.w("AudioRecorder", "recording stopped", e);
            recording = false;
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private void pause() {
        recording = false;
        handler.removeCallbacks(tick);
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        showTime();
    }

    private void done() {
        pause();
        try {
            ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(sampleRate).putInt(bytesPerSecond).putShort((short) (channels * 2)).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) dataBytes);
            file.seek(0);
            file.write(header.array());
            file.close();
            file = null;
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.w("AudioRecorder", "cannot finish " + filePath, e);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        pause();
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
                // the file is deleted below anyway
            }
            new File(filePath).delete();
        }
        super.onDestroy();
    }
}
