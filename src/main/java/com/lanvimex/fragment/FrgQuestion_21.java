/*
 * Presents an ordering question: the question's texts are shuffled into a two-column grid, and the
 * user taps them to number them in sequence. Tapping an item that already has a number clears it
 * and every item numbered after it. After every tap the host activity is told whether all items
 * are numbered and, once they are, whether the tap order matches the order of the question's
 * answers. A speaker button downloads the first voice file into AppController.SD_FILE on first
 * use, then plays or pauses it with a MediaPlayer. A Handler polls the player every 100 ms to move
 * the wave seek bar, onPause releases the player, and onStop cancels a running download and
 * empties that directory.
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

/**
 * The adapter receives this fragment as an Interface, and WhichClick expects the tapped adapter
 * position as its first argument.
 */
public class FrgQuestion_21 extends Fragment implements Interface {

    private Activity activity;
    private Context context;

    private Unit.Question question;
    private Interface listen;
    /**
     * Replaced in onViewCreated; an Item whose itemNumber is 0 has not been numbered yet.
     */
    private ArrayList<Unit.Item> items = new ArrayList<>();
    private Utilities utilities = new Utilities();

    /**
     * Next order number to hand out, starting at 1; once it exceeds items.size() every item is
     * numbered.
     */
    int itemNumber = 1;
    /**
     * Item ids in tap order: slot k-1 holds the id of the item numbered k. Cleared slots are not
     * zeroed; they are overwritten when those positions are numbered again, and only a full set is
     * sent to the activity.
     */
    private int[] idList;
    /**
     * Question-text ids of the answers in the order of the answers list, passed to the activity
     * with every report.
     */
    private int[] correctIds;

    private AdpFourImageQuestion adpFourImageQuestion;
    private Handler handler;
    private Runnable runnable;

