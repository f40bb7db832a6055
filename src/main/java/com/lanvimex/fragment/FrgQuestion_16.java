/*
 * Runs a spoken-answer question with a typed fallback. It renders the question's html_text, and a
 * mic tap starts speech recognition in US English with this fragment as the SpeechDelegate. When
 * recognition is unavailable, the voice card is swapped for a text field. Both the final speech
 * result and each text edit go through checkQuestion, whose selectId and answerId are then
 * reported to the host activity. runAnimation links the mic click handler, the Handler-driven
 * pulse loop and the speech callbacks, and onDestroyView stops both the pulse and listening.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.SnackBar;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import it.andreuzzi.comparestring2.AlgMap;
import it.andreuzzi.comparestring2.Utils;

import java.util.List;
import java.util.Locale;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

public class FrgQuestion_16 extends Fragment implements SpeechDelegate {

    private Interface listen;
    //#####################################################
    private Activity act;
    private Context ctx;
    private Unit.Question question;
    //#####################################################
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;

    @BindView(R.id.editTextCard)
    CardView editTextCard;
    @BindView(R.id.edtText)
    EditText edtText;

    @BindView(R.id.voiceCard)
    CardView voiceCard;
    @BindView(R.id.txtMic)
    TextView txtMic;
    @BindView(R.id.txtAnswer)
    TextView txtAnswer;
    /**
     * Main-thread handler and its current runnable for the mic pulse loop; runAnimation decides
     * whether the loop posts its next step.
     */
    private Handler handlerAnimation;
    private Runnable runnableAnimation;
    private boolean runAnimation;
    /**
     * Ids of the answer matched by the last checkQuestion call, or -1; they are reported right
     * after each check.
     */
    private int selectId = -1;
    private int answerId = -1;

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
    public void onDestroyView() {
        super.onDestroyView();
        // Listening and the mic's pulse end with the view, so neither outlives the screen.
        runAnimation = false;
        if (handlerAnimation != null)
            handlerAnimation.removeCallbacks(runnableAnimation);
        // Speech is used as a shared singleton, so it would keep listening past this view unless
        // stopped here.
        if (Speech.getInstance().isListening())
            Speech.getInstance().stopListening();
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
        return inflater.inflate(R.layout.frg_question_16, container, false);
    }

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
                .setTarget(voiceCard)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help16.name())
                .show();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (((ActQuestion) act).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(FrgQuestion_16.this).commit();
            return;
        }
        question = (((ActQuestion) act).unitQuestion.get(((ActQuestion) act).index)).question;

        // The flag-taking fromHtml overload exists from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        } else {
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);
        }

        // Uses white text when the DayNight preference is true; when the preference is unset it
        // defaults to false and the layout's color is kept.
        if (PreferencesHelper.readFromPreferences(ctx, PreferenceName.DayNight, false))
            txtQuestion.setTextColor(ContextCompat.getColor(ctx, R.color.white));

        helper();

        PushDownAnim.setPushDownAnimTo(txtMic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // runAnimation is set only in onStartOfSpeech, so a tap while it is true stops
                // listening, and any other tap starts it.
                if (runAnimation) {
                    if (Speech.getInstance().isListening())
                        Speech.getInstance().stopListening();
                } else {
                    try {
                        // setPreferOffline(false) allows online recognition; results come back
                        // through the SpeechDelegate methods below.
                        Speech.getInstance().setLocale(new Locale("en", "US")).setPreferOffline(false).startListening(FrgQuestion_16.this);
                    } catch (SpeechRecognitionNotAvailable | GoogleVoiceTypingDisabledException e) {
                        e.printStackTrace();
                        SnackBar.snackBar(((ActQuestion) act).linMain, "تبدیل گفتار به نوشتار در گوشی شما پشتیبانی نمیشود");
                        voiceCard.setVisibility(View.GONE);
                        editTextCard.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the typed-only screen, this always reports an answered state;
                // checkQuestion itself rejects inputs of one character or less.
                boolean correct = checkQuestion(s.toString());
                listen.WhichClick(MethodClick.Fragment, 16, true, correct, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });
        // Created last but still in time: animation only runs after onStartOfSpeech, which needs a
        // mic tap first.
        handlerAnimation = new Handler();

    }

/**
 * Inputs of up to one character are rejected. After that, the first answer equal to the input
 * after TextEdit.removeSpace (ignoring case), or within Jaccard distance 0.2, wins. Both ids are
 * cleared when nothing matches.
 */
private boolean checkQuestion(String strAnswer) {
    if (strAnswer.length() <= 1) {
        selectId = answerId = -1;
        return false;
    }
    for (Unit.Answer answer : question.answers) {
        if (TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(strAnswer))) {
            selectId = answer.question_text.id;
            answerId = answer.id;
            return true;
        } else if (Utils.compare(TextEdit.removeSpace(answer.question_text.text), TextEdit.removeSpace(strAnswer), AlgMap.NormDistAlg.JACCARD) <= .2) {
            selectId = answer.question_text.id;
            answerId = answer.id;
            return true;
        }
    }
    selectId = answerId = -1;
    return false;
}

    /**
     * Schedules one pulse 200 ms ahead while runAnimation is true; each run plays a 200 ms pulse
     * and calls animation again, giving a steady loop. Once the flag is false, a step already
     * queued still plays one last pulse and then posts nothing more.
     */
    private void animation() {
        if (runAnimation) {
            runnableAnimation = new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.Pulse).duration(200).playOn(txtMic);
                    animation();
                }
            };
            handlerAnimation.postDelayed(runnableAnimation, 200);
        }
    }

    @Override
    public void onStartOfSpeech() {
        // The flag must be set before animation is called, or the loop would not start.
        runAnimation = true;
        animation();
        txtMic.setText(R.string.font_mic_setting);
    }

    @Override
    public void onSpeechRmsChanged(float value) {
    }

    /**
     * Partial results only show progress and report an unanswered state with -1 as the selection,
     * so the host does not accept an answer before the final result.
     */
    @Override
    public void onSpeechPartialResults(List<String> results) {
        txtAnswer.setText("Analyzing... ");
        listen.WhichClick(MethodClick.Fragment, 16, false, false, -1, question.answers.get(0).id, question.answers.get(0).question_text.id);

    }

    @Override
    public void onSpeechResult(String result) {
        // With the flag cleared this call posts nothing, so the pulse loop ends after any step
        // already queued.
        runAnimation = false;
        animation();
        txtMic.setText(R.string.font_mic);

        // An empty or null result resets the prompt and reports nothing, so the host keeps
        // whatever state it last received.
        if (result == null || result.equals("")) {
            txtAnswer.setText("Touch to answer");
        } else {
            txtAnswer.setText("Press Done");
            boolean correct = checkQuestion(result);
            listen.WhichClick(MethodClick.Fragment, 16, true, correct, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, result);
        }
    }


}
