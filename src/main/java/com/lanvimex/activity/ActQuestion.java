/*
 * Runs one question session: it loads a list of questions from the network service for the type
 * named in the launching Intent (unit, event, package, chapter quiz, placement quiz or guest),
 * builds one fragment per question chosen by its type id, and shows them one at a time in
 * R.id.LayoutContainer. Fragments report the learner's choice through WhichClick, the decision
 * card checks or confirms it, and nextFragment records an Answer with its try count and seconds
 * spent. index, answers and the per-question fields cleared by resetData are the state these
 * methods share. For units, events and packages the answers are saved to preferences after each
 * question so a later session can resume. Once every question is answered, the result is posted
 * and a result dialog closes the activity.
 */
package com.lanvimex.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Decrement;
import com.lanvimex.classes.EducationUnits;
import com.lanvimex.classes.Status;
import com.lanvimex.classes.TestResult;
import com.lanvimex.classes.Unit;
import com.lanvimex.classes.UnitResult;
import com.lanvimex.enums.FirstQuiz;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.QuestionType;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.fragment.FrgQuestion_1;
import com.lanvimex.fragment.FrgQuestion_10;
import com.lanvimex.fragment.FrgQuestion_11;
import com.lanvimex.fragment.FrgQuestion_12;
import com.lanvimex.fragment.FrgQuestion_13;
import com.lanvimex.fragment.FrgQuestion_14;
import com.lanvimex.fragment.FrgQuestion_15;
import com.lanvimex.fragment.FrgQuestion_16;
import com.lanvimex.fragment.FrgQuestion_17;
import com.lanvimex.fragment.FrgQuestion_18;
import com.lanvimex.fragment.FrgQuestion_19;
import com.lanvimex.fragment.FrgQuestion_2;
import com.lanvimex.fragment.FrgQuestion_20;
import com.lanvimex.fragment.FrgQuestion_21;
import com.lanvimex.fragment.FrgQuestion_22;
import com.lanvimex.fragment.FrgQuestion_23;
import com.lanvimex.fragment.FrgQuestion_24;
import com.lanvimex.fragment.FrgQuestion_25;
import com.lanvimex.fragment.FrgQuestion_26;
import com.lanvimex.fragment.FrgQuestion_27;
import com.lanvimex.fragment.FrgQuestion_29;
import com.lanvimex.fragment.FrgQuestion_3;
import com.lanvimex.fragment.FrgQuestion_30;
import com.lanvimex.fragment.FrgQuestion_31;
import com.lanvimex.fragment.FrgQuestion_32;
import com.lanvimex.fragment.FrgQuestion_33;
import com.lanvimex.fragment.FrgQuestion_34;
import com.lanvimex.fragment.FrgQuestion_35;
import com.lanvimex.fragment.FrgQuestion_36;
import com.lanvimex.fragment.FrgQuestion_37;
import com.lanvimex.fragment.FrgQuestion_38;
import com.lanvimex.fragment.FrgQuestion_39;
import com.lanvimex.fragment.FrgQuestion_4;
import com.lanvimex.fragment.FrgQuestion_40;
import com.lanvimex.fragment.FrgQuestion_41;
import com.lanvimex.fragment.FrgQuestion_42;
import com.lanvimex.fragment.FrgQuestion_43;
import com.lanvimex.fragment.FrgQuestion_44;
import com.lanvimex.fragment.FrgQuestion_5;
import com.lanvimex.fragment.FrgQuestion_6;
import com.lanvimex.fragment.FrgQuestion_7;
import com.lanvimex.fragment.FrgQuestion_8;
import com.lanvimex.fragment.FrgQuestion_9;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.Authorization;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.PreferencesHelperForLong;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ScreenSize;
import com.lanvimex.sample.ShowDialog;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.SnackBar;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Date;

import net.gotev.speech.Speech;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lint suppression covers the switch in the speed dial listener, which uses R.id values as
 * case labels. The activity implements Interface, so question fragments and error views call back
 * into it through WhichClick.
 */
