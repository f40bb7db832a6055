/*
 * Runs a typed-answer question screen. It shows the question's first image sharp in imgTitle and
 * as a blurred copy in imgTitleBlur, then checks each edit of edtText against the question's
 * answers. The host activity must be an ActQuestion that also implements Interface: onAttach
 * stores it, onCreate casts it to the listener, and onViewCreated reads the current question from
 * its unitQuestion list at its index. After every edit, checkQuestion writes selectId and
 * answerId, and afterTextChanged passes them straight on to the listener. ctx and act are cleared
 * in onDetach, so the async Glide callbacks check for null before they use them.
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

import it.andreuzzi.comparestring2.AlgMap;
import it.andreuzzi.comparestring2.Utils;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FrgQuestion_14 extends Fragment {

    /**
     * The hosting activity, cast to Interface; every answer outcome is reported through its
     * WhichClick with the marker MethodClick.Fragment and the question type 14.
     */
    private Interface listen;
    //#####################################################
    private Activity act;
    private Context ctx;
    private Unit.Question question;
    //#####################################################
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;

    @BindView(R.id.edtText)
    EditText edtText;
    /**
     * Ids of the answer matched by the last checkQuestion call, or -1 for none; they are only
     * meaningful right after that call.
     */
    private int selectId = -1;
    private int answerId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act is already set here because onAttach runs before onCreate; a host that does not
        // implement Interface makes this cast throw ClassCastException.
        listen = (Interface) act;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.ctx = context;
        this.act = getActivity();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these lets loadImage and onResourceReady detect a detached fragment and skip
        // their work.
        this.ctx = null;
        this.act = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide requests are cleared only while the activity stays alive (not finishing, nor
        // destroyed as when the device turns). act is still set here because onDetach runs after
        // onDestroy.
        if (act.isFinishing() || act.isDestroyed())
            return;
        Glide.with(ctx).clear(imgTitle);
        Glide.with(ctx).clear(imgTitleBlur);
    }

    private void helper() {
        // Shows a tutorial overlay circling edtText with the first translation's title as its
        // text, tagged with help5's name as its usage id; question must already be set, or the
        // translations read fails.
        new MaterialIntroView.Builder(act)
                .enableIcon(true)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.CIRCLE)
                .setTarget(edtText)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help5.name())
                .show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.frg_question_14, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields through FrgQuestion_14_ViewBinding; every view access below
        // depends on this running first.
        ButterKnife.bind(this, view);
        // With no question data the fragment removes itself and stops, since everything below
        // reads question.
        if (((ActQuestion) act).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(FrgQuestion_14.this).commit();
            return;
        }
        // Selects the question at ActQuestion's current index.
        question = (((ActQuestion) act).unitQuestion.get(((ActQuestion) act).index)).question;

        // Needs question set first, since it reads images.get(0).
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
                // Empty or one-character input is not checked and is reported as no answer.
                boolean correct = s.length() > 1 && checkQuestion(s.toString());
                // Reports the outcome with the matched ids, followed by the first answer's text id
                // (twice), its answer id and the typed text.
                listen.WhichClick(MethodClick.Fragment, 14, s.length() > 1, correct, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });
        // Placed after question is assigned because helper reads question.translations.
        helper();
    }

    /**
     * Loads the first image into imgTitle. When it succeeds, the decoded drawable is fed to a
     * second request that blurs it into imgTitleBlur, so the blurred copy never fetches the source
     * again. When it fails, an error dialog is shown, and its callback calls loadImage again as a
     * fresh request, with no limit on retries.
     */
    private void loadImage() {
        if (ctx == null)
            return;
        //###load with blur
        Glide.with(ctx).load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        new ShowError().showError(act, new Interface() {
                            @Override
                            public void WhichClick(MethodClick methodClick, Object... items) {
                                // Any callback from the error dialog retries the whole load,
                                // including the blurred copy.
                                loadImage();
                            }
                        });
                        // Returning false leaves failure handling to Glide, so the img_empty error
                        // drawable still appears while the dialog is up.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The fragment may have detached while the first image loaded; without ctx
                        // the blurred request is skipped.
                        if (ctx == null)
                            return false;
                        // The wasabeef blur takes a radius of 25 and a sampling factor of 3, so
                        // the image is scaled down by 3 before blurring, which is cheaper and adds
                        // softness.
                        BlurTransformation blurTransformation = new BlurTransformation(25, 3);
                        // Caps the decode at 500x500 in RGB_565, which uses 2 bytes per pixel
                        // instead of 4, so the bitmap stays at or under 500,000 bytes.
                        RequestOptions requestOptions = RequestOptions.bitmapTransform(blurTransformation)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(500, 500)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .placeholder(R.drawable.loading);
                        Glide.with(ctx)
                                .load(resource)
                                .apply(requestOptions)
                                .error(R.drawable.img_empty)
                                .into(imgTitleBlur);
                        // False lets Glide go on and place the sharp drawable into imgTitle.
                        return false;
                    }
                })
                .apply(
                        new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(500, 500)
                                .centerInside()
                                .format(DecodeFormat.PREFER_RGB_565)
                                .placeholder(R.drawable.loading)
                )
                .error(R.drawable.img_empty)
                .into(imgTitle);
    }

    /**
     * Returns true for the first answer, in list order, that equals the input ignoring case after
     * both pass through TextEdit.removeSpace, or that lies within the Jaccard limit below. A match
     * stores its ids. With no match both ids become -1.
     */
    private boolean checkQuestion(String strAnswer) {
        for (Unit.Answer answer : question.answers) {
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(strAnswer))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            } else if (Utils.compare(TextEdit.removeSpace(answer.question_text.text), TextEdit.removeSpace(strAnswer), AlgMap.NormDistAlg.JACCARD) <= .2) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }
        // Chained assignment: both ids become -1 together, so a stale match from a previous edit
        // is never reported.
        selectId = answerId = -1;
        return false;
    }

    /**
     * Only delegates to super; this fragment handles no activity results itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
