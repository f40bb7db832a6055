/*
 * Presents a typed-answer question: the question's first text is shown as the prompt, and the user
 * types into edtText. After every edit longer than one character, checkQuestion compares the input
 * with each answer, either by case-insensitive equality or by Jaccard distance, and records the
 * matched answer's ids. Every edit is reported to the host activity with the result, those ids and
 * the typed text.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import it.andreuzzi.comparestring2.AlgMap;
import it.andreuzzi.comparestring2.Utils;

/**
 * Does not implement Interface; input arrives only through the TextWatcher on edtText.
 */
public class FrgQuestion_23 extends Fragment {

    private Activity activity;
    private Context context;

    private Unit.Question question;
    private Interface listen;

    /**
     * Question-text id of the last matched answer, or -1 when the last check found no match or no
     * check has run.
     */
    private int selectId = -1;
    /**
     * Id of the last matched answer; a failed check leaves it at its previous value, so it is -1
     * only until the first match.
     */
    private int answerId = -1;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.edtText)
    EditText edtText;

    /**
     * Intro overlay circling the input field, with the first translation's title and help23 as its
     * usage id.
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
                .setTarget(edtText)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help23.name())
                .show();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity was set in onAttach, which runs first; a host that does not implement Interface
        // throws ClassCastException here.
        listen = (Interface) activity;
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

        /**
         * Set question Sentence
         */
        txtQuestion.setText(question.texts.get(0).text);

        // Only afterTextChanged acts, so each edit is checked once, on the final text.
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or one-character input is not checked and is reported as no answer.
                boolean result = editable.length() > 1 && checkQuestion(editable.toString());
                // Reported after every edit with the result, the ids of the matched answer and the
                // typed text.
                listen.WhichClick(MethodClick.Fragment, 23, editable.length() > 1, result, selectId, answerId,
                        question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, editable.toString());
            }
        });

        helper();
    }

    /**
     * Returns on the first answer in list order that matches either way and stores its ids. Both
     * sides pass through TextEdit.removeSpace first, and the exact test ignores case.
     */
    private boolean checkQuestion(String text) {
        for (Unit.Answer answer : question.answers) {
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(text))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            } else if (Utils.compare(TextEdit.removeSpace(answer.question_text.text), TextEdit.removeSpace(text), AlgMap.NormDistAlg.JACCARD) <= 0.2) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }
        // No answer matched: selectId goes back to -1, while answerId keeps its last value.
        selectId = -1;
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_question_23, container, false);
    }

    /**
     * Only calls the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
