/*
 * Shows one picture-choice question: the current question is taken from the hosting ActQuestion,
 * its images are shuffled into a two-column grid, and a tap on an image is reported back to the
 * activity with whether its id is among the answers. The speaker button downloads the question's
 * first voice file into AppController.SD_FILE when it is not already there and then plays it
 * through a MediaPlayer. A handler polls every 100 ms to move the wave bar during playback.
 * onPause releases the player, and onStop cancels a running download and empties the download
 * folder, so the next playback downloads again.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lanvimex.sample.ShowError;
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

public class FrgQuestion_12 extends Fragment implements Interface {

    /**
     * These views are assigned by the generated FrgQuestion_12_ViewBinding when ButterKnife.bind
     * runs in onViewCreated, and they are null before that.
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
     * The host activity as a callback; each selection is reported to it from WhichClick.
     */
    private Interface listen;

    private Context context;
    private Activity activity;
    /**
     * After onViewCreated this is the question's own images list rather than a new list, so the
     * shuffle and the check flags change the question object itself.
     */
    private ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourImageQuestion adpFourImageQuestion;


    /**
     * Null whenever no voice is loaded; stop() releases the player and resets this to null, and
     * every use checks for null first.
     */
    private MediaPlayer mp;
    /**
     * The id of the most recent PRDownloader request; onStop and download() query its status to
     * cancel it or to ignore repeated taps.
     */
    private int downloadId;
    private Unit.Question question;
    /**
     * Set while an error dialog is showing, so further Error callbacks do not open a second
     * dialog; the dialog's callback clears it.
     */
    boolean errorDialog;
    private Runnable runnable;
    /**
     * Created in onViewCreated on the main thread, so the runnables that playCycle posts run there
     * and may update views.
     */
    private Handler handler;

    private Utilities utilities = new Utilities();

    private void helper() {

        // Highlights cardHelp with a circular overlay whose text is the title of the question's
        // first translation, tagged with the usage id help12.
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
                .setUsageId(MaterialIntroViewName.help12.name())
                .show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled; every other status is left as it is.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
            case PAUSED:
                break;
            case COMPLETED:
                break;
            case CANCELLED:
                break;
            case FAILED:
                break;
            case QUEUED:
                break;
            case UNKNOWN:
                break;
        }
        // Deletes every downloaded voice file, so the existence checks in the speaker click and in
        // play() fail afterwards and the next tap downloads again.
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so activity is set here; the host must implement Interface or
        // this cast throws ClassCastException.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are dropped after detach, so the fragment keeps no reference to the
        // activity.
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Without loaded questions the fragment removes itself and skips all setup, leaving
        // question null.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // The question shown is the one at the activity's current index.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        items = question.images;


        PushDownAnim.setPushDownAnimTo(txtSpeaker)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // download() and play() guess the same file name, so a file saved by an
                        // earlier tap is found here.
                        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                        // If the voice is already on disk, pause() toggles playback, or starts it
                        // when no player exists.
                        if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
                            pause();
                            return;
                        }

                        // Otherwise the file is fetched, and play() runs from the download's
                        // completion callback.
                        download(txtSpeaker, question.voices.get(0).voice);

                    }
                });

        // The list is shuffled before the adapter is built, so the grid order changes each time;
        // WhichClick indexes into this shuffled order.
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 1, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        Random random = new Random();
        // The wave bars are drawn from 204800 random bytes (1024 * 200), so their shape changes
        // every time the view is created and has no link to the voice file; only the progress
        // position follows playback.
        byte[] fakeAudio = new byte[1024 * 200];
        random.nextBytes(fakeAudio);
        audioWaveSeekBar.setScaledData(fakeAudio);
        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {

            }

            @Override
            public void onStartTracking(float progress) {

            }

            @Override
            public void onStopTracking(float progress) {
                // Seeking is applied only while audio is playing; a drag on a paused or absent
                // player moves the bar but not the playback position.
                if (mp != null && mp.isPlaying()) {
                    int duration = mp.getDuration();
                    // The bar position and the track duration go to progressToTime, and the result
                    // is used as the seek position in milliseconds.
                    int currentPosition = utilities.progressToTime((int) progress, duration);
                    mp.seekTo(currentPosition);
                }
            }
        });

        handler = new Handler();

        // helper() reads question, so it must run after question is set above.
        helper();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_12, container, false);
    }

    /**
     * True when imageId matches the question_image id of any listed answer.
     */
    private boolean checkQuestion(int imageId) {
        // An empty answers list gives false.
        for (int j = 0; j < question.answers.size(); j++) {
            if (question.answers.get(j).question_image.id == imageId)
                return true;
        }
        return false;
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... object) {
        switch (methodClick) {
            case Error:

                // A repeated Error while a dialog is already open is ignored.
                if (errorDialog) return;
                errorDialog = true;

                new ShowError().showError(activity, new Interface() {

                    @Override
                    public void WhichClick(MethodClick methodClick, Object... object) {
                        errorDialog = false;
                        // Once the dialog reports back, the flag is cleared and the grid is
                        // redrawn.
                        adpFourImageQuestion.notifyDataSetChanged();
                    }
                });

                break;
            default:

                // Every other MethodClick is treated as an image selection, with the tapped index
                // in object[0]. notifyDataSetChanged only schedules a rebind for the next layout
                // pass, so the flag changes below are what the grid shows.
                adpFourImageQuestion.notifyDataSetChanged();
                // All flags are cleared first, so exactly one image stays checked.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).check = false;
                }

                int indexImage = (int) object[0];
                items.get(indexImage).check = true;
                new SayraPayer().play(context, R.raw.mux_answer_select);

                // Sends, in order: question type 12, true, whether the chosen image is an answer,
                // the chosen image id, and the id and image id of the first answer. For example,
                // choosing image 7 when an answer holds image 7 sends true and 7.
                listen.WhichClick(MethodClick.Fragment, 12, true, checkQuestion(items.get(indexImage).id), items.get(indexImage).id, question.answers.get(0).id, question.answers.get(0).question_image.id);
                break;

        }
    }

    private void download(final TextView txtSpeaker, String url) {
        // A tap while the previous download is still running is ignored; any other status starts a
        // new download.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            case PAUSED:
            case CANCELLED:
            case FAILED:
            case COMPLETED:
            case QUEUED:
            case UNKNOWN:

                FileUtils.createOrExistsDir(AppController.SD_FILE);
                txtSpeaker.setText(R.string.font_spinner);
                // Spins the speaker glyph half a turn every 500 ms about its centre, repeating
                // until a listener clears the animation.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                txtSpeaker.startAnimation(rotate);


                String fileName = URLUtil.guessFileName(url, null, null);
                // downloadId is replaced, so onStop and the next tap query this request.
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
                                // Cancel and error both restore the volume glyph and stop the
                                // spinner; only completion goes on to play.
                                txtSpeaker.setText(R.string.font_volume_up);
                                txtSpeaker.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                txtSpeaker.clearAnimation();
                                txtSpeaker.setText(R.string.font_volume_up);
                                // The file now exists on disk, so play() can open it.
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
        // Releasing the player also ends the playCycle loop, which stops rescheduling itself once
        // mp is null.
        stop();
    }

    private void play() {
        // Any previous player is released first, so only one MediaPlayer exists at a time.
        stop();
        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        // If the file is missing, mp stays null after stop() and the method returns below.
        if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));
        }

        // MediaPlayer.create returns null for a missing or unreadable file
        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);

        // At the natural end the glyph flips to play but mp is not released, so a later tap goes
        // through pause() and starts it again.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
            }
        });

        // The bar resets to zero and the polling loop begins.
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    /**
     * Toggles between playing and paused; without a player it starts playback from the file.
     */
    private void pause() {
        if (mp != null) {
            if (mp.isPlaying()) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
                mp.pause();

            } else {
                txtSpeaker.setText(R.string.font_pause_circle_outline);
                mp.start();
                // The polling loop ended when playback paused, so it is restarted here.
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
     * Runs once every 100 ms while audio plays and moves the bar to the elapsed percentage; it
     * stops rescheduling itself as soon as the player is gone or not playing.
     */
    private void playCycle() {
        if (mp != null && mp.isPlaying()) {

            int currentTime = mp.getCurrentPosition();
            int totalTime = mp.getDuration();
            // This is an integer percentage: 3000 ms of 12000 ms gives 300000 / 12000 = 25.
            int progress = (currentTime * 100) / totalTime;
            // Values of 0 and 100 are skipped, so the bar is not moved at the very start or the
            // very end.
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
