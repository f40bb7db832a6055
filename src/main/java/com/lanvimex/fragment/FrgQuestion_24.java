/*
 * Shows one video question and reports it as answered after a fixed delay. In help mode the
 * question comes from the fragment arguments; otherwise it comes from the hosting ActQuestion's
 * current unit entry. Its HTML text fills a scrollable text view, and its first video is loaded
 * into the player with a thumbnail poster. Four seconds after the view is created, it reports the
 * answer through the activity's Interface callback with type 24. It also shows an intro overlay
 * that points at the video. The activity and context captured in onAttach are used later by
 * onCreate and onViewCreated.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

public class FrgQuestion_24 extends Fragment {

    private Activity activity;
    private Context context;
    private Interface listen;
    private Unit.Question question;
    /**
     * Created along with the fragment on the thread that constructs it. The delayed report from
     * onViewCreated is posted here.
     */
    private final Handler handler = new Handler();
    @BindView(R.id.jzVideo)
    JzvdStd jzVideo;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    /**
     * When true, the question from the arguments is used. When false, onViewCreated replaces it
     * with the activity's current question.
     */
    boolean help;

    /**
     * The overlay text is the first translation's title, so question.translations must hold at
     * least one entry.
     */
    private void helper() {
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
                .setTarget(jzVideo)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help24.name())
                .show();
    }
    /**
     * Called on an existing instance but returns a new fragment. The bundle carries the help flag
     * and the Serializable question, and onCreate reads both back.
     */
    public FrgQuestion_24 newInstance(boolean help, Unit.Question question) {
        FrgQuestion_24 fragment = new FrgQuestion_24();

        Bundle args = new Bundle();
        args.putSerializable("help", help);
        args.putSerializable("Question", question);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity was set in onAttach, which runs before onCreate. The host must implement
        // Interface or this cast throws.
        listen = (Interface) activity;
        if (getArguments() != null) {
            question = (Unit.Question) getArguments().getSerializable("Question");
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
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAllVideos is a static Jzvd call, so it releases every player, not only this
        // fragment's.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (!help) {
            // Without the activity's question list there is nothing to show. The fragment removes
            // itself and skips the rest of setup.
            if (((ActQuestion) activity).unitQuestion == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY gives the same parsing as the single-argument call used below
            // API 24.
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);
        }

        txtQuestion.setMovementMethod(new ScrollingMovementMethod());

        if (PreferencesHelper.readFromPreferences(context, PreferenceName.DayNight, false))
            txtQuestion.setTextColor(ContextCompat.getColor(context, R.color.white));

        // Only the first video and its thumbnail are used, and the player gets an empty title.
        jzVideo.setUp(question.videos.get(0).video, "");

        // The poster is decoded at most 500x500 in RGB_565, which uses two bytes per pixel instead
        // of four. It is also kept out of Glide's memory cache.
        Glide.with(context)
                .load(question.videos.get(0).thumbnail)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500)
                        .centerInside()
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(jzVideo.posterImageView);

        // After 4000 ms the fragment reports itself done whether or not the video was watched. It
        // passes the first answer's question_video id twice, plus that answer's id.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listen.WhichClick(MethodClick.Fragment, 24, true, true, question.answers.get(0).question_video.id, question.answers.get(0).id, question.answers.get(0).question_video.id);
            }
        }, 4000);

        helper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A report still pending when the view goes is dropped; a new view posts its own.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_24, container, false);
    }
}
