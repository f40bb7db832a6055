/*
 * Shows an image question: the question's HTML text goes into a scrollable text view, and its
 * first image is loaded sharp into one view and then, once that load succeeds, blurred into a
 * second view. The host activity is stored in onAttach and cast to Interface in onCreate, which
 * relies on attach running before create. Unless the help argument is true, the question shown
 * comes from the host ActQuestion's list at its current index, not from the arguments. 1.5 seconds
 * after the view is created the fragment reports to the host through WhichClick, and onDestroyView
 * cancels that report if it is still pending.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.ShowError;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_37 extends Fragment {


    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    private Activity activity;
    private Context context;
    private Interface listen;
    private Unit.Question question;
    /**
     * Bound to the looper of the thread that constructs the fragment; onViewCreated posts the
     * delayed report here and onDestroyView clears it.
     */
    private final Handler handler = new Handler();
    /**
     * Read from the arguments in onCreate; when true, the question from the arguments is displayed
     * instead of the host's current one.
     */
    boolean help;

    /**
     * Packs help and the question into the arguments of a new fragment and returns that fragment.
     * Because this is an instance method, a caller needs an existing instance to call it, and that
     * instance is left unchanged.
     */
    public FrgQuestion_37 newInstance(boolean help, Unit.Question question) {
        FrgQuestion_37 fragment = new FrgQuestion_37();
        Bundle bundle = new Bundle();
        bundle.putSerializable("help", help);
        bundle.putSerializable("Question", question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity was set in onAttach, which runs first; the cast throws ClassCastException if
        // the host does not implement Interface.
        listen = (Interface) activity;
        if (getArguments() != null) {
            question = (Unit.Question) getArguments().getSerializable("Question");
            // help was stored with putSerializable as a boxed Boolean, which getBoolean reads
            // back; a missing key gives false.
            help = getArguments().getBoolean("help");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While the host is finishing or once it is destroyed, pending image requests are left
        // alone. Otherwise both image views have their loads cancelled.
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A report still pending when the view goes is dropped; a new view posts its own.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because these references are dropped here, loadImage and its success callback check
        // context for null before starting a request.
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

            // If the host has no list, the fragment removes itself and returns early, so no text
            // is set, no image is loaded and no report is posted.
            if (!help){
            if (((ActQuestion) activity).unitQuestion == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        }

        // From API 24 fromHtml needs a flag; FROM_HTML_MODE_LEGACY keeps the parsing of the older
        // one-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            txtQuestion.setText(Html.fromHtml(question.html_text,Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        }else {
            txtQuestion.setText(Html.fromHtml(question.html_text),TextView.BufferType.SPANNABLE);
        }

        txtQuestion.setMovementMethod(new ScrollingMovementMethod());

        loadImage();

        // Runs 1500 ms later and reads answers.get(0), so a question with an empty answers list
        // throws IndexOutOfBoundsException when it fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sends question number 37, two true flags, the first answer's question_image id,
                // that answer's own id, and the same image id again.
                listen.WhichClick(MethodClick.Fragment, 37, true, true,question.answers.get(0).question_image.id,question.answers.get(0).id,question.answers.get(0).question_image.id);
            }
        },1500);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_37, container, false);
    }

    /**
     * Loads images.get(0).image into imgTitle at most 500x500, centred inside and without the
     * memory cache. The listener reuses the decoded drawable as the source of a second request
     * that blurs it into imgTitleBlur, so the blurred view only changes after the sharp load
     * succeeds. Both callbacks return false, so Glide still applies its own result or error
     * drawable to imgTitle.
     */
    private void loadImage() {
        if (context == null) return;
            Glide.with( context).load(question.images.get(0).image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The error dialog's callback calls loadImage again, so each retry
                            // passes the same null-context check and attaches a fresh listener.
                            new ShowError().showError(activity, new Interface() {
                                @Override
                                public void WhichClick(MethodClick methodClick, Object... objects) {
                                    loadImage();
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (context == null) return false;
                                // BlurTransformation(25, 3) blurs with radius 25 after scaling the
                                // image down by a factor of 3.
                                Glide.with( context).load(resource).apply(RequestOptions.bitmapTransform(new BlurTransformation(25,3))
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(500, 500)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .placeholder(R.drawable.loading)
                                        .error(R.drawable.img_empty)).into(imgTitleBlur);

                            return false;
                        }
                    }).apply(new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(500, 500)
                    .centerInside()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.img_empty))
                    .into(imgTitle);
    }

}
