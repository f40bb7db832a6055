/*
 * Shows one quiz question: its HTML text, its first image with a blurred copy in a second view,
 * and its first voice clip with a waveform seek bar. The question comes from the arguments when
 * help is true, and otherwise from the hosting ActQuestion's unitQuestion list at its index.
 * Tapping the speaker downloads the clip into AppController.SD_FILE with PRDownloader and then
 * plays it, or toggles play and pause if the file is already there. The player in mp is shared by
 * play, pause, stop and playCycle, and playCycle reposts itself every 100 ms to move the waveform.
 * When playback ends, the host is told through listen.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.blankj.utilcode.util.FileUtils;
import com.lanvimex.sample.myUtils.Utilities;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.Random;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rm.com.audiowave.AudioWaveView;
import rm.com.audiowave.OnProgressListener;

public class FrgQuestion_7 extends Fragment {

    /**
     * Set from the arguments in onCreate, then replaced in onViewCreated from the activity unless
     * help is true.
     */
    private Unit.Question question;
    boolean help;

    private Context context;
    private Activity activity;

    /**
     * Null whenever no clip is loaded; stop() releases and nulls it, so each play() builds a new
     * player.
     */
    private MediaPlayer mp;
    private Handler handler;
    private Runnable runnable;

    @BindView(R.id.txtSpeaker) TextView txtSpeaker;
    @BindView(R.id.audioWaveSeekBar) AudioWaveView audioWaveSeekBar;

    @BindView(R.id.imgTitleBlur) ImageView imgTitleBlur;
    @BindView(R.id.imgTitle) ImageView imgTitle;

    @BindView(R.id.txtQuestion) TextView txtQuestion;
    @BindView(R.id.cardHelp) CardView cardHelp;

    /**
     * The host activity, cast in onCreate; a host that does not implement Interface makes that
     * cast throw.
     */
    private Interface listen;
    private Utilities utilities = new Utilities();
    /**
     * Stays 0 until the first download starts; both onStop and download query its status.
     */
    private int downloadId;


    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the activity is finishing or destroyed (as when the device turns), the image
        // requests are left uncleared; otherwise both image views have their Glide requests cleared.
        if (activity.isFinishing() || activity.isDestroyed()) return;

        // Fragment onDestroy runs before onDetach, so context is still set here.
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);

    }

    private void helper() {

        // Needs at least one translation, because get(0) throws on an empty list; the spotlight is
        // keyed by the help7 usage id.
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(cardHelp)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help7.name())
                .show();

    }


    @Override
    public void onStop() {
        super.onStop();

        // Only a running download is cancelled, and then the whole folder is emptied, so a clip
        // fetched earlier must be downloaded again after the fragment stops.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }
        FileUtils.deleteAllInDir(AppController.SD_FILE);


    }


    /**
     * Called on an existing instance but returns a new fragment; onCreate reads the "help" and
     * "Question" keys back, and getBoolean can read the boxed value that putSerializable stored.
     */
    public FrgQuestion_7 newInstance(boolean help, Unit.Question question) {
        FrgQuestion_7 fragment = new FrgQuestion_7();

        Bundle bundle = new Bundle();
        bundle.putSerializable("help", help);
        bundle.putSerializable("Question", question);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so activity is set when it is cast here.
        listen = (Interface) activity;
        if (getArguments() != null) {
            question = (Unit.Question) getArguments().getSerializable("Question");
            help = getArguments().getBoolean("help");
        }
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
        // Cleared so that late Glide callbacks see context == null and stop.
        context = null;
        activity = null;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_7, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before any bound view is used below.
        ButterKnife.bind(this,view);


        if (!help) {
            // With no question list on the activity, the fragment removes itself and skips the
            // rest of the setup.
            if (((ActQuestion) activity).unitQuestion == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        }


        // The flags form of Html.fromHtml needs API 24, so older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        else
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);

        txtQuestion.setMovementMethod(new ScrollingMovementMethod());
        // The DayNight preference defaults to false; when it is true, the question text is white.
        if (PreferencesHelper.readFromPreferences(context, PreferenceName.DayNight,false))
            txtQuestion.setTextColor(ContextCompat.getColor(context,R.color.white));


        // Random placeholder waveform for the seek bar
        Random rand = new Random();
        // 200 * 1024 = 204,800 random bytes, so the waveform's shape has no tie to the audio.
        byte bytes[] = new byte[200 * 1024];
        rand.nextBytes(bytes);

        audioWaveSeekBar.setScaledData(bytes);

        PushDownAnim.setPushDownAnimTo(txtSpeaker)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // download and play guess the same file name from the first voice URL, so
                        // an existing file means the clip is already here and the tap only toggles
                        // playback.
                        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                        if (FileUtils.isFileExists(AppController.SD_FILE + fileName))
                            pause();
                        else download(txtSpeaker,question.voices.get(0).voice);

                    }
                });


        loadImage();

        // Created on the main thread, so the progress ticks from playCycle run there too.
        handler = new Handler();

        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {

            }

            @Override
            public void onStartTracking(float progress) {

            }

            @Override
            public void onStopTracking(float progress) {
                // A drag is applied only while playing; a drag on a paused or missing player is
                // ignored.
                if (mp != null && mp.isPlaying()) {
                    int totalDuration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, totalDuration);
                    mp.seekTo(currentPosition);
                }
            }
        });

        helper();


    }


    /**
     * Loads the first image URL into imgTitle, then reuses the decoded drawable for a blurred copy
     * in imgTitleBlur. On failure, an error dialog's callback calls loadImage again, so the
     * retries go on for as long as the user asks.
     */
    private void loadImage() {

        // Guards against a retry that comes after onDetach.
        if (context == null) return;
        Glide.with(context).load(question.images.get(0).image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                new ShowError().showError(activity, new Interface() {
                    @Override
                    public void WhichClick(MethodClick methodClick, Object... item) {
                        loadImage();
                    }
                });
                // Returning false lets Glide go on and set its error drawable on imgTitle.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                if (context == null) return false;
                // Blur radius 25 with sampling 3, applied to the already loaded drawable, so no
                // second network fetch is made.
                Glide.with(context).
                        load(resource)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(500, 500)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.img_empty)).into(imgTitleBlur);

                return false;
            }
        }).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(500, 500)
                .centerInside()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_empty)).into(imgTitle);


    }



    private void download(final TextView txtSound, String url) {

        // A tap while a download is running does nothing, so repeated taps never start a second
        // download.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);

                txtSound.setText(R.string.font_spinner);
                // Half-turns about the view's centre every 500 ms, repeating until cancel, error
                // or completion clears it.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                txtSound.startAnimation(rotate);

                String fileName = URLUtil.guessFileName(url, null, null);
                // The new id replaces the old one, so onStop and the next tap check this download.
                downloadId = PRDownloader.download(url, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                txtSound.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                txtSound.setText(R.string.font_volume_up);
                                txtSound.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                txtSound.clearAnimation();
                                txtSound.setText(R.string.font_volume_up);
                                // The first successful tap goes straight into playback once the
                                // file is saved.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                txtSound.setText(R.string.font_volume_up);
                                txtSound.clearAnimation();
                            }
                        });
                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the player; the pending playCycle tick then sees mp null and does not post
        // again.
        stop();
    }


    /**
     * With a player, this pauses or resumes it and swaps the glyph, restarting the progress loop
     * on resume; with no player (after onPause, for example), it starts playback from the file.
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
        } else play();
    }


    private void play() {

        // Releases any earlier player first, so only one exists at a time.
        stop();

        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
        // MediaPlayer.create returns null on failure, so the null check below covers both a
        // missing file and a failed create.
        if (FileUtils.isFileExists(AppController.SD_FILE + fileName))
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));

        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
                // Reports completion as question type 7, with the first answer's question_voice.id
                // passed as both the first and the last id.
                listen.WhichClick(MethodClick.Fragment, 7, true, true, question.answers.get(0).question_voice.id,
                        question.answers.get(0).id,
                        question.answers.get(0).question_voice.id);
            }
        });

        // Resets the waveform, since a new player always starts from the beginning.
        audioWaveSeekBar.setProgress(0);
        playCycle();

    }

    /**
     * Leaves any posted tick in place; that tick finds mp null and ends the loop.
     */
    private void stop() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void playCycle() {

        if (mp != null && mp.isPlaying()) {
            // A percentage: 15,000 ms into a 60,000 ms clip gives 15,000 * 100 / 60,000 = 25; the
            // values 0 and 100 are never pushed to the bar.
            int progress = mp.getCurrentPosition() * 100 / mp.getDuration();
            if (progress > 0 && progress < 100) audioWaveSeekBar.setProgress(progress);
            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };
            // Each tick posts the next one 100 ms later, until the player stops playing or is
            // released.
            handler.postDelayed(runnable, 100);
        }


    }


}
