/*
 * Shows a listening question: the question's text options in shuffled order in a list, a speaker
 * button that downloads the question's first voice file into AppController.SD_FILE and plays it,
 * and a wave view that tracks playback and lets the user seek. The host must be an ActQuestion
 * with unitQuestion set; the current entry at its index supplies the question, and the host, cast
 * to Interface, receives each answer. Selecting an option marks it, plays a short sound and
 * reports whether its id matches the first answer's question_text id. The fields mp, downloadId
 * and handler are shared by the download, playback and lifecycle methods. onStop cancels a running
 * download and empties the download folder.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpFourLineQuestion;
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

public class FrgQuestion_19 extends Fragment implements Interface {

    /**
     * Bound by ButterKnife.bind in onViewCreated, so these views are null before that call.
     */
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;
    @BindView(R.id.cardHelp)
    CardView cardHelp;

    /**
     * Taken from the host's unitQuestion at its current index; every method that reads it runs
     * only after onViewCreated found unitQuestion non-null.
     */
    private Unit.Question question;
    private Activity activity;
    /**
     * The host activity, cast in onCreate; it receives the result of each answer selection.
     */
    private Interface listen;
    private Context context;

    /**
     * Created in onViewCreated before any playback can start; playCycle posts to it every 100 ms.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Null whenever no audio is loaded; play creates it and stop releases it and sets it back to
     * null.
     */
    private MediaPlayer mp;
    /**
     * Id of the last PRDownloader request, checked in download and onStop to find out whether a
     * download is still running.
     */
    private int downloadId;

    private Utilities utilities = new Utilities();
    private AdpFourLineQuestion adpFourLineQuestion;

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_question_19, container, false);
    }


    /**
     * Replaced in onViewCreated by question.texts, so the adapter, WhichClick and this field all
     * share one list and its check flags.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // With no question data the fragment removes itself instead of showing an empty screen.
        if (((ActQuestion) activity).unitQuestion != null) {
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

            items = question.texts;
            // Collections.shuffle reorders the question's own list in place, so option order
            // changes on every view creation.
            Collections.shuffle(items);
            rcyMain.setLayoutManager(new LinearLayoutManager(context));
            adpFourLineQuestion = new AdpFourLineQuestion(context, items, this);
            rcyMain.setAdapter(adpFourLineQuestion);

            PushDownAnim.setPushDownAnimTo(txtSpeaker)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The cached file name is worked out from the voice URL exactly as in
                            // download and play, so all three agree on the local path; a cached
                            // file toggles playback, otherwise it is downloaded first.
                            String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                            if (FileUtils.isFileExists(AppController.SD_FILE + fileName))
                                pause();
                            else
                                download(txtSpeaker, question.voices.get(0).voice);
                        }
                    });

            // random bytes only give the wave view something to draw
            Random rand = new Random();
            // 1024 * 200 = 204,800 bytes of wave data.
            byte[] fakeByteArray = new byte[1024 * 200];
            rand.nextBytes(fakeByteArray);
            audioWaveSeekBar.setScaledData(fakeByteArray);
            audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgressChanged(float progress, boolean fromUser) {

                }

                @Override
                public void onStartTracking(float progress) {

                }

                @Override
                public void onStopTracking(float progress) {
                    // Seeking applies only while audio is playing; the position comes from
                    // utilities.progressToTime using the progress truncated to int and the track
                    // duration.
                    if (mp != null && mp.isPlaying()) {
                        int duration = mp.getDuration();
                        int currentPosition = utilities.progressToTime((int) progress, duration);
                        mp.seekTo(currentPosition);
                    }
                }
            });

            // The handler must exist before play or pause can call playCycle.
            handler = new Handler();
            helper();
        } else
            getParentFragmentManager().beginTransaction().remove(this).commit();
    }


    /**
     * Points an intro overlay at cardHelp, showing the first translation's title, keyed by the
     * usage id help19.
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
                .setUsageId(MaterialIntroViewName.help19.name())
                .show();
    }

    /**
     * Ignores the request while the previous download is still running. Otherwise it shows a
     * spinner glyph on txt rotating 0 to 180 degrees every 500 ms without end. It then saves the
     * audio under its guessed file name; completion restores the speaker icon and starts playback,
     * and cancel or error only restore the icon.
     */
    private void download(TextView txt, String audio) {
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default: {
                FileUtils.createOrExistsDir(AppController.SD_FILE);
                txt.setText(R.string.font_spinner);
                RotateAnimation rotate = new RotateAnimation(0f, 180f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                txt.startAnimation(rotate);
                String fileName = URLUtil.guessFileName(audio, null, null);
                downloadId = PRDownloader.download(audio, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                txt.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                txt.setText(R.string.font_volume_up);
                                txt.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                txt.clearAnimation();
                                txt.setText(R.string.font_volume_up);
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                txt.setText(R.string.font_volume_up);
                                txt.clearAnimation();
                            }
                        });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the lifecycle methods; onCreate and onViewCreated read activity, and onDetach
        // clears both.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment lifecycle runs onAttach before onCreate, so activity is set here; a host that
        // does not implement Interface makes this cast throw ClassCastException.
        this.listen = (Interface) activity;
    }


    @Override
    public void onStop() {
        super.onStop();
        // A download still running is cancelled before the folder is emptied, so the next speaker
        // tap downloads the file again.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player whenever the fragment leaves the foreground; a later tap finds mp
        // null and pause falls through to play.
        stop();
    }


    /**
     * Called by the adapter, which receives this fragment as its listener, with values[0] as the
     * tapped position.
     */
    @Override
    public void WhichClick(MethodClick method, Object... values) {
        adpFourLineQuestion.notifyDataSetChanged();
        // Clearing every flag first leaves exactly one option marked.
        for (int i = 0; i < items.size(); i++)
            items.get(i).check = false;

        int pos = (int) values[0];
        items.get(pos).check = true;
        new SayraPayer().play(context, R.raw.mux_answer_select);
        // Example: with option ids 5, 8 and 3 and an answer question_text id of 8, tapping the
        // option with id 8 sends true with chosen id 8.
        listen.WhichClick(MethodClick.Fragment, 19, true, checkQuestion(items.get(pos).id), items.get(pos).id, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    /**
     * Only the first answer is compared.
     */
    private boolean checkQuestion(int id) {
        return question.answers.get(0).question_text.id == id;
    }


    private void play() {
        // Releasing any earlier player first keeps a single MediaPlayer alive.
        this.stop();
        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + fileName))
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));

        // mp stays null when the file is missing or MediaPlayer.create fails, and nothing plays.
        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
            }
        });
        // The wave view restarts from 0 before polling begins.
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    /**
     * Toggles an existing player; on resume playCycle must restart because the polling loop ends
     * once playback pauses.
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
        } else
            play();
    }

    /**
     * After release the player cannot be reused, so mp is set to null for the null checks
     * elsewhere.
     */
    private void stop() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * Integer percent of playback, e.g. position 4500 ms of 9000 ms gives 50. Only values from 1
     * to 99 are applied. The loop reposts itself every 100 ms and ends when playback stops or mp
     * is null.
     */
    private void playCycle() {
        if (mp != null) {
            if (mp.isPlaying()) {
                int progress = (100 * mp.getCurrentPosition() / mp.getDuration());
                if (progress > 0 && progress < 100)
                    audioWaveSeekBar.setProgress(progress);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        playCycle();
                    }
                };
                handler.postDelayed(runnable, 100);
            }
        }
    }
}
