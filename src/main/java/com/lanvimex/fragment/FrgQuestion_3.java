/*
 * Runs a pick-the-right-image question: the current unit question's images are shuffled into a
 * two-column grid, and the adapter reports back through this fragment's WhichClick. An Error call
 * opens at most one error dialog at a time; any other call is a selection whose position marks a
 * single item as checked, plays a sound and reports correctness to the host activity. The adapter
 * and the selection share the items list, which is the question's own image list, not a copy.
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
import androidx.fragment.app.FragmentManager;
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

public class FrgQuestion_3 extends Fragment implements Interface {

    /**
     * After onViewCreated this points to question.images itself, so shuffling and check flags
     * change the question object too.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    private Interface listen;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;


    private Activity activity;
    private Context context;
    private Unit.Question question;
    private FragmentManager fragmentManager;

    private AdpFourImageQuestion adpFourImageQuestion;
    /**
     * True while an error dialog is open; further Error calls are ignored until its callback
     * resets it.
     */
    boolean errorDialog;

    private void helper() {
        // Shows a rectangular intro highlight around the image grid, keyed by the help3 usage id.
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
                .setUsageId(MaterialIntroViewName.help3.name())
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Without unit questions the fragment removes itself and returns before any views are
        // filled.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        txtQuestion.setText(question.texts.get(0).text);

        // Shuffling in place gives a new image order each time the view is created; the adapter
        // receives the same list and this fragment as its callback.
        items = question.images;
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 1, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        helper();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_3, container, false);
    }


    /**
     * Returns true if any answer's question_image id equals the chosen image id; an empty answer
     * list gives false.
     */
    private boolean checkQuestion(int id) {


        for (Unit.Answer answer : question.answers) {
            if (answer.question_image.id == id) {
                return true;
            }
        }

        return false;

    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {

        switch (methodClick) {
            case Error:
                if (errorDialog) return;
                errorDialog = true;
                new ShowError().showError(activity, new Interface() {
                    @Override
                    public void WhichClick(MethodClick methodClick, Object... objects) {
                        errorDialog = false;
                        // Rebinding the grid once the dialog is confirmed lets the adapter try
                        // again whatever failed.
                        adpFourImageQuestion.notifyDataSetChanged();
                    }
                });

                break;

            // Every value other than Error counts as a selection, with the clicked position in
            // objects[0].
            default:

                // notifyDataSetChanged only schedules a rebind for a later layout pass, so the
                // flag changes below are what the grid draws.
                adpFourImageQuestion.notifyDataSetChanged();
                // Clearing every flag first keeps exactly one image checked, e.g. choosing
                // position 2 after position 0 leaves only position 2 marked.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).check = false;
                }


                int position = (int) objects[0];
                items.get(position).check = true;
                new SayraPayer().play(context, R.raw.mux_answer_select);

                // Reports the chosen image's id and whether it is correct, along with the first
                // answer's ids, to the host.
                listen.WhichClick(MethodClick.Fragment, 3, true, checkQuestion(items.get(position).id), items.get(position).id, question.answers.get(0).id, question.answers.get(0).question_image.id);
                break;

        }

    }
}
