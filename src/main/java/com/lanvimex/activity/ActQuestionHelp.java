/*
 * Shows the help pages for a unit's questions, one page at a time. onCreate reads the unit id, the
 * starting question index and the question type from the launching intent, then getUnitsQuestions
 * fetches the unit with Retrofit and keeps the question list that matches the type. run turns that
 * list into pages through getFragment, which also fills the parallel title and id lists and picks
 * the start page, and then shows that page in LayoutContainer. The next and previous buttons move
 * index through the pages and swap the fragment with slide animations, while back and the back
 * label ask for confirmation first. Error dialogs report back through WhichClick, which either
 * retries the request or closes.
 */
package com.lanvimex.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.QuestionType;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.fragment.FrgQuestion_24;
import com.lanvimex.fragment.FrgQuestion_25;
import com.lanvimex.fragment.FrgQuestion_36;
import com.lanvimex.fragment.FrgQuestion_37;
import com.lanvimex.fragment.FrgQuestion_38;
import com.lanvimex.fragment.FrgQuestion_7;
import com.lanvimex.fragment.FrgQuestion_8;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.ScreenSize;
import com.lanvimex.sample.ShowDialog;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActQuestionHelp extends ActMother implements Interface {

    /**
     * Parsed from the QUESTION_TYPE extra with QuestionType.valueOf, so the extra must match a
     * constant name exactly; it is sent in the request and also selects which list of the Unit
     * response is used.
     */
    private QuestionType questionType;
    private String unitId;
    /**
     * Position of the question the caller was on, taken from the INDEX extra (0 if absent); it
     * counts every question in the response, not only the ones that become help pages.
     */
    private int questionNow;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtCount)
    TextView txtCount;
    @BindView(R.id.txtBack)
    TextView txtBack;
    /**
     * Replaced as a whole by the list chosen from the response; getFragment reads it.
     */
    private ArrayList<Unit.UnitQuestion> unitQuestions = new ArrayList<>();
    /**
     * Pages in display order; getFragment appends one entry to nameHelp and one to hiddenId for
     * each page, so the three lists share indices.
     */
    private ArrayList<Fragment> helpFragmentArrayList = new ArrayList<>();
    private ArrayList<String> nameHelp = new ArrayList<>();
    private ArrayList<String> hiddenId = new ArrayList<>();
    @BindView(R.id.linMain)
    ViewGroup linMain;
    @BindView(R.id.linNext)
    ViewGroup linNext;
    @BindView(R.id.linPrevious)
    ViewGroup linPrevious;
    /**
     * Zero-based page now shown; the next and previous guards keep it within 0..size-1, and
     * txtCount shows it as index+1 over the page count.
     */
    private int index;
    /**
     * Start page worked out by getFragment; it stays 0 when no page comes from a question at or
     * before questionNow.
     */
    private int position;

    /**
     * Removes whatever fragment is in LayoutContainer; commitAllowingStateLoss lets this run even
     * after the activity state has been saved, where a plain commit would throw.
     */
    private void removeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.LayoutContainer);
        if (fragment == null)
            return;
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Asks for confirmation before leaving; only the yes branch clears the container and finishes,
     * and the no branch leaves the screen unchanged.
     */
    private void setFinish() {
        ShowDialog.multiDialog(ActQuestionHelp.this
                , "آیا میخواهید به درسنامه برگردید؟"
                , "بله"
                , "خیر"
                , true
                , true
                , new ShowDialog.MultiListener() {
                    @Override
                    public void yes() {
                        removeFragment();
                        finish();
                    }

                    @Override
                    public void no() {
                    }
                });
    }

    /**
     * Back never pops the fragment back stack directly; it goes through the same confirmation as
     * txtBack.
     */
    @Override
    public void onBackPressed() {
        setFinish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_question_help);
        ButterKnife.bind(this);
        // Stores the measured screen size in the static AppController.screenSize before any page
        // fragment is built.
        AppController.screenSize = ScreenSize.getScreenSize(this);
        Bundle extras = getIntent().getExtras();
        // The launching intent is expected to carry UNIT_ID, INDEX and QUESTION_TYPE; without
        // extras the three fields keep their defaults.
        if (extras != null) {
            unitId = extras.getString("UNIT_ID");
            questionNow = extras.getInt("INDEX");
            questionType = QuestionType.valueOf(extras.getString("QUESTION_TYPE"));
        }
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinish();
            }
        });
        PushDownAnim.setPushDownAnimTo(linNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three pages: at index 2, 2+1 >= 3, so the tap is ignored; at index
                // 1 it moves to 2 and the counter reads 3/3.
                if (index + 1 >= helpFragmentArrayList.size())
                    return;
                index++;
                // Counter and title are updated from nameHelp at the new index before the fragment
                // is swapped.
                txtCount.setText((index + 1) + "/" + helpFragmentArrayList.size());
                txtName.setText(nameHelp.get(index));
                nextFragment();
            }
        });
        PushDownAnim.setPushDownAnimTo(linPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page the tap does nothing, so index never drops below 0.
                if (index <= 0)
                    return;
                index--;
                txtCount.setText((index + 1) + "/" + helpFragmentArrayList.size());
                txtName.setText(nameHelp.get(index));
                previousFragment();
            }
        });
        // The request starts after all listeners are set. Until run fills the lists the page count
        // is 0, so next returns at once (0+1 >= 0) and previous returns because index is 0.
        getUnitsQuestions();
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows "id/title" of the current page's question; without pages there is none.
                if (index >= hiddenId.size())
                    return;
                Toast.makeText(getApplicationContext(), hiddenId.get(index), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void getUnitsQuestions() {
        ShowLoading.startLoading(this);
        // The call is asynchronous, so its callbacks run after onCreate returns.
        new SayraService(getApplicationContext()).setService().getUnitsQuestion(questionType.name(), unitId, "")
                .enqueue(new Callback<Unit>() {
            @Override
            public void onResponse(Call<Unit> call, Response<Unit> response) {
                ShowLoading.finishLoading();
                // The main area is made visible for any HTTP response, successful or not, but not
                // on a failure.
                linMain.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    Unit unit = response.body();
                    // A successful response with an empty body leaves the screen with no pages and
                    // no message.
                    if (unit != null) {
                        // Each QuestionType takes its own list from the same Unit object; a type
                        // with no case here leaves unitQuestions as it was.
                        switch (questionType) {
                            case units:
                                unitQuestions = unit.unit_questions;
                                break;
                            case events:
                                unitQuestions = unit.event_questions;
                                break;
                            case packages:
                                unitQuestions = unit.package_questions;
                                break;
                        }
                        run();
                    }
                } else {
                    // Server errors go through parseError, and the ServiceName passed with the
                    // error is what WhichClick later switches on to repeat this request.
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActQuestionHelp.this
                            , false
                            , Gravity.BOTTOM
                            , errorModel.message
                            , ServiceName.getUnitsQuestions);
                }
            }

            @Override
            public void onFailure(Call<Unit> call, Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActQuestionHelp.this
                        , false
                        , Gravity.BOTTOM
                        , "اتصال اینترنت خود را چک کنید"
                        , ServiceName.getUnitsQuestions);
            }
        });
    }


    /**
     * Builds the pages, then either closes through an info dialog when there are none or opens the
     * start page.
     */
    private void run() {
        helpFragmentArrayList = getFragment();

        // With no pages, the single-button dialog finishes the activity; the return keeps
        // nameHelp.get(index) below from running on an empty list.
        if (helpFragmentArrayList.size() == 0) {
            ShowDialog.multiDialog(ActQuestionHelp.this
                    , "راهنمایی وجود ندارد !"
                    , "باشه"
                    , null
                    , false
                    , false
                    , new ShowDialog.MultiListener() {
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
        // Opens at the page getFragment chose, so the help starts near the question the user came
        // from.
        index = position;
        txtCount.setText((index + 1) + "/" + helpFragmentArrayList.size());
        txtName.setText(nameHelp.get(index));
        // The first page is placed with replace and a tag and added to the back stack, like the
        // later pages.
        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.LayoutContainer, helpFragmentArrayList.get(index), "findThisFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Runs two transactions: the first removes the fragment now in LayoutContainer, the second
     * puts the page at index there, both with the slide_enter/slide_exit animations.
     * requireNonNull makes the removal throw if the container is empty; the click guards call this
     * only after run has shown a page.
     */
    private void nextFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_enter, R.anim.slide_exit)
                .remove(Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.LayoutContainer)))
                .commitAllowingStateLoss();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_enter, R.anim.slide_exit);
        fragmentTransaction.replace(R.id.LayoutContainer, helpFragmentArrayList.get(index));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Mirror of nextFragment with the slide_enter_left/slide_exit_left animations, used after
     * index has been decreased.
     */
    private void previousFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_enter_left, R.anim.slide_exit_left)
                .remove(Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.LayoutContainer)))
                .commitAllowingStateLoss();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_enter_left, R.anim.slide_exit_left);
        fragmentTransaction.replace(R.id.LayoutContainer, helpFragmentArrayList.get(index));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // types 7, 8 and 24 take their help name from the first text, the others from the second
    private ArrayList<Fragment> getFragment() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        // Counts every question, including skipped ones, so it can be compared with questionNow.
        int questionIndex = 0;
        // Only question types 7, 8, 24, 25, 36, 37 and 38 become pages. Any other type id, and any
        // question with too few texts for the index it reads, is skipped but still counted.
        for (Unit.UnitQuestion unitQuestion : unitQuestions) {
            switch (unitQuestion.question.question_type.id) {
                case 7:
                    if (unitQuestion.question.texts.size() > 0) {
                        // Each page is a fresh fragment, built by calling newInstance on a new
                        // instance and passing true and the question.
                        fragmentArrayList.add(new FrgQuestion_7().newInstance(true, unitQuestion.question));
                        nameHelp.add(unitQuestion.question.texts.get(0).text);
                        hiddenId.add(unitQuestion.question.id + "/" + unitQuestion.question.title);
                        // Keeps the last page whose question comes at or before questionNow.
                        // Example: for questions of types 7, 10, 25 (one text), 36 and 8 with
                        // questionNow 2, pages come from questions 0, 3 and 4. Only question 0
                        // passes the test, since 3 and 4 exceed 2, so position is 0.
                        if (questionIndex <= questionNow)
                            position = nameHelp.size() - 1;
                    }
                    break;
                case 8:
                    if (unitQuestion.question.texts.size() > 0) {
                        fragmentArrayList.add(new FrgQuestion_8().newInstance(true, unitQuestion.question));
                        nameHelp.add(unitQuestion.question.texts.get(0).text);
                        hiddenId.add(unitQuestion.question.id + "/" + unitQuestion.question.title);
                        if (questionIndex <= questionNow)
                            position = nameHelp.size() - 1;
                    }
                    break;
                case 24:
                    if (unitQuestion.question.texts.size() > 0) {
                        fragmentArrayList.add(new FrgQuestion_24().newInstance(true, unitQuestion.question));
                        nameHelp.add(unitQuestion.question.texts.get(0).text);
                        hiddenId.add(unitQuestion.question.id + "/" + unitQuestion.question.title);
                        if (questionIndex <= questionNow)
                            position = nameHelp.size() - 1;
                    }
                    break;
                case 25:
                    if (unitQuestion.question.texts.size() > 1) {
                        fragmentArrayList.add(new FrgQuestion_25().newInstance(true, unitQuestion.question));
                        nameHelp.add(unitQuestion.question.texts.get(1).text);
                        hiddenId.add(unitQuestion.question.id + "/" + unitQuestion.question.title);
                        if (questionIndex <= questionNow)
                            position = nameHelp.size() - 1;
                    }
                    break;
                case 36:
                    if (unitQuestion.question.texts.size() > 1) {
                        fragmentArrayList.add(new FrgQuestion_36().newInstance(true, unitQuestion.question));
                        nameHelp.add(unitQuestion.question.texts.get(1).text);
                        hiddenId.add(unitQuestion.question.id + "/" + unitQuestion.question.title);
                        if (questionIndex <= questionNow)
                            position = nameHelp.size() - 1;
                    }
                    break;
                case 37:
                    if (unitQuestion.question.texts.size() > 1) {
                        fragmentArrayList.add(new FrgQuestion_37().newInstance(true, unitQuestion.question));
                        nameHelp.add(unitQuestion.question.texts.get(1).text);
                        hiddenId.add(unitQuestion.question.id + "/" + unitQuestion.question.title);
                        if (questionIndex <= questionNow)
                            position = nameHelp.size() - 1;
                    }
                    break;
                case 38:
                    if (unitQuestion.question.texts.size() > 1) {
                        fragmentArrayList.add(new FrgQuestion_38().newInstance(true, unitQuestion.question));
                        nameHelp.add(unitQuestion.question.texts.get(1).text);
                        hiddenId.add(unitQuestion.question.id + "/" + unitQuestion.question.title);
                        if (questionIndex <= questionNow)
                            position = nameHelp.size() - 1;
                    }
                    break;
            }
            questionIndex++;
        }
        return fragmentArrayList;
    }

    /**
     * Handles clicks reported through Interface: CloseError closes the activity, Error retries the
     * request named by the ServiceName in objects[0], and any other value is ignored.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        switch (methodClick) {
            case CloseError:
                finish();
                break;
            case Error:
                // objects[0] must be a ServiceName, otherwise the cast throws.
                switch ((ServiceName) objects[0]) {
                    case getUnitsQuestions:
                        getUnitsQuestions();
                        break;
                }
                break;
        }
    }
}
