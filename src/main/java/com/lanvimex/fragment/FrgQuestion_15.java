/*
 * Runs a picture-choice question. It shows the question's first text and puts the question's
 * images, shuffled, into a two-column grid built by AdpFourImageQuestion. The fragment is itself
 * the adapter's Interface callback: an Error event opens one retryable error dialog, and any other
 * event marks the tapped image and reports to the host activity whether its id equals the first
 * answer's image id. act and ctx come from onAttach and are cleared in onDetach; listen is cast
 * from act in onCreate.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

/**
 * Implements Interface so the adapter can send taps and load errors back through WhichClick.
 */
public class FrgQuestion_15 extends Fragment implements Interface {
    private Interface listen;
    //#####################################################
    private Activity act;
    private Context ctx;
    private Unit.Question question;
    //#####################################################
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    /**
     * Starts as an empty list and is replaced in onViewCreated by the question's own image list.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourImageQuestion adpFourImageQuestion;
    /**
     * True while an error dialog is open, so repeated Error events from several grid cells open
     * only one dialog.
     */
    boolean errorDialog;


    private void helper() {
        new MaterialIntroView.Builder(act)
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
                .setUsageId(MaterialIntroViewName.help15.name())
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) act;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
        act = getActivity();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        ctx = null;
        act = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_15, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (((ActQuestion) act).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(FrgQuestion_15.this).commit();
            return;
        }
        question = (((ActQuestion) act).unitQuestion.get(((ActQuestion) act).index)).question;

        txtQuestion.setText(question.texts.get(0).text);
        // items refers to the question's own image list, so the shuffle also reorders
        // question.images, and does so again on every view creation.
        items = question.images;
        Collections.shuffle(items);

        // Two columns, so a four-image question fills two rows of two.
        rcyMain.setLayoutManager(new GridLayoutManager(ctx, 2));
        // The adapter gets this fragment as its callback, which is how taps and load errors reach
        // WhichClick.
        adpFourImageQuestion = new AdpFourImageQuestion(ctx, 1, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        // Runs last, once rcyMain has its adapter and question is set, since the overlay targets
        // the grid and reads the translations.
        helper();
    }

    /**
     * Only the first answer is compared. For example, if its question_image.id is 7, tapping the
     * image with id 7 returns true and any other id returns false.
     */
    private boolean checkQuestion(int imageId) {
        return question.answers.get(0).question_image.id == imageId;
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        switch (methodClick) {
            case Error:
                if (errorDialog)
                    return;
                errorDialog = true;
                new ShowError().showError(act, new Interface() {
                    @Override
                    public void WhichClick(MethodClick methodClick, Object... items) {
                        errorDialog = false;
                        // When the dialog reports back, the flag is cleared and the grid is
                        // redrawn.
                        adpFourImageQuestion.notifyDataSetChanged();
                    }
                });
                break;
            default: {
                adpFourImageQuestion.notifyDataSetChanged();
                // Clears every check flag and then sets the tapped one, so at most one image is
                // marked at a time.
                for (int i = 0; i < items.size(); i++)
                    items.get(i).check = false;
                // objects[0] is the adapter position of the tapped image, indexing the shuffled
                // list.
                final int position = (int) objects[0];
                items.get(position).check = true;
                //##############play sound
                new SayraPayer().play(ctx, R.raw.mux_answer_select);
                // Reports an answered state, its correctness, the tapped image id, the first
                // answer's id and the correct image id, in that order.
                listen.WhichClick(MethodClick.Fragment, 15, true, checkQuestion(items.get(position).id), items.get(position).id, question.answers.get(0).id, question.answers.get(0).question_image.id);
                break;
            }
        }
    }

}
