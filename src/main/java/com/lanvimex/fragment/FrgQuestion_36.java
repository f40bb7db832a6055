/*
 * An information-style question screen that needs no input. It shows the question text and first
 * image and offers a card linking to a further page when a third text exists. 1.5 seconds after
 * the view is created, it reports the question to the host as answered correctly. In help mode the
 * question comes from the fragment arguments built by newInstance. Otherwise it is read from
 * ActQuestion at its current index, and the fragment removes itself when the host has no list. The
 * delayed report is posted on handler and cancelled in onDestroyView, so it fires only while this
 * view still exists.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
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
import com.lanvimex.activity.ActAbout;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.ShowError;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_36 extends Fragment {
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.cardMore)
    CardView cardMore;

    private Unit.Question question;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private final Handler handler = new Handler();
    private Activity activity;
    private Context context;
    private Interface listen;
    /**
     * When true, onViewCreated keeps the question read from the arguments instead of fetching it
     * from ActQuestion.
     */
    boolean help;

    public FrgQuestion_36() {
        // Required empty public constructor
    }

    /**
     * An instance method, so it must be called on an existing fragment, and it returns a fresh
     * one. help is stored boxed as a Serializable and read back with getBoolean in onCreate.
     * Unit.Question must be Serializable for this call to compile.
     */
    public FrgQuestion_36 newInstance(boolean help, Unit.Question question) {
        FrgQuestion_36 fragment = new FrgQuestion_36();
        Bundle args = new Bundle();
        args.putSerializable("help", help);
        args.putSerializable("Question", question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;
        // Without arguments, help stays false and question is filled in later by onViewCreated.
        if (getArguments() != null) {
            question = (Unit.Question) getArguments().getSerializable("Question");
            help = getArguments().getBoolean("help");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d("rgjiopwergpw", "onAttach");
        this.context = context;
        activity = getActivity();
    }

    /**
     * onDestroy runs before onDetach, so activity and context are still set here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("rgjiopwergpw", "onDestroy");
        // If the activity is finishing or destroyed, clearing is skipped. Otherwise both image
        // views are cleared.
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
        Log.d("rgjiopwergpw", "onDetach");
        this.context = null;
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("rgjiopwergpw", "onPause");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        Log.d("rgjiopwergpw", "onViewCreated");
        if (!help) {
            if (((ActQuestion) activity).unitQuestion == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        }
        txtQuestion.setText(question.texts.get(0).text);
        // The card is shown only when a third text exists. With three texts, tapping it opens
        // ActAbout with texts.get(2) as the URL extra. With two or fewer, its visibility is left
        // as the layout sets it.
        if (question.texts.size() > 2) {
            cardMore.setVisibility(View.VISIBLE);
            cardMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, ActAbout.class).putExtra("URL", question.texts.get(2).text));
                }
            });
        }
        loadImage();
        /**
         * auto click fragment
         * */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reports type 36 as answered and correct, passing the first answer's
                // question_text id, then that answer's own id, then the question_text id again.
                listen.WhichClick(MethodClick.Fragment, 36, true, true,
                        question.answers.get(0).question_text.id, question.answers.get(0).id, question.answers.get(0).question_text.id);
            }
        }, 1500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_36, container, false);
    }

    /**
     * Same image pipeline as the other question screens. Both listener callbacks return false, so
     * Glide still applies the result or the error drawable to imgTitle.
     */
    private void loadImage() {
        if (context == null)
            return;
        Glide.with(context).load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        new ShowError().showError(activity, new Interface() {
                            @Override
                            public void WhichClick(MethodClick method, Object... objects) {
                                loadImage();
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (context == null)
                            return false;
                        Glide.with(context).load(resource).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(500, 500).format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.loading)
                                .error(R.drawable.img_empty)).into(imgTitleBlur);
                        return false;
                    }
                }).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(500, 500).centerInside().format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.loading)
                .error(R.drawable.img_empty)).into(imgTitle);
    }
}
