/*
 * Shows a listening question: a title image with a blurred copy behind it, and a list of voice
 * clips from which the user picks one as the answer. The host ActQuestion supplies the question
 * and receives every pick through its Interface callback, while the row adapter reports taps back
 * through WhichClick. A play tap on a row either plays the clip from AppController.SD_FILE or
 * first downloads it there with PRDownloader and then plays it. Playback uses a MediaPlayer, and a
 * Handler loop pushes its progress to that row's waveform every 100 ms. onPause releases the
 * player, and onStop cancels a running download and empties the download directory.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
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
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.Random;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_30 extends Fragment implements Interface {

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;

    /**
     * Host activity used as the callback target; onCreate sets it from the activity captured in
     * onAttach, which runs first.
     */
    private Interface listen;
    private Unit.Question question;
    private AdpFourSoundLineQuestion adpFourSoundLineQuestion;
    private Activity activity;
    private Context context;

    /**
     * Voice rows shown by the adapter. After onViewCreated this is the question's own voices list,
     * not a copy, so the check and audio_wave values written here land on the question's items.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    /**
     * Id of the latest PRDownloader request. Every status check and the cancel in onStop use it,
     * so only the most recent download is tracked.
     */
    private int downloadId;
    /**
     * These three fields hold the views and position of the row whose play button was tapped last;
     * play() and the download callbacks read them.
     */
    private AudioWaveView audioWaveSeekBar;
    private TextView txtSpeaker;
    private int index;
    /**
     * Current player, or null when nothing is loaded. stop() releases and nulls it, which also
     * ends the playCycle loop.
     */
    private MediaPlayer mp;
    private Handler handler;
    private Runnable runnable;

    /**
     * Shows an intro overlay circling the voice list, with the first translation's title as its
     * text. It needs question to be set, so it runs at the end of onViewCreated.
     */
    private void helper() {
        MaterialIntroView.Builder builder = new MaterialIntroView.Builder(activity);
        builder.enableIcon(true);
        builder.enableDotAnimation(false);
        builder.setFocusGravity(FocusGravity.CENTER);
        builder.setFocusType(Focus.MINIMUM);
        builder.setDelayMillis(200);
        builder.performClick(false);
        builder.dismissOnTouch(true);
        builder.setInfoText(question.translations.get(0).title);
        builder.setShape(ShapeType.CIRCLE);
        builder.setTarget(rcyMain);
        builder.dismissOnBackPress(true);
        builder.setUsageId(MaterialIntroViewName.help30.name());
        builder.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running download is cancelled; every other status falls through.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }
        // Because the directory is emptied here, every clip is downloaded again after the fragment
        // restarts, since play taps look for the file there first.
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While the host activity is finishing or once it is destroyed, the Glide requests are left
        // alone; otherwise both image views are cleared.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        activity = null;
    }

    /**
     * Loads the question's first image into imgTitle. Once that image is ready, the same drawable
     * is blurred into imgTitleBlur; if the load fails, an error dialog offers a retry that calls
     * this method again.
     */
    private void loadImage() {
        // Loading is skipped once the fragment is detached, because onDetach nulls context, and
        // the retry path can call this method late.
        if (context == null) {
            return;
        }
        RequestListener requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
                new ShowError().showError(activity, new Interface() {
                    @Override
                    public void WhichClick(MethodClick methodClick, Object... objects) {
                        loadImage();
                    }
                });
                // Returning false lets Glide go on to show the error drawable in imgTitle.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource,
                                           Object model,
                                           Target<Drawable> target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {
                // The first load can finish after detach, in which case the blur request is
                // skipped.
                if (context == null) {
                    return false;
                }
                // BlurTransformation(25, 3) blurs with radius 25 on a copy scaled down by a factor
                // of 3, and the result fills the background view.
                Glide.with(context)
                        .load(resource)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(500, 500)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.img_empty)
                        )
                        .into(imgTitleBlur);
                // Returning false lets Glide still put the sharp image into imgTitle.
                return false;
            }
        };
        // Both requests skip the memory cache and decode at 500 x 500, preferring RGB_565, which
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        Glide.with(context)
                .load(question.images.get(0).image)
                .listener(requestListener)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500)
                        .centerInside()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_empty)
                )
                .into(imgTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ActQuestion actQuestion = (ActQuestion) activity;
        // Without question data, the fragment removes itself and returns before touching any
        // question field.
        if (actQuestion.unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = actQuestion.unitQuestion.get(actQuestion.index).question;
        loadImage();

        items = question.voices;
        // Fill each item with random bytes to draw a waveform
        for (int i = 0; i < items.size(); i++) {
            // Each item gets 200 * 1024 = 204800 random bytes, which the waveform view draws as
            // its shape; the wave is not derived from the audio.
            Random rnd = new Random();
            byte[] bytes = new byte[200 * 1024];
            rnd.nextBytes(bytes);
            items.get(i).audio_wave = bytes;
        }

        // The adapter gets this fragment as its Interface, so row taps arrive in WhichClick.
        rcyMain.setLayoutManager(new LinearLayoutManager(context));
        adpFourSoundLineQuestion = new AdpFourSoundLineQuestion(context, items, this);
        rcyMain.setAdapter(adpFourSoundLineQuestion);

        // The Handler is created here on the main thread, so the runnables that playCycle posts
        // also run there.
        handler = new Handler();
        helper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_30, container, false);
    }

    /**
     * Returns true when any answer's question_voice id matches the picked voice id; an empty
     * answer list gives false.
     */
    private boolean checkQuestion(int selectId) {
        for (Unit.Answer answer : question.answers) {
            if (answer.question_voice.id == selectId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        switch (methodClick) {
            case OnClick:
                // The rebind happens on a later layout pass, so it sees the check flags set below.
                adpFourSoundLineQuestion.notifyDataSetChanged();
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).check = false;
                }
                // objects[0] is the adapter position; exactly that row ends up checked.
                int position = (int) objects[0];
                items.get(position).check = true;
                new SayraPayer().play(context, R.raw.mux_answer_select);
                // Reports to the host, in order: question type 30, that a pick was made, whether
                // it is correct, the picked voice id, the first answer's id and that answer's
                // voice id.
                listen.WhichClick(MethodClick.Fragment, 30, true, checkQuestion(items.get(position).id), items.get(position).id, question.answers.get(0).id, question.answers.get(0).question_voice.id);
                break;
            case OnClickPlaySound:
                // While any download runs, play taps are ignored, even for another row, so the
                // downloading row stays the one play() plays.
                switch (PRDownloader.getStatus(downloadId)) {
                    case RUNNING:
                        return;
                }

                // OnClickPlaySound expects objects = [AudioWaveView, TextView, position]. The
                // row's views are kept in fields for play() and the download callbacks.
                audioWaveSeekBar = (AudioWaveView) objects[0];
                txtSpeaker = (TextView) objects[1];
                index = (int) objects[2];

                // Stops the previous clip before the new one starts, and the rebind resets the row
                // views.
                stop();
                adpFourSoundLineQuestion.notifyDataSetChanged();

                // The file name is guessed from the URL the same way here, in download() and in
                // play(), so the existence check and the playback path point at the same file.
                String name = URLUtil.guessFileName(items.get(index).voice, null, null);
                if (FileUtils.isFileExists(AppController.SD_FILE + name)) {
                    play();
                } else {
                    download(txtSpeaker, items.get(index).voice);
                }
                break;
        }
    }

    /**
     * Downloads url into AppController.SD_FILE and plays it when done. Meanwhile the speaker glyph
     * turns into a spinning spinner, and it returns to the volume icon on cancel, on error or on
     * completion.
     */
    private void download(TextView txtSpeaker, String url) {
        // This repeats the caller's guard, so a second download never starts while one is running.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                return;
        }
        FileUtils.createOrExistsDir(AppController.SD_FILE);

        txtSpeaker.setText(R.string.font_spinner);
        // Rotates the glyph from 0 to 180 degrees about its centre every 500 ms and repeats until
        // clearAnimation is called.
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        txtSpeaker.startAnimation(rotate);

        String fileName = URLUtil.guessFileName(url, null, null);
        // The new id replaces the previous one, so onStop and the play guards now watch this
        // download.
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
                        // play() uses the index field, which still points at this row because play
                        // taps are ignored while the download runs.
                        play();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        txtSpeaker.setText(R.string.font_volume_up);
                        txtSpeaker.clearAnimation();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the player on pause stops playback when the fragment leaves the foreground.
        stop();
    }

    /**
     * Plays the cached clip of row index. If the file is missing, or MediaPlayer.create returns
     * null, nothing plays.
     */
    private void play() {
        stop();

        String name = URLUtil.guessFileName(items.get(index).voice, null, null);
        if (FileUtils.isFileExists(AppController.SD_FILE + name)) {
            this.mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + name));
        }
        if (this.mp == null) {
            return;
        }

        this.mp.start();
        // Resets the tapped row's waveform before the progress loop starts.
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    private void stop() {
        if (this.mp != null) {
            this.mp.stop();
            this.mp.release();
            this.mp = null;
        }
    }

    /**
     * Pushes the playback progress to the waveform and reposts itself every 100 ms while the
     * player is playing. Once mp is null or stopped, no repost happens and the loop ends.
     */
    private void playCycle() {
        if (this.mp != null && mp.isPlaying()) {
            // Multiplying before dividing keeps the integer percentage from truncating to 0. For
            // example, at 1500 ms of a 6000 ms clip, 1500 * 100 / 6000 = 25.
            int progress = this.mp.getCurrentPosition() * 100 / this.mp.getDuration();
            // The end values 0 and 100 are not pushed to the waveform.
            if (progress > 0 && progress < 100) {
                audioWaveSeekBar.setProgress(progress);
            }

            this.runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }
}
