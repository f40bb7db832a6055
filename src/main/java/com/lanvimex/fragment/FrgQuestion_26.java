/*
 * Shows a question with a video and a two-column grid of shuffled options, and reports the option
 * the user taps to the host activity. In onViewCreated the fragment reads the current question
 * from ActQuestion, shuffles its texts and hands that same list to the adapter. The adapter calls
 * back WhichClick on this fragment, which marks the tapped item, plays a sound and forwards the
 * result to the activity. onAttach must run before onCreate, because onCreate casts the stored
 * activity to Interface.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lanvimex.adapter.AdpFourImageQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements Interface so the adapter can report taps through WhichClick.
 */
public class FrgQuestion_26 extends Fragment implements Interface {


    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.jzVideo)
    JzvdStd jzVideo;

    private Context context;
    /**
     * Replaced in onViewCreated by the question's own texts list. The adapter holds that same
     * list, so check flags set here are what it draws.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourImageQuestion adpFourImageQuestion;
    /**
     * The host activity, cast in onCreate; it receives every answer this fragment reports.
     */
    private Interface listen;
    private Activity activity;
    private Unit.Question question;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases video playback through Jzvd's static API so the player does not keep running
        // after the fragment is gone.
        Jzvd.releaseAllVideos();
    }

    private void helper() {
        // Shows an intro overlay circling the grid, using the first translation's title as its
        // text and help26 as its usage id.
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
                .setUsageId(MaterialIntroViewName.help26.name()) //this is a unique ID
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set activity at this point; the cast throws ClassCastException if
        // the host does not implement Interface.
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

        // The cast requires the host to be ActQuestion. With no question list, the fragment
        // removes itself and sets up nothing else.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;


        // The same list object as question.texts, so the shuffle below also reorders the
        // question's own data.
        items = question.texts;

        Collections.shuffle(items);

        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 2, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        // Only the first video is used, so videos must not be empty. The title is passed as an
        // empty string.
        jzVideo.setUp(question.videos.get(0).video, "");

        // RGB_565 stores 16 bits per pixel against 32 for ARGB_8888, which halves the poster's
        // memory; the memory cache is skipped and the size is capped at 500x500.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(500, 500)
                .centerInside();
        Glide.with(context)
                .load(question.videos.get(0).thumbnail)
                .apply(requestOptions
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(jzVideo.posterImageView);

        helper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_26, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the playing video when the fragment pauses.
        Jzvd.goOnPlayOnPause();
    }

    /**
     * Only the first answer counts. For example, if answers[0].question_text.id is 7, a tapped
     * item with id 7 gives true and any other id gives false.
     */
    private boolean checkQuestion(int id) {
        return question.answers.get(0).question_text.id == id;
    }

    /**
     * objects[0] must be the tapped position as an Integer.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        adpFourImageQuestion.notifyDataSetChanged();
        // Clears the flags on the first four items, so the list needs at least four entries; with
        // fewer, get throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) items.get(i).check = false;
        final int position = (int) objects[0];
        items.get(position).check = true;
        new SayraPayer().play(context, R.raw.mux_answer_select);
        // Passes 26 and true, then correctness, the chosen item id, the first answer's id and its
        // question_text id.
        listen.WhichClick(MethodClick.Fragment, 26, true, checkQuestion(items.get(position).id), items.get(position).id, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }
}
