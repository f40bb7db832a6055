/*
 * Shows an HTML question with an answer text box and reports each edit of the box to the host
 * activity. afterTextChanged runs checkQuestion and then passes the result to the host.
 * checkQuestion records the ids of the first matching answer in selectId and answerId, and that
 * report sends them on. The speaker button downloads the question audio into AppController.SD_FILE
 * on first tap and then plays or pauses it. A wave seek bar tracks and seeks playback through a
 * 100 ms polling loop.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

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
import com.lanvimex.sample.TextEdit;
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

public class FrgQuestion_44 extends Fragment {
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.edtText)
    EditText edtText;
    private Context context;
    private Activity activity;
    private Handler handler;
    private Runnable runnable;
    private Interface listen;
    private MediaPlayer mp;
    private Unit.Question question;
    /**
     * Id of the most recent PRDownloader request; onStop and download check its status before
     * acting.
     */
    private int downloadId;
    private Utilities utilities = new Utilities();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_44, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled; any other status is left alone.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }
        // Empties the whole audio folder, so a later tap on the speaker downloads the voice again.
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having stored the activity before onCreate; a host that does not
        // implement Interface fails here with a ClassCastException.
        listen = (Interface) activity;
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
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Without question data the fragment removes itself and skips all view setup.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        // From API 24 the flagged fromHtml overload is used; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        } else {
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);
        }
        // Lets question text longer than the view scroll inside it.
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());
        Random rand = new Random();
        // Fills the wave with 204800 random bytes, so the drawn shape is noise and not taken from
        // the audio.
        byte bytes[] = new byte[100 * 2048];
        rand.nextBytes(bytes);
        audioWaveSeekBar.setScaledData(bytes);
        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is derived from the voice URL the same way download names it, so
                // an existing file means the audio is already on disk.
                String file = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                if (FileUtils.isFileExists(AppController.SD_FILE + file)) {
                    pause();
                } else {
                    download(txtSpeaker, question.voices.get(0).voice);
                }
            }
        });
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input of 0 or 1 characters is not checked and is reported as no answer. From two
                // characters on, every edit reports the answer as complete, along with the current
                // match result and the text.
                boolean isCorrect = s.length() > 1 && checkQuestion(s.toString());
                // For input of 0 or 1 characters, checkQuestion is skipped by the short-circuit,
                // so selectId and answerId still hold values from an earlier edit.
                listen.WhichClick(MethodClick.Fragment, 44, s.length() > 1, isCorrect, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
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
                // Seeks only while audio is playing; a drag made while paused or stopped is
                // ignored.
                if (mp != null && mp.isPlaying()) {
                    int totalDuration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, totalDuration);
                    mp.seekTo(currentPosition);
                }
            }
        });
        // Shows the intro overlay on the text box, with the first translation's title as its text.
        helper();
    }

    private void download(TextView button, String url) {
        // A tap while a download is already running is ignored, so the same file is not requested
        // twice.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);
                button.setText(R.string.font_spinner);
                // Turns the spinner glyph 0 to 180 degrees around its centre every 500 ms,
                // repeating until a callback clears it.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                button.startAnimation(rotate);
                String name = URLUtil.guessFileName(url, null, null);
                downloadId = PRDownloader.download(url, AppController.SD_FILE, name)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                button.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                button.setText(R.string.font_volume_up);
                                button.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                button.clearAnimation();
                                button.setText(R.string.font_volume_up);
                                // Starts playback as soon as the file is on disk, so the first tap
                                // both downloads and plays.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                button.setText(R.string.font_volume_up);
                                button.clearAnimation();
                            }
                        });
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the player whenever the fragment pauses, so audio stops with the screen.
        stop();
    }

    private void play() {
        // Releases any earlier player first, so only one MediaPlayer exists at a time.
        stop();
        String file = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + file)) {
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + file));
        }
        // MediaPlayer.create returns null when the file cannot be opened, and mp is also null when
        // the file is missing; either way nothing plays.
        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
            }
        });
        audioWaveSeekBar.setProgress(0f);
        playCycle();
    }

    private void pause() {
        // Toggles the existing player. When none exists, for example after onPause released it, a
        // new one is created.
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
        // Releases native resources and clears the field so pause and playCycle see no player.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {
        // The loop reposts itself only while playing, so it ends by itself after a pause, stop or
        // completion.
        if (mp != null && mp.isPlaying()) {
            // Converts position to percent, e.g. 3000 ms of 12000 ms gives 25; 0 and 100 are not
            // applied to the bar.
            int progress = (mp.getCurrentPosition() * 100) / mp.getDuration();
            if (progress > 0 && progress < 100) {
                audioWaveSeekBar.setProgress(progress);
            }
            runnable = new Runnable() {
                public void run() {
                    playCycle();
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }

    /**
     * Text id and answer id of the last matched answer, or -1 before any match; both go to the
     * host with every edit.
     */
    private int selectId = -1;
    private int answerId = -1;

    private boolean checkQuestion(String s) {
        for (Unit.Answer answer : question.answers) {
            // Spaces are removed from both sides with TextEdit.removeSpace and case is ignored,
            // and the first matching answer wins.
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(s))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }
        // On no match only selectId is reset; answerId keeps the value from the last match.
        selectId = -1;
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void helper() {
        // Usage id help44 identifies this overlay to MaterialIntroView.
        new MaterialIntroView.Builder(this.activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.CIRCLE)
                .setTarget(edtText)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help44.name())
                .show();
    }
}
