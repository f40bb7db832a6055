/*
 * Shows an audio-and-video question: the question text, a video player with a poster, and a
 * speaker button. The button downloads the question's first voice file into AppController.SD_FILE
 * and plays it with a MediaPlayer. A click chooses between download and play/pause depending on
 * whether that file already exists. A finished download calls play, and playCycle then moves the
 * waveform seek bar every 100 ms while audio plays. Playing to the end reports the answer through
 * the activity's Interface with type 25. onStop cancels a running download and empties the
 * download folder, so the audio is fetched again next time.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.blankj.utilcode.util.FileUtils;
import com.lanvimex.sample.myUtils.Utilities;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.Random;

import rm.com.audiowave.AudioWaveView;
import rm.com.audiowave.OnProgressListener;

public class FrgQuestion_25 extends Fragment {

    private Context context;
    private Activity activity;
    private Interface listen;
    /**
     * Null when no audio is loaded. play creates it and stop releases and clears it. pause calls
     * play when it is null.
     */
    private MediaPlayer mp;
    /**
     * Id of the latest PRDownloader request. Before any download it is 0, and its status is still
     * queried in onStop and download.
     */
    private int downloadId;
    /**
     * Created in onViewCreated. playCycle reschedules itself on it.
     */
    private Handler handler;
    private Runnable runnable;
    boolean help;
    private Utilities utilities = new Utilities();
    private Unit.Question question;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;
    @BindView(R.id.jzVideo)
    JzvdStd jzVideo;

    private void helper() {
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.CIRCLE)
                .setTarget(jzVideo)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help25.name())
                .show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled. Every file in the download folder is then deleted,
        // including finished voice files.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    public FrgQuestion_25 newInstance(boolean help, Unit.Question question) {
        FrgQuestion_25 fragment = new FrgQuestion_25();

        Bundle args = new Bundle();
        args.putSerializable("help", help);
        args.putSerializable("Question", question);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;
        if (getArguments() != null) {
            question = (Unit.Question) getArguments().getSerializable("Question");
            help = getArguments().getBoolean("help");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (!help) {
            if (((ActQuestion) activity).unitQuestion == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        }

        // Only the first text entry is shown.
        txtQuestion.setText(question.texts.get(0).text);

        // The waveform is built from 204,800 random bytes (100 * 2048), not from the audio. Its
        // shape is decorative; only the progress marker tracks playback.
        Random random = new Random();
        byte[] bytes = new byte[100 * 2048];
        random.nextBytes(bytes);
        audioWaveSeekBar.setScaledData(bytes);

        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local name is guessed from the URL the same way download saves the file.
                // That lets this check find a file a finished download wrote.
                String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
                    pause();
                } else {
                    download(txtSpeaker, question.voices.get(0).voice);
                }
            }
        });

        jzVideo.setUp(question.videos.get(0).video, "");
        Glide.with(context)
                .load(question.videos.get(0).thumbnail)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500)
                        .centerInside()
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(jzVideo.posterImageView);
        handler = new Handler();

        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean byUser) {
            }

            @Override
            public void onStartTracking(float progress) {
            }

            @Override
            public void onStopTracking(float progress) {
                // A drag is applied only while audio is playing; while paused or stopped it is
                // ignored. The value from progressToTime, computed against the total duration,
                // goes to seekTo as milliseconds.
                if (mp != null && mp.isPlaying()) {
                    int totalDuration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, totalDuration);
                    // forward or backward to certain seconds
                    mp.seekTo(currentPosition);
                }
            }
        });

        helper();
    }

    private void download(TextView txtSpeaker, String url) {
        // A click while a download is running does nothing, so one tap cannot start a second
        // download of the same file.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);
                txtSpeaker.setText(R.string.font_spinner);

                // The speaker icon turns half a turn about its center every 500 ms. It repeats
                // linearly until a cancel, error or completion callback clears the animation.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                txtSpeaker.startAnimation(rotate);

                String fileName = URLUtil.guessFileName(url, null, null);

                // The returned id replaces downloadId, so onStop and later clicks check this
                // download.
                downloadId = PRDownloader.download(url, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                txtSpeaker.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                txtSpeaker.setText(R.string.font_volume_up);
                                txtSpeaker.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                txtSpeaker.clearAnimation();
                                txtSpeaker.setText(R.string.font_volume_up);
                                // Playback starts automatically once the file is on disk.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                txtSpeaker.setText(R.string.font_volume_up);
                                txtSpeaker.clearAnimation();
                            }
                        });
                break;

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment pauses the video and releases the audio player. The next tap
        // therefore starts the clip from the beginning.
        Jzvd.goOnPlayOnPause();
        stop();
    }

    private void play() {
        // The video and any earlier audio are stopped first so only the new clip plays.
        Jzvd.goOnPlayOnPause();
        stop();
        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
            // stop just cleared mp, so it stays null unless the file exists and MediaPlayer.create
            // succeeds. Either failure ends at the check below.
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));
        }
        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The answer is reported only when the audio plays to its end. The listener's
                // parameter shadows the field.
                txtSpeaker.setText(R.string.font_play_circle_outline);
                listen.WhichClick(MethodClick.Fragment, 25, true, true, question.answers.get(0).question_video.id, question.answers.get(0).id, question.answers.get(0).question_video.id);
            }
        });
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    private void pause() {
        if (mp != null) {
            if (mp.isPlaying()) {
                // Toggles playback. A playing clip pauses and shows the play icon; a paused clip
                // resumes and restarts progress polling.
                txtSpeaker.setText(R.string.font_play_circle_outline);
                mp.pause();
            } else {
                txtSpeaker.setText(R.string.font_pause_circle_outline);
                mp.start();
                playCycle();
            }
        } else {
            play();
        }
    }

    private void stop() {
        if (mp != null) {
            mp.stop();
            // Released and set to null so the next play builds a fresh player.
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {
        //audioWaveSeekBar is the instance of AudioWaveView
        if (mp != null && mp.isPlaying()) {
            // Percent played, in integer math: 30,000 ms into a 120,000 ms clip gives
            // 30000*100/120000 = 25. Values of 0 and 100 are not written to the bar.
            int currentPos = mp.getCurrentPosition() * 100 / mp.getDuration();
            if (currentPos > 0 && currentPos < 100) {
                audioWaveSeekBar.setProgress(currentPos);
            }
            // Reschedules itself every 100 ms while mp is playing. The first check after a pause
            // or stop ends the loop.
            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_25, container, false);
    }
}
