/*
 * Shows the current unit question from the hosting ActQuestion as plain text and lets the user
 * type an answer. Every edit is reported to the host through its Interface callback, carrying the
 * typed text. An intro overlay circles the input field once setup finishes. The activity is cached
 * in onAttach, cast to Interface in onCreate and cleared in onDetach. onViewCreated sets question
 * before registering the watcher and showing the intro, both of which read it.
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
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

public class FrgQuestion_42 extends Fragment {

    @BindView(R.id.txtQuestion)
    TextView txtQuestion;

    @BindView(R.id.edtText)
    EditText edtText;

    private Context context;
    private Activity activity;
    private Unit.Question question;
    private Interface listen;

    public FrgQuestion_42() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frg_question_42, container, false);
    }

    private void helper() {
        // Circles the input field with the first translation's title as the text, keyed by
        // help23's name, so translations must be non-empty.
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
        // activity is already set by onAttach, so this cast throws ClassCastException only if the
        // host does not implement Interface.
        listen = (Interface) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // With no unit loaded the fragment removes itself before the watcher is added, so no edits
        // are reported.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(FrgQuestion_42.this).commit();
            return;
        }

        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        // Unlike question 41, the question is shown as the first plain text entry rather than
        // HTML, so texts must be non-empty.
        txtQuestion.setText(question.texts.get(0).text);

        edtText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // A report is sent on every edit, answered once the length is two or more, with
                // the text. Uses the first answer's ids, so answers must be non-empty.
                listen.WhichClick(MethodClick.Fragment, 42, s.length() > 1, true, question.answers.get(0).question_text.id, question.answers.get(0).id, question.answers.get(0).question_text.id, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        helper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
