/*
 * Shows a video question with its thumbnail as the poster and grades the typed answer against the
 * question's accepted answers. The question comes from the host ActQuestion at its current index.
 * Each text change runs checkQuestion, which stores the matched ids in selectId and answerId, and
 * then reports the result through Interface.WhichClick. Video playback is paused in onPause and
 * released in onDestroy.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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

public class FrgQuestion_6 extends Fragment {
    private Context context;
    private Activity activity;
    private Interface listen;
    @BindView(R.id.edtText)
    EditText edtText;
    @BindView(R.id.jzVideo)
    JzvdStd jzVideo;

    /**
     * This is read from the host in onViewCreated. Its first video, first translation and first
     * answer are all used, so those lists must be non-empty.
     */
    private Unit.Question question;
    private int selectId = -1;
    private int answerId = -1;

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
                .setShape(ShapeType.CIRCLE)
                .setTarget(jzVideo)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help6.name())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity field was set in onAttach, which runs first. The host must implement
        // Interface for this cast to succeed.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player library's videos when the fragment is destroyed, so playback does
        // not go on without it.
        Jzvd.releaseAllVideos();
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

        // Without loaded questions, the fragment removes itself before reading any question data.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character or less is reported as no answer, so the host drops its previous
                // result.
                boolean correct = s.length() > 1 && checkQuestion(s.toString());
                // The third argument reports whether the text counts as an answer. Text of zero or
                // one character is sent as false, together with the raw text and the first
                // answer's ids.
                listen.WhichClick(MethodClick.Fragment, 6, s.length() > 1, correct, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });


        // Only the first video of the question is played.
        jzVideo.setUp(question.videos.get(0).video, "");
        // The thumbnail skips the memory cache and is scaled to fit within 500 by 500 pixels, so
        // large images are not decoded at full size.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(500, 500)
                .centerInside();

        Glide.with(context)
                .load(question.videos.get(0).thumbnail)
                .apply(requestOptions
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(jzVideo.posterImageView);

        helper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_6, container, false);
    }

    private boolean checkQuestion(String s) {
        // The first answer in list order wins. It wins either by equality after removing spaces,
        // ignoring case, or by a Jaccard distance of at most 0.2. For example, a distance of 0.1
        // is accepted and 0.3 is not.
        for (Unit.Answer answer : question.answers) {
            if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(s))) {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            } else {
                double compare = Utils.compare(TextEdit.removeSpace(answer.question_text.text), TextEdit.removeSpace(s), AlgMap.NormDistAlg.JACCARD);
                if (compare <= 0.2) {
                    selectId = answer.question_text.id;
                    answerId = answer.id;
                    return true;
                }
            }
        }
        // No match clears both ids, so a wrong answer carries no earlier answer's id.
        selectId = answerId = -1;
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the playing video when the fragment pauses.
        Jzvd.goOnPlayOnPause();
    }
}
