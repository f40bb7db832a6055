/*
 * Tests for the question screen that drive the real app through the Learner and Host helpers and
 * read results back from the server. Before each test the device starts, a learner logs in, and
 * the dashboard's card3 is shown. dailyPractice opens the question screen from that card, and most
 * tests start from it. Each test then answers or leaves the run and checks the screen's index, its
 * dialogs and the totals the server recorded.
 */
package com.lanvimex.learning;

import static com.lanvimex.Host.api;
import static com.lanvimex.learning.Learner.answerAndGoOn;
import static com.lanvimex.learning.Learner.dialogWith;
import static com.lanvimex.learning.Learner.server;
import static com.lanvimex.learning.Learner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.activity.ActMain;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Convert;
import com.lanvimex.classes.Unit;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules a question run rests on: the retry cap, resuming, the placement mark, the diamond lock. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRunTest {

    /**
     * Dashboard activity returned by the log-in in startDevice; the tests click it and read
     * preferences through it.
     */
    private ActMain main;

    @Before
    public void startDevice() throws Exception {
        Host.startDevice();
        main = Learner.logIn("09121234567", "sara");
        // Every test opens its run from this card or from the quiz link beside it, so setup waits
        // up to ten seconds for the dashboard to be shown.
        Host.waitUntil(() -> main.findViewById(R.id.card3).isShown(), 10000);
    }

    @After
    public void stopDevice() {
        // Stops the device after each test so the next log-in starts fresh.
        Host.stopDevice();
    }

    /** The dashboard's daily practice: a choice (type 1), a choice (39), a typed answer (23, capped). */
    private ActQuestion dailyPractice() {
        Host.click(main, R.id.card3);
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        // Waits for one of two outcomes: questions loaded, or the store dialog shown because the
        // learner lacks diamonds. The last test relies on returning in the second case.
        Host.waitUntil(() -> run.unitQuestion != null || dialogWith(R.id.crdMarket) != null, 10000);
        return run;
    }

    @Test
    public void aCappedQuestionGivesUpAfterItsLastTryAndOthersWaitForTheRightAnswer() throws Exception {
        ActQuestion run = dailyPractice();
        Learner.answer(run, false);
        // The first question is not capped, so repeated decisions after a wrong answer keep it on
        // screen and index stays 0.
        for (int i = 0; i < 5; i++)
            Learner.decide(run);
        assertEquals(0, run.index);
        answerAndGoOn(run, true);
        answerAndGoOn(run, true);

        // The third question is the capped one. After a wrong answer and three decisions the run
        // is still at index 2, and the help text starts with the last-try warning.
        Learner.answer(run, false);
        for (int i = 0; i < 3; i++)
            Learner.decide(run);
        assertEquals(2, run.index);
        assertTrue(text(run, R.id.txtHelp).startsWith("شما تنها یکبار دیگر"));
        // The fourth decision gives the question up and ends the run. The server counts only the
        // second question as right (1); the first, answered after a wrong try, and the third,
        // given up, count as wrong (2).
        Learner.decide(run);
        Host.waitUntil(() -> dialogWith(R.id.txtCoin) != null, 10000);
        Unit details = server(api().getDetails("events", "9"));
        assertEquals(1, details.activity.total_answer_true);
        assertEquals(2, details.activity.total_answer_false);
    }

    @Test
    public void aLeftRunResumesAtItsNextQuestionAndSubmitsTheSavedAnswers() throws Exception {
        ActQuestion run = dailyPractice();
        answerAndGoOn(run, true);
        answerAndGoOn(run, true);
        run.onBackPressed();
        // Confirming the leave dialog finishes the screen and keeps the two answers already given.
        dialogWith(R.id.txtYes).findViewById(R.id.txtYes).performClick();
        assertTrue(run.isFinishing());

        ActQuestion again = dailyPractice();
        // The reopened run starts at the third of three questions instead of the first.
        assertEquals("3/3", text(again, R.id.txtCount));
        answerAndGoOn(again, true);
        Host.waitUntil(() -> dialogWith(R.id.txtCoin) != null, 10000);
        // All three right answers arrive together, and the saved unit id is cleared to an empty
        // string.
        assertEquals(3, server(api().getDetails("events", "9")).activity.total_answer_true);
        assertEquals("", PreferencesHelper.readFromPreferences(main, PreferenceName.UnitId, ""));
    }

    @Test
    public void questionsThatArriveWhileTheScreenIsPausedShowWhenItResumes() {
        Host.click(main, R.id.card3);
        Intent started;
        // Skips started intents until the one for the question screen, so its exact extras can be
        // reused.
        while (!(started = Host.nextStarted()).getComponent().getClassName().equals(ActQuestion.class.getName()))
            ;
        // The screen is created and started but not resumed, so questions arrive while it is
        // paused.
        ActivityController<ActQuestion> screen = Robolectric.buildActivity(ActQuestion.class, started).create().start();
        Host.waitUntil(() -> screen.get().unitQuestion != null, 10000);
        screen.resume().visible();
        // Runs the main loop for 300 ms after resuming so the held question fragment can be
        // attached.
        Host.run(300);
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentById(R.id.LayoutContainer));
    }

    @Test
    public void aPlacementLevelBelowItsMarkOffersNoNextLevel() throws Exception {
        Host.click(main, R.id.linQuiz);
        dialogWith(R.id.card_level2).findViewById(R.id.card_level2).performClick();
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> run.unitQuestion != null, 10000);
        answerAndGoOn(run, true);
        answerAndGoOn(run, false);
        // One right answer out of three is below the level's mark.
        answerAndGoOn(run, false);
        Host.waitUntil(() -> dialogWith(R.id.txtText) != null, 10000);
        Dialog result = dialogWith(R.id.txtText);
        // The result dialog hides the button for the next level, and the road map's start point
        // stays at rank 1.
        assertEquals(View.GONE, result.findViewById(R.id.cardStart).getVisibility());
        assertEquals(1, server(api().getRoadMaps()).start_point.rank);
    }

    @Test
    public void withoutDiamondsALessonOffersTheStoreInstead() throws Exception {
        Convert convert = new Convert();
        convert.convert_type = "diamond";
        convert.number = 3;
        // Converts three diamonds before the lesson opens, so the lesson finds none and shows the
        // store dialog.
        server(api().customerConvert(convert));
        ActQuestion run = dailyPractice();
        Host.waitUntil(() -> dialogWith(R.id.crdMarket) != null, 10000);
        // Clears the intents recorded so far, so nextStarted returns the one launched by the store
        // click.
        Learner.forgetStarted();
        dialogWith(R.id.crdMarket).findViewById(R.id.crdMarket).performClick();
        assertEquals("com.lanvimex.activity.ActSubscribeMarket", Host.nextStarted().getComponent().getClassName());
        assertTrue(run.isFinishing());
    }
}
