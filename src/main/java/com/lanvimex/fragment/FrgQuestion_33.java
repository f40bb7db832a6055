/*
 * Shows a typed-answer question: the user listens to the question's first voice clip and types the
 * answer in a text field. Each edit is matched against every answer text and reported to the host
 * activity, which onCreate casts to Interface after onAttach has stored it. The speaker button
 * downloads the clip with PRDownloader into AppController.SD_FILE when it is not there yet and
 * plays it once done, or toggles play and pause when it is; a waveform bar follows playback
 * through a self-reposting handler task and seeks on drag. onPause releases the player, and onStop
 * cancels a running download and empties the download folder.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class FrgQuestion_33 extends Fragment {

    @BindView(R.id.edtText) EditText edtText;
    @BindView(R.id.txtSpeaker) TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar) AudioWaveView audioWaveSeekBar;

    /**
     * The single player; stop releases it and sets it to null, and pause treats null as nothing
     * loaded and calls play.
     */
    private MediaPlayer mp;
    private Utilities utilities = new Utilities();
    private Handler handler;
    /**
     * Last task posted by playCycle; each run posts a new one while the player is playing.
     */
    private Runnable runnable;
    private Unit.Question question;
    private Interface listen;
    private Activity activity;
    private Context context;

    /**
     * Id of the latest PRDownloader request, read in onStop and download to see whether it is
     * still running.
     */
    private int downloadId;


    /**
     * Set by checkQuestion from the matching answer's question_text id and id; both start at -1.
     */
    private int selectId=-1, answerId=-1;

    private void helper(){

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
                .setTarget(edtText)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help33.name())
                .show();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled; any other status is left alone.
        switch (PRDownloader.getStatus(downloadId)){
            case RUNNING:PRDownloader.cancel(downloadId);break;
        }
        // Deletes every file in the download folder, so the clip is fetched again the next time
        // the speaker is tapped.
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface)activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        ActQuestion actQuestion = (ActQuestion) activity;

        if (actQuestion.unitQuestion == null){
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        question = actQuestion.unitQuestion.get(actQuestion.index).question;

        // The waveform shows 204800 random bytes (200*1024), so its shape does not come from the
        // clip.
        Random rand = new Random();
        byte bytes[] = new byte[200*1024];
        rand.nextBytes(bytes);
        audioWaveSeekBar.setScaledData(bytes);


        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The local name is guessed from the URL the same way as in download and play, so
                // all three use one path.
                String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);

                // A clip already on disk is toggled by pause; otherwise it is downloaded and
                // played when done.
                if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) pause();else download(txtSpeaker, question.voices.get(0).voice);

            }
        });

        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {

            }

            @Override
            public void onStartTracking(float progress) {

            }

            @Override
            public void onStopTracking(float progress) {

                // Seeks only while playing; a drag while paused or before playback changes
                // nothing.
                if (mp != null && mp.isPlaying()){

                    int totalDuration = mp.getDuration();

                    // Passes the bar position and the clip's full length to progressToTime and
                    // seeks to the time it returns.
                    int  currentPosition = utilities.progressToTime((int)progress, totalDuration);

                    mp.seekTo(currentPosition);

                }

            }
        });

        edtText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // Input of zero or one character is not checked and is reported as no answer.
                boolean check = s.length() > 1 && checkQuestion(s.toString());
                // Sent on every edit: type 33, whether answered, the match result, the matched ids
                // (-1 when none), the first answer's question_text id twice, its id and the text.
                listen.WhichClick(MethodClick.Fragment, 33, s.length() > 1, check, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());

            }

        });

        // The no-argument Handler uses the thread running onViewCreated, which is where playCycle
        // posts its updates.
        handler = new Handler();

        helper();

    }

    /**
     * Starts a download only when the last one is not running, so repeated taps during a download
     * are ignored.
     */
    private void download(final TextView textView, String url){

        switch (PRDownloader.getStatus(downloadId)){
            case RUNNING:
                break;
            default: {

                FileUtils.createOrExistsDir(AppController.SD_FILE);

                textView.setText(R.string.font_spinner);
                // Spins the label from 0 to 180 degrees around its centre every 500 ms, repeating
                // until a listener clears it.
                RotateAnimation rotate = new RotateAnimation(0.0f, 180f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                textView.startAnimation(rotate);

                String fileName = URLUtil.guessFileName(url, null, null);

                // Keeps the new id so onStop can cancel it and later taps can see that it is
                // running.
                downloadId = PRDownloader.download(url, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                textView.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                textView.setText(R.string.font_volume_up);
                                textView.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                textView.clearAnimation();
                                textView.setText(R.string.font_volume_up);
                                // Playback starts on its own once the file is complete.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // Cancel and error both put the speaker label back and stop the
                                // spin, with no playback.
                                textView.setText(R.string.font_volume_up);
                                textView.clearAnimation();
                            }
                        });

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the player also ends playCycle, which only reposts while mp is playing.
        stop();
    }

    private void play(){

        // Any earlier player is released first, so only one exists at a time.
        stop();

        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);

        // MediaPlayer.create returns null when it cannot prepare the file, and with no file mp
        // stays null after stop; both cases end at the return below.
        if (FileUtils.isFileExists(AppController.SD_FILE + fileName))mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));

        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);

        // On completion only the label changes; the player stays open until stop releases it.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
            }
        });

        // The bar goes back to the start before the progress cycle begins.
        audioWaveSeekBar.setProgress(0);

        playCycle();

    }

    /**
     * Toggles an existing player: pausing lets playCycle stop on its next run, and resuming
     * restarts it; with no player it calls play.
     */
    private void pause() {

        if (mp != null){

            if (mp.isPlaying()){
                txtSpeaker.setText(R.string.font_play_circle_outline);
                mp.pause();
            }else{
                txtSpeaker.setText(R.string.font_pause_circle_outline);
                mp.start();
                playCycle();
            }

        }else play();

    }

    private void stop(){

        if (mp != null){

            mp.stop();
            mp.release();

            mp = null;
        }

    }

    private void playCycle(){

        if (mp != null && mp.isPlaying()){

            // Percent played, e.g. 15000 ms of 60000 gives 25; the values 0 and 100 are not sent
            // to the bar.
            int progress = (mp.getCurrentPosition()*100)/mp.getDuration();

            if (progress>0 && progress<100) audioWaveSeekBar.setProgress(progress);

            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };

            // Runs again after 100 ms, giving about ten bar updates a second.
            handler.postDelayed(runnable, 100);

        }

    }
    /**
     * Compares the text with each answer in order, passing both sides through TextEdit.removeSpace
     * and ignoring case; the first match sets selectId and answerId and returns true.
     */
    private boolean checkQuestion(String selectTxt){

        for (Unit.Answer answer : question.answers){
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(selectTxt))){
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }

        selectId = -1;

        return false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.frg_question_33, container, false);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
