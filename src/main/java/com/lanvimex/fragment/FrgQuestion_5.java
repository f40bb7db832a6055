/*
 * Presents a question that is answered by speaking English, or by typing when speech recognition
 * is unavailable. The answer is graded against the question's accepted answers. The fragment takes
 * its question from the host ActQuestion at the activity's current index. Speech callbacks and the
 * text watcher both feed checkQuestion, which stores the matched ids in selectId and answerId.
 * Every outcome is then reported through the host's Interface.WhichClick. The runAnimation flag is
 * shared by the mic button, the pulse loop and the speech callbacks: it is set when speech starts
 * and cleared when a result arrives.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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

public class FrgQuestion_5 extends Fragment implements SpeechDelegate {
    private Context context;
    private Activity activity;
    private Interface listen;
    @BindView(R.id.txtMic)
    TextView txtMic;
    @BindView(R.id.txtAnswer)
    TextView txtAnswer;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.voiceCard)
    CardView voiceCard;
    @BindView(R.id.editTextCard)
    CardView editTextCard;
    @BindView(R.id.edtText)
    EditText edtText;

    /**
     * These hold the ids of the answer last matched by checkQuestion, or -1 when the latest input
     * matched nothing. They are sent to the host with each full report.
     */
    private int selectId = -1;
    private int answerId = -1;
    private Unit.Question question;
    private Runnable runnableAnimation;
    private Handler handlerAnimation;
    private FragmentManager fragmentManager;
    /**
     * This is true from the start of speech until a result arrives. While it is true the mic pulse
     * keeps repeating and a tap on the mic stops listening instead of starting it.
     */
    private boolean runAnimation;

    private void helper() {
        // Shows an intro highlight on the voice card, using the question's first translation title
        // as its text.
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
                .setTarget(voiceCard)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help5.name())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity field is already set here because onAttach runs before onCreate. The host
        // must implement Interface, or this cast throws ClassCastException.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listening and the mic's pulse end with the view, so neither outlives the screen.
        runAnimation = false;
        // The handler is still null if onViewCreated removed the fragment early, because it is
        // only created at the end of that method.
        if (handlerAnimation != null)
            handlerAnimation.removeCallbacks(runnableAnimation);
        if (Speech.getInstance().isListening())
            Speech.getInstance().stopListening();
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

        // With no questions loaded, the fragment removes itself and skips all setup, so question
        // stays null.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Later code reads the question's first text, first translation and first answer, so each
        // of those lists must be non-empty.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;
        txtQuestion.setText(question.texts.get(0).text);

        if (fragmentManager == null)
            fragmentManager = getChildFragmentManager();

        helper();
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean correct = checkQuestion(s.toString());
                // Each edit re-grades the whole text and reports it as answered. The matched ids
                // go to the host along with the first answer's ids and the raw text.
                listen.WhichClick(MethodClick.Fragment, 5, true, correct, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, s.toString());
            }
        });

        PushDownAnim.setPushDownAnimTo(txtMic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While speech is in progress, the same button stops listening. Otherwise it
                // starts recognition in US English with online recognition allowed.
                if (runAnimation) {
                    if (Speech.getInstance().isListening()) {
                        Speech.getInstance().stopListening();
                    }
                } else {
                    try {
                        Speech.getInstance().setLocale(new Locale("en", "US")).setPreferOffline(false)
                                .startListening(FrgQuestion_5.this);
                    } catch (SpeechRecognitionNotAvailable | GoogleVoiceTypingDisabledException e) {
                        e.printStackTrace();
                        SnackBar.snackBar(((ActQuestion) activity).linMain, "تبدیل گفتار به نوشتار در گوشی شما پشتیبانی نمیشود");
                        // When recognition can't run on the device, the voice card is swapped for
                        // the text field so the question can still be answered by typing.
                        voiceCard.setVisibility(View.GONE);
                        editTextCard.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The handler is created last, before any speech can start, because animation() posts to
        // it.
        handlerAnimation = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_5, container, false);
    }

    /**
     * An answer is accepted if it equals an accepted answer after spaces are removed, ignoring
     * case, or if its Jaccard distance to that answer is at most 0.2. The first accepted answer in
     * list order wins and sets both ids. For example, a distance of 0.15 passes and 0.25 fails.
     */
    private boolean checkQuestion(String s) {
        // Text of zero or one character never matches and clears both ids.
        if (s.length() <= 1) {
            selectId = answerId = -1;
            return false;
        }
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

    private void animation() {
        if (runAnimation) {
            // Each run pulses the mic and schedules the next run, so the pulse repeats every 200
            // ms until runAnimation turns false.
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
        // The flag must be set before calling animation(), or the loop would not start.
        runAnimation = true;
        animation();
        txtMic.setText(R.string.font_mic_setting);
    }

    @Override
    public void onSpeechRmsChanged(float value) {
    }

    @Override
    public void onSpeechPartialResults(List<String> partialResults) {
        txtAnswer.setText("Analyzing... ");
        // Partial results are reported as not yet answered, with selectId at -1, so the host holds
        // no grade while speech is still being analysed.
        listen.WhichClick(MethodClick.Fragment, 5, false, false, -1, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    @Override
    public void onSpeechResult(String result) {
        runAnimation = false;
        // With the flag cleared, this call schedules nothing more, so the loop ends after any run
        // already posted.
        animation();
        txtMic.setText(R.string.font_mic);

        // A null or empty result is not graded. It only restores the prompt, and no report is
        // sent.
        if (result != null && !result.equals("")) {
            txtAnswer.setText("Press Done");
            boolean correct = checkQuestion(result);
            listen.WhichClick(MethodClick.Fragment, 5, true, correct, selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id, result);
        } else {
            txtAnswer.setText("Touch to answer");
        }
    }
}
