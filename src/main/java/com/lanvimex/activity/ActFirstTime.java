/*
 * Plays an intro track once while six images and a title fade in on fixed delays, then saves the
 * FirstTime preference and moves to ActStart when the track ends. The media player is shared
 * across the lifecycle methods: onStop pauses it, onRestart resumes it and onDestroy releases it,
 * each gated by isStop. The completion listener sets isStop after releasing the player itself, and
 * only it saves the preference, starts the next screen and finishes this one.
 */
package com.lanvimex.activity;

import android.animation.Animator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanvimex.R;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

public class ActFirstTime extends ActMother {

    @BindView(R.id.imgLogo1)
    ImageView imgLogo1;
    @BindView(R.id.imgLogo2)
    ImageView imgLogo2;
    @BindView(R.id.imgLogo3)
    ImageView imgLogo3;
    @BindView(R.id.imgLogo4)
    ImageView imgLogo4;
    @BindView(R.id.imgLogo5)
    ImageView imgLogo5;
    @BindView(R.id.imgLogo6)
    ImageView imgLogo6;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    /**
     * Set only in the completion listener; once true, the field mp still refers to a released
     * player.
     */
    private boolean isStop;
    private MediaPlayer mp;

    /**
     * Pauses the player if the screen stops before the music ends; onRestart plays on, so the
     * FirstTime flag is saved once the music ends.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mp != null) {
            // isStop means the completion listener has already released the player, so it must not
            // be touched again.
            if (!isStop) {
                mp.pause();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mp != null && !isStop)
            mp.start();
    }

    /**
     * Releases the player if the screen goes before the music ends. In that case the FirstTime
     * flag is not saved.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null && !isStop) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_first);
        ButterKnife.bind(this);

        mp = MediaPlayer.create(getApplicationContext(), R.raw.mux_first);
        // The listener's parameter mp hides the field of the same name; both refer to this one
        // player.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isStop = true;
                mp.stop();
                mp.release();
                // The flag is saved before ActStart starts, and finish takes this screen off the
                // back stack so Back does not return to the intro.
                PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.FirstTime, true);
                startActivity(new Intent(ActFirstTime.this, ActStart.class));
                finish();
            }
        });
        mp.start();

        // The image is set at once, but the view is switched to VISIBLE only as its fade starts.
        Glide.with(getApplicationContext()).load(R.drawable.img_first_activity_1).into(imgLogo1);
        // Timeline from onCreate: logo1 at 500 ms, logos 2 to 6 at 1500, 2500, 3000, 3500 and 4000
        // ms, the title at 4500 ms; each fade lasts 500 ms. The first logo and the title use
        // FadeInUp, the others FadeIn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeInUp)
                        .duration(500)
                        .onStart(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                imgLogo1.setVisibility(View.VISIBLE);
                            }
                        })
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {

                            }
                        })
                        .playOn(imgLogo1);
            }
        }, 500);
        setAnimation(imgLogo2, 1500, R.drawable.img_first_activity_2);
        setAnimation(imgLogo3, 2500, R.drawable.img_first_activity_3);
        setAnimation(imgLogo4, 3000, R.drawable.img_first_activity_4);
        setAnimation(imgLogo5, 3500, R.drawable.img_first_activity_5);
        setAnimation(imgLogo6, 4000, R.drawable.img_first_activity_6);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeInUp)
                        .duration(500)
                        .onStart(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                txtTitle.setVisibility(View.VISIBLE);
                            }
                        })
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {

                            }
                        })
                        .playOn(txtTitle);
            }
        }, 4500);
    }

    /**
     * Loads the drawable into imageView right away and, time milliseconds later, runs a 500 ms
     * FadeIn that makes the view visible as it starts. The Handler is tied to the calling thread's
     * looper, here the main thread from onCreate.
     */
    private void setAnimation(final ImageView imageView, int time, int image) {
        Glide.with(getApplicationContext()).load(image).into(imageView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeIn)
                        .duration(500)
                        .onStart(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                        })
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {

                            }
                        })
                        .playOn(imageView);
            }
        }, time);
    }
}
