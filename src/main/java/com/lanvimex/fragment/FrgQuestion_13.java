/*
 * Shows one sound-choice question: the current question comes from the hosting ActQuestion, its
 * first text fills txtQuestion, and each voice becomes a row in a vertical list with its own
 * random wave data. Row events arrive in WhichClick. OnClickPlaySound plays a row, downloading the
 * voice into AppController.SD_FILE when it is absent, then playing it through one shared
 * MediaPlayer while polling every 100 ms to move that row's wave bar. OnClick selects a row and
 * reports the choice to the activity. onPause releases the player, and onStop cancels a running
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lanvimex.adapter.AdpFourSoundLineQuestion;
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

import java.util.ArrayList;
import java.util.Random;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_13 extends Fragment implements Interface {

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    private Interface listen;

    private Context context;
    private Activity activity;
    /**
     * After onViewCreated this is the question's voices list itself, and the wave bytes and check
     * flags are written into its entries.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourSoundLineQuestion adpFourSoundLineQuestion;


    /**
     * audioWaveSeekBar, txtSpeaker and index come from the latest OnClickPlaySound event, and
     * play() and playCycle() act on that row.
     */
    private AudioWaveView audioWaveSeekBar;

    private MediaPlayer mp;
    private int downloadId;
    private Unit.Question question;

    private Runnable runnable;
    private Handler handler;
    private int index;
    private TextView txtSpeaker;

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled; other statuses are left alone.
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
        // Removes every downloaded voice, so later taps download again.
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    private void helper() {

        // A circular intro overlay centred on the list, with the first translation's title as
        // text, tagged help13.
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
                .setUsageId(MaterialIntroViewName.help13.name())
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach ran first, so activity is set; the host must implement Interface or this cast
        // throws.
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
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Without loaded questions the fragment removes itself and skips all setup.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        // Only the first text entry is shown.
        txtQuestion.setText(question.texts.get(0).text);

        items = question.voices;

        // Each row gets its own 204800 random bytes for its wave, unrelated to the voice audio and
        // regenerated whenever the view is recreated.
        for (int i = 0; i < items.size(); i++) {

            Random random = new Random();
            byte[] fakeAudio = new byte[1024 * 200];
            random.nextBytes(fakeAudio);
            items.get(i).audio_wave = fakeAudio;
        }

        rcyMain.setLayoutManager(new LinearLayoutManager(context));
        adpFourSoundLineQuestion = new AdpFourSoundLineQuestion(context, items, this);
        rcyMain.setAdapter(adpFourSoundLineQuestion);


        handler = new Handler();

        helper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_13, container, false);
    }

    /**
     * The same linear scan as the image question, but matched against each answer's question_voice
     * id; it gives false when there are no answers.
     */
    private boolean checkQuestion(int voiceId) {
        for (int j = 0; j < question.answers.size(); j++) {
            if (question.answers.get(j).question_voice.id == voiceId)
                return true;
        }
        return false;
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... object) {
        switch (methodClick) {
            case OnClickPlaySound:
                // object carries the row's wave view, its speaker text and its position in items.
                audioWaveSeekBar = (AudioWaveView) object[0];
                txtSpeaker = (TextView) object[1];
                index = (int) object[2];
                // While a download is running, the tap does nothing further.
                switch (PRDownloader.getStatus(downloadId)) {
                    case RUNNING:
                        return;
                    case PAUSED:
                    case CANCELLED:
                    case FAILED:
                    case COMPLETED:
                    case QUEUED:
                    case UNKNOWN:

                        // The current player is released and the list is rebound before the new
                        // row's sound starts.
                        stop();
                        adpFourSoundLineQuestion.notifyDataSetChanged();

                        String fileName = URLUtil.guessFileName(items.get(index).voice, null, null);
                        // A cached file plays straight away; otherwise the file is downloaded and
                        // play() runs on completion.
                        if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
                            play();
                            return;
                        }

                        download(txtSpeaker, items.get(index).voice);
                        break;
                }

                break;
            case OnClick:

                // The selection follows the same pattern as the image question: exactly one check
                // flag is set, the select sound plays, and the result is sent as type 13 with the
                // chosen voice id and the first answer's id and voice id.
                adpFourSoundLineQuestion.notifyDataSetChanged();
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).check = false;
                }

                int indexSound = (int) object[0];
                items.get(indexSound).check = true;
                new SayraPayer().play(context, R.raw.mux_answer_select);

                listen.WhichClick(MethodClick.Fragment, 13, true, checkQuestion(items.get(indexSound).id), items.get(indexSound).id, question.answers.get(0).id, question.answers.get(0).question_voice.id);
                break;
        }
    }

    private void download(final TextView txtSpeaker, String url) {
        // Taps are ignored while a download is running; otherwise a spinner turns on the row's
        // speaker text until a listener stops it.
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
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                txtSpeaker.startAnimation(rotate);


                String fileName = URLUtil.guessFileName(url, null, null);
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
                                txtSpeaker.setText(R.string.font_volume_up);
                                txtSpeaker.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                txtSpeaker.clearAnimation();
                                txtSpeaker.setText(R.string.font_volume_up);
                                // play() reads items.get(index), so it plays whichever row index
                                // names at that moment.
                                play();

                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                txtSpeaker.setText(R.string.font_volume_up);
                                txtSpeaker.clearAnimation();
                            }
                        });

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releasing the player also stops the polling loop.
        stop();
    }

    /**
     * Unlike the image question, this sets no icon and no completion listener.
     */
    private void play() {
        stop();
        String fileName = URLUtil.guessFileName(items.get(index).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + fileName)) {
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));
        }

        // mp is null here when the file is missing, or when MediaPlayer.create could not open it.
        if (mp == null)
            return;
        mp.start();

        // The bar of the last tapped row is reset and then polled.
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }


    private void stop() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {
        if (mp != null && mp.isPlaying()) {

            int currentTime = mp.getCurrentPosition();
            int totalTime = mp.getDuration();
            // Integer percentage as in the image question: 1500 ms of 6000 ms gives 25, and 0 and
            // 100 leave the bar unchanged.
            int progress = (currentTime * 100) / totalTime;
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
