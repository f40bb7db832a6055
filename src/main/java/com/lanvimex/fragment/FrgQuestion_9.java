/*
 * A fragment that poses a spoken-answer question: it renders the question's HTML text, takes the
 * learner's answer by speech recognition (or by typing once recognition proves unavailable), and
 * plays the question's voice clip after downloading it into AppController.SD_FILE. The host
 * activity must be an ActQuestion that also implements Interface; its unitQuestion list and index
 * choose the question. Every answer, spoken or typed, passes through checkQuestion, which sets
 * selectId and answerId before the verdict is sent through listen.WhichClick. Two Handlers run
 * self-reposting runnables: one moves the waveform while the MediaPlayer plays, the other pulses
 * the mic icon while runAnimation is true.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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

/**
 * Implements SpeechDelegate so the Speech singleton reports the start of speech, partial results
 * and the final result back into this fragment.
 */
public class FrgQuestion_9 extends Fragment implements SpeechDelegate {

    @BindView(R.id.txtMic)
    TextView txtMic;
    @BindView(R.id.txtAnswer)
    TextView txtAnswer;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.voiceCard)
    CardView voiceCard;
    @BindView(R.id.editTextCard)
    CardView editTextCard;
    @BindView(R.id.edtText)
    EditText edtText;

    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    private Unit.Question question;
    /**
     * handler drives waveform progress and handlerAnimation drives the mic pulse; both are created
     * in onViewCreated, so nothing that posts to them may run before the view exists.
     */
    private Handler handler, handlerAnimation;
    private Runnable runnable, runnableAnimation;
    /**
     * Null whenever no clip is loaded; stop() releases and nulls it, so play() always builds a
     * fresh player.
     */
    private MediaPlayer mp;
    /**
     * True from onStartOfSpeech until onSpeechResult or onDestroyView; while true the mic button
     * stops listening instead of starting, and the speaker button does nothing.
     */
    private boolean runAnimation;
    /**
     * Holds 0 until the first download starts; onStop and download() both query PRDownloader's
     * status with it.
     */
    private int downloadId;
    private Interface listen;
    private Utilities utilities = new Utilities();


    /**
     * Both are -1 when the last checked text matched no answer; checkQuestion sets them as a pair.
     */
    private int selectId = -1, answerId = -1;

    public FrgQuestion_9() {
        // Required empty public constructor
    }

    /**
     * Shows a circular intro overlay on voiceCard whose text is the question's first translation
     * title, registered under the help9 usage id.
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
                .setUsageId(MaterialIntroViewName.help9.name())
                .show();
    }

    /**
     * A running clip download is cancelled when the screen stops, then every file in SD_FILE is
     * deleted, so the speaker button has to download the clip again next time.
     */
    @Override
    public void onStop() {
        super.onStop();
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }

        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already stored activity; the cast throws ClassCastException if
        // the host does not implement Interface.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_9, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // With no unit questions loaded, the fragment removes itself and returns before any view
        // gets a listener.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
            return;
        }

        // The question shown is the one at the activity's current index.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        // Html.FROM_HTML_MODE_COMPACT exists only from API 24, so older devices use the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        } else {
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);
        }
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());
        // In night mode the question text is turned white.
        if (PreferencesHelper.readFromPreferences(context, PreferenceName.DayNight, false))
            txtQuestion.setTextColor(ContextCompat.getColor(context, R.color.white));

        helper();


        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the whole text, so the host always holds the latest verdict
                // together with the typed string and the first answer's ids.
                boolean correct = checkQuestion(s.toString());
                listen.WhichClick(MethodClick.Fragment, 9, true, correct, selectId, answerId, question.answers.get(0).question_text.id,
                        question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });


        PushDownAnim.setPushDownAnimTo(txtMic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks on the mic are ignored while the clip is playing.
                        if (mp != null && mp.isPlaying()) {

                        } else {
                            // The same button toggles: it stops listening during recognition and
                            // starts it otherwise.
                            if (runAnimation) {
                                if (Speech.getInstance().isListening())
                                    Speech.getInstance().stopListening();
                            } else {
                                try {
                                    // Recognition runs in US English with offline preference
                                    // turned off; results arrive through the SpeechDelegate
                                    // callbacks below.
                                    Speech.getInstance().setLocale(new Locale("en", "US")).setPreferOffline(false).startListening(FrgQuestion_9.this);
                                } catch (SpeechRecognitionNotAvailable | GoogleVoiceTypingDisabledException exc) {
                                    exc.printStackTrace();
                                    SnackBar.snackBar(((ActQuestion) activity).linMain, "تبدیل گفتار به نوشتار در گوشی شما پشتیبانی نمیشود");
                                    // When speech recognition is unavailable, the voice card is
                                    // replaced by the typing card, whose TextWatcher then reports
                                    // answers.
                                    voiceCard.setVisibility(View.GONE);
                                    editTextCard.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });


        // random data, only used to draw the waveform
        byte[] bytes = new byte[1024 * 200];
        new Random().nextBytes(bytes);
        // The waveform only needs bytes to draw bars; the audio itself never feeds it.
        audioWaveSeekBar.setScaledData(bytes);

        PushDownAnim.setPushDownAnimTo(txtSpeaker)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The speaker does nothing while the mic is listening.
                        if (runAnimation) return;
                        String filename = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                        // With the clip already on disk, pause() toggles playback (or starts it
                        // when no player exists); otherwise download() fetches it and plays on
                        // completion.
                        if (FileUtils.isFileExists(AppController.SD_FILE + filename))
                            pause();
                        else
                            download(txtSpeaker, question.voices.get(0).voice);
                    }
                });

        handler = new Handler();
        handlerAnimation = new Handler();

        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean byUser) {

            }

            @Override
            public void onStartTracking(float progress) {

            }

            @Override
            public void onStopTracking(float progress) {
                // Seeking happens only when a drag ends while the clip is playing; a drag while
                // paused or stopped changes nothing in the player.
                if (mp != null && mp.isPlaying()) {
                    int duration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, duration);
                    mp.seekTo(currentPosition);
                }
            }
        });

    }

    //////////////////////////////////////////////////////////////////////////// Download
    private void download(final TextView fontView, String url) {
        // A download already running is left alone, so repeated taps never start a second
        // transfer.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:

                break;

            default: {

                FileUtils.createOrExistsDir(AppController.SD_FILE);
                fontView.setText(R.string.font_spinner);

                // Half-turn spin every 500 ms, repeated forever at constant speed; the complete,
                // cancel and error callbacks each clear it and restore the volume icon.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(RotateAnimation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                fontView.startAnimation(rotate);
                String filename = URLUtil.guessFileName(url, null, null);

                downloadId = PRDownloader.download(url, AppController.SD_FILE, filename)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                fontView.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                fontView.setText(R.string.font_volume_up);
                                fontView.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                fontView.clearAnimation();
                                fontView.setText(R.string.font_volume_up);
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                fontView.setText(R.string.font_volume_up);
                                fontView.clearAnimation();
                            }
                        });
            }
            break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////// Play Audio
    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    /**
     * Any earlier player is released first so two clips never overlap.
     */
    private void play() {
        stop();

        String filename = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + filename)) {
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + filename));
        }

        // MediaPlayer.create returns null on failure, and mp stays null when the file is missing,
        // so nothing is played in either case.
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

    /**
     * Toggles an existing player; resuming calls playCycle again because the cycle stops reposting
     * as soon as playback pauses.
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
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * Converts playback position to a percentage, e.g. 3000 ms into a 12000 ms clip gives
     * 3000*100/12000 = 25, then reposts itself every 100 ms until the player stops or pauses.
     */
    private void playCycle() {
        if (mp != null && mp.isPlaying()) {
            float percent = ((float) mp.getCurrentPosition() * 100) / mp.getDuration();
            int progress = (int) percent;
            // Values of 0 and 100 are skipped, so the bar is not set at the very start or end.
            if (0 < progress & progress < 100) {
                audioWaveSeekBar.setProgress(progress);
            }

            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };

            handler.postDelayed(runnable, 100);
        }

    }


    //////////////////////////////////////////// check correct answer
    private boolean checkQuestion(String txt) {
        // Empty and one-character texts never count as answers and clear both ids.
        if (txt.length() <= 1) {
            selectId = answerId = -1;
            return false;
        }

        // Answers are tried in list order and the first one that matches wins: either equal
        // ignoring case after TextEdit.removeSpace on both sides, or within a Jaccard distance of
        // 0.2.
        for (Unit.Answer a : question.answers) {
            if (TextEdit.removeSpace(a.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(txt))) {
                selectId = a.question_text.id;
                answerId = a.id;
                return true;
            } else if (Utils.compare(TextEdit.removeSpace(a.question_text.text), TextEdit.removeSpace(txt), AlgMap.NormDistAlg.JACCARD) <= 0.2) {
                selectId = a.question_text.id;
                answerId = a.id;
                return true;
            }
        }

        selectId = answerId = -1;
        return false;
    }

    /**
     * While runAnimation is true, it pulses the mic for 200 ms every 200 ms by reposting itself;
     * once it turns false, nothing new is posted, though a runnable already queued still fires
     * once.
     */
    private void animation() {
        if (runAnimation) {
            runnableAnimation = new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.Pulse).duration(200).playOn(txtMic);
                    animation();
                }
            };

            handlerAnimation.postDelayed(runnableAnimation, 200);
        }
    }


    @Override
    public void onStartOfSpeech() {
        // Listening has begun, so the mic starts pulsing and switches to its settings icon.
        runAnimation = true;
        animation();
        txtMic.setText(R.string.font_mic_setting);
    }

    @Override
    public void onSpeechRmsChanged(float value) {
    }

    @Override
    public void onSpeechPartialResults(List<String> results) {
        // While recognition is still running, the host is told the question is not yet answered,
        // with no selected answer.
        txtAnswer.setText("Analyzing... ");
        listen.WhichClick(MethodClick.Fragment, 9, false, false, -1, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    @Override
    public void onSpeechResult(String result) {
        // The final result stops the pulse and restores the mic icon; an empty result only prompts
        // another try and reports nothing.
        runAnimation = false;
        animation();
        txtMic.setText(R.string.font_mic);
        if (result == null || result.equals("")) {
            txtAnswer.setText("Touch to answer");
        } else {
            txtAnswer.setText("Press Done");
            boolean correct = checkQuestion(result);
            listen.WhichClick(MethodClick.Fragment, 9, true, correct, selectId, answerId, question.answers.get(0).question_text.id,
                    question.answers.get(0).question_text.id, question.answers.get(0).id, result);
        }

    }

}
