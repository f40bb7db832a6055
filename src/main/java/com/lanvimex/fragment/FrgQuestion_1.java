/*
 * Shows one question of the question activity: a text prompt, a title image with a blurred copy in
 * a second image view, and a two-column grid of the question's other texts in random order.
 * onViewCreated reads the current question from ActQuestion's unitQuestion at its index. It then
 * fills the grid, loads both images and shows an intro hint pointing at the grid. Choosing a cell
 * marks it, plays a sound and reports to the hosting activity whether the chosen text appears
 * among the question's answers.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lanvimex.adapter.AdpFourImageQuestion;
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

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_1 extends Fragment implements Interface {

    /**
     * Holds every text of the question except the first, which is the prompt. It is shuffled once
     * per view creation, and each item's check flag is the selection that the adapter shows.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    private Activity activity;
    private Context context;
    private Unit.Question question;
    private AdpFourImageQuestion adpFourImageQuestion;
    private Interface listen;

    /**
     * When the activity is finishing or destroyed (as when the device turns), the Glide clears
     * are skipped. Otherwise, pending loads into both image views are cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity.isFinishing() || activity.isDestroyed())
            return;

        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here because onAttach runs before onCreate. The host activity
        // must implement Interface, or this cast throws ClassCastException.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        context = c;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
    }

    private void helper() {
        // The hint shows the title of the question's first translation and points at the answer
        // grid.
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
                .setTarget(rcyMain)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help1.name())
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Without question data the fragment removes itself and skips all setup below.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        // subList(1, size) drops the prompt at index 0, and copying it into a new ArrayList lets
        // the shuffle reorder items without touching question.texts. Example: texts [prompt, A, B,
        // C, D] give items [A, B, C, D] before shuffling.
        items = new ArrayList<>(question.texts.subList(1, question.texts.size()));

        txtQuestion.setText(question.texts.get(0).text);

        Collections.shuffle(items);

        // Span count 2 in both the layout manager and the adapter gives the two-column grid.
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 2, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        loadImage();

        helper();
    }

    private void loadImage() {
        if (context == null)
            return;

        // Only the first image of the question is used. Skipping the memory cache, capping the
        // size at 500 by 500 and decoding as RGB_565 keep the bitmap small.
        Glide
                .with(context)
                .load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure an error prompt is shown, and its callback calls loadImage
                        // again, so a retry restarts the whole load, blurred copy included.
                        // Returning false lets Glide still show the error drawable.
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
                        // The sharp image's decoded drawable is reused as the source for the blur,
                        // so the blurred view needs no second download.
                        if (context == null)
                            return false;

                        // BlurTransformation(25, 3) blurs with radius 25 at sampling 3.
                        RequestOptions requestOptions = RequestOptions
                                .bitmapTransform(new BlurTransformation(25, 3))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(500, 500)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.img_empty);

                        Glide
                                .with(context)
                                .load(resource)
                                .apply(requestOptions)
                                .into(imgTitleBlur);
                        // Returning false lets Glide also place the drawable into imgTitle as
                        // usual.
                        return false;
                    }
                }).apply(new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(500, 500)
                .centerInside()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_empty))
                .into(imgTitle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_1, container, false);
    }

    /**
     * A text counts as correct when any answer's question_text has its id. With no answers the
     * result is false.
     */
    private boolean checkQuestion(int textId) {
        boolean answer = false;
        for (Unit.Answer item : question.answers) {
            if (item.question_text.id == textId) {
                answer = true;
                break;
            }
        }

        return answer;
    }

    @Override
    public void WhichClick(MethodClick method, Object... objects) {
        // notifyDataSetChanged only schedules a rebind, so the grid shows the flags as they are
        // set below.
        adpFourImageQuestion.notifyDataSetChanged();

        // All flags are cleared first, so only one cell is selected at a time.
        for (int i = 0; i < items.size(); i++)
            items.get(i).check = false;

        int index = (int) objects[0];
        items.get(index).check = true;

        new SayraPayer().play(context, R.raw.mux_answer_select);

        // The arguments, in order, are 1, true, whether the choice is correct, the chosen text id,
        // the first answer's id and that answer's question_text id. question.answers.get(0) is
        // read, so answers must hold at least one entry here.
        listen.WhichClick(MethodClick.Fragment,
                1,
                true,
                checkQuestion(items.get(index).id),
                items.get(index).id,
                question.answers.get(0).id,
                question.answers.get(0).question_text.id
        );
    }
}
