/*
 * Shows a listening question in which the learner hears a clip and picks one of four items in a
 * two-column grid. The host ActQuestion supplies the current question by its index, and
 * onViewCreated shuffles the items, wires the speaker button and draws a waveform seek bar. The
 * first speaker tap downloads the clip into AppController.SD_FILE and plays it when the download
 * completes; later taps pause or resume it. A tap on an item arrives through WhichClick, which
 * marks that item and forwards the result to the activity, used as an Interface listener. Pausing
 * the fragment releases the player, and stopping it cancels a running download and empties the
 * download folder.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpFourImageQuestion;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.blankj.utilcode.util.FileUtils;
import com.lanvimex.sample.myUtils.Utilities;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import rm.com.audiowave.AudioWaveView;
import rm.com.audiowave.OnProgressListener;

public class FrgQuestion_4 extends Fragment implements Interface {

    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;
    @BindView(R.id.cardHelp)
    CardView cardHelp;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;

    private Context context;
    private Activity activity;

    private Utilities utilities = new Utilities();
    /**
     * Holds the current player, or null when none is prepared. stop() releases it and sets it back
     * to null, and pause() relies on that null to decide whether to start from scratch.
     */
    private MediaPlayer mp;
    private Handler handler;
    private Runnable runnable;
    private AdpFourImageQuestion adpFourImageQuestion;
    private Unit.Question question;
    private Interface listen;
    /**
     * Once the view is created this refers to the same list as question.texts, so shuffling it
     * also reorders the question's texts.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();

    /**
     * Shows a circular intro highlight on the help card, using the first translation's title as
     * its text and the help4 usage id as its key. It reads question, so it may only run after
     * question is set.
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
                .setTarget(cardHelp)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help4.name())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set here. The host activity must
        // implement Interface, or this cast throws.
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
        this.context = null;
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // With no loaded questions there is nothing to show, so the fragment removes itself and
        // skips all setup.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        items = question.texts;

        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(v -> {
            // The file name is derived exactly as download() names the saved file. If that file
            // already exists, the clip was fetched earlier, so the tap only toggles playback.
            String filename = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
            if (FileUtils.isFileExists(AppController.SD_FILE + filename)) pause();
            else download(txtSpeaker, question.voices.get(0).voice);
        });

        Collections.shuffle(items);
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 2, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        // The waveform is drawn from 204,800 random bytes, so its shape is decorative and is not
        // taken from the clip.
        Random random = new Random();
        byte[] bytes = new byte[1024 * 200];
        random.nextBytes(bytes);
        audioWaveSeekBar.setScaledData(bytes);
        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {
            }

            @Override
            public void onStartTracking(float progress) {
            }

            @Override
            public void onStopTracking(float progress) {
                // Seeking applies only while audio plays. The bar's progress is a percentage, as
                // playCycle sets it, and progressToTime turns it into a position against the total
                // duration in milliseconds.
                if (mp != null && mp.isPlaying()) {
                    int totalDuration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, totalDuration);

                    // forward or backward to certain seconds
                    mp.seekTo(currentPosition);
                }
            }
        });
        // A Handler built without arguments binds to the calling thread's looper, here the main
        // thread, so playCycle's view updates run there.
        handler = new Handler();
        helper();
    }

    private int downloadId;

    /**
     * Fetches the clip into AppController.SD_FILE and shows a spinning spinner glyph on the
     * indicator until the download completes, fails or is cancelled.
     */
    private void download(TextView indicator, String uri) {
        // A tap while the previous download is still running is ignored, so the same file is never
        // fetched twice at once.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);
                indicator.setText(R.string.font_spinner);
                // Rotates the indicator half a turn about its own centre every 500 ms, at constant
                // speed and without end, until clearAnimation is called.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotateAnimation.setDuration(500);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                indicator.startAnimation(rotateAnimation);
                String fileName = URLUtil.guessFileName(uri, null, null);
                downloadId = PRDownloader.download(uri, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                indicator.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                indicator.setText(R.string.font_volume_up);
                                indicator.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                indicator.clearAnimation();
                                indicator.setText(R.string.font_volume_up);
                                // Playback starts as soon as the download finishes, so the first
                                // tap both fetches and plays the clip.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                indicator.setText(R.string.font_volume_up);
                                indicator.clearAnimation();
                            }
                        });
                break;
        }
    }

    /**
     * The choice is correct when its id equals the question_text id of the first answer.
     */
    private boolean checkQuestion(int id) {
        return question.answers.get(0).question_text.id == id;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player so audio does not continue after the fragment is paused.
        stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }
        // Deletes every downloaded clip, so the next speaker tap downloads the file again.
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void WhichClick(MethodClick method, Object... value) {
        adpFourImageQuestion.notifyDataSetChanged();
        // Clears the flags of the first four items, so the list must hold at least four; only the
        // tapped item stays marked. The refresh requested above happens on a later layout pass,
        // after these flags have changed.
        for (int i = 0; i < 4; i++) items.get(i).check = false;
        int index = (int) value[0];
        items.get(index).check = true;
        new SayraPayer().play(context, R.raw.mux_answer_select);
        // Reports question type 4 as answered, along with whether the choice is correct, the
        // chosen id and the first answer's ids.
        listen.WhichClick(MethodClick.Fragment, 4, true, checkQuestion(items.get(index).id), items.get(index).id, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    private void play() {
        stop();
        String filename = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + filename)) {
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + filename));
        }
        // MediaPlayer.create returns null when it cannot prepare the file, and in that case
        // nothing starts.
        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);
        mp.setOnCompletionListener(player -> {
            txtSpeaker.setText(R.string.font_play_circle_outline);
        });
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    private void pause() {
        // Toggles an existing player. With no player, it calls play(), which starts the clip from
        // the beginning.
        if (mp != null) {
            if (mp.isPlaying()) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
                mp.pause();

            } else {
                txtSpeaker.setText(R.string.font_pause_circle_outline);
                mp.start();
                // playCycle only reposts while audio plays, so polling stopped during the pause
                // and must be restarted on resume.
                playCycle();
            }
        } else {
            play();
        }
    }

    private void stop() {
        if (mp != null) {
            // Setting the field to null after release makes pause() and playCycle() treat the
            // player as absent.
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {
        if (mp != null && mp.isPlaying()) {
            // playback position as a percentage of the duration
            int progress = mp.getCurrentPosition() * 100 / mp.getDuration();
            // For example, 4,500 ms into a 9,000 ms clip gives 4500 * 100 / 9000 = 50. Results of
            // 0 or 100 leave the bar unchanged.
            if (progress > 0 && progress < 100) {
                audioWaveSeekBar.setProgress(progress);
            }
            // Reposts itself every 100 ms. The chain ends once the player pauses, finishes or is
            // released, because the check above then fails.
            runnable = () -> playCycle();
            handler.postDelayed(runnable, 100);
        }
    }
}
