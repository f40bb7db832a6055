package com.lanvimex.learning;

import static com.lanvimex.Host.api;
import static com.lanvimex.Host.clickable;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.activity.ActMain;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.LessonMap;
import com.lanvimex.classes.Phone;
import com.lanvimex.classes.RegisterUser;
import com.lanvimex.classes.Unit;
import com.lanvimex.classes.UnitResult;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.leinardi.android.speeddial.FabWithLabelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;
import server.Backend;

/** What a learner does on the learning screens, for the tests of the learning jobs. */
final class Learner {

    private static final Set<Integer> AUTO = Set.of(7, 8, 24, 25, 36, 37, 38, 41);
    private static final Set<Integer> TYPED = Set.of(6, 14, 23, 33, 34, 42, 44);

    private Learner() {
    }

    /** This test's application (each test has its own). */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs in with the background music off: Robolectric's looping media player schedules its
     * next round twice at every round, so a looped track floods the looper within seconds.
     */
    static ActMain logIn(String number, String nickName) {
        // The learner allows what the lesson screens ask for before they open a lesson.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Host.logIn(number, nickName);
    }

    /** The server's answer to a call made with the learner's stored token. */
    static <T> T server(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        assertTrue(response.code() + " " + call.request().url(), response.isSuccessful());
        return response.body();
    }

    /**
     * Another learner, registered and scoring through the server's API before this device logs
     * in: opens the unit and answers its first questions right.
     */
    static void otherLearner(String number, String nickName, int unitId, int rightAnswers) throws IOException {
        Phone phone = new Phone();
        phone.number = number;
        server(api().setPhoneNumber(phone));
        RegisterUser user = new RegisterUser();
        user.number = number;
        user.activation_code = Backend.activationCode(number);
        user.nick_name = nickName;
        PreferencesHelper.saveToPreferences(app(), PreferenceName.Token, server(api().setRegisterUser(user)).token);
        Unit unit = server(api().getUnitsQuestion("units", String.valueOf(unitId), ""));
        server(api().customerAnswer(result(unitId, unit.unit_questions, rightAnswers)));
        PreferencesHelper.clearFromPreferences(app(), PreferenceName.Token);
    }

    /** A unit's answers as ActQuestion sends them: the first `right` at the first try, the rest later. */
    static UnitResult result(int unitId, List<Unit.UnitQuestion> questions, int right) {
        UnitResult result = new UnitResult();
        result.content_type = "unit";
        result.object_id = unitId;
        result.answers = new ArrayList<>();
        for (Unit.UnitQuestion question : questions) {
            UnitResult.Answer answer = result.new Answer();
            answer.question = question.question.id;
            answer.total_try = result.answers.size() < right ? 0 : 3;
            answer.number_of_seconds = 5;
            result.answers.add(answer);
        }
        return result;
    }

    static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Taps a tab of ActMain's bottom bar and lets its page load. */
    static void tab(ActMain main, int index) {
        main.navigationControllerOne.setSelect(index);
        Host.run(1500);
    }

    /** The latest dialog on screen that holds a view of that id. */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null)
                return dialogs.get(i);
        return null;
    }

    /** The visible text view under root whose text is that text, or null. */
    static TextView withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The row of the list that shows that text, scrolled into view, or null. */
    static TextView row(View list, String text) {
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Host.run(100);
            TextView found = withText(rows, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The whole row of a list that holds this view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    /** Taps the view, or the nearest of its parents that answers a tap. */
    static void tap(View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        Host.run(300);
    }

    static Unit.Question question(ActQuestion run) {
        return run.unitQuestion.get(run.index).question;
    }

    static String decision(ActQuestion run) {
        return ((TextView) run.findViewById(R.id.txtDecision)).getText().toString();
    }

    /** Answers the question on screen, rightly or with a wrong choice, as the learner does. */
    static void answer(ActQuestion run, boolean right) {
        Unit.Question question = question(run);
        int type = question.question_type.id;
        View screen = run.findViewById(R.id.LayoutContainer);
        if (AUTO.contains(type)) {
            Host.waitUntil(() -> !decision(run).equals("Select"), 10000);
        } else if (TYPED.contains(type)) {
            ((TextView) screen.findViewById(R.id.edtText)).setText(right ? question.answers.get(0).question_text.text : "xyz");
            Host.run(300);
        } else {
            // A choice: the row whose item is the first answer's, or one no answer names.
            RecyclerView rows = screen.findViewById(R.id.rcyMain);
            Set<Integer> answers = new HashSet<>();
            for (Unit.Answer answer : question.answers)
                answers.add(itemOf(answer).id);
            List<?> items = shown(rows);
            for (int i = 0; i < items.size(); i++) {
                int id = ((Unit.Item) items.get(i)).id;
                if (right ? id == itemOf(question.answers.get(0)).id : !answers.contains(id)) {
                    tapRow(rows, i);
                    return;
                }
            }
            throw new AssertionError("no " + (right ? "right" : "wrong") + " choice in question " + question.id);
        }
    }

    private static Unit.Item itemOf(Unit.Answer answer) {
        return answer.question_text != null ? answer.question_text
                : answer.question_image != null ? answer.question_image : answer.question_voice;
    }

    /** The items a list shows, in its order (the learner sees them; a test reads its adapter's list). */
    static List<?> shown(RecyclerView rows) {
        try {
            for (Field field : rows.getAdapter().getClass().getDeclaredFields())
                if (List.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return (List<?>) field.get(rows.getAdapter());
                }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no list in " + rows.getAdapter());
    }

    /** Taps the row at that position, scrolled into view. */
    static void tapRow(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        Host.run(200);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        tap(clickable(row));
    }

    /** Taps the lesson-map cell at that position. */
    static void tapCell(RecyclerView cells, int position) {
        cells.scrollToPosition(position);
        Host.run(200);
        cells.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgItem).performClick();
        Host.run(500);
    }

    /** The position of the lesson-map cell of that unit (or, with quiz, of that chapter's quiz). */
    static int cell(RecyclerView cells, boolean quiz, int id) {
        List<?> shown = shown(cells);
        for (int i = 0; i < shown.size(); i++) {
            LessonMap map = (LessonMap) shown.get(i);
            if (map.is_unit && map.unit.is_quiz == quiz && map.unit.id == id)
                return i;
        }
        throw new AssertionError("no cell for " + id);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drops what the app started so far, so that the next started screen is the one a tap opens. */
    static void forgetStarted() {
        while (Host.nextStarted() != null) {
        }
    }

    /** Opens the speed dial of a question and taps one of its actions. */
    static void help(ActQuestion run, int action) {
        run.speedDial.open();
        Host.run(500);
        ((FabWithLabelView) run.speedDial.findViewById(action)).getFab().performClick();
        Host.run(500);
    }

    /** Pulls the list down, as the learner does to reload a screen. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Taps the decision card (Select / Done / Next) and lets the next question slide in. */
    static void decide(ActQuestion run) {
        Host.click(run, R.id.crdDecision);
        Host.run(1200);
    }

    /** Answers and moves on: Done then Next in lessons, Next alone in quizzes. */
    static void answerAndGoOn(ActQuestion run, boolean right) {
        answer(run, right);
        if (decision(run).equals("Done"))
            decide(run);
        decide(run);
    }
}
