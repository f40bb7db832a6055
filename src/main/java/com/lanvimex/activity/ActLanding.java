/*
 * Walks the user through four intro pages and then opens ActFirstTime. select holds the number of
 * the next page; onCreate shows page one, and each tap on linNext shows the next one. Each page
 * change sets the title and description, plays a page sound, advances progressBar and swaps the
 * picture with a fade out and fade in. The animating flag ignores taps until both fades end, and a
 * tap once select reaches 5 leaves the landing screen.
 */
package com.lanvimex.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanvimex.R;
import com.lanvimex.sample.FullScreen;
import com.lanvimex.sample.ProgressBarAnimation;
import com.lanvimex.sample.SayraPayer;

public class ActLanding extends ActMother {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtDesc)
    TextView txtDesc;
    @BindView(R.id.imgMain)
    ImageView imgMain;
    /**
     * True from the start of a page change until its fade-in ends. Taps in that window are
     * dropped, so select cannot skip pages.
     */
    private boolean animating;
    /**
     * Number of the page the next call to visibilityView will show. Each accepted call increments
     * it, so it is 2 after onCreate.
     */
    private int select = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreen.fullScreen(this);
        setContentView(R.layout.act_landing);
        ButterKnife.bind(this);

        // Show page one right away; the first tap then shows page two.
        visibilityView(imgMain, imgMain, select);
    }





    @OnClick(R.id.linNext)
    public void linNext(View view) {
        visibilityView(imgMain, imgMain, select);
    }





    private void visibilityView(final ImageView show, final ImageView hidden, final int mySelect) {

        // This check comes before the last-page test, so even the final tap is ignored while a
        // fade is running.
        if (animating)
            return;

        // اگر آخرین صفحه لمس شود
        if (mySelect == 5) {
            // mySelect reaches 5 only after pages 1 to 4 have been shown. This tap opens
            // ActFirstTime and finishes the landing activity.
            startActivity(new Intent(this, ActFirstTime.class));
            finish();
            return;
        }

        animating = true;
        // Advance before the async animations run. mySelect keeps the page shown by this call, so
        // the callbacks still use that value.
        select++;

        // progressValue is where the bar animation starts: the share of 100 reached by the
        // previous page.
        int progressValue = 0;
        // مقادیر متن
        switch (mySelect) {
            case 1:
                txtTitle.setText(R.string.landing_title_1);
                txtDesc.setText(R.string.landing_desc_1);
                progressValue = 0;
                break;

            case 2:
                txtTitle.setText(R.string.landing_title_2);
                txtDesc.setText(R.string.landing_desc_2);
                progressValue = 25;
                break;

            case 3:
                txtTitle.setText(R.string.landing_title_3);
                txtDesc.setText(R.string.landing_desc_3);
                progressValue = 50;
                break;

            case 4:
                txtTitle.setText(R.string.landing_title_4);
                txtDesc.setText(R.string.landing_desc_4);
                progressValue = 75;
                break;
        }

        // صدای ورق خوردن صفحات
        SayraPayer payer = new SayraPayer();
        payer.play(getApplicationContext(), R.raw.mux_next_page);

        // مقدار نوار لودینگ اسلاید آپ شود
        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressValue, mySelect * (100 / 4));
        // The bar animates from progressValue to mySelect times 25 (100 / 4 in integer math). For
        // page 1 that is 0 to 25; for page 3 it is 50 to 75.
        anim.setDuration(500);
        progressBar.startAnimation(anim);

        // اسلاید آپ کردن تصویر شروع
        YoYo.with(Techniques.FadeOutUp)
                .duration(500)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // The next picture is loaded only in the fade-in's onStart, after the old
                        // one is hidden.
                        hidden.setVisibility(View.GONE);

                        // نمایش تصویر بعدی
                        YoYo.with(Techniques.FadeInUp)
                                .duration(500)
                                .onStart(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        // mySelect here is the value captured when the tap was
                                        // accepted, not the already incremented select.
                                        switch (mySelect) {
                                            case 1:
                                                Glide.with(getApplicationContext())
                                                        .load(R.drawable.img_landing_1)
                                                        .into(show);
                                                break;
                                            case 2:
                                                Glide.with(getApplicationContext())
                                                        .load(R.drawable.img_landing_2)
                                                        .into(show);
                                                break;
                                            case 3:
                                                Glide.with(getApplicationContext())
                                                        .load(R.drawable.img_landing_3)
                                                        .into(show);
                                                break;
                                            case 4:
                                                Glide.with(getApplicationContext())
                                                        .load(R.drawable.img_landing_4)
                                                        .into(show);
                                                break;
                                        }
                                        show.setVisibility(View.VISIBLE);
                                    }
                                })
                                .onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        // The guard is cleared only here, about 1000 ms after the
                                        // tap, once both 500 ms fades have run.
                                        animating = false;
                                    }
                                })
                                .playOn(show);
                    }
                })
                .playOn(hidden);
    }






}