    /**
     * Null whenever no player is prepared; play creates it, and stop releases it and sets it back
     * to null.
     */
    private MediaPlayer mp;
    /**
     * Id of the latest PRDownloader request, 0 until a download is started; onStop and download
     * both query its status.
     */
    private int downloadId;
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled; every other status needs no action here.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
            case COMPLETED:
                break;
            case FAILED:
                break;
            case QUEUED:
                break;
            case PAUSED:
                break;
            case CANCELLED:
                break;
            case UNKNOWN:
                break;
        }
        /**
         * Delete all downloaded files
         */
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity was set in onAttach, which runs before onCreate, so the cast sees the host; a
        // host that does not implement Interface throws ClassCastException here.
        super.onCreate(savedInstanceState);

        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both references are kept until onDetach sets them to null.
        this.context = context;
        activity = getActivity();
    }

    /**
     * Shows the intro overlay circling the grid, with the first translation's title as its text
     * and help21 as its usage id.
     */
    private void helper() {
        /**
         *Display the first help
         */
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
                .setTarget(rcyMain)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help21.name())
                .show();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any callback that still runs after this point sees a null context and activity.
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // With no question list loaded, the fragment removes itself and skips all setup, so its
        // fields stay unset.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // The activity's index selects the current question from its list.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        // items is the question's own texts list, not a copy, so the shuffle below reorders it and
        // the itemNumber marks are stored on the shared Item objects.
        items = question.texts;
        idList = new int[items.size()];
        /**
         * Find correct answers
         */
        correctIds = new int[question.answers.size()];
        for (int i = 0; i < question.answers.size(); i++) {
            correctIds[i] = question.answers.get(i).question_text.id;
        }
        // Shuffling only changes the display order; checkQuestion compares the tap order, not
        // positions on screen.
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 2, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        PushDownAnim.setPushDownAnimTo(txtSpeaker)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file name is derived from the voice URL the same way download saves
                        // it. An existing file sends the tap to pause, which toggles playback or
                        // starts it when no player exists.
                        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                        if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
                            pause();
                        } else {
                            download(txtSpeaker, question.voices.get(0).voice);
                        }
                    }
                });

        // The wave shape is 204,800 random bytes (1024 * 200), a visual backdrop only and not
        // taken from the audio.
        Random rand = new Random();
        byte[] wave = new byte[1024 * 200];
        rand.nextBytes(wave);

        audioWaveSeekBar.setScaledData(wave);
        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onStartTracking(float progress) {
            }

            @Override
            public void onStopTracking(float progress) {
                // Seeking happens only while playing; the released progress is turned into
                // milliseconds from the track duration by Utilities.progressToTime.
                if (mp != null && mp.isPlaying()) {
                    int duration = mp.getDuration();
                    int milliseconds = utilities.progressToTime((int) progress, duration);
                    mp.seekTo(milliseconds);
                }
            }

            @Override
            public void onProgressChanged(float progress, boolean fromUser) {
            }
        });

        // Created here, on the thread running onViewCreated, so the delayed runnables from
        // playCycle run on that thread's looper.
        handler = new Handler();
        helper();
    }

    /**
     * Downloads url into AppController.SD_FILE unless the last download is still running, so
     * repeated taps during a download are ignored. txtDownload shows a spinning glyph until the
     * download completes, fails or is cancelled.
     */
    private void download(final TextView txtDownload, String url) {

        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                /**
                 * Create or Check directory exist
                 */
                FileUtils.createOrExistsDir(AppController.SD_FILE);
                /**
                 * Animation Download
                 */
                txtDownload.setText(R.string.font_spinner);
                // A half turn around the view's centre every 500 ms, repeated without end at
                // linear speed until clearAnimation is called.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f
                        , Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());

                txtDownload.startAnimation(rotate);
                /**
                 * Making File name
                 */
                String fileName = URLUtil.guessFileName(url, null, null);
                /**
                 * Downloading
                 */
                downloadId = PRDownloader.download(url, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                txtDownload.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancellation, including the one from onStop, restores the
                                // speaker glyph and stops the spin.
                                txtDownload.setText(R.string.font_volume_up);
                                txtDownload.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The file now sits at the path play looks for, so playback starts
                                // at once.
                                txtDownload.clearAnimation();
                                txtDownload.setText(R.string.font_volume_up);
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // On failure only the glyph is restored and nothing plays; a later
                                // tap finds no file and starts the download again.
                                txtDownload.setText(R.string.font_volume_up);
                                txtDownload.clearAnimation();
                            }
                        });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_question_21, container, false);
    }


    @Override
    public void WhichClick(MethodClick methodClick, Object... object) {
        // object[0] is the tapped adapter position. Example with four items: tapping A, B and C
        // numbers them 1, 2 and 3, fills idList[0..2] and leaves itemNumber at 4. Tapping B again
        // sets itemNumber back to 2 and clears B and C, so A keeps 1 and the next tap becomes
        // number 2.
        int index = (int) object[0];

        if (items.get(index).itemNumber == 0) {
            idList[itemNumber - 1] = items.get(index).id;
            items.get(index).itemNumber = itemNumber++;
            new SayraPayer().play(context, R.raw.mux_answer_select);
        } else {
            itemNumber = items.get(index).itemNumber;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).itemNumber >= itemNumber) {
                    items.get(i).itemNumber = 0;
                }
            }
        }

        // One tap can change several numbers, so the whole list is redrawn.
        adpFourImageQuestion.notifyDataSetChanged();

        // True only once the last item is numbered: with four items, the fourth tap leaves
        // itemNumber at 5. The activity then gets 21, true, the order check, idList and the answer
        // ids; otherwise it gets false, false and an empty id array.
        if (itemNumber > items.size()) {
            listen.WhichClick(MethodClick.Fragment, 21, true, checkQuestion(),
                    idList, question.answers.get(0).id, correctIds, question.answers.get(0).question_text.id, question.answers.get(0).id);
        } else {
            listen.WhichClick(MethodClick.Fragment, 21, false, false,
                    new int[0], question.answers.get(0).id, correctIds);
        }
    }

    /**
     * Compares the tap order with the answers list: idList[i] must equal the question-text id of
     * answer i for each i, and the first mismatch returns false. answers needs at least
     * items.size() entries.
     */
    private boolean checkQuestion() {

        for (int i = 0; i < items.size(); i++) {
            if (question.answers.get(i).question_text.id != idList[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        // Releasing the player here also ends the polling loop, because the next playCycle finds
        // mp null and posts nothing.
        super.onPause();
        /**
         * Stop and release MediaPlayer
         */
        stop();
    }

    /**
     * Always starts from a fresh player. The previous one is released, and if the file is missing
     * or MediaPlayer.create returns null, the method returns without touching the glyph or the
     * seek bar.
     */
    private void play() {
        /**
         * Stop and release MediaPlayer
         */
        stop();
        /**
         * Check voice file is exist and create the player for it.
         */
        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);

        if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));
        }
        if (mp == null)
            return;
        mp.start();
        // Shows the pause glyph while playing; the completion listener switches back to the play
        // glyph.
        txtSpeaker.setText(R.string.font_pause_circle_outline);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
            }
        });
        /**
         * reset Seek Bar User Interface and Cycle again.
         */
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    /**
     * Toggles the current player; with no player it falls through to play, which builds one from
     * the downloaded file.
     */
    private void pause() {
        /**
         * Check if MediaPlayer is Not Null
         */
        if (mp != null) {
            /**
             * pause Media if it is currently playing.
             * Or start it if it is pause.
             */
            if (mp.isPlaying()) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
                mp.pause();
            } else {
                txtSpeaker.setText(R.string.font_pause_circle_outline);
                mp.start();
                // playCycle stops posting once playback pauses, so resuming must restart it.
                playCycle();
            }
        } else {
            play();
        }
    }

    private void stop() {
        /**
         * Check if MediaPlayer is Not Null
         */
        if (mp != null) {
            mp.stop();
            // A released player cannot be reused, so the field is cleared and play must create a
            // new one.
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {
        /**
         * Check if MediaPlayer is Not Null and MediaPlayer Is Playing
         */
        if (mp != null && mp.isPlaying()) {
            /**
             * calculate progress value
             */
            int value = (100 * (mp.getCurrentPosition()) / mp.getDuration());
            /**
             * set Seek Bar User Interface
             */
            if (value > 0 && value < 100) {
                // Only values from 1 to 99 are shown; 0 and 100 leave the bar where it is.
                audioWaveSeekBar.setProgress(value);
            }

            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };
            // Runs again every 100 ms while playing; the chain ends on the first call that finds
            // the player paused, stopped or null.
            handler.postDelayed(runnable, 100);
        }
    }
}
