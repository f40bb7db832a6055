/*
 * Shows an image question from the host ActQuestion: a picture loaded with Glide, a blurred copy
 * of it behind, and answer words in a two-column grid, reporting each pick to the host. Attachment
 * stores the host as context and as the Interface listener. View creation reads the current
 * question, shuffles its texts, builds the adapter with this fragment as its callback, then starts
 * the image load and the intro overlay. The blurred image is requested only after the sharp one
 * has loaded, from the same drawable, and a failed load offers a retry that repeats the whole
 * chain. A pick counts as correct only when it matches the first answer.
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

/**
 * Image question screen: a title image over a blurred copy of itself, with answer words in a
 * two-column grid.
 */
public class FrgQuestion_11 extends Fragment implements Interface {
    // ___________________________________________________________________________________________
    private Context context;
    /**
     * Host activity, set in onAttach and cleared in onDetach; onDestroy runs before onDetach, so
     * it still sees this value.
     */
    private Activity activity;

    private Unit.Question question;
    ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourImageQuestion adpFourImageQuestion;

    //------------------------------- Interfaces
    private Interface listen;

    // ___________________________________________________________________________________________
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;

    /**
     * Receives the sharp image; imgTitleBlur receives the blurred copy made from the same
     * drawable.
     */
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.imgTitleBlur)
    ImageView imgTitleBlur;


    // ___________________________________________________________________________________________
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending Glide requests on both views are cleared only while the activity is not
        // finishing or destroyed (as when the device turns).
        if (activity.isFinishing() || activity.isDestroyed())
            return;

        // Cancels any load into each view and releases the resources Glide placed there.
        Glide.with(context).clear(imgTitle);
        Glide.with(context).clear(imgTitleBlur);
    }

    private void helper(){
        // Same kind of intro overlay as in FrgQuestion_10 but without dot animation and keyed by
        // help11; it needs at least one translation.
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
                .setUsageId(MaterialIntroViewName.help11.name())
                .show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity was stored by onAttach, which runs first; the host must implement Interface
        // or this cast throws.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping both references keeps a detached fragment from holding the activity, and it
        // makes the null checks in loadImage stop pending work.
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // Without loaded questions the fragment removes itself and returns, so no adapter or image
        // load is set up.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
            return;
        }

        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        // Shuffles the question's own list in place
        items = question.texts;
        Collections.shuffle(items);
        // Two columns, matching the span count handed to the adapter.
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));

        adpFourImageQuestion = new AdpFourImageQuestion(context, 2, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        // Starts only once question is set, because the load reads question.images.
        loadImage();
        helper();
    }

    private void loadImage() {
        // A detached fragment, including one reached through a retry, skips loading.
        if (context == null)
            return;

        // Needs at least one image; the image field of the first one is the source given to Glide.
        Glide.with(context)
                .load(question.images.get(0).image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure an error prompt is shown whose callback calls loadImage
                        // again, so each retry restarts both the sharp and the blurred loads.
                        new ShowError()
                                .showError(activity, new Interface() {
                                    @Override
                                    public void WhichClick(MethodClick method, Object... data) {
                                        FrgQuestion_11.this.loadImage();
                                    }
                                });
                        // Returning false lets Glide still put the error drawable into imgTitle.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The callback can arrive after detaching; in that case no blurred load is
                        // started.
                        if (context == null)
                            return false;

                        // Blurs the already decoded drawable with radius 25 and sampling 3, placed
                        // in imgTitleBlur with the same size, format and cache settings as the
                        // sharp image.
                        Glide.with(context)
                                .load(resource)
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(500, 500)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .placeholder(R.drawable.loading)
                                        .error(R.drawable.img_empty))
                                .into(imgTitleBlur);

                        // Returning false lets Glide set the sharp drawable on imgTitle as usual.
                        return false;
                    }
                })
                .apply(new RequestOptions()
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
        return inflater.inflate(R.layout.frg_question_11, container, false);
    }

    /**
     * Only the first answer counts: the pick is right when its id equals that answer's
     * question_text id, and an empty answer list throws.
     */
    private boolean checkQuestion(int id) {
        return question.answers.get(0).question_text.id == id;
    }

    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public void WhichClick(MethodClick method, Object... data) {
        adpFourImageQuestion.notifyDataSetChanged();

        // Clearing every flag before setting one leaves exactly one item checked, here in the
        // question's own texts list.
        for (int i = 0; i < items.size(); i++)
            items.get(i).check = false;

        // The adapter passes the tapped position as the first argument, boxed as an Integer.
        int index = (int) data[0];
        items.get(index).check = true;

        new SayraPayer().play(context, R.raw.mux_answer_select);
        // Sends screen type 11, a true flag, the correctness result, the picked id, and the first
        // answer's id and question_text id.
        listen.WhichClick(MethodClick.Fragment, 11,
                true, checkQuestion(items.get(index).id),
                items.get(index).id, question.answers.get(0).id,
                question.answers.get(0).question_text.id);
    }
}
