/*
 * Presents a sentence-ordering question: the question's first text is shown as HTML in
 * txtQuestion, and the remaining texts are shuffled into a vertical list that the user numbers by
 * tapping. Tapping an item that already has a number clears it and every item numbered after it.
 * After every tap the host activity is told whether all items are numbered and, once they are,
 * whether the tap order matches the order of the question's answers.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpFourLineSentence;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import java.util.ArrayList;
import java.util.Collections;

public class FrgQuestion_22 extends Fragment implements Interface {

    private Activity activity;
    private Context context;

    private Unit.Question question;
    private Interface listen;
    private ArrayList<Unit.Item> items = new ArrayList<>();

    /**
     * Next order number to hand out, starting at 1; once it exceeds items.size() every item is
     * numbered.
     */
    int itemNumber = 1;
    /**
     * Item ids in tap order: slot k-1 holds the id of the item numbered k.
     */
    private int[] idList;
    /**
     * Question-text ids of all answers in the order of the answers list, sent with every report.
     */
    private int[] onlyTrue;

    private AdpFourLineSentence adpFourLineSentence;
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;


    /**
     * Shows the intro overlay circling the list, using the first translation's title and help22 as
     * its usage id.
     */
    private void helper() {
        /**
         *Display the first help
         */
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
                .setUsageId(MaterialIntroViewName.help22.name())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity was set in onAttach, which runs first; a host that does not implement Interface
        // throws ClassCastException here.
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
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Without a loaded question list, the fragment removes itself and does no setup.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        // Text 0 is the prompt, so only the texts from index 1 on are ordered. The copy keeps the
        // shuffle from reordering question.texts, but the Item objects and their itemNumber marks
        // are still shared. A question with a single text gives an empty list.
        items = new ArrayList<>(question.texts.subList(1, question.texts.size()));
        idList = new int[items.size()];
        /**
         * Find correct answers
         */
        onlyTrue = new int[question.answers.size()];
        for (int i = 0; i < question.answers.size(); i++) {
            onlyTrue[i] = question.answers.get(i).question_text.id;
        }

        /**
         * Set question Sentence
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            txtQuestion.setText(Html.fromHtml(question.texts.get(0).text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        else
            txtQuestion.setText(Html.fromHtml(question.texts.get(0).text), TextView.BufferType.SPANNABLE);

        // With the DayNight preference set (read as false when absent), the prompt turns white;
        // otherwise it keeps the layout's colour.
        if (PreferencesHelper.readFromPreferences(context, PreferenceName.DayNight, false)) {
            txtQuestion.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Display order is random; only the tap order is checked.
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new LinearLayoutManager(context));
        adpFourLineSentence = new AdpFourLineSentence(context, items, this);
        rcyMain.setAdapter(adpFourLineSentence);

        helper();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_question_22, container, false);
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... object) {
        // object[0] is the tapped list position. Example with three items: tapping X, Y and Z
        // numbers them 1, 2 and 3 and leaves itemNumber at 4. Tapping Y again resets itemNumber to
        // 2 and clears Y and Z, so X keeps 1.
        int index = (int) object[0];

        if (items.get(index).itemNumber == 0) {
            idList[itemNumber - 1] = items.get(index).id;
            items.get(index).itemNumber = itemNumber++;
            new SayraPayer().play(context, R.raw.mux_answer_select);
        } else {
            itemNumber = items.get(index).itemNumber;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).itemNumber >= itemNumber) {
                    items.get(i).itemNumber = 0;
                }
            }
        }

        adpFourLineSentence.notifyDataSetChanged();

        // With three items, the third tap leaves itemNumber at 4, so this branch reports 22, true,
        // the order check and idList. Earlier taps report false, false and an empty id array.
        if (itemNumber > items.size()) {
            listen.WhichClick(MethodClick.Fragment, 22, true, checkQuestion(),
                    idList, question.answers.get(0).id, onlyTrue, question.answers.get(0).question_text.id, question.answers.get(0).id);
        } else {
            listen.WhichClick(MethodClick.Fragment, 22, false, false,
                    new int[0], question.answers.get(0).id, onlyTrue);
        }
    }

    /**
     * Passes only if idList[i] equals the question-text id of answer i for each i, so the order of
     * the answers list is the correct sentence order; answers needs at least items.size() entries.
     */
    private boolean checkQuestion() {

        for (int i = 0; i < items.size(); i++) {
            if (question.answers.get(i).question_text.id != idList[i]) {
                return false;
            }
        }
        return true;
    }
}
