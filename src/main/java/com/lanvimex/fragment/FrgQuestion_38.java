/*
 * Shows a text-only question: its HTML text is rendered into a scrollable view, and 1.5 seconds
 * after the view is created a report goes to the host through WhichClick. Its lifecycle matches
 * FrgQuestion_37: the host is stored in onAttach and cast to Interface in onCreate, and the
 * question comes from the host's current index unless help is true. Tearing down the view cancels
 * a pending report and releases the view binding.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

public class FrgQuestion_38 extends Fragment {


    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    private Activity activity;
    private Context context;
    private Interface listen;
    private Unit.Question question;
    private final Handler handler = new Handler();
    /**
     * Kept from ButterKnife.bind so that onDestroyView can null the bound text view.
     */
    private Unbinder unbinder;
    boolean help;

    public FrgQuestion_38 newInstance(boolean help, Unit.Question question) {
        FrgQuestion_38 fragment = new FrgQuestion_38();
        Bundle bundle = new Bundle();
        bundle.putSerializable("help", help);
        bundle.putSerializable("Question", question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen = (Interface) activity;
        if (getArguments() != null) {
            question = (Unit.Question) getArguments().getSerializable("Question");
            help = getArguments().getBoolean("help");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A report still pending when the view goes is dropped; a new view posts its own.
        handler.removeCallbacksAndMessages(null);
        // unbinder is assigned only in onViewCreated, and unbind throws if the same binding is
        // released twice.
        unbinder.unbind();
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
        unbinder = ButterKnife.bind(this, view);

            // If the host has no list, the fragment removes itself before setting text, so no
            // report is scheduled.
            if (!help){
            if (((ActQuestion) activity).unitQuestion == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            txtQuestion.setText(Html.fromHtml(question.html_text,Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        }else {
            txtQuestion.setText(Html.fromHtml(question.html_text),TextView.BufferType.SPANNABLE);
        }

        txtQuestion.setMovementMethod(new ScrollingMovementMethod());

        // Sends number 38, two true flags, the first answer's question_text id, that answer's id
        // and the text id again; an empty answers list throws when this fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listen.WhichClick(MethodClick.Fragment, 38, true, true,question.answers.get(0).question_text.id,question.answers.get(0).id,question.answers.get(0).question_text.id);
            }
        },1500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_38, container, false);
    }

}
