/*
 * Shows a question's images in a shuffled two-column grid and lets the user tap them into an
 * order, then reports that order and whether it is correct to the host activity. The grid adapter
 * calls back WhichClick with a tapped position, which hands out the next order number or, for an
 * already-numbered image, takes back that number and every later one. The itemNumber counter,
 * idList and the items' own itemNumber fields hold that shared ordering state. A speaker button
 * downloads the question audio into AppController.SD_FILE on first tap and afterwards plays or
 * pauses it. While it plays, playCycle moves the wave seek bar every 100 ms, and dragging the bar
 * seeks the player.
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
 * Implements Interface so the grid adapter, which is given this fragment as its listener, can
 * report taps through WhichClick.
 */
public class FrgQuestion_43 extends Fragment implements Interface {

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    private Context context;
    private Activity activity;
    /**
     * After onViewCreated this is the same list object as question.images, so order numbers
     * written into its items are stored on the question data itself.
     */
    private ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourImageQuestion adpFourImageQuestion;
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
    /**
     * Image ids of all answers in answer order, sent unchanged with every report to the host.
     */
    private int[] onlyTrue;
    /**
     * Image ids in the order the user tapped them: slot n-1 holds the image given number n, and
     * slots past a take-back stay stale until they are overwritten.
     */
    private int[] idList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_43, container, false);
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
        // Depends on onAttach having stored the activity before onCreate runs; a host that does
        // not implement Interface fails here with a ClassCastException.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    private void helper() {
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
                .setTarget(rcyMain)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help43.name())
                .show();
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
        // Takes the question at the activity's current index.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        txtQuestion.setText(question.texts.get(0).text);
        items = question.images;
        idList = new int[items.size()];
        // Copies the image id of each answer, in answer order, for the host report.
        onlyTrue = new int[question.answers.size()];
        for (int i = 0; i < question.answers.size(); i++) {
            onlyTrue[i] = question.answers.get(i).question_image.id;
        }
        // Shuffles the shared list in place, so the grid order differs from the stored order.
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 1, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);
        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local file name is derived from the voice URL the same way download names
                // it, so an existing file means the audio was already fetched.
                String file = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                if (FileUtils.isFileExists(AppController.SD_FILE + file)) {
                    pause();
                } else {
                    download(txtSpeaker, question.voices.get(0).voice);
                }
            }
        });
        Random rand = new Random();
        // Fills the wave with 204800 random bytes, so the drawn shape is noise and not taken from
        // the audio.
        byte bytes[] = new byte[100 * 2048];
        rand.nextBytes(bytes);
        audioWaveSeekBar.setScaledData(bytes);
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
                // Seeks only while audio is playing; a drag made while paused or stopped does not
                // move the player.
                if (mp != null && mp.isPlaying()) {
                    int totalDuration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, totalDuration);
                    mp.seekTo(currentPosition);
                }
            }
        });
        // Shows the intro overlay on the grid, with the first translation's title as its text.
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
                // repeating until a cancel, error or completion callback clears it.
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
    public void WhichClick(MethodClick methodClick, Object... objects) {
        // An image that failed to load reports Error without a position; the next tap reloads it.
        if (methodClick == MethodClick.Error) return;
        // The first extra argument is the adapter position of the tapped image.
        int position = (int) objects[0];
        // An unnumbered image (itemNumber 0) gets the next number. With 4 images tapped A, B, C,
        // they hold 1, 2, 3 and the counter is 4.
        if (items.get(position).itemNumber == 0) {
            idList[this.itemNumber - 1] = items.get(position).id;
            items.get(position).itemNumber = this.itemNumber++;
            new SayraPayer().play(context, R.raw.mux_answer_select);
        } else {
            // Tapping a numbered image takes back its number and every higher one: tapping B above
            // sets the counter to 2 and clears B and C, leaving only A numbered.
            this.itemNumber = items.get(position).itemNumber;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).itemNumber >= this.itemNumber) {
                    items.get(i).itemNumber = 0;
                }
            }
        }
        adpFourImageQuestion.notifyDataSetChanged();
        // The counter passes the image count only once every image holds a number, e.g. 5 after
        // all 4 of 4 images.
        if (this.itemNumber > items.size()) {
            // A complete order is sent with the correctness result and the tapped ids.
            listen.WhichClick(MethodClick.Fragment, 43, true, checkQuestion(), idList, question.answers.get(0).id, onlyTrue, question.answers.get(0).question_image.id, question.answers.get(0).id);
        } else {
            // An incomplete order is sent as not answered and not correct, with an empty id array.
            listen.WhichClick(MethodClick.Fragment, 43, false, false, new int[0], question.answers.get(0).id, onlyTrue);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player whenever the fragment pauses, so audio never keeps playing in the
        // background.
        stop();
    }

    private void play() {
        // Releases any earlier player first, so only one MediaPlayer exists at a time.
        stop();
        String file = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + file)) {
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + file));
        }
        // MediaPlayer.create returns null when the file cannot be opened, and mp is also null here
        // when the file is missing; either way nothing plays.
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
        // Resets the bar to the start before the progress loop begins.
        audioWaveSeekBar.setProgress(0f);
        playCycle();
    }

    private void pause() {
        if (mp != null) {
            // Toggles the existing player. When none exists (first play, or after onPause released
            // it), a new one is created from the file.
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
        // Releases the player's native resources and clears the field so pause and playCycle see
        // no player.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {
        // The loop reposts itself only while audio is playing, so it ends by itself after a pause,
        // stop or completion.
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
     * Next order number to hand out, starting at 1; a value above items.size() means every image
     * is numbered.
     */
    int itemNumber = 1;

    /**
     * Compares each tapped id with the answer at the same index, so answers must be in the
     * expected order and hold at least as many entries as there are images.
     */
    private boolean checkQuestion() {
        for (int i = 0; i < items.size(); i++) {
            if (question.answers.get(i).question_image.id != idList[i]) {
                return false;
            }
        }
        return true;
    }
}
