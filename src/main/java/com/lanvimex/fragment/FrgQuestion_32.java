/*
 * Shows one multiple-choice question from the host ActQuestion: a title image with a blurred copy
 * behind it, and the question's texts in shuffled order in a list. onAttach stores context and
 * activity, onCreate casts the activity to Interface as the answer listener, and onViewCreated
 * picks the question at the activity's current index, starts the image load, fills the list and
 * shows a help overlay. Each tap the adapter reports through WhichClick marks that item, plays a
 * sound and forwards the result with its ids to the activity.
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

public class FrgQuestion_32 extends Fragment implements Interface {

    @BindView(R.id.rcyMain) RecyclerView rcyMain;
    @BindView(R.id.imgTitleBlur) ImageView imgTitleBlur;
    @BindView(R.id.imgTitle) ImageView imgTitle;

    /**
     * Shuffled copy of question.texts that the adapter holds as the same list, so the check flags
     * set in WhichClick are what it draws; the copy holds the same Item objects as question.texts,
     * so those flags also show on the question's own items.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourLineQuestion adpFourLineQuestion;
    private Unit.Question question;
    private Activity activity;
    private Context context;
    /**
     * Host activity seen as Interface; it is set in onCreate, which runs after onAttach has stored
     * activity, and it receives every answer report.
     */
    private Interface listen;


    /**
     * Shows the help overlay focused on the list, with the first translation's title as its text
     * and help32 as its usage id.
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
                .setTarget(rcyMain)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help32.name())
                .show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface)activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that loadImage and its success callback, which both check context for null,
        // stop once the fragment is detached.
        context = null;
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the activity is finishing or destroyed, both image loads are left as they are;
        // otherwise they are cleared from the two views.
        if (activity.isFinishing() || activity.isDestroyed())return;
        // onDestroy comes before onDetach, so context is still set for these clears.
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    /**
     * Loads the first image into imgTitle, fitted inside 500×500, decoded as RGB_565 and skipping
     * the memory cache; the blurred copy starts only after this load succeeds, from the same
     * drawable.
     */
    private void loadImage(){

        if (context == null)return;

        Glide.with(context)
                .load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // On failure an error prompt is shown; its callback calls loadImage again,
                        // so each retry starts both loads over.
                        new ShowError().showError(activity, new Interface() {
                            @Override
                            public void WhichClick(MethodClick methodClick, Object... objects) {
                                loadImage();
                            }
                        });

                        // Returning false lets Glide go on and put the error drawable into
                        // imgTitle.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if (context == null)return false;

                        // Blurs the loaded drawable with radius 25 and sampling 3 into the
                        // background view, using the same size, format and cache options.
                        Glide.with(context)
                                .load(resource)
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(500, 500)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .placeholder(R.drawable.loading))
                                .error(R.drawable.img_empty)
                                .into(imgTitleBlur);

                        return false;
                    }
                })
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(500, 500).centerInside()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.loading))
                .error(R.drawable.img_empty)
                .into(imgTitle);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        ActQuestion actQuestion = (ActQuestion) activity;

        // Without question data the fragment removes itself and skips the rest of the setup.
        if (actQuestion.unitQuestion == null){
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // The question shown is the one at the activity's current index.
        question = actQuestion.unitQuestion.get(actQuestion.index).question;

        loadImage();

        // Copying first lets the shuffle change the display order without reordering
        // question.texts.
        items = new ArrayList<>(question.texts);

        Collections.shuffle(items);

        rcyMain.setLayoutManager(new LinearLayoutManager(context));
        // The fragment passes itself as the adapter's listener, so taps arrive in WhichClick.
        adpFourLineQuestion = new AdpFourLineQuestion(context, items, this);
        rcyMain.setAdapter(adpFourLineQuestion);

        helper();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.frg_question_32, container, false);

    }
    /**
     * Only the first answer counts: true when the tapped item's id equals
     * answers[0].question_text.id, e.g. ids 7 and 7 give true, 7 and 9 give false.
     */
    private boolean checkQuestion(int selectId){
        return question.answers.get(0).question_text.id == selectId;
    }
    /**
     * Expects objects[0] to be the tapped position as an Integer; the cast fails otherwise.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {

        adpFourLineQuestion.notifyDataSetChanged();

        // Single choice: every flag is cleared before the tapped one is set.
        for (int i =0; i<items.size(); i++){
            items.get(i).check = false;
        }

        int position = (int)objects[0];
        items.get(position).check = true;

        new SayraPayer().play(context, R.raw.mux_answer_select);

        int selectId = items.get(position).id;

        // Reports type 32, answered as true, whether the choice is correct, the tapped id, the
        // first answer's id and its expected question_text id.
        listen.WhichClick(MethodClick.Fragment, 32, true, checkQuestion(selectId), selectId, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }
}
