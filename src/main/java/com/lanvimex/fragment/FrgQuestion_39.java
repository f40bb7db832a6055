/*
 * Shows the HTML question text above a two-column grid of candidate items, lets the user pick one,
 * and reports to the host whether the pick is among the answers. The question always comes from
 * the host ActQuestion at its current index. Its texts list is shuffled in place and given to the
 * adapter together with this fragment as the Interface, and WhichClick treats objects[0] as the
 * index of the picked item. After the grid is set up, a guide overlay pointing at it is requested.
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
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import java.util.ArrayList;
import java.util.Collections;

public class FrgQuestion_39 extends Fragment implements Interface {


    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    private Activity activity;
    private Context context;
    private Interface listen;

    private AdpFourImageQuestion adpFourImageQuestion;
    /**
     * After onViewCreated this is the question's own texts list rather than a copy, so the shuffle
     * and the check flags change that list.
     */
    ArrayList<Unit.Item> items = new ArrayList<>();
    private Unit.Question question;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity.isFinishing() || activity.isDestroyed())
            return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
    }

    /**
     * Needs a non-empty translations list, since the first title becomes the overlay text;
     * setUsageId links the overlay to the help39 name.
     */
    private void helper() {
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
                .setUsageId(MaterialIntroViewName.help39.name())
                .show();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Returning here leaves adpFourImageQuestion null and the grid empty.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            txtQuestion.setText(Html.fromHtml(question.html_text,Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        }else {
            txtQuestion.setText(Html.fromHtml(question.html_text),TextView.BufferType.SPANNABLE);
        }
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());

        items = question.texts;
        // Order changes on each view creation, and positions sent back by the adapter index into
        // this shuffled order.
        Collections.shuffle(items);
        rcyMain.setLayoutManager(new GridLayoutManager(context, 2));
        adpFourImageQuestion = new AdpFourImageQuestion(context, 2, items, this);
        rcyMain.setAdapter(adpFourImageQuestion);

        helper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_39, container, false);
    }

    /**
     * Returns true when any answer's question_text id equals id, and false for an empty answers
     * list. For example, with answer text ids 7 and 9, id 9 gives true and id 4 gives false.
     */
    private boolean checkQuestion(int id) {
        boolean response = false;
        for (Unit.Answer answer : question.answers) {
            if (answer.question_text.id == id) {
                response = true;
                break;
            }
        }
        return response;
    }


    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        // notifyDataSetChanged only schedules a rebind for the next layout pass, so the rebound
        // rows show the flags set below in this same call.
        adpFourImageQuestion.notifyDataSetChanged();

        for (int i = 0; i < items.size(); i++) {
            items.get(i).check = false;
        }
        // objects[0] must be an Integer index into items. Afterwards exactly one item is marked
        // checked.
        int position = (int) objects[0];
        items.get(position).check = true;
        // The selection sound plays on every pick, whether it is right or wrong.
        new SayraPayer().play(context, R.raw.mux_answer_select);
        // Sends number 39, a true flag, whether the picked id is among the answers, the picked id,
        // the first answer's id and its question_text id.
        listen.WhichClick(MethodClick.Fragment, 39, true, checkQuestion(items.get(position).id), items.get(position).id, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }


}
