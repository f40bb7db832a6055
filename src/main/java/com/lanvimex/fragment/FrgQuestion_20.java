/*
 * Runs one speaking question: the user plays a downloaded audio clip, then answers by voice or by
 * typed text, and each answer is graded against the question's answers and reported to the host
 * activity through the Interface listener. onViewCreated reads the current question from the
 * ActQuestion activity and wires the mic, speaker, seek bar and text field. The speaker button
 * downloads the clip once, and later taps play or pause it. A polling loop moves the waveform
 * while audio plays. Speech callbacks drive the mic pulse, and both speech and typed input go
 * through checkQuestion, which sets selectId and answerId before they are reported.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SnackBar;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.blankj.utilcode.util.FileUtils;
import com.lanvimex.sample.myUtils.Utilities;
import com.thekhaeng.pushdownanim.PushDownAnim;

import it.andreuzzi.comparestring2.AlgMap;
import it.andreuzzi.comparestring2.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

import rm.com.audiowave.AudioWaveView;
import rm.com.audiowave.OnProgressListener;

public class FrgQuestion_20 extends Fragment implements SpeechDelegate  {

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window; onCreate and
     * onViewCreated rely on it being an ActQuestion that also implements Interface.
     */
    private Activity activity;
    private Context context;
    private MediaPlayer mp;
    @BindView(R.id.txtMic)
    TextView txtMic;
    @BindView(R.id.txtAnswer)
    TextView txtAnswer;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;

    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;

    private Utilities utilities = new Utilities();
    private Handler handler;
    private Runnable runnable;
    /**
     * The current question, taken from the activity's unitQuestion list at its index; the code
     * reads its first voice, first translation and answer list.
     */
    private Unit.Question question;
    private Interface listen;
    private int downloadId;
    /**
     * Ids of the matched answer text and answer, written by checkQuestion; -1 in both means no
     * match.
     */
    private int selectId = -1, answerId = -1;
    @BindView(R.id.voiceCard)
    CardView voiceCard;
    @BindView(R.id.editTextCard)
    CardView editTextCard;
    @BindView(R.id.edtText)
    EditText edtText;
    private Handler handlerAnimation;
    private Runnable runnableAnimation;
    /**
     * True from the start of speech until its result; it keeps the mic pulse loop going and makes
     * the mic button stop listening instead of starting it.
     */
    private boolean runAnimation;

    /**
     * Shows an intro bubble centred on the voice card, with the first translation's title as its
     * text and MaterialIntroViewName.help20 as its usage id.
     */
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
                .setTarget(voiceCard)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help20.name())
                .show();
    }

    /**
     * A download still running when the fragment stops is cancelled, and every file in
     * AppController.SD_FILE is deleted, so the clip is downloaded again the next time the speaker
     * is pressed.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (PRDownloader.getStatus(downloadId) == Status.RUNNING) {
            PRDownloader.cancel(downloadId);
        }

        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run here, so activity is set; the cast fails if the host does not
        // implement Interface.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    /**
     * runAnimation is cleared before the pending callback is removed, so even a runnable that has
     * already started ends its chain when it calls animation() again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listening and the mic's pulse end with the view, so neither outlives the screen.
        runAnimation = false;
        if (handlerAnimation != null)
            handlerAnimation.removeCallbacks(runnableAnimation);
        if (Speech.getInstance().isListening())
            Speech.getInstance().stopListening();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // With no question list, the fragment removes itself and returns before any views or
        // listeners are wired.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        helper();

        // Taps are ignored while the clip plays. While speech is active a tap stops listening;
        // otherwise recognition starts in US English and may use online recognition.
        PushDownAnim.setPushDownAnimTo(txtMic).setOnClickListener(v -> {
            if (mp != null && mp.isPlaying())
                return;

            if (runAnimation) {
                if (Speech.getInstance().isListening())
                    Speech.getInstance().stopListening();

            } else {
                try {
                    Speech.getInstance().setLocale(new Locale("en", "US"))
                            .setPreferOffline(false)
                            .startListening(FrgQuestion_20.this);

                } catch (SpeechRecognitionNotAvailable | GoogleVoiceTypingDisabledException e) {
                    e.printStackTrace();

                    SnackBar.snackBar(((ActQuestion) activity).linMain, "تبدیل گفتار به نوشتار در گوشی شما پشتیبانی نمیشود");
                    // Speech recognition cannot run here, so the voice card is hidden and the
                    // typed-answer card is shown in its place.
                    voiceCard.setVisibility(View.GONE);
                    editTextCard.setVisibility(View.VISIBLE);

                }
            }
        });

        // The waveform is drawn from 200 KB of random bytes, so its shape does not follow the
        // clip's real audio.
        Random rand = new Random();
        byte[] seekData = new byte[200 * 1024];
        rand.nextBytes(seekData);
        audioWaveSeekBar.setScaledData(seekData);

        // Ignored while speech is active. If the clip file already exists, pause() toggles
        // playback, or starts it when there is no player; otherwise the clip is downloaded and
        // plays once the download finishes.
        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(v -> {
            if (runAnimation)
                return;

            String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);

            if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
                pause();
            } else {
                download(txtSpeaker, question.voices.get(0).voice);
            }
        });

        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {
            }

            @Override
            public void onStartTracking(float progress) {
            }

            // A drag only seeks while audio is playing. Utilities.progressToTime turns the bar's
            // progress into a position within the clip's duration.
            @Override
            public void onStopTracking(float progress) {
                if (mp != null && mp.isPlaying()) {
                    int duration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, duration);
                    mp.seekTo(currentPosition);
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

            // Each edit grades the whole current text and reports it, so the listener receives
            // every intermediate state of the typed answer.
            @Override
            public void afterTextChanged(Editable editable) {
                boolean isAnswer = checkQuestion(editable.toString());
                listen.WhichClick(MethodClick.Fragment, 20, true, isAnswer,
                        selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, editable.toString());
            }
        });


        // Both handlers are created on the main thread and drive the playback poll and the mic
        // pulse loop.
        handler =   new Handler();
        handlerAnimation= new Handler();
    }

    private void download(TextView font, String url) {
        // If a download with the last id is still running, nothing happens, which stops repeated
        // taps from starting duplicate downloads.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);

                font.setText(R.string.font_spinner);
                // The icon turns half a turn about its centre every 500 ms with no end; only
                // completion, cancel or error clears it.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                font.startAnimation(rotate);

                String fileName = URLUtil.guessFileName(url, null, null);

                downloadId = PRDownloader.download(url, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(() -> font.setText(R.string.font_spinner))
                        .setOnCancelListener(() -> {
                            font.setText(R.string.font_volume_up);
                            font.clearAnimation();
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                font.clearAnimation();
                                font.setText(R.string.font_volume_up);
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                font.setText(R.string.font_volume_up);
                                font.clearAnimation();
                            }
                        });
                break;
        }
    }

    /**
     * Any earlier player is released first. A new one is built only when the clip file exists, and
     * MediaPlayer.create returns null on failure, so mp can still be null here.
     */
    private void play() {
        stop();

        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);

        if (FileUtils.isFileExists(AppController.SD_FILE + fileName))
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));

        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);
        mp.setOnCompletionListener(mediaPlayer -> txtSpeaker.setText(R.string.font_play_circle_outline));

        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    /**
     * Toggles playback on an existing player and restarts the progress poll on resume; when there
     * is no player it falls back to play().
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

    /**
     * A released MediaPlayer can't be used again, so the field is nulled and later calls build a
     * fresh one.
     */
    private void stop() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * While playing, this reschedules itself every 100 ms. For example, position 3000 ms of 12000
     * ms gives 3000*100/12000 = 25. The values 0 and 100 are not written, and polling ends once
     * playback stops.
     */
    private void playCycle() {
        if (mp != null && mp.isPlaying()) {
            int progress = mp.getCurrentPosition() * 100 / mp.getDuration();

            if (progress > 0 && progress < 100)
                audioWaveSeekBar.setProgress(progress);

            runnable = new Runnable() {
                public void run() {
                    playCycle();
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is torn down whenever the fragment leaves the foreground, not only when it is
        // paused by the user.
        stop();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_20, container, false);
    }

    /**
     * Answers of one character or less never match. Otherwise answers are checked in list order,
     * after TextEdit.removeSpace is applied to both sides, and the first one that is equal
     * ignoring case, or within 0.2 by the normalized Jaccard distance, sets both ids and returns
     * true.
     */
    private boolean checkQuestion(String answer) {
        if (answer.length() <= 1) {
            selectId = answerId = -1;
            return false;
        }

        for (Unit.Answer item : question.answers) {
            if (TextEdit.removeSpace(item.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(answer))) {
                selectId = item.question_text.id;
                answerId = item.id;
                return true;
            } else if (Utils.compare(TextEdit.removeSpace(item.question_text.text), TextEdit.removeSpace(answer), AlgMap.NormDistAlg.JACCARD) <= 0.2) {
                // close enough by normalized Jaccard distance
                selectId = item.question_text.id;
                answerId = item.id;
                return true;
            }
        }

        // On no match both ids are reset.
        selectId = answerId = -1;
        return false;
    }

    /**
     * Each run pulses the mic for 200 ms and posts the next run 200 ms later; the loop continues
     * only while runAnimation stays true.
     */
    private void animation() {
        if (runAnimation) {
            runnableAnimation = new Runnable() {
                public void run() {
                    YoYo.with(Techniques.Pulse)
                            .duration(200)
                            .playOn(txtMic);
                    animation();
                }
            };
            handlerAnimation.postDelayed(runnableAnimation, 200);
        }
    }

    @Override
    public void onStartOfSpeech() {
        runAnimation = true;
        animation();
        txtMic.setText(R.string.font_mic_setting);
    }

    @Override
    public void onSpeechRmsChanged(float value) {
    }

    /**
     * Interim results show a waiting message and report an ungraded state with selectId -1, before
     * the final result arrives.
     */
    @Override
    public void onSpeechPartialResults(List<String> results) {
        txtAnswer.setText("Analyzing... ");
        listen.WhichClick(MethodClick.Fragment, 20, false, false,
                -1, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    @Override
    public void onSpeechResult(String result) {
        // Clearing the flag first makes this animation() call post nothing, so the pulse loop
        // stops.
        runAnimation = false;
        animation();
        txtMic.setText(R.string.font_mic);

        // An empty or null result asks the user to try again and reports nothing; any other result
        // is graded and reported along with its text.
        if (result == null || result.equals("")) {
            txtAnswer.setText("Touch to answer");
        } else {
            txtAnswer.setText("Press Done");
            boolean isAnswer = checkQuestion(result);
            listen.WhichClick(MethodClick.Fragment, 20, true, isAnswer,
                    selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, result);
        }
    }

}
