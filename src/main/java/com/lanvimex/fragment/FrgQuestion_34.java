/*
 * A question screen where the learner types an answer. It shows the current question's text and
 * loads its first image twice, sharp into one view and blurred into another. After every edit it
 * tells the host activity whether the input matches an answer. onAttach stores the context and
 * activity, onCreate casts that activity to Interface, and onViewCreated reads the question from
 * ActQuestion and attaches the text watcher, so the host must be an ActQuestion that also
 * implements Interface. checkQuestion and the watcher share selectId and answerId: the check
 * writes them and the report reads them straight after.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_34 extends Fragment {
    @BindView(R.id.edtText)
    EditText edtText;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;

    /**
     * Ids of the matching answer's question_text and of that answer, -1 until a match. A failed
     * check resets only selectId, so answerId keeps the last match. Input of one character or less
     * skips the check and reports both ids unchanged.
     */
    private int selectId = -1, answerId = -1;
    /**
     * Set in onAttach and cleared in onDetach. loadImage and the blur callback test context for
     * null, so loads that finish after detach do nothing.
     */
    private Context context;
    private Activity activity;
    private Interface listen;
    private Unit.Question question;

    public FrgQuestion_34() {
        // Required empty public constructor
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
     * onDestroy runs before onDetach, so activity and context are still set here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity is finishing or destroyed, clearing is skipped and the requests end with
        // the activity. Otherwise both image views are cleared so their loads stop with this
        // fragment.
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity was set in onAttach, which runs before onCreate. A host that does not implement
        // Interface fails here with a ClassCastException.
        listen = (Interface) activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // When the host has no question list, the fragment removes itself and sets nothing up.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Reads the entry at the host's current index. The question's texts, images and answers
        // each need at least one element, or the get(0) calls here and below throw.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        txtQuestion.setText(question.texts.get(0).text);
        loadImage();
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input of zero or one character is not checked and is reported as no answer.
                boolean isCorrect = s.length() > 1 && checkQuestion(s.toString());
                // Reports type 34 with the match result, the ids and the text. The first answer's
                // question_text id is passed twice.
                listen.WhichClick(MethodClick.Fragment, 34, s.length() > 1, isCorrect,
                        selectId, answerId, question.answers.get(0).question_text.id,
                        question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });
    }

    /**
     * Loads the first image into imgTitle at no more than 500 by 500, centred inside, in RGB_565
     * and bypassing the memory cache. When it is ready, the same drawable is loaded again with a
     * blur into imgTitleBlur. Both listener methods return false, so Glide still sets the resource
     * or the error drawable on imgTitle itself.
     */
    private void loadImage() {
        if (context == null)
            return;
        Glide.with(context).load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The retry callback calls loadImage again, which restarts both the sharp
                        // and the blurred load.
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

    /**
     * Walks the answers in order and passes each answer's question_text and the input through
     * TextEdit.removeSpace. It then compares the two ignoring case, and the first match wins. For
     * example, if the second answer matches, selectId becomes its question_text.id, answerId
     * becomes its id, and true is returned.
     */
    private boolean checkQuestion(String text) {
        for (Unit.Answer answer : question.answers) {
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(text))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }
        selectId = -1;
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; the views are bound later in onViewCreated.
        return inflater.inflate(R.layout.frg_question_34, container, false);
    }

    /**
     * Builds and shows a circular intro hint on the text field. Its text is the first
     * translation's title and it is registered under the help34 usage id.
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
                .setTarget(edtText)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help34.name())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
