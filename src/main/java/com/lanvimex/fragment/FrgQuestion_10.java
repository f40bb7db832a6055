/*
 * Shows one question from the host ActQuestion as HTML text above a vertical list of shuffled
 * answer lines, and reports each pick back to the host. On attach, the host activity is kept both
 * as context and, from onCreate on, as the Interface listener. When the view is created, the
 * question is read from the host's unitQuestion at its index, and the list adapter is built with
 * this fragment as its click callback. A tap clears every item's check flag, marks the tapped one,
 * plays a sound and forwards the result to the host, including whether the pick matches any listed
 * answer.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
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
import com.lanvimex.adapter.AdpFourLineQuestion;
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

public class FrgQuestion_10 extends Fragment implements Interface {
    // ___________________________________________________________________________________________
    private Context context;
    private Activity activity;

    private Unit.Question question;
    /**
     * Shuffled copy of the question's texts; adapter positions index into this list, so WhichClick
     * reads the tapped item by the same index.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpFourLineQuestion adpFourLineQuestion;

    //------------------------------- Interfaces
    private Interface listen;

    // ___________________________________________________________________________________________
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;

    // ___________________________________________________________________________________________
    private void helper() {
        // Builds the intro overlay pointing at the answer list, with the first translation's title
        // as its text, so translations must hold at least one entry.
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.CIRCLE)
                .setTarget(rcyMain)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help10.name())
                .show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast works because onAttach runs before onCreate and has already stored the
        // activity; a host that does not implement Interface makes it throw ClassCastException.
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

        // Dropping both references keeps a detached fragment from holding on to the activity.
        context = null;
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ButterKnife.bind uses FrgQuestion_10_ViewBinding to fill rcyMain and txtQuestion before
        // the code below uses them.
        ButterKnife.bind(this, view);
        // Without loaded questions the fragment removes itself and returns, leaving question null
        // and the list without an adapter.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
            return;
        }
        // The host's index selects which entry of unitQuestion this screen shows.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        // API 24 and later take the flags overload; FROM_HTML_MODE_LEGACY is zero, so the combined
        // flag equals the compact mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY
            ), TextView.BufferType.SPANNABLE);
        else
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);

        // Lets a long question scroll inside the TextView.
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());

        // The text turns white only when the stored DayNight flag is true; a missing flag reads as
        // false.
        if (PreferencesHelper.readFromPreferences(context, PreferenceName.DayNight, false))
            txtQuestion.setTextColor(ContextCompat.getColor(context, R.color.white));

        // Copying before the shuffle leaves question.texts in its original order.
        items = new ArrayList<>(question.texts);
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new LinearLayoutManager(context));

        adpFourLineQuestion = new AdpFourLineQuestion(context, items, this);
        rcyMain.setAdapter(adpFourLineQuestion);

        helper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_10, container, false);
    }

    /**
     * Returns true when the id matches the question_text id of any answer, so several answers can
     * count as correct; an empty answer list gives false.
     */
    private boolean checkQuestion(int id) {

        for (Unit.Answer answer : question.answers)
            if (answer.question_text.id == id)
                return true;

        return false;
    }


    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public void WhichClick(MethodClick method, Object... data) {
        adpFourLineQuestion.notifyDataSetChanged();

        // Clearing every flag before setting one leaves exactly one item checked: with four items
        // and a tap at index 2, only item 2 ends up true.
        for (int i = 0; i < items.size(); i++)
            items.get(i).check = false;

        // The adapter passes the tapped position as the first argument, boxed as an Integer.
        int index = (int) data[0];
        items.get(index).check = true;

        new SayraPayer().play(context, R.raw.mux_answer_select);
        // Sends screen type 10, a true flag, whether the pick is correct, the picked id, and the
        // first answer's id and question_text id; answers must not be empty.
        listen.WhichClick(MethodClick.Fragment, 10,
                true, checkQuestion(items.get(index).id),
                items.get(index).id, question.answers.get(0).id,
                question.answers.get(0).question_text.id);
    }
}