@SuppressLint("NonConstantResourceId")
public class ActQuestion extends ActMother implements Interface {
    /**
     * linDecisionTrue, linDecisionFalse and linHelp are the three slide-up panels driven by
     * visibilityView and hiddenView. All views bound here are null until ButterKnife.bind runs in
     * onCreate.
     */
    @BindView(R.id.linDecisionTrue)
    ViewGroup linDecisionTrue;
    @BindView(R.id.linDecisionFalse)
    ViewGroup linDecisionFalse;
    @BindView(R.id.linHelp)
    ViewGroup linHelp;
    @BindView(R.id.txtCloseHelp)
    TextView txtCloseHelp;
    @BindView(R.id.txtHelp)
    TextView txtHelp;
    /**
     * Its maximum is set to the number of question fragments in run, and nextFragment sets its
     * progress to index + 1 after each answer.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.prgForNext)
    ProgressBar prgForNext;
    /**
     * The Select/Done/Next card. The text of txtDecision is the state its click handler reads, so
     * it must only be changed through setCrdDecision.
     */
    @BindView(R.id.crdDecision)
    CardView crdDecision;
    @BindView(R.id.txtDecision)
    TextView txtDecision;
    @BindView(R.id.txtBack)
    TextView txtBack;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtCount)
    TextView txtCount;
    /**
     * Stays hidden until a question request gets a response; it is also the anchor view for the
     * snackbars shown by customerConvert.
     */
    public ViewGroup linMain;
    /**
     * Position of the current question in both unitQuestion and fragmentArrayList. After each
     * answer nextFragment sets it to answers.size(), so it always equals the number of answers
     * recorded so far, including answers restored by loadSave.
     */
    public int index = 0;
    /**
     * Filled by whichever load callback ran (getUnitsQuestions, getFirstQuiz or getGuestQuestions)
     * before run is called; it stays null until then.
     */
    public ArrayList<Unit.UnitQuestion> unitQuestion;
    public SpeedDialView speedDial;
    private boolean isNext;
    /**
     * Comes from the QUESTION_TYPE extra. It picks the loader, whether speed dial actions are
     * shown, whether progress is saved, and which endpoint receives the results.
     */
    private QuestionType questionType;
    private FirstQuiz firstQuizType;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Set when a correct answer is confirmed with Done, so WhichClick ignores further fragment
     * input until resetData clears it one second after the move to the next question.
     */
    private boolean lock;
    /**
     * One fragment per question, built by getFragment in run, in the same order as unitQuestion.
     */
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * The payload posted at the end. nextFragment replaces it with a fresh UnitResult holding the
     * collected answers just before submission.
     */
    private UnitResult unitResults = new UnitResult();
    /**
     * Answers in question order. nextFragment appends one per question and saves the whole list;
     * loadSave fills it from preferences when resuming.
     */
    private ArrayList<UnitResult.Answer> answers = new ArrayList<>();
    /**
     * Item ids of the current choice, taken from WhichClick. For fragment types 21, 22 and 43 it
     * can hold several ids, otherwise exactly one.
     */
    private ArrayList<Integer> selectItemId = new ArrayList<>();
    /**
     * Seconds spent on the current question. It starts at 1, gains 1 per tick of timeRunnable and
     * is reset to 1 by resetData; an answer given after five ticks is stored with 6.
     */
    private int timer = 1;
    /**
     * Instance used for the generic read and write of the answer list; reading needs the Gson
     * TypeToken built in loadSave so the element type survives.
     */
    private PreferencesHelper<ArrayList<UnitResult.Answer>> preferencesHelper = new PreferencesHelper<>();
    private Handler timerHandler;
    /**
     * Wrong attempts on the current question, stored as total_try. It is reset to 0 by resetData,
     * and for chapter and placement quizzes a wrong answer adds 1 inside nextFragment.
     */
    private int try_it;
    /**
     * isSelect means the fragment reports a complete choice; isAnswerTrue is the fragment's own
     * verdict on it. Both come from WhichClick and are cleared by resetData.
     */
    private boolean isSelect;
    private boolean isAnswerTrue;
    /**
     * Guard against a second transition: set at the start of nextFragment, cleared by resetData
     * one second later. While set, the decision card, the speed dial and fragment callbacks do
     * nothing.
     */
    private boolean buttonNext;
    private int answerId;
    private String unitId;
    private String unitPart;
    /**
     * Server modification time of the loaded unit. It is stored as UnitDate with saved progress
     * and compared in loadSave, so progress saved before a server change is discarded.
     */
    private Date modified;
    /**
     * Learner's status for this content. passing and not_pass make nextFragment save progress;
     * finish skips saving and, at the end, shows details instead of posting answers.
     */
    private EducationUnits.StatusUnit statusUnit;
    /**
     * Recomputed on every fragment callback. It is true only for a wrong answer from one of the
     * fragment types listed in WhichClick under units, events or packages; it enables the try
     * limit in the decision card handler.
     */
    private boolean endTry;
    /**
     * Pass mark for the placement quiz, taken from the getFirstQuiz response and compared with the
     * count of first-try answers.
     */
    private int score;
    private String textSelected;
    /**
     * True only between onResume and onPause. Fragment transactions are issued only while it is
     * set.
     */
    private boolean isTransactionSafe;
    /**
     * Whether the paid help text (question_guide) or translation (question_translate) was already
     * bought for the current question; when set, customerConvert shows the text again without
     * charging. resetData clears both.
     */
    private boolean question_guide;
    private boolean question_translate;
    /**
     * Each run re-posts itself one second later, so a single post starts an endless chain that
     * only removeCallbacks stops.
     */
    public Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            timer += 1;
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Stops the seconds count while the activity is not visible, so time in the background is not
     * added to the answer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timerHandler != null)
            timerHandler.removeCallbacks(timeRunnable);
        isTransactionSafe = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the once-per-second count. Any pending post is removed first (run may have
        // started the chain while paused), so at most one chain is running.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timeRunnable);
            timerHandler.postDelayed(timeRunnable, 1000);
        }
        isTransactionSafe = true;
        // Questions that loaded while paused get their first fragment now.
        if (fragmentArrayList != null && getSupportFragmentManager().findFragmentById(R.id.LayoutContainer) == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.LayoutContainer, fragmentArrayList.get(index))
                    .commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any video player the question fragments may have opened, so no playback
        // continues after the activity is gone.
        Jzvd.releaseAllVideos();
    }

    private void setFinish() {
        // If the video player takes the back action itself, nothing else happens; otherwise a
        // yes/no dialog asks before leaving.
        if (Jzvd.backPress()) {
            return;
        }
        ShowDialog.multiDialog(ActQuestion.this,
                "آیا میخواهید خارج شوید؟",
                "بله", "خیر",
                true, true,
                new ShowDialog.MultiListener() {
                    @Override
                    public void yes() {
                        // The fragment is removed before finish so nothing is left in the
                        // container while the activity closes.
                        removeFragment();
                        finish();
                    }

                    @Override
                    public void no() {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because it looks the bound views up in the
        // layout just set.
        setContentView(R.layout.act_question);
        ButterKnife.bind(this);
        linMain = findViewById(R.id.linMain);
        speedDial = findViewById(R.id.speedDial);
        // Stores the screen size in a global on AppController for other code to read.
        AppController.screenSize = ScreenSize.getScreenSize(ActQuestion.this);
        prgForNext.setMax(4);
        // Initialises the speech library with the application context and package name before any
        // fragment is shown.
        Speech.init(getApplicationContext(), getPackageName());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The QUESTION_TYPE extra must be present and name a QuestionType constant; valueOf
            // throws on null or an unknown name.
            questionType = QuestionType.valueOf(bundle.getString("QUESTION_TYPE"));
            if (bundle.getString("FIRST_QUIZ") != null)
                firstQuizType = FirstQuiz.valueOf(bundle.getString("FIRST_QUIZ"));
            unitPart = bundle.getString("UNIT_PART");
            // A missing UNIT_PART becomes "", since it is passed as unitPart in the
            // getUnitsQuestion request.
            if (unitPart == null || unitPart.equals("")) unitPart = "";
            unitId = bundle.getString("UNIT_ID");
        }
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinish();
            }
        });

        // A long press on the title shows the question's title text in the help panel for 4 s, if
        // it has one. Returning false leaves the event unconsumed.
        txtName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (unitQuestion.get(index).question.title != null && !unitQuestion.get(index).question.title.equals("")) {
                    txtHelp.setText(unitQuestion.get(index).question.title);
                    visibilityView(linHelp, 4000);
                }
                return false;
            }
        });

        // The four speed dial actions are added only in the default branch, that is for units,
        // events and packages; guest, firstQuiz and chapter sessions get no actions.
        switch (questionType) {
            default:
                speedDial.addActionItem(new SpeedDialActionItem.Builder(R.id.support,
                        R.drawable.question)
                        .setLabel("سوال از مشاوران")
                        .setFabBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_5))
                        .create());

                speedDial.addActionItem(new SpeedDialActionItem.Builder(R.id.education,
                        R.drawable.education)
                        .setLabel("منبع سوال (راهنما)")
                        .setFabBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_5))
                        .create());

                // The label shows the coin cost read from the global config; customerConvert makes
                // the charge when the action is chosen.
                speedDial.addActionItem(new SpeedDialActionItem.Builder(R.id.help,
                        R.drawable.qhelp)
                        .setLabel("ترجمه یا پاسخ" + " (" + AppController.baseInfo.config.value_of_question_guide + " سکه) ")
                        .setFabBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_5))
                        .create());

                speedDial.addActionItem(new SpeedDialActionItem.Builder(R.id.fa,
                        R.drawable.farsi)
                        .setLabel("دستورالعمل")
                        .setFabBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_5))
                        .create());
                break;
            case guest:
            case firstQuiz:
            case chapter:

                break;
        }


        // Every action is ignored while a transition is pending (buttonNext), and each one acts on
        // the question at index.
        speedDial.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {
                if (buttonNext) return false;
                switch (speedDialActionItem.getId()) {
                    case R.id.education:
                        Intent intent = new Intent(getApplicationContext(), ActQuestionHelp.class);
                        intent.putExtra("UNIT_ID", unitId);
                        intent.putExtra("INDEX", index);
                        intent.putExtra("QUESTION_TYPE", questionType.name());
                        startActivity(intent);
                        break;
                    case R.id.help:
                        // Only questions with non-empty help text trigger the paid guide;
                        // customerConvert charges once per question and shows the text for 6 s.
                        if (unitQuestion.get(index).question.help_text != null && !unitQuestion.get(index).question.help_text.equals(""))
                            customerConvert(Decrement.DecrementName.question_guide, unitQuestion.get(index).question.help_text);
                        break;
                    case R.id.support:
                        startActivity(new Intent(getApplicationContext(), ActChatManagement.class));
                        break;
                    case R.id.fa:
                        // Shows the first translation's title; the question must have at least one
                        // translation, or get(0) throws.
                        txtHelp.setText(unitQuestion.get(index).question.translations.get(0).title);
                        visibilityView(linHelp, 4000);
                        break;
                    case R.id.en:
                        if (unitQuestion.get(index).question.title != null && !unitQuestion.get(index).question.title.equals("")) {
                            txtHelp.setText(unitQuestion.get(index).question.title);

                            visibilityView(linHelp, 4000);
                        }
                        break;
                }
                return false;
            }
        });

        txtCloseHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenAllView();
            }
        });


        // Card handler. With no complete choice (isSelect false) it does nothing. "Next" moves on;
        // "Done" checks the choice: a correct one locks input, shows the success panel and
        // switches the card to "Next", while a wrong one shows the failure panel and counts the
        // try.
        PushDownAnim.setPushDownAnimTo(crdDecision)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonNext) return;
                        if (isSelect) {
                            if (txtDecision.getText().toString().equals("Next"))
                                nextFragment();
                            else {
                                if (isAnswerTrue) {
                                    lock = true;
                                    new SayraPayer().play(getApplicationContext(), R.raw.question_true);
                                } else
                                    new SayraPayer().play(getApplicationContext(), R.raw.question_false);
                                if (!isAnswerTrue) {
                                    visibilityView(linDecisionFalse, 2000);
                                    // Warning and vibration come on the third wrong Done. With
                                    // endTry set and try_it starting at 0, the presses take it
                                    // 0→1, 1→2, then 2→3 with the warning, and the fourth wrong
                                    // press moves on with total_try 3.
                                    if (try_it == 2 && endTry) {
                                        visibilityView(linHelp, 4000);
                                        txtHelp.setText("شما تنها یکبار دیگر میتوانید پاسخ دهید، قبل از آن به منبع مراجعه کنید");
                                        vibrator();
                                    }
                                    // Without endTry the count only rises and the learner stays on
                                    // the question until the answer is right.
                                    if (try_it >= 3 && endTry)
                                        nextFragment();
                                    else
                                        try_it++;
                                } else {
                                    // The success panel stays about 2.2 s (200 ms slide plus 2000
                                    // ms); moving on then needs a separate press on "Next".
                                    visibilityView(linDecisionTrue, 2000);
                                    setCrdDecision("Next");
                                    isNext = false;
                                }
                            }
                        }
                    }
                });

        // Chapter quizzes use getUnitsQuestions like units, events and packages; the request sends
        // questionType.name() so the server can tell them apart.
        switch (questionType) {
            case firstQuiz:
                getFirstQuiz();
                break;
            case guest:
                getGuestQuestions();
                break;
            default:
                getUnitsQuestions(unitId);
                break;
        }
    }

    /**
     * Vibrates for 500 ms; the VibrationEffect form is used from API 26 and the older call below
     * that.
     */
    private void vibrator() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(500);
        }
    }

    private void run() {
        // With no questions, a one-button dialog closes the activity, and no timer or fragment is
        // started.
        if (unitQuestion == null || unitQuestion.size() < 1) {
            ShowDialog.multiDialog(this,
                    "سوالی وجود ندارد !",
                    "باشه", null,
                    false, false,
                    new ShowDialog.MultiListener() {
                        @Override
                        public void yes() {
                            finish();
                        }

                        @Override
                        public void no() {

                        }
                    });
            return;
        }
        // The seconds count starts here, one second after the questions arrive. onResume and
        // onPause stop and restart it from then on.
        timerHandler = new Handler();
        timerHandler.postDelayed(timeRunnable, 1000);
        // index starts at 0 unless loadSave restores it from saved answers.
        index = 0;
        // Saved progress is restored only if the saved session type is the same as the current
        // one; the switch has cases only for packages, events and units, so other types never
        // resume.
        String savedQuestionType = PreferencesHelper.readFromPreferences(getApplicationContext(),
                PreferenceName.QuestionType, "");
        if (!savedQuestionType.equals("")) {
            QuestionType type = QuestionType.valueOf(savedQuestionType);
            switch (type) {
                case packages:
                    if (questionType == QuestionType.packages)
                        loadSave();
                    break;
                case events:
                    if (questionType == QuestionType.events)
                        loadSave();
                    break;
                case units:
                    if (questionType == QuestionType.units)
                        loadSave();
                    break;

            }

        }
        fragmentArrayList = getFragment();
        // loadSave may set index to the number of saved answers, which can reach the question
        // count; clamping keeps it on the last question. For example 10 questions with 10 saved
        // answers give index 9.
        if (index >= fragmentArrayList.size())
            index = fragmentArrayList.size() - 1;
        // Fragment transactions are only issued while the activity is resumed; this flag is set in
        // onResume and cleared in onPause, and onResume adds the fragment that was held back.
        if (isTransactionSafe)
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.LayoutContainer, fragmentArrayList.get(index))
                    .commitAllowingStateLoss();
        // Counter is 1-based, e.g. "1/12" on the first of twelve questions.
        txtCount.setText(index + 1 + "/" + fragmentArrayList.size());
        progressBar.setMax(fragmentArrayList.size());
    }

    /**
     * Restores saved answers for the current unit. When the unit changed on the server after the
     * save, all four progress keys are cleared, a dialog says the session restarts, and nothing is
     * restored.
     */
    private void loadSave() {
        long savedUnitDate = PreferencesHelperForLong.readFromPreferences(getApplicationContext(),
                PreferenceName.UnitDate, 0l);
        // UnitDate defaults to 0 when nothing is stored, so any non-null modified time counts as
        // newer; a null modified never clears.
        if (modified != null && modified.getTime() > savedUnitDate) {
            PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.UnitResult);
            PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.UnitId);
            PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.UnitDate);
            PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.QuestionType);
            ShowDialog.multiDialog(this,
                    "با عرض پوزش، به علت تغییرات در سرور، از ابتدا آغاز میکنید.",
                    "باشه", "",
                    false, true,
                    new ShowDialog.MultiListener() {
                        @Override
                        public void yes() {

                        }

                        @Override
                        public void no() {

                        }
                    });
            return;
        }
        String savedUnitId = PreferencesHelper.readFromPreferences(getApplicationContext(),
                PreferenceName.UnitId, "");

        // unitId must be non-null here. Progress saved for a different unit is left untouched and
        // simply not used.
        if (unitId.equals(savedUnitId)) {
            TypeToken<ArrayList<UnitResult.Answer>> arrayListTypeToken = new TypeToken<ArrayList<UnitResult.Answer>>() {
            };
            ArrayList<UnitResult.Answer> answerArrayList = preferencesHelper.readFromPreferences(getApplicationContext(),
                    PreferenceName.UnitResult, arrayListTypeToken);
            if (answerArrayList != null && answerArrayList.size() > 0) {
                // Resumes at the first unanswered question: 4 saved answers put index at 4, the
                // fifth question.
                index = answerArrayList.size();
                answers.addAll(answerArrayList);
                // When every question already has an answer, the last one is dropped so that
                // question is answered again and the closing submission still happens. With 10
                // questions and 10 saved answers, answers shrinks to 9 and run clamps index to 9.
                if (answers.size() >= unitQuestion.size()) {
                    answers.remove(answers.size() -1);
                }
            }
        }
    }

    /**
     * Records the answer for the current question, saves progress where needed, and either shows
     * the next fragment or, after the last question, submits the results. Steps run in this order
     * because index is derived from the answer count after appending.
     */
    private void nextFragment() {
        if (buttonNext) return;
        buttonNext = true;
        // For chapter and placement quizzes the card offers "Next" without a check step, so a
        // wrong answer is counted here, giving total_try 1 for wrong and 0 for right.
        switch (questionType) {
            case chapter:
            case firstQuiz:
                if (!isAnswerTrue) try_it++;
                break;
        }

        // Answer is an inner class of UnitResult, so a throwaway UnitResult is created to build
        // it.
        UnitResult.Answer answer = new UnitResult().new Answer();
        answer.question_answer = answerId;
        answer.selected_item.addAll(selectItemId);
        // Keeps the lookup inside unitQuestion if index went past its end, e.g. after answers were
        // restored for a list that has since shrunk.
        if (index >= unitQuestion.size())
            index = unitQuestion.size() - 1;

        answer.question = unitQuestion.get(index).question.id;
        // total_try and number_of_seconds come from the per-question counters that resetData
        // clears for the next question.
        answer.total_try = try_it;
        answer.number_of_seconds = timer;
        answer.text = textSelected;
        answers.add(answer);


        switch (questionType) {
            case units:
            case events:
            case packages:
                // Progress is saved only while the unit is not finished. modified must have been
                // set by getUnitsQuestions, since its time is stored as UnitDate.
                switch (statusUnit) {
                    case passing:
                    case not_pass:
                        PreferencesHelper.saveToPreferences(getApplicationContext(),
                                PreferenceName.QuestionType, questionType.name());
                        PreferencesHelper.saveToPreferences(getApplicationContext(),
                                PreferenceName.UnitId, unitId);
                        PreferencesHelperForLong.saveToPreferences(getApplicationContext(),
                                PreferenceName.UnitDate, modified.getTime());
                        preferencesHelper.saveToPreferences(getApplicationContext(),
                                PreferenceName.UnitResult, answers);
                        break;
                    case finish:
                        break;
                }
                break;
        }


        // Taken from the answer count instead of adding 1, so restored answers keep positions
        // aligned: after 4 restored and one new answer, index becomes 5.
        index = answers.size();

        // Past the last fragment: build the payload, submit it and stop here, so no fragment
        // transaction follows.
        if (index >= fragmentArrayList.size()) {
            UnitResult unitResult = new UnitResult();
            unitResult.answers = answers;
            switch (questionType) {
                case units:
                    unitResult.content_type = "unit";
                    // Units, events and packages send the id as object_id, chapter and placement
                    // quizzes as id. unitId must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    unitResult.object_id = Integer.parseInt(unitId);
                    break;
                case events:
                    unitResult.content_type = "event";
                    unitResult.object_id = Integer.parseInt(unitId);
                    break;
                case packages:
                    unitResult.content_type = "package";
                    unitResult.object_id = Integer.parseInt(unitId);
                    break;
                case chapter:
                    unitResult.content_type = "unit";
                    unitResult.id = Integer.parseInt(unitId);
                    break;
                case firstQuiz:
                    unitResult.content_type = "quiz";
                    unitResult.id = Integer.parseInt(unitId);
                    break;
            }
            this.unitResults = unitResult;
            // Trims surplus answers from the end so the payload has exactly one answer per
            // question; 11 answers for 10 questions drop the 11th.
            if (unitQuestion.size() != unitResults.answers.size()) {
                for (int i = unitResults.answers.size() - 1; i >= unitQuestion.size(); i--) {
                    unitResults.answers.remove(i);
                }
            }
            // State is reset before the submission dialogs so the one-second unlock in resetData
            // also happens at the end.
            resetData();
            // A unit already finished gets no new submission; its details are fetched and shown
            // without the animation. Any other status posts the answers.
            switch (statusUnit) {
                case finish:
                    getDetails(false);
                    break;
                default:
                    switch (questionType) {
                        case chapter:
                        case firstQuiz:
                            customerAnswerForQuiz();
                            break;
                        // Guest sessions post nothing; the dialog's single button closes the
                        // activity.
                        case guest:
                            ShowDialog.multiDialog(ActQuestion.this,
                                    "You did a few random exercises.\nPlease login to create a new account!",
                                    "Sign in", "",
                                    false, false,
                                    new ShowDialog.MultiListener() {
                                        @Override
                                        public void yes() {
                                            removeFragment();
                                            finish();
                                        }

                                        @Override
                                        public void no() {

                                        }
                                    });
                            break;
                        default:
                            customerAnswer();
                            break;
                    }
                    break;
            }
            return;
        }

        // Progress and counter use the 1-based number of the question now shown.
        progressBar.setProgress(index + 1);
        txtCount.setText(index + 1 + "/" + fragmentArrayList.size());

        // While paused no transaction is made and the fragment shown before stays in place.
        if (isTransactionSafe) {

            transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_enter, R.anim.slide_exit);
            // The current fragment is removed with the slide animations, then the next is added in
            // a second transaction. findFragmentById must return a fragment here.
            transaction.remove(getSupportFragmentManager().findFragmentById(R.id.LayoutContainer))
                    .commitAllowingStateLoss();
            if (index >= fragmentArrayList.size())
                index = fragmentArrayList.size() - 1;
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_enter, R.anim.slide_exit);
            transaction.replace(R.id.LayoutContainer, fragmentArrayList.get(index));
            transaction.commitAllowingStateLoss();
        }
        resetData();
    }

    /**
     * Clears everything tied to one question before the next one shows. buttonNext and lock stay
     * set for one more second, so taps during the slide cannot answer or advance the new question.
     */
    private void resetData() {
        timer = 1;
        try_it = 0;
        hiddenAllView();
        setCrdDecision("Select");
        isAnswerTrue = false;
        isSelect = false;
        selectItemId.clear();
        isNext = true;
        textSelected = null;
        answerId = 0;
        question_guide = false;
        question_translate = false;
        // A new main-thread Handler is used for this one-off delay, separate from timerHandler.
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buttonNext = false;
                        lock = false;
                    }
                }, 1000);
    }

    /**
     * Maps each question's type id to its fragment class, in question order. The list matches
     * unitQuestion position for position only while every id has a case; an id without one, such
     * as 28, adds no fragment.
     */
    private ArrayList<Fragment> getFragment() {
        ArrayList<Fragment> arrayList = new ArrayList<>();
        for (Unit.UnitQuestion question : unitQuestion) {
            switch (question.question.question_type.id) {
                case 1:
                    arrayList.add(new FrgQuestion_1());
                    break;
                case 2:
                    arrayList.add(new FrgQuestion_2());
                    break;
                case 3:
                    arrayList.add(new FrgQuestion_3());
                    break;
                case 4:
                    arrayList.add(new FrgQuestion_4());
                    break;
                case 5:
                    arrayList.add(new FrgQuestion_5());
                    break;
                case 6:
                    arrayList.add(new FrgQuestion_6());
                    break;
                case 7:
                    // Types 7, 8, 24, 25, 36, 37 and 38 are created through newInstance(false,
                    // null) called on a new instance, and the returned fragment is the one added.
                    arrayList.add(new FrgQuestion_7().newInstance(false, null));
                    break;
                case 8:
                    arrayList.add(new FrgQuestion_8().newInstance(false, null));
                    break;
                case 9:
                    arrayList.add(new FrgQuestion_9());
                    break;
                case 10:
                    arrayList.add(new FrgQuestion_10());
                    break;
                case 11:
                    arrayList.add(new FrgQuestion_11());
                    break;
                case 12:
                    arrayList.add(new FrgQuestion_12());
                    break;
                case 13:
                    arrayList.add(new FrgQuestion_13());
                    break;
                case 14:
                    arrayList.add(new FrgQuestion_14());
                    break;
                case 15:
                    arrayList.add(new FrgQuestion_15());
                    break;
                case 16:
                    arrayList.add(new FrgQuestion_16());
                    break;
                case 17:
                    arrayList.add(new FrgQuestion_17());
                    break;
                case 18:
                    arrayList.add(new FrgQuestion_18());
                    break;
                case 19:
                    arrayList.add(new FrgQuestion_19());
                    break;
                case 20:
                    arrayList.add(new FrgQuestion_20());
                    break;
                case 21:
                    arrayList.add(new FrgQuestion_21());
                    break;
                case 22:
                    arrayList.add(new FrgQuestion_22());
                    break;
                case 23:
                    arrayList.add(new FrgQuestion_23());
                    break;
                case 24:
                    arrayList.add(new FrgQuestion_24().newInstance(false, null));
                    break;
                case 25:
                    arrayList.add(new FrgQuestion_25().newInstance(false, null));
                    break;
                case 26:
                    arrayList.add(new FrgQuestion_26());
                    break;
                case 27:
                    arrayList.add(new FrgQuestion_27());
                    break;
                case 29:
                    arrayList.add(new FrgQuestion_29());
                    break;
                case 30:
                    arrayList.add(new FrgQuestion_30());
                    break;
                case 31:
                    arrayList.add(new FrgQuestion_31());
                    break;
                case 32:
                    arrayList.add(new FrgQuestion_32());
                    break;
                case 33:
                    arrayList.add(new FrgQuestion_33());
                    break;
                case 34:
                    arrayList.add(new FrgQuestion_34());
                    break;
                case 35:
                    arrayList.add(new FrgQuestion_35());
                    break;
                case 36:
                    arrayList.add(new FrgQuestion_36().newInstance(false, null));
                    break;
                case 37:
                    arrayList.add(new FrgQuestion_37().newInstance(false, null));
                    break;
                case 38:
                    arrayList.add(new FrgQuestion_38().newInstance(false, null));
                    break;
                case 39:
                    arrayList.add(new FrgQuestion_39());
                    break;
                case 40:
                    arrayList.add(new FrgQuestion_40());
                    break;
                case 41:
                    arrayList.add(new FrgQuestion_41());
                    break;
                case 42:
                    arrayList.add(new FrgQuestion_42());
                    break;
                case 43:
                    arrayList.add(new FrgQuestion_43());
                    break;
                case 44:
                    arrayList.add(new FrgQuestion_44());
                    break;
            }
        }
        return arrayList;
    }

    /**
     * Posts the unit, event or package result. The loading overlay covers the call. A response
     * with a body clears the saved progress and opens the details dialog with animation; failures
     * show an error whose retry comes back through WhichClick.
     */
    private void customerAnswer() {
        ShowLoading.startLoading(this);
        Call<TestResult> call = new SayraService(getApplicationContext()).setService().customerAnswer(unitResults);
        call.enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(@NotNull Call<TestResult> call, @NotNull Response<TestResult> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    TestResult results = response.body();
                    if (results != null) {
                        // Progress is cleared only once the server accepted the answers, so a
                        // failed post can still be resumed later.
                        PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.UnitResult);
                        PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.UnitId);
                        PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.UnitDate);
                        PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.QuestionType);
                        getDetails(true);
                    } else
                        new ShowError().showError(ActQuestion.this, false,
                                Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید",
                                ServiceName.customerAnswer);
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActQuestion.this, false,
                            Gravity.BOTTOM, errorModel.message, ServiceName.customerAnswer);
                }
            }

            @Override
            public void onFailure(@NotNull Call<TestResult> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActQuestion.this, false,
                        Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید",
                        ServiceName.customerAnswer);
            }
        });
    }

    /**
     * Posts a chapter or placement quiz result and scores it locally from the answers just sent.
     * Errors are reported under ServiceName.customerAnswer, which WhichClick routes back here for
     * quiz types.
     */
    private void customerAnswerForQuiz() {
        ShowLoading.startLoading(this);
        Call<Status> call;
        switch (questionType) {
            case firstQuiz:
                call = new SayraService(getApplicationContext()).setService().customerAnswerFirstQuiz(unitResults);
                break;
            default:
                call = new SayraService(getApplicationContext()).setService().customerAnswerChapterQuiz(unitResults);
                break;
        }
        call.enqueue(new Callback<Status>() {
            @Override
            public void onResponse(@NotNull Call<Status> call, @NotNull Response<Status> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Status status = response.body();
                    // points counts answers with total_try 0, i.e. right at the first try; total
                    // is the number of wrong answers. Ten answers with seven first-try correct
                    // give points 7 and total 3.
                    int points = 0;
                    for (UnitResult.Answer answer : unitResults.answers) {
                        if (answer.total_try == 0) points++;
                    }
                    int total = unitResults.answers.size() - points;
                    switch (questionType) {
                        case chapter:
                            if (status != null) {
                                if (status.status)
                                    statusReportChapterDialog(true, total);
                                else
                                    statusReportChapterDialog(false, total);
                            } else
                                statusReportChapterDialog(false, total);
                            break;
                        case firstQuiz:
                            // The placement quiz is passed when points reach the score from
                            // getFirstQuiz: with score 6, 7 points pass and 5 fail.
                            if (points >= score) {
                                statusReportFirstQuizDialog(true, points,
                                        unitResults.answers.size());
                            } else {
                                statusReportFirstQuizDialog(false, points,
                                        unitResults.answers.size());
                            }
                            break;
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActQuestion.this, false,
                            Gravity.BOTTOM, errorModel.message, ServiceName.customerAnswer);
                }
            }

            @Override
            public void onFailure(@NotNull Call<Status> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActQuestion.this, false,
                        Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید",
                        ServiceName.customerAnswer);
            }
        });
    }

    /**
     * Reloads the content's details for the summary dialog; isAnimation decides whether its Lottie
     * animation plays. A null body shows nothing.
     */
    private void getDetails(boolean isAnimation) {
        ShowLoading.startLoading(this);
        Call<Unit> call = new SayraService(getApplicationContext()).setService().getDetails(questionType.name(), unitId);
        call.enqueue(new Callback<Unit>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NotNull Call<Unit> call, @NotNull Response<Unit> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Unit unit = response.body();
                    if (unit != null) {
                        statusReportDialog(unit, isAnimation);
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActQuestion.this, false,
                            Gravity.BOTTOM, errorModel.message,
                            ServiceName.getDetails);
                }
            }

            @Override
            public void onFailure(@NotNull Call<Unit> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActQuestion.this, false,
                        Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید",
                        ServiceName.getDetails);
            }
        });
    }

    /**
     * Single callback for three sources: CloseError ends the activity, Error retries the request
     * named by the ServiceName in object[0], and Fragment delivers the learner's current choice.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... object) {
        switch (methodClick) {
            case CloseError:
                finish();
                break;
            case Error:
                ServiceName serviceName = (ServiceName) object[0];
                switch (serviceName) {
                    case getUnitsQuestions:
                        getUnitsQuestions(unitId);
                        break;
                    // Resubmits through the same endpoint the session used: the quiz endpoints for
                    // chapter and firstQuiz, customerAnswer otherwise.
                    case customerAnswer:
                        switch (questionType) {
                            case chapter:
                            case firstQuiz:
                                customerAnswerForQuiz();
                                break;
                            default:
                                customerAnswer();
                                break;
                        }
                        break;
                    case getFirstQuiz:
                        getFirstQuiz();
                        break;
                    case getGuestQuestions:
                        getGuestQuestions();
                        break;
                    case getDetails:
                        getDetails(false);
                        break;
                }
                break;
            // Fragment payload: [0] fragment type id, [1] isSelect, [2] isAnswerTrue, [4] answer
            // id; the chosen item is [3] for units, events, packages and guest, [5] for quizzes;
            // [6] and [7] are read for some wrong answers.
            case Fragment:
                // Input is dropped after a correct answer is confirmed and during a transition, so
                // the recorded choice cannot change at that point.
                if (lock) return;
                if (buttonNext) return;
                int id = (int) object[0];
                isSelect = (boolean) object[1];
                isAnswerTrue = (boolean) object[2];
                // Typed and spoken answers end with their text, which is sent with the answer.
                textSelected = object[object.length - 1] instanceof String ? (String) object[object.length - 1] : null;
                switch (questionType) {
                    default:
                        // Types 21, 22 and 43 send an int[] of items; every other type sends one
                        // int. A different type in that slot throws ClassCastException.
                        if (id == 21 || id == 22 || id == 43) {
                            int[] itemIds = (int[]) object[3];
                            selectItemId.clear();
                            for (int x : itemIds)
                                selectItemId.add(x);

                        } else {
                            selectItemId.clear();
                            selectItemId.add((int) object[3]);
                        }
                        answerId = (int) object[4];
                        break;
                    case chapter:
                    case firstQuiz:
                        if (id == 21 || id == 22 || id == 43) {
                            int[] itemIds = (int[]) object[5];
                            selectItemId.clear();
                            for (int x : itemIds)
                                selectItemId.add(x);

                        } else {
                            selectItemId.clear();
                            selectItemId.add((int) object[5]);
                        }
                        answerId = (int) object[4];
                        break;
                }


                // Reset on every callback, so a choice that becomes correct, or a question type
                // outside the list, turns the try limit off.
                endTry = false;
                if (isSelect && !isAnswerTrue) {
                    switch (questionType) {
                        case packages:
                        case units:
                        case events:
                            // these question types record the correct answer and allow a limited number of retries
                            switch (id) {
                                case 5:
                                case 6:
                                case 9:
                                case 14:
                                case 16:
                                case 17:
                                case 18:
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 27:
                                case 29:
                                case 31:
                                case 33:
                                case 34:
                                case 40:
                                case 43:
                                case 44:
                                    endTry = true;
                                    selectItemId.clear();
                                    // For these types a wrong answer must carry [6] and [7]; they
                                    // replace the learner's item and answer id before the answer
                                    // is stored.
                                    selectItemId.add((int) object[6]);
                                    answerId = (int) object[7];
                                    break;
                            }
                            break;
                    }

                }
                // Quizzes go straight to "Next", with no check step; other types show "Done" so
                // the choice can be checked. An incomplete choice returns the card to "Select".
                if (isSelect) {
                    switch (questionType) {
                        case chapter:
                        case firstQuiz:
                            setCrdDecision("Next");
                            break;
                        default:
                            setCrdDecision("Done");
                            break;
                    }
                } else
                    setCrdDecision("Select");
                break;
        }
    }

    /**
     * Sets both color and text; the click handler reads the text, so the three strings must match
     * the ones it compares. Any other string changes nothing.
     */
    private void setCrdDecision(String select) {
        switch (select) {
            case "Select":
                crdDecision.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_8));
                txtDecision.setText("Select");
                break;
            case "Done":
                crdDecision.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_15));
                txtDecision.setText("Done");
                break;
            case "Next":
                crdDecision.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_15));
                txtDecision.setText("Next");
                break;
        }
    }

    /**
     * Does nothing if the panel is already visible, so neither its timer nor its animation
     * restarts. Otherwise it hides the other panels first, so at most one is shown. The panel then
     * hides itself `delay` ms after its 200 ms slide-in ends, e.g. about 4.2 s for 4000.
     */
    private void visibilityView(ViewGroup view, int delay) {
        if (view.getVisibility() == View.VISIBLE) return;
        hiddenAllView();
        YoYo.with(Techniques.SlideInUp)
                .duration(200)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        final Runnable r = new Runnable() {
                            public void run() {
                                hiddenView(view);
                            }
                        };

                        new Handler().postDelayed(r, delay);
                    }
                })
                .playOn(view);
    }

    /**
     * No-op for a panel already gone. Otherwise it slides out over 200 ms and is set GONE at the
     * end, which lets visibilityView show it again.
     */
    private void hiddenView(ViewGroup view) {
        if (view.getVisibility() == View.GONE) return;
        YoYo.with(Techniques.SlideOutDown)
                .duration(200)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        view.setVisibility(View.GONE);

                    }
                })
                .playOn(view);
    }

    /**
     * Slides out whichever of the three panels is visible; used before showing another panel and
     * when a new question starts.
     */
    private void hiddenAllView() {
        if (linDecisionTrue.getVisibility() == View.VISIBLE)
            hiddenView(linDecisionTrue);
        if (linDecisionFalse.getVisibility() == View.VISIBLE)
            hiddenView(linDecisionFalse);
        if (linHelp.getVisibility() == View.VISIBLE)
            hiddenView(linHelp);
    }

    /**
     * Loads units, events, packages and chapter quizzes, using questionType.name(), the id and
     * unitPart. Each response shows linMain; a body without content or a null body starts nothing,
     * while a body starts run.
     */
    private void getUnitsQuestions(String unitId) {
        ShowLoading.startLoading(this);
        Call<Unit> call = new SayraService(getApplicationContext()).setService().getUnitsQuestion(questionType.name(), unitId, unitPart);
        call.enqueue(new Callback<Unit>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NotNull Call<Unit> call, @NotNull Response<Unit> response) {
                ShowLoading.finishLoading();
                linMain.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {

                    Unit unit = response.body();
                    if (unit != null) {
                        // modified and statusUnit must be set before run, because loadSave and
                        // nextFragment read them.
                        modified = unit.modified;
                        // A missing activity or status counts as not_pass, so progress is saved
                        // and answers are posted.
                        if (unit.activity != null && unit.activity.status != null)
                            statusUnit = unit.activity.status;
                        else
                            statusUnit = EducationUnits.StatusUnit.not_pass;
                        switch (questionType) {
                            case units:
                                txtName.setText(unit.name);
                                unitQuestion = unit.unit_questions;
                                break;
                            case events:
                                txtName.setText(unit.name);
                                txtName.setTypeface(AppController.IRANSansMobile_Medium);
                                unitQuestion = unit.event_questions;
                                break;
                            case packages:
                                txtName.setText(unit.name);
                                unitQuestion = unit.package_questions;
                                break;
                            case chapter:
                                txtName.setText("Quiz");
                                ArrayList<Unit.UnitQuestion> list = new ArrayList<>();
                                // Chapter responses carry bare questions; each is wrapped in a
                                // UnitQuestion so the rest of the flow handles one list type.
                                for (Unit.Question question : unit.questions) {
                                    Unit.UnitQuestion unitQuestion = new Unit().new UnitQuestion();
                                    unitQuestion.question = question;
                                    list.add(unitQuestion);
                                }
                                unitQuestion = list;
                                break;
                            // This branch sets only the title and leaves unitQuestion as it was;
                            // placement quizzes normally load through getFirstQuiz.
                            case firstQuiz:
                                txtName.setText("Placement Exam");
                                break;
                        }
                        run();
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    // HTTP 400 opens the subscription dialog through noDiamond instead of an error
                    // with retry.
                    if (response.code() == 400)
                        noDiamond();
                    else
                        new ShowError().showError(ActQuestion.this, false,
                                Gravity.BOTTOM, errorModel.message, ServiceName.getUnitsQuestions);
                }
            }

            @Override
            public void onFailure(@NotNull Call<Unit> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActQuestion.this, false,
                        Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید",
                        ServiceName.getUnitsQuestions);
            }
        });
    }

    /**
     * Subscription prompt shown when questions cannot be loaded; the free-diamond, finish and
     * market choices each close the activity, and the ad choice does nothing here.
     */
    private void noDiamond() {
        Authorization.showSubscriptionDialog(this,
                false, true, false, new Authorization.Subscribe() {
                    @Override
                    public void onFreeDiamond() {
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }

                    @Override
                    public void goToMarket() {
                        finish();
                    }

                    @Override
                    public void playADS() {

                    }
                });
    }

    /**
     * Loads a placement quiz for firstQuizType, which must be set from the FIRST_QUIZ extra first.
     * The response overwrites unitId, firstQuizType and score, which the submission and result
     * dialog use.
     */
    private void getFirstQuiz() {
        ShowLoading.startLoading(this);
        Call<Unit> call = new SayraService(getApplicationContext()).setService().getFirstQuiz(firstQuizType.name());
        call.enqueue(new Callback<Unit>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NotNull Call<Unit> call, @NotNull Response<Unit> response) {
                ShowLoading.finishLoading();
                linMain.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    Unit unit = response.body();
                    if (unit != null) {
                        statusUnit = EducationUnits.StatusUnit.not_pass;
                        unitQuestion = unit.quiz_questions;
                        // The quiz id from the server becomes unitId, since the submission parses
                        // it as the result's id.
                        unitId = String.valueOf(unit.id);
                        firstQuizType = FirstQuiz.valueOf(unit.quiz_level);
                        score = unit.score;
                        txtName.setText("Placement Exam");
                        run();
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    if (response.code() == 400)
                        noDiamond();
                    else
                        new ShowError().showError(ActQuestion.this, false,
                                Gravity.BOTTOM, errorModel.message, ServiceName.getFirstQuiz);
                }
            }

            @Override
            public void onFailure(@NotNull Call<Unit> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActQuestion.this, false,
                        Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید",
                        ServiceName.getFirstQuiz);
            }
        });
    }

    /**
     * Loads a random guest set and wraps each question as getUnitsQuestions does for chapters.
     * statusUnit is set to not_pass; guest answers are neither saved nor posted, and the last
     * question ends in a sign-in dialog.
     */
    private void getGuestQuestions() {
        ShowLoading.startLoading(this);
        Call<ArrayList<Unit.Question>> call = new SayraService(getApplicationContext()).setService().getGuestQuestions();
        call.enqueue(new Callback<ArrayList<Unit.Question>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NotNull Call<ArrayList<Unit.Question>> call,
                                   @NotNull Response<ArrayList<Unit.Question>> response) {
                ShowLoading.finishLoading();
                linMain.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    ArrayList<Unit.Question> questions = response.body();
                    if (questions != null) {
                        statusUnit = EducationUnits.StatusUnit.not_pass;
                        ArrayList<Unit.UnitQuestion> list = new ArrayList<>();
                        for (Unit.Question question : questions) {
                            Unit.UnitQuestion unitQuestion = new Unit().new UnitQuestion();
                            unitQuestion.question = question;
                            list.add(unitQuestion);
                        }
                        unitQuestion = list;

                        txtName.setText("Guest");
                        run();
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActQuestion.this, false,
                            Gravity.BOTTOM, errorModel.message, ServiceName.getGuestQuestions);
                }
            }

            @Override
            public void onFailure(@NotNull Call<ArrayList<Unit.Question>> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActQuestion.this, false,
                        Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید",
                        ServiceName.getGuestQuestions);
            }
        });
    }


    /**
     * Shows paid help for the current question. If it was already bought for this question the
     * text shows at once; otherwise a coin decrement of type what.name() is requested and the text
     * shows only when the server returns status true.
     */
    private void customerConvert(Decrement.DecrementName what, String text) {
        switch (what) {
            case question_guide:
                if (question_guide) {
                    txtHelp.setText(text);
                    visibilityView(linHelp, 6000);
                    return;
                }
                break;
            case question_translate:
                if (question_translate) {
                    txtHelp.setText(text);
                    visibilityView(linHelp, 6000);
                    return;
                }
                break;
        }
        // The loading overlay covers the charge request; each callback path ends it.
        ShowLoading.startLoading(this);
        Decrement decrement = new Decrement();
        decrement.decrement_type = what.name();
        Call<Status> statusCall = new SayraService(getApplicationContext()).setService().coinDecrement(decrement);
        statusCall.enqueue(new Callback<Status>() {
            @Override
            public void onResponse(@NotNull Call<Status> call, @NotNull Response<Status> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Status status = response.body();
                    // Marks the help as bought so a second tap on the same question is free until
                    // resetData.
                    if (status != null && status.status) {
                        switch (what) {
                            case question_guide:
                                question_guide = true;
                                break;
                            case question_translate:
                                question_translate = true;
                                break;
                        }
                        txtHelp.setText(text);
                        visibilityView(linHelp, 6000);
                    }

                } else {
                    // HTTP 400 opens the subscription dialog instead of an error message; the same
                    // code is handled by noDiamond when loading questions.
                    if (response.code() == 400) {
                        Authorization.showSubscriptionDialog(ActQuestion.this,
                                true, false, true, new Authorization.Subscribe() {
                                    @Override
                                    public void onFreeDiamond() {

                                    }

                                    // Watching an ad unlocks the guide for the question and shows
                                    // its text without a coin charge.
                                    @Override
                                    public void playADS() {
                                        question_guide = true;
                                        txtHelp.setText(text);
                                        visibilityView(linHelp, 6000);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void goToMarket() {

                                    }
                                });

                    } else {
                        // Any other error is shown as a snackbar, with no retry.
                        ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                        SnackBar.snackBar(linMain, errorModel.message);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<Status> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linMain, "اتصال اینترنت خود را چک کنید");

            }
        });
    }

    /**
     * Full-screen, non-cancelable summary of a finished unit, event or package. It fills in the
     * name, question count, per-category totals and the learner's time, coins and wrong answers,
     * loads the image, and wires its buttons. Every button except the description closes the
     * activity.
     */
    private void statusReportDialog(Unit unit, boolean isAnimation) {
        new SayraPayer().play(getApplicationContext(), R.raw.map_login);
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_status_report_finish);
        dialog.setCancelable(false);
        TextView txtStart = dialog.findViewById(R.id.txtStart);
        TextView fontStart = dialog.findViewById(R.id.fontStart);
        CardView cardStart = dialog.findViewById(R.id.cardStart);
        CardView crdPackage = dialog.findViewById(R.id.crdPackage);
        CardView crdDesc = dialog.findViewById(R.id.crdDesc);
        ImageView imgTitle = dialog.findViewById(R.id.imgTitle);
        TextView txtUnitName = dialog.findViewById(R.id.txtName);
        TextView txtCategories1 = dialog.findViewById(R.id.txtCategories1);
        TextView txtCategories2 = dialog.findViewById(R.id.txtCategories2);
        TextView txtCategories3 = dialog.findViewById(R.id.txtCategories3);
        TextView txtCategories4 = dialog.findViewById(R.id.txtCategories4);
        TextView txtTime = dialog.findViewById(R.id.txtTime);
        TextView txtCoin = dialog.findViewById(R.id.txtCoin);
        TextView txtTry = dialog.findViewById(R.id.txtTry);
        ViewGroup linType = dialog.findViewById(R.id.linType);
        TextView txtQuestionCount = dialog.findViewById(R.id.txtCount);
        LottieAnimationView animationView = dialog.findViewById(R.id.animationView);

        txtUnitName.setText(unit.name);
        txtQuestionCount.setText("This topic includes " + unit.total_questions +
                " tests");
        // Only category ids 1 to 4 have a text view; other ids are skipped.
        if (unit.question_categories != null) {
            for (Unit.UnitQuestionCategory category : unit.question_categories) {
                switch (category.id) {
                    case 1:
                        txtCategories1.setText(category.total + " " + category.name);
                        break;
                    case 2:
                        txtCategories2.setText(category.total + " " + category.name);
                        break;
                    case 3:
                        txtCategories3.setText(category.total + " " + category.name);
                        break;
                    case 4:
                        txtCategories4.setText(category.total + " " + category.name);
                        break;
                }
            }
        }
        txtStart.setText("Finish");
        // Time, coins and wrong-answer count are shown only when the unit carries activity data.
        if (unit.activity != null) {
            txtTime.setText(unit.activity.number_of_seconds + " S");
            txtCoin.setText(unit.activity.total_coin + "");
            txtTry.setText(unit.activity.total_answer_false + "");
        }


        Glide.with(getApplicationContext())
                .load(unit.second_image)
                .into(imgTitle);
        fontStart.setText(R.string.font_mail_reply);
        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                finish();
                dialog.dismiss();
            }
        });
        PushDownAnim.setPushDownAnimTo(cardStart)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment();
                        finish();
                        dialog.dismiss();
                    }
                });

        PushDownAnim.setPushDownAnimTo(crdPackage)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the event screen with EVENT false and the current unit id, then
                        // closes this activity.
                        Intent intent = new Intent(getApplicationContext(), ActEvent.class);
                        intent.putExtra("EVENT", false);
                        intent.putExtra("UNIT_ID", unitId);
                        startActivity(intent);
                        removeFragment();
                        finish();
                        dialog.dismiss();
                    }
                });
        // The description card is hidden when the unit has no URL; the packages card belongs to
        // units only (UNIT_ID names an event or package otherwise).
        if (unit.url == null || unit.url.equals(""))
            crdDesc.setVisibility(View.GONE);
        if (questionType != QuestionType.units)
            crdPackage.setVisibility(View.GONE);

        PushDownAnim.setPushDownAnimTo(crdDesc)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unit.url != null) {
                            startActivity(new Intent(ActQuestion.this, ActAbout.class)
                                    .putExtra("URL", unit.url));
                        }
                    }
                });

        // Plays only after a fresh submission; getDetails(false), used for finished units and
        // retries, shows a still dialog.
        if (isAnimation)
            animationView.playAnimation();
        dialog.show();
        // The window size is set after show so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Result dialog for a chapter quiz. total is the number of wrong answers; a pass hides the
     * retry card, while a fail keeps it, and retry starts a new session of the same type and unit.
     */
    private void statusReportChapterDialog(boolean passed, int total) {
        new SayraPayer().play(getApplicationContext(), R.raw.map_login);
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_chapter_finish);
        dialog.setCancelable(false);
        CardView cardStart = dialog.findViewById(R.id.cardStart);
        CardView crdPackage = dialog.findViewById(R.id.crdPackage);
        ImageView imgTitle = dialog.findViewById(R.id.imgTitle);
        TextView txtTitle = dialog.findViewById(R.id.txtName);
        TextView txtCount = dialog.findViewById(R.id.txtCount);
        if (!passed) {
            txtTitle.setText("شما قبول نشدید");
            txtTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_17));
        } else {
            txtTitle.setText("شما قبول شدید");
            txtTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_15));
            cardStart.setVisibility(View.GONE);
        }


        txtCount.setText("تعداد پاسخ های اشتباه: " + total);
        Glide.with(getApplicationContext())
                .load("http://quizapp.example/app/chapterquiz.png")
                .into(imgTitle);
        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                finish();
                dialog.dismiss();
            }
        });
        PushDownAnim.setPushDownAnimTo(cardStart)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The new session gets no UNIT_PART, so onCreate sets it to "".
                        Intent intent = new Intent(getApplicationContext(), ActQuestion.class);
                        intent.putExtra("QUESTION_TYPE", questionType.name());
                        intent.putExtra("UNIT_ID", unitId);
                        startActivity(intent);
                        removeFragment();
                        finish();
                        dialog.dismiss();
                    }
                });

        PushDownAnim.setPushDownAnimTo(crdPackage)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment();
                        finish();
                        dialog.dismiss();
                    }
                });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Result dialog for a placement quiz. points is the first-try count, total the number of
     * questions; the message depends on the level passed, and the next card starts the next level.
     */
    @SuppressLint("SetTextI18n")
    private void statusReportFirstQuizDialog(boolean passed, int points, int total) {
        new SayraPayer().play(getApplicationContext(), R.raw.map_login);
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_first_quiz_finish);
        dialog.setCancelable(false);
        CardView cardStart = dialog.findViewById(R.id.cardStart);
        CardView crdPackage = dialog.findViewById(R.id.crdPackage);
        ImageView imgTitle = dialog.findViewById(R.id.imgTitle);
        TextView txtTitle = dialog.findViewById(R.id.txtName);
        TextView txtText = dialog.findViewById(R.id.txtText);

        txtTitle.setText("نمره شما : " + points);
        if (passed) {
            switch (firstQuizType) {
                case beginner_1:
                case beginner_2:
                    txtText.setText("با توجه به نمره کسب شده از " + total + " شما می توانید سوالات آزمون بعدی را نیز بگذرانید.");
                    break;
                case beginner_3:
                    txtText.setText("با توجه به نمره کسب شده از " + total + " شما می توانید سوالات آزمون سطح متوسط را نیز بگذرانید.");
                    break;
                case semi_pro:
                    txtText.setText("با توجه به نمره کسب شده از " + total + " شما می توانید سوالات آزمون سطح پیشرفته را نیز بگذرانید.");
                    break;
                case professional:
                    txtText.setText("با توجه به نمره کسب شده از " + total + " شما به یکی از دروس سطح پیشرفته هدایت خواهید شد.");
                    break;
            }
            txtText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_15));
        } else {
            // A fail hides the card that starts the next level.
            cardStart.setVisibility(View.GONE);
            txtText.setText("با توجه به نمره کسب شده از " + total + " شما به یکی از دروس سطح مبتدی هدایت خواهید شد.");
        }
        // professional has no next level, so its card is hidden even after a pass.
        switch (firstQuizType) {
            case professional:
                cardStart.setVisibility(View.GONE);
                break;
        }

        Glide.with(getApplicationContext())
                .load("http://quizapp.example/app/quiz.png")
                .into(imgTitle);
        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                finish();
                dialog.dismiss();
            }
        });


        PushDownAnim.setPushDownAnimTo(cardStart)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Levels go beginner_1 → beginner_2 → beginner_3 → semi_pro →
                        // professional. No UNIT_ID is sent, because getFirstQuiz takes the id from
                        // the response.
                        Intent intent = new Intent(getApplicationContext(), ActQuestion.class);
                        switch (firstQuizType) {
                            case beginner_1:
                                intent.putExtra("FIRST_QUIZ", FirstQuiz.beginner_2.name());
                                break;
                            case beginner_2:
                                intent.putExtra("FIRST_QUIZ", FirstQuiz.beginner_3.name());
                                break;
                            case beginner_3:
                                intent.putExtra("FIRST_QUIZ", FirstQuiz.semi_pro.name());
                                break;
                            case semi_pro:
                                intent.putExtra("FIRST_QUIZ", FirstQuiz.professional.name());
                                break;
                        }
                        intent.putExtra("QUESTION_TYPE", questionType.name());
                        startActivity(intent);
                        removeFragment();
                        finish();
                        dialog.dismiss();
                    }
                });

        PushDownAnim.setPushDownAnimTo(crdPackage)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment();
                        finish();
                        dialog.dismiss();
                    }
                });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Clears the question container before finish. commitAllowingStateLoss lets it run even after
     * the state was saved.
     */
    private void removeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.LayoutContainer);
        if (fragment == null) return;

        getSupportFragmentManager().beginTransaction().remove(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Back goes through setFinish, so the video player gets the event first and leaving needs a
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        setFinish();
    }


}
