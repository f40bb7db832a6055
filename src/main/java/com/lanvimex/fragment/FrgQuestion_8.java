/*
 * Shows one listening question: its HTML text, a decorative waveform seek bar, and a speaker
 * button that downloads the question's first voice file into AppController.SD_FILE and then plays
 * it with a MediaPlayer. In help mode the question comes from the fragment arguments; otherwise it
 * is the host ActQuestion's current unitQuestion entry. The speaker click, the download callbacks,
 * play/pause/stop and the 100 ms playCycle loop all share the mp field, which is null whenever no
 * player is held. When playback completes, the host is notified through Interface.WhichClick. In
 * onStop any running download is cancelled and the download folder is emptied.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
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

public class FrgQuestion_8 extends Fragment {
    /**
     * Host activity, cast to Interface in onCreate; it receives the completion callback after the
     * voice finishes playing.
     */
    private Interface listen;
    private Activity activity;
    private Context context;
    /**
     * Drives playCycle on the main thread; it is created in onViewCreated, before the speaker
     * button can start playback.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Current player: null when nothing is loaded, after stop(), or when creation failed. play,
     * pause, playCycle and onStopTracking all test it before use.
     */
    private MediaPlayer mp;
    private Unit.Question question;
    /**
     * Id of the last PRDownloader request; it stays 0 until the first download starts and is
     * checked in download() and onStop().
     */
    private int downloadId;
    private Utilities utilities = new Utilities();
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;
    @BindView(R.id.cardHelp)
    CardView cardHelp;
    /**
     * When true, the question is taken only from the arguments and never from ActQuestion.
     */
    boolean help;

    /**
     * Packs help and the question into the arguments under the same keys that onCreate reads back.
     */
    public FrgQuestion_8 newInstance(boolean help, Unit.Question question) {
        FrgQuestion_8 fragment = new FrgQuestion_8();
        Bundle bundle = new Bundle();
        bundle.putSerializable("help", help);
        bundle.putSerializable("Question", question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity was set in onAttach, which runs before onCreate; the host must implement
        // Interface or this cast throws ClassCastException.
        listen = (Interface) activity;
        if (getArguments() != null) {
            question = (Unit.Question) getArguments().getSerializable("Question");
            help = getArguments().getBoolean("help");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Outside help mode the host's current question replaces any argument value; if the host
        // has no question list, the fragment removes itself and skips all view setup.
        if (!help) {
            if (((ActQuestion) activity).unitQuestion==null){
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        }

        // From API 24 the text is parsed in compact mode with single line breaks around headings
        // and blockquotes; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE), TextView.BufferType.SPANNABLE);
        else
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);
        // Lets long question text scroll inside the TextView.
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());


        // In night mode the question text is switched to white; otherwise the layout's colour
        // stays.
        if (PreferencesHelper.readFromPreferences(context, PreferenceName.DayNight, false))
            txtQuestion.setTextColor(ContextCompat.getColor(context, R.color.white));

        // The waveform is filled with 200 * 1024 = 204800 random bytes, so its shape is decorative
        // and unrelated to the audio; only its progress tracks playback.
        Random rand = new Random();
        byte[] bytes = new byte[200 * 1024];
        rand.nextBytes(bytes);
        audioWaveSeekBar.setScaledData(bytes);

        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The local path is SD_FILE plus the name guessed from the first voice URL. An
                // existing file means it was already downloaded, so the click toggles playback
                // instead of downloading again.
                String file_name = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                if (FileUtils.isFileExists(AppController.SD_FILE + file_name)) {
                    pause();
                } else {
                    download(txtSpeaker, question.voices.get(0).voice);
                }
            }
        });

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
                // Seeking applies only while playing; dragging while paused or with no player
                // changes the bar alone. The dropped progress is converted by Utilities into a
                // position within the track's total duration.
                if (mp != null && mp.isPlaying()) {
                    int totalDuration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, totalDuration);
                    // forward or backward to certain seconds
                    mp.seekTo(currentPosition);
                }
            }
        });
        // Runs after binding because the intro targets cardHelp.
        helper();
    }

    /**
     * Spotlights cardHelp with a rectangle showing the first translation's title after 200 ms,
     * dismissed by touch or back, under the usage id help8.
     */
    private void helper() {
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(cardHelp)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help8.name())
                .show();
    }

    private void download(final TextView tv, final String url) {
        // A request that is still running is left alone, so repeated taps do not start duplicate
        // downloads; any other status, including that of the initial id 0, starts a new one.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);


                // The button shows a spinner glyph that rotates 0 to 180 degrees around its centre
                // every 500 ms, repeating until a cancel, error or completion clears it.
                tv.setText(R.string.font_spinner);

                Animation rotate = new RotateAnimation(0f, 180f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                tv.startAnimation(rotate);

                String file_name = URLUtil.guessFileName(url, null, null);
                // Saves under SD_FILE with the same guessed name that play() and the click handler
                // look up, so playback can find the file.
                downloadId = PRDownloader.download(url, AppController.SD_FILE, file_name)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                tv.setText(R.string.font_spinner);
                            }
                        }).setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                tv.setText(R.string.font_volume_up);
                                tv.clearAnimation();
                            }
                        }).start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                tv.clearAnimation();
                                tv.setText(R.string.font_volume_up);
                                // Playback starts automatically once the file is on disk.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // On error the icon resets and nothing plays; the next tap retries
                                // because the file is still absent.
                                tv.setText(R.string.font_volume_up);
                                tv.clearAnimation();

                            }
                        });
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the player here stops audio when the fragment leaves the foreground; the next
        // tap builds a new player.
        stop();
    }

    private void play() {
        // Any previous player is released first, so only one MediaPlayer is held at a time.
        stop();
        String file_name = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + file_name))
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + file_name));

        // mp stays null if the file is missing or MediaPlayer.create fails, and then nothing
        // plays.
        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
                // Reports the finished listening to the host with the number 8 and the first
                // answer's voice id and answer id.
                listen.WhichClick(MethodClick.Fragment, 8, true, true, question.answers.get(0).question_voice.id,
                        question.answers.get(0).id, question.answers.get(0).question_voice.id);
            }
        });
        // Progress is reset before the 100 ms update loop starts.
        audioWaveSeekBar.setProgress(0f);
        playCycle();
    }

    /**
     * Toggles an existing player. Pausing ends the playCycle loop because the loop checks
     * isPlaying, so resuming must restart it. With no player it falls back to a full play().
     */
    private void pause() {
        if (mp != null) {
            if (mp.isPlaying()) {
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
            // Nulling after release marks the player as gone for pause, playCycle and
            // onStopTracking.
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {
        if (mp != null && mp.isPlaying()) {
            // Integer percentage of the track played: for example, 4500 ms of 30000 ms gives
            // 450000 / 30000 = 15. The values 0 and 100 are not applied to the bar.
            int progress = mp.getCurrentPosition() * 100 / mp.getDuration();
            if (progress > 0 && progress < 100)
                audioWaveSeekBar.setProgress(progress);
            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };
            // Reschedules itself every 100 ms while playing; once playback is paused, stopped or
            // finished, the check fails and the loop ends.
            handler.postDelayed(runnable, 100);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A running download is cancelled and every file in SD_FILE is deleted, so the voice is
        // downloaded again the next time it is requested.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
            default:
                break;
        }
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context and activity are cleared in onDetach, so they hold values only while the
        // fragment is attached.
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
    }


}
