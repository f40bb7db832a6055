/*
 * A multiple-choice question screen. It shows the current question's text and first image (sharp
 * and blurred) and lists the remaining texts in shuffled order through AdpFourLineQuestion. The
 * fragment is itself the adapter's Interface callback. WhichClick receives the tapped position,
 * marks that item as the only checked one, plays a selection sound and forwards the choice
 * together with whether its id is among the answers. As in FrgQuestion_34, the host must be an
 * ActQuestion that implements Interface.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpFourLineQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ShowError;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_35 extends Fragment implements Interface {
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;

    private AdpFourLineQuestion adpFourLineQuestion;
    /**
     * The options shown by the adapter. This same list instance is passed to the adapter, so the
     * check flags set in WhichClick are the ones the adapter reads.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    private Unit.Question question;
    private Activity activity;
    private Context context;
    private Interface listen;

    public FrgQuestion_35() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity comes from onAttach, which runs before onCreate even though these methods are
        // written in the other order.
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
        this.context = null;
        activity = null;
    }

    /**
     * activity and context are still set here because onDetach comes after onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity is finishing or destroyed, clearing is skipped. Otherwise both image
        // views are cleared.
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        txtQuestion.setText(question.texts.get(0).text);
        loadImage();
        // Skips index 0, which is the question text shown above. With five texts, items holds
        // entries 1 to 4. The copy keeps the shuffle from reordering question.texts, though the
        // Item objects themselves are shared.
        items = new ArrayList<Unit.Item>(question.texts.subList(1, question.texts.size()));
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new LinearLayoutManager(context));
        adpFourLineQuestion = new AdpFourLineQuestion(context, items, this);
        rcyMain.setAdapter(adpFourLineQuestion);
    }

    /**
     * Same image pipeline as the typed-answer screen: the first image goes sharp into imgTitle,
     * then the ready drawable goes blurred into imgTitleBlur, with a retry dialog on failure.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_35, container, false);
    }

    /**
     * Returns true when the chosen item's id equals any answer's question_text.id. For example,
     * with answers whose question_text ids are 7 and 9, choosing the item with id 9 returns true.
     */
    private boolean checkQuestion(int selectId) {
        for (Unit.Answer answer : question.answers) {
            if (answer.question_text.id == selectId)
                return true;
        }
        return false;
    }

    /**
     * objects[0] must be the tapped position in items, as an Integer. Every check flag is cleared
     * before the tapped one is set, so only one option is checked at a time.
     */
    @Override
    public void WhichClick(MethodClick method, Object... objects) {
        adpFourLineQuestion.notifyDataSetChanged();
        for (int i = 0; i < items.size(); i++)
            items.get(i).check = false;
        int position = (int) objects[0];
        items.get(position).check = true;
        new SayraPayer().play(context, R.raw.mux_answer_select);
        // Reports type 35 as answered, with the match result and the chosen item id, then the
        // first answer's id and its question_text id.
        listen.WhichClick(MethodClick.Fragment, 35, true, checkQuestion(items.get(position).id),
                items.get(position).id, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }
}
