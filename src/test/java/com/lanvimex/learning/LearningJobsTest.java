/*
 * Robolectric tests that drive the learning screens the way a learner does and then check both
 * what the screens show and what the server holds. Each test gets a fresh device from startDevice
 * and logs in through Learner.logIn. Many tests first set up progress through the server API, for
 * example by finishing units with Learner.result, and only then open the tab, so the screen loads
 * that state. Taps are followed by Host.run or Host.waitUntil so the main looper gets to handle
 * them. When a test checks which screen a tap opened, it first calls Learner.forgetStarted and
 * then reads Host.nextStarted.
 */
package com.lanvimex.learning;

import static com.lanvimex.Host.api;
import static com.lanvimex.learning.Learner.answerAndGoOn;
import static com.lanvimex.learning.Learner.dialogWith;
import static com.lanvimex.learning.Learner.server;
import static com.lanvimex.learning.Learner.text;
import static com.lanvimex.learning.Learner.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.activity.ActEvent;
import com.lanvimex.activity.ActMain;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.activity.ActQuestionHelp;
import com.lanvimex.activity.ActStart;
import com.lanvimex.classes.Convert;
import com.lanvimex.classes.CustomerInfo;
import com.lanvimex.classes.Unit;
import com.lanvimex.fragment.FrgAnalyze;
import com.lanvimex.fragment.FrgConvert;
import com.lanvimex.fragment.FrgDashboard;
import com.lanvimex.fragment.FrgItemSelect;
import com.lanvimex.fragment.FrgLeaderBoard;
import com.lanvimex.fragment.FrgLessonMap;
import com.lanvimex.fragment.FrgOccupation;
import com.lanvimex.fragment.FrgQuestion_1;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.davidmiguel.multistateswitch.MultiStateSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Activities, dialogs and the main looper are simulated on the JVM, so nothing moves on until the
 * test runs the looper through Host.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {

    /**
     * Runs before every test. Several tests expect the same starting account (l1 and l2 both read
     * 3 diamonds), so they depend on each one starting on a fresh device.
     */
    @Before
    public void startDevice() throws Exception {
        Host.startDevice();
    }

    /**
     * JUnit runs this after every test, failed ones included, so the next test's startDevice never
     * finds this test's device still running.
     */
    @After
    public void stopDevice() {
        Host.stopDevice();
    }

    /**
     * L1: the dashboard shows the learner's totals, level, next unit, events and a tip; its cards
     * open their targets; pulling it down shows what the server holds now.
     */
    @Test
    public void l1Dashboard() throws Exception {
        // Learner.logIn grants the recording and storage permissions before Host logs in, so
        // lesson screens opened later do not stop to ask for them.
        ActMain main = Learner.logIn("09121234567", "sara");
        FrgDashboard dashboard = Learner.page(main.getSupportFragmentManager(), FrgDashboard.class);
        // The texts below are only read after the dashboard has set fragmentIsRun, with up to
        // 10000 ms allowed for that.
        Host.waitUntil(() -> dashboard.fragmentIsRun, 10000);
        View screen = dashboard.getView();
        // The starting totals are 3 diamonds, 0 gold and level 1, and the next unit to study is
        // the one named Hello!.
        assertEquals("3", text(screen, R.id.txtDiamond));
        assertEquals("0", text(screen, R.id.txtGold));
        assertEquals("1", text(screen, R.id.txtLevel));
        assertEquals("Hello!", text(screen, R.id.txtUnitName));
        assertEquals("Level 1", text(screen, R.id.txtProgressLevel));
        // The events fill in separately from the totals, so the test waits for txtEvent to be
        // non-empty before it counts them.
        Host.waitUntil(() -> text(screen, R.id.txtEvent).length() > 0, 10000);
        assertEquals("2", text(screen, R.id.txtEventCount));
        // txtEvent holds each event title followed by a newline, so the two events give the text
        // two trailing line breaks.
        assertEquals("Speak up\nAnimal week\n", text(screen, R.id.txtEvent));

        // Drops the starts left over from logging in, so the nextStarted call in the loop sees
        // only the screen started by that card.
        Learner.forgetStarted();
        // cards and screens are parallel arrays: clicking cards[i] must start the activity named
        // screens[i]. For example, card3 starts ActQuestion. Each nextStarted call consumes one
        // start, so every iteration checks only its own click.
        int[] cards = {R.id.card3, R.id.card4, R.id.imgMarket, R.id.cardGift};
        String[] screens = {"ActQuestion", "ActEvent", "ActSubscribeMarket", "ActFreeGift"};
        for (int i = 0; i < cards.length; i++) {
            Host.click(main, cards[i]);
            assertEquals("com.lanvimex.activity." + screens[i], Host.nextStarted().getComponent().getClassName());
        }
        // Unlike the first four cards, card2 and card1 start no screen. They switch the main
        // ViewPager, card2 to page 3 and card1 to page 1.
        ViewPager pages = main.findViewById(R.id.viewPager);
        Host.click(main, R.id.card2);
        assertEquals(3, pages.getCurrentItem());
        Host.click(main, R.id.card1);
        assertEquals(1, pages.getCurrentItem());

        // The first load ends with its tip; a pull before that would be ended by the first load's tip.
        Host.waitUntil(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing(), 10000);
        // The conversion is made on the server after the dashboard has loaded. A pull must
        // therefore bring in 3 − 2 = 1 diamond and 2 × 10 = 20 gold, at the ten coins per diamond
        // seen in l2.
        Convert convert = new Convert();
        convert.convert_type = "diamond";
        convert.number = 2;
        server(api().customerConvert(convert));
        // The tip is one of the server's at random: pull until the one that links a screen shows.
        for (int i = 0; i == 0 || i < 40 && !text(screen, R.id.txtNotification).endsWith("Click to link..."); i++) {
            // pullToRefresh calls the layout's own refresh listener, so this runs the fragment's
            // reload exactly as a swipe would.
            Learner.pullToRefresh(screen.findViewById(R.id.swipeRefreshLayout));
            // Each pull is awaited before the tip is read again, so the loop condition never sees
            // the tip from an earlier load.
            Host.waitUntil(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing(), 10000);
        }
        // 1 and 20 are the totals derived from the conversion above. Their presence proves the
        // pull reloaded from the server.
        assertEquals("1", text(screen, R.id.txtDiamond));
        assertEquals("20", text(screen, R.id.txtGold));
        Learner.forgetStarted();
        // Only the tip whose text ends with the link phrase is expected to start ActShare when
        // tapped.
        Host.click(main, R.id.txtNotification);
        assertEquals("com.lanvimex.activity.ActShare", Host.nextStarted().getComponent().getClassName());
    }

    /**
     * L4: on the lesson map a closed unit is refused, an open one shows its details and starts, a
     * finished one offers its parts.
     */
    @Test
    public void l4LessonMap() throws Exception {
        // Every test in this class logs in with the same number and nickname. Other accounts only
        // appear through Learner.otherLearner.
        ActMain main = Learner.logIn("09121234567", "sara");
        // Finishes unit 1 on the server before the map loads. Learner.result marks the first 8
        // answers as tried 0 times and any further ones as tried 3 times.
        Unit hello = server(api().getUnitsQuestion("units", "1", ""));
        server(api().customerAnswer(Learner.result(1, hello.unit_questions, 8)));
        // Index 1 of the bottom bar is the lesson map; Learner.tab waits 1500 ms for the page to
        // load.
        Learner.tab(main, 1);
        FrgLessonMap map = Learner.page(main.getSupportFragmentManager(), FrgLessonMap.class);
        RecyclerView cells = map.getView().findViewById(R.id.rcyMain);
        // The cells can only be searched once the adapter is set, because Learner.cell reads the
        // adapter's list field.
        Host.waitUntil(() -> cells.getAdapter() != null, 10000);
        // Cleared here so that the assertNull on nextStarted after the locked tap can only fail if
        // that tap started something.
        Learner.forgetStarted();

        // Unit 3 is closed in this state. Its cell shows the lock, and a tap opens neither the
        // details dialog nor a new screen.
        int food = Learner.cell(cells, false, 3);
        Learner.tapCell(cells, food);
        assertEquals(View.VISIBLE, cells.findViewHolderForAdapterPosition(food).itemView.findViewById(R.id.imgLocked).getVisibility());
        assertNull(dialogWith(R.id.cardStart));
        assertNull(Host.nextStarted());

        // Unit 2 is open: its details dialog shows its name and test count. Its start passes
        // QUESTION_TYPE "units" and UNIT_ID "2" as string extras.
        Learner.tapCell(cells, Learner.cell(cells, false, 2));
        Host.waitUntil(() -> dialogWith(R.id.cardStart) != null, 10000);
        Dialog details = dialogWith(R.id.cardStart);
        assertEquals("Animals", text(details, R.id.txtName));
        assertEquals("This topic includes 9 tests", text(details, R.id.txtCount));
        details.findViewById(R.id.cardStart).performClick();
        Intent start = Host.nextStarted();
        assertEquals("units", start.getStringExtra("QUESTION_TYPE"));
        assertEquals("2", start.getStringExtra("UNIT_ID"));

        // Unit 1 is the finished one. Its dialog shows 8 coins, and pressing start opens the list
        // of its parts instead of starting the unit.
        Learner.tapCell(cells, Learner.cell(cells, false, 1));
        Host.waitUntil(() -> dialogWith(R.id.cardStart) != null, 10000);
        Dialog finished = dialogWith(R.id.cardStart);
        assertEquals("8", text(finished, R.id.txtCoin));
        finished.findViewById(R.id.cardStart).performClick();
        Host.run(1000);
        // The parts list is a child fragment of the lesson map, so it is looked up in the map's
        // child manager and not in the activity's.
        FrgItemSelect parts = Learner.page(map.getChildFragmentManager(), FrgItemSelect.class);
        // Learner.row scrolls the list one position at a time until the row is bound. The part
        // "Listening (1)" opens a run of 1/1 with UNIT_PART "2".
        Learner.tap(Learner.row(parts.getView().findViewById(R.id.rcyMain), "Listening (1)"));
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        assertEquals("2", run.getIntent().getStringExtra("UNIT_PART"));
        Host.waitUntil(() -> run.unitQuestion != null, 10000);
        assertEquals("1/1", text(run, R.id.txtCount));
    }

    /** L5: the placement test from the lesson map; a pass offers the next level and moves the learner on. */
    @Test
    public void l5PlacementTest() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        Learner.tab(main, 1);
        RecyclerView cells = Learner.page(main.getSupportFragmentManager(), FrgLessonMap.class).getView().findViewById(R.id.rcyMain);
        Host.waitUntil(() -> cells.getAdapter() != null, 10000);
        // Position 2 is used directly rather than found with Learner.cell. It relies on the
        // placement-test cell being third in the map's list.
        Learner.tapCell(cells, 2);
        // Choosing the second level in the dialog starts the placement test for it.
        dialogWith(R.id.card_level2).findViewById(R.id.card_level2).performClick();
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> run.unitQuestion != null, 10000);
        // Two right answers and one wrong one are still enough for the pass checked below.
        answerAndGoOn(run, true);
        answerAndGoOn(run, true);
        answerAndGoOn(run, false);
        Host.waitUntil(() -> dialogWith(R.id.txtText) != null, 10000);
        Dialog result = dialogWith(R.id.txtText);
        assertEquals(View.VISIBLE, result.findViewById(R.id.cardStart).getVisibility());
        // The server moves the start point to rank 2 as soon as the test ends, before the learner
        // presses start in the result dialog.
        assertEquals(2, server(api().getRoadMaps()).start_point.rank);
        Learner.forgetStarted();
        result.findViewById(R.id.cardStart).performClick();
        // The start card of the result dialog starts the next level's first quiz, named by the
        // FIRST_QUIZ extra.
        assertEquals("beginner_2", Host.nextStarted().getStringExtra("FIRST_QUIZ"));
    }

    /** L7: the chapter quiz opens once its units are finished; a fail shows the wrong count and retries, a pass moves on. */
    @Test
    public void l7ChapterQuiz() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        // Each of units 1 to 3 is finished with every answer counted at the first try, because
        // right equals the number of questions. Finishing them opens the chapter quiz.
        for (int id = 1; id <= 3; id++) {
            Unit unit = server(api().getUnitsQuestion("units", String.valueOf(id), ""));
            server(api().customerAnswer(Learner.result(id, unit.unit_questions, unit.unit_questions.size())));
        }
        Learner.tab(main, 1);
        RecyclerView cells = Learner.page(main.getSupportFragmentManager(), FrgLessonMap.class).getView().findViewById(R.id.rcyMain);
        Host.waitUntil(() -> cells.getAdapter() != null, 10000);
        // With quiz set to true, Learner.cell only matches quiz cells, so id 1 here picks the
        // chapter quiz and not unit 1.
        Learner.tapCell(cells, Learner.cell(cells, true, 1));
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> run.unitQuestion != null, 10000);
        // In a quiz answerAndGoOn taps Next alone. Wrong, right, wrong gives two wrong answers,
        // and the result text ends with " 2".
        answerAndGoOn(run, false);
        answerAndGoOn(run, true);
        answerAndGoOn(run, false);
        Host.waitUntil(() -> dialogWith(R.id.txtCount) != null, 10000);
        Dialog failed = dialogWith(R.id.txtCount);
        assertTrue(text(failed, R.id.txtCount).endsWith(" 2"));
        // A failed quiz leaves the learner at rank 1 on the server.
        assertEquals(1, server(api().getRoadMaps()).start_point.rank);
        // On a fail the start card retries, which opens a second ActQuestion. That is why the run
        // below is opened again and not reused.
        failed.findViewById(R.id.cardStart).performClick();

        ActQuestion retry = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> retry.unitQuestion != null, 10000);
        // Three right answers give " 0" wrong answers, the retry card is hidden, and the server
        // moves the learner to rank 2.
        for (int i = 0; i < 3; i++)
            answerAndGoOn(retry, true);
        Host.waitUntil(() -> dialogWith(R.id.txtCount) != null, 10000);
        Dialog passed = dialogWith(R.id.txtCount);
        assertTrue(text(passed, R.id.txtCount).endsWith(" 0"));
        assertEquals(View.GONE, passed.findViewById(R.id.cardStart).getVisibility());
        assertEquals(2, server(api().getRoadMaps()).start_point.rank);
    }

    /**
     * L9: during a question the speed dial opens the consultants and the source lessons, shows
     * the instructions, and sells the translation for coins (none → subscription dialog).
     */
    @Test
    public void l9HelpDuringAQuestion() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        // card3 only becomes visible once the dashboard has loaded. Clicking it earlier would not
        // start the daily practice.
        Host.waitUntil(() -> main.findViewById(R.id.card3).isShown(), 10000);
        Host.click(main, R.id.card3);
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> run.unitQuestion != null, 10000);
        // The question on screen is kept so its translation and help text can be compared with
        // what the speed dial shows.
        Unit.Question question = Learner.question(run);
        Learner.forgetStarted();

        // The support action starts the chat screen. The education action starts the source
        // lessons for unit 9, the daily practice's unit.
        Learner.help(run, R.id.support);
        assertEquals("com.lanvimex.activity.ActChatManagement", Host.nextStarted().getComponent().getClassName());
        Learner.help(run, R.id.education);
        Intent lessons = Host.nextStarted();
        assertEquals("com.lanvimex.activity.ActQuestionHelp", lessons.getComponent().getClassName());
        assertEquals("9", lessons.getStringExtra("UNIT_ID"));
        // The fa action shows the question's first translation title in txtHelp at no cost, since
        // no coins are spent before this point.
        Learner.help(run, R.id.fa);
        assertEquals(question.translations.get(0).title, text(run, R.id.txtHelp));

        // With no coins the help action opens the subscription dialog. It is dismissed so that the
        // second attempt sees only its own result.
        Learner.help(run, R.id.help);
        Host.waitUntil(() -> dialogWith(R.id.crdAds) != null, 10000);
        dialogWith(R.id.crdAds).dismiss();
        Convert convert = new Convert();
        convert.convert_type = "diamond";
        convert.number = 1;
        // One diamond becomes 10 coins on the server. The help text then costs 10 − 8 = 2 coins,
        // as the final assertion shows.
        server(api().customerConvert(convert));
        // The app is given 7000 ms before the second help tap, so the new coin total can reach the
        // screen.
        Host.run(7000);
        Learner.help(run, R.id.help);
        Host.waitUntil(() -> text(run, R.id.txtHelp).equals(question.help_text), 10000);
        assertEquals(8, server(api().customerInfo()).total_coin);
    }

    /** L10: the source lessons of a unit, page by page, from its first question. */
    @Test
    public void l10SourceLessons() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        Learner.tab(main, 1);
        RecyclerView cells = Learner.page(main.getSupportFragmentManager(), FrgLessonMap.class).getView().findViewById(R.id.rcyMain);
        Host.waitUntil(() -> cells.getAdapter() != null, 10000);
        // Nothing is finished here, so unit 1 is open and its details dialog starts it directly.
        Learner.tapCell(cells, Learner.cell(cells, false, 1));
        Host.waitUntil(() -> dialogWith(R.id.cardStart) != null, 10000);
        dialogWith(R.id.cardStart).findViewById(R.id.cardStart).performClick();
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> run.unitQuestion != null, 10000);
        Learner.help(run, R.id.education);
        ActQuestionHelp lessons = Host.open(ActQuestionHelp.class, 5000);
        // The first page is awaited by its count of 1/3, and its name is kept to confirm that
        // linPrevious returns to the same page.
        Host.waitUntil(() -> text(lessons, R.id.txtCount).equals("1/3"), 10000);
        String first = text(lessons, R.id.txtName);
        // Next and previous each take 500 ms to swap the page fragment before the texts are read.
        Host.click(lessons, R.id.linNext);
        Host.run(500);
        assertEquals("2/3", text(lessons, R.id.txtCount));
        assertEquals("Lesson: Good morning", text(lessons, R.id.txtName));
        assertNotNull(withText(lessons.findViewById(R.id.LayoutContainer), "Listen: Good morning!"));
        Host.click(lessons, R.id.linPrevious);
        Host.run(500);
        assertEquals("1/3", text(lessons, R.id.txtCount));
        assertEquals(first, text(lessons, R.id.txtName));

        // a unit the server does not know: the error shows, and next has no page to go to
        ActQuestionHelp unknown = Robolectric.buildActivity(ActQuestionHelp.class, new Intent()
                .putExtra("UNIT_ID", "999").putExtra("QUESTION_TYPE", "units")).setup().get();
        // This screen is built directly with setup and not opened by a tap. Its intent asks for
        // unit 999, and the test waits until linMain is shown.
        Host.waitUntil(() -> Host.shown(unknown, R.id.linMain), 10000);
        // With no lessons loaded, linNext must not add any page fragment, so the screen ends up
        // with zero fragments.
        Host.click(unknown, R.id.linNext);
        assertEquals(0, unknown.getSupportFragmentManager().getFragments().size());
    }

    /** L2: three diamonds become thirty coins; with none left the subscription dialog opens. */
    @Test
    public void l2ConvertDiamondsToCoins() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        FrgDashboard dashboard = Learner.page(main.getSupportFragmentManager(), FrgDashboard.class);
        Host.waitUntil(() -> dashboard.fragmentIsRun, 10000);
        // The convert sheet is a child fragment of the dashboard, so it is looked up in the
        // dashboard's child manager.
        Host.click(main, R.id.linConvert);
        Host.run(1000);
        FrgConvert sheet = Learner.page(dashboard.getChildFragmentManager(), FrgConvert.class);
        View form = sheet.getView();
        assertEquals("3", text(form, R.id.txtDiamond));
        ((TextView) form.findViewById(R.id.edtCount)).setText("3");
        // Typing 3 updates txtCoin to 30 (3 × 10) with no tap needed.
        assertEquals("30", text(form, R.id.txtCoin));
        form.findViewById(R.id.crdConvert).performClick();
        // After a successful conversion the sheet closes itself, and the test waits for it to be
        // detached.
        Host.waitUntil(() -> !sheet.isAdded(), 10000);
        // The dashboard's totals refresh to 30 gold and 0 diamonds, and the server's customerInfo
        // agrees.
        Host.waitUntil(() -> text(main, R.id.txtGold).equals("30"), 10000);
        assertEquals("0", text(main, R.id.txtDiamond));
        CustomerInfo info = server(api().customerInfo());
        assertEquals(0, info.total_diamond);
        assertEquals(30, info.total_coin);

        // With no diamonds left, linConvert opens the market dialog and not the sheet.
        Host.click(main, R.id.linConvert);
        Host.waitUntil(() -> dialogWith(R.id.crdMarket) != null, 10000);
    }

    /** L3: a locked course asks for a subscription; a free one is chosen and the app restarts in it. */
    @Test
    public void l3ChangeOccupationFromTheDrawer() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        // The drawer's course item adds the course sheet to the activity's own fragment manager.
        Host.click(main, R.id.linOccupation);
        Host.run(1000);
        FrgOccupation sheet = Learner.page(main.getSupportFragmentManager(), FrgOccupation.class);
        // A sheet is only used after its list has loaded, which the "General English" row shows.
        Host.waitUntil(() -> withText(sheet.getView(), "General English") != null, 10000);
        // "Business English" is locked, so the market dialog opens and the server still holds
        // course 1.
        Learner.tap(Learner.row(sheet.getView().findViewById(R.id.rcyMain), "Business English"));
        Host.waitUntil(() -> dialogWith(R.id.crdMarket) != null, 10000);
        assertEquals(1, server(api().customerInfo()).user.occupation.id);

        dialogWith(R.id.crdMarket).dismiss();
        Host.click(main, R.id.linOccupation);
        Host.run(1000);
        // Each opening adds a new sheet instance, so the test looks it up again after the first
        // one closes.
        FrgOccupation again = Learner.page(main.getSupportFragmentManager(), FrgOccupation.class);
        Host.waitUntil(() -> withText(again.getView(), "General English") != null, 10000);
        Learner.tap(Learner.row(again.getView().findViewById(R.id.rcyMain), "English for Travel"));
        // A free course restarts the app, first through ActStart and then into a new ActMain,
        // given 10000 and 20000 ms.
        Host.open(ActStart.class, 10000);
        ActMain restarted = Host.open(ActMain.class, 20000);
        assertEquals(2, server(api().customerInfo()).user.occupation.id);
        // The course id is also stored locally. The default of 1 is only returned when nothing has
        // been stored.
        assertEquals(2, PreferencesHelper.readFromPreferences(restarted, PreferenceName.OccupationId, 1));
        // In another course the dashboard's course card opens the same choice.
        FrgDashboard dashboard = Learner.page(restarted.getSupportFragmentManager(), FrgDashboard.class);
        Host.waitUntil(() -> dashboard.fragmentIsRun, 10000);
        // In this course txtLevel reads "Course". Here card1 opens the course sheet as a child of
        // the dashboard, while in l1 it switched the pager.
        assertEquals("Course", text(dashboard.getView(), R.id.txtLevel));
        Host.click(restarted, R.id.card1);
        Host.run(1000);
        FrgOccupation fromDashboard = Learner.page(dashboard.getChildFragmentManager(), FrgOccupation.class);
        Host.waitUntil(() -> withText(fromDashboard.getView(), "General English") != null, 10000);
    }

    /**
     * L3: the course sheet closed while it loads stays closed, and one open when the main screen
     * is recreated (a rotation) closes instead of failing.
     */
    @Test
    public void l3OccupationSheetClosedWhileLoadingOrAtARotation() throws Exception {
        Learner.logIn("09121234567", "sara");
        // A second ActMain is built with its own controller so the test can recreate it; the
        // screen started by logIn is not used.
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        FragmentManager sheets = screen.get().getSupportFragmentManager();
        // A direct performClick followed by executePendingTransactions adds the sheet at once, so
        // it can be dismissed before its list has loaded.
        screen.get().findViewById(R.id.linOccupation).performClick();
        sheets.executePendingTransactions();
        Learner.page(sheets, FrgOccupation.class).dismiss();
        sheets.executePendingTransactions();
        // The list's late answer arrives during these 2000 ms and must not show the dismissed
        // sheet again.
        Host.run(2000);

        Host.click(screen.get(), R.id.linOccupation);
        Host.run(1000);
        // recreate destroys and rebuilds the activity as a rotation does. Afterwards no course
        // sheet may remain among its fragments.
        screen.recreate();
        Host.run(1000);
        for (Fragment shown : screen.get().getSupportFragmentManager().getFragments())
            assertFalse(shown instanceof FrgOccupation);
    }

    /** L11: weekly board with the podium of three and the learner's own row below the list. */
    @Test
    public void l11LeaderBoard() throws Exception {
        // Three other accounts finish 3, 2 and 1 of unit 1's first answers at the first try before
        // this device logs in, which puts them in that order on the board.
        Learner.otherLearner("09120000001", "ali", 1, 3);
        Learner.otherLearner("09120000002", "reza", 1, 2);
        Learner.otherLearner("09120000003", "mina", 1, 1);
        ActMain main = Learner.logIn("09121234567", "sara");
        Learner.tab(main, 2);
        FrgLeaderBoard board = Learner.page(main.getSupportFragmentManager(), FrgLeaderBoard.class);
        Host.waitUntil(() -> withText(board.getView(), "ali") != null, 10000);
        View rows = board.getView().findViewById(R.id.rcyMain);
        assertNotNull(withText(board.getView(), "30 Pts"));
        assertNotNull(Learner.row(rows, "mina"));
        // Learner.row finds this learner's name, rowOf climbs to the whole list row, and that
        // row's number cell shows "#" instead of a rank.
        assertEquals("#", text(Learner.rowOf(Learner.row(rows, "sara")), R.id.txtNumber));
        assertEquals(View.VISIBLE, board.getView().findViewById(R.id.linNotLive).getVisibility());

        // The switch has three periods. Period 0 hides linNotLive and period 2 shows it again, and
        // each time a row from the board is checked.
        MultiStateSwitch period = board.getView().findViewById(R.id.defaultSwitch);
        tapState(period, 0);
        assertTrue(Host.waitUntil(() -> board.getView().findViewById(R.id.linNotLive).getVisibility() == View.GONE, 10000));
        assertNotNull(Learner.row(rows, "ali"));
        tapState(period, 2);
        assertTrue(Host.waitUntil(() -> board.getView().findViewById(R.id.linNotLive).getVisibility() == View.VISIBLE, 10000));
        assertNotNull(Learner.row(rows, "reza"));
    }

    /** Lifts a finger on one of the three periods of the switch, as a tap ends. */
    private static void tapState(MultiStateSwitch period, int index) {
        // The switch is laid out 300 by 40 pixels, so each of the three periods is a 100-pixel
        // band. x = 100 × index + 50 hits the middle of a band: 50 for index 0, 250 for index 2.
        period.layout(0, 0, 300, 40);
        // Only an ACTION_UP at y = 20, the vertical middle, is dispatched, with times and meta
        // state of 0. The switch picks its state from where the finger lifts.
        period.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 * index + 50, 20, 0));
    }

    /** L11: a pulled board whose list answers after the learner left the main screen is dropped. */
    @Test
    public void l11LeaderBoardAnsweringAfterTheScreenClosed() throws Exception {
        Learner.logIn("09121234567", "sara");
        // The activity gets its own controller so that it can be paused, stopped and destroyed
        // while a request is still waiting.
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        Learner.tab(screen.get(), 2);
        SwipeRefreshLayout pull = Learner.page(screen.get().getSupportFragmentManager(), FrgLeaderBoard.class)
                .getView().findViewById(R.id.swipeRefreshLayout);
        // The first load must finish before the pull. Otherwise the pull would overlap that load
        // and its answers.
        Host.waitUntil(() -> !pull.isRefreshing(), 10000);
        Learner.pullToRefresh(pull);
        // The learner's score answers, the board asks for its list, and the learner leaves.
        Thread.sleep(1000);
        // The marker task is queued behind whatever is already on the main looper. runOneTask runs
        // tasks one at a time until the marker runs, so answers queued so far are handled but
        // later ones are not.
        boolean[] scored = {false};
        new Handler(Looper.getMainLooper()).post(() -> scored[0] = true);
        while (!scored[0])
            shadowOf(Looper.getMainLooper()).runOneTask();
        // The activity is destroyed while the board's list request is still waiting. The following
        // 2000 ms let its answer arrive, and the test passes as long as nothing fails.
        screen.pause().stop().destroy();
        Host.run(2000);
    }

    /** L12: the analysis tab lists the learner's categories and learning time. */
    @Test
    public void l12Analysis() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        // Finishing unit 1 gives the analysis tab categories and learning time to show.
        Unit unit = server(api().getUnitsQuestion("units", "1", ""));
        server(api().customerAnswer(Learner.result(1, unit.unit_questions, 8)));
        // Index 3 of the bottom bar is the analysis tab. The "Learning Time" label only appears
        // once its data has loaded.
        Learner.tab(main, 3);
        FrgAnalyze analysis = Learner.page(main.getSupportFragmentManager(), FrgAnalyze.class);
        Host.waitUntil(() -> withText(analysis.getView(), "Learning Time") != null, 10000);
        assertNotNull(withText(analysis.getView(), "Vocabulary"));
        assertNotNull(withText(analysis.getView(), "7"));
    }

    /** L13: the events from the dashboard and a finished unit's packages from the lesson map: list, details, start. */
    @Test
    public void l13EventsAndPackages() throws Exception {
        // Unit 1 is finished first, so that its cell later offers its packages through crdPackage.
        ActMain main = Learner.logIn("09121234567", "sara");
        Unit hello = server(api().getUnitsQuestion("units", "1", ""));
        server(api().customerAnswer(Learner.result(1, hello.unit_questions, 8)));
        Host.waitUntil(() -> main.findViewById(R.id.card4).isShown(), 10000);
        Host.click(main, R.id.card4);
        ActEvent events = Host.open(ActEvent.class, 5000);
        RecyclerView eventRows = events.findViewById(R.id.rcyMain);
        Host.waitUntil(() -> withText(eventRows, "Animal week") != null, 10000);
        // The list has exactly two events, the same two that the dashboard counted in l1.
        assertEquals(2, eventRows.getAdapter().getItemCount());
        Learner.tap(withText(eventRows, "Animal week"));
        Host.waitUntil(() -> dialogWith(R.id.cardStart) != null, 10000);
        Dialog event = dialogWith(R.id.cardStart);
        // The event's details dialog counts 3 tests, and its start opens a run titled with the
        // event's name.
        assertEquals("This topic includes 3 tests", text(event, R.id.txtCount));
        event.findViewById(R.id.cardStart).performClick();
        ActQuestion eventRun = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> eventRun.unitQuestion != null, 10000);
        assertEquals("Animal week", text(eventRun, R.id.txtName));

        // The main screen is still alive under the event run, so the test can switch it to the
        // lesson map.
        Learner.tab(main, 1);
        RecyclerView cells = Learner.page(main.getSupportFragmentManager(), FrgLessonMap.class).getView().findViewById(R.id.rcyMain);
        Host.waitUntil(() -> cells.getAdapter() != null, 10000);
        Learner.tapCell(cells, Learner.cell(cells, false, 1));
        Host.waitUntil(() -> dialogWith(R.id.crdPackage) != null, 10000);
        // A finished unit's dialog has a package card that opens the packages list, shown in an
        // ActEvent.
        dialogWith(R.id.crdPackage).findViewById(R.id.crdPackage).performClick();
        ActEvent packages = Host.open(ActEvent.class, 5000);
        RecyclerView packageRows = packages.findViewById(R.id.rcyMain);
        Host.waitUntil(() -> withText(packageRows, "Hello: greetings card") != null, 10000);
        assertNotNull(withText(packageRows, "Hello: more practice"));
        Learner.tap(withText(packageRows, "Hello: greetings card"));
        Host.waitUntil(() -> dialogWith(R.id.cardStart) != null, 10000);
        dialogWith(R.id.cardStart).findViewById(R.id.cardStart).performClick();
        ActQuestion packageRun = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> packageRun.unitQuestion != null, 10000);
        // The greetings-card package holds two questions, so its run starts at 1/2.
        assertEquals("1/2", text(packageRun, R.id.txtCount));
        // The server reports no diamonds after the event and the package have been started.
        assertEquals(0, server(api().customerInfo()).total_diamond);
    }

    /** L6: the daily practice from the dashboard, answered and submitted; the report shows. */
    @Test
    public void l6StudyAnEventFromTheDashboard() throws Exception {
        ActMain main = Learner.logIn("09121234567", "sara");
        Host.waitUntil(() -> main.findViewById(R.id.card3).isShown(), 10000);
        Host.click(main, R.id.card3);
        ActQuestion run = Host.open(ActQuestion.class, 5000);
        Host.waitUntil(() -> run.unitQuestion != null, 10000);
        // The daily practice has three questions, and the first one is shown by FrgQuestion_1.
        assertEquals("1/3", text(run, R.id.txtCount));
        assertTrue(run.getSupportFragmentManager().findFragmentById(R.id.LayoutContainer) instanceof FrgQuestion_1);
        answerAndGoOn(run, true);
        // The wrong answer is decided with a single tap and not through answerAndGoOn, so the
        // false panel can be checked while the count still reads 2/3.
        Learner.answer(run, false);
        Host.click(run, R.id.crdDecision);
        assertTrue(Host.waitUntil(() -> run.findViewById(R.id.linDecisionFalse).isShown(), 5000));
        assertEquals("2/3", text(run, R.id.txtCount));
        answerAndGoOn(run, true);
        answerAndGoOn(run, true);
        // The report dialog appears after the last answer. It shows 2 coins and 1 try, and it has
        // no package card.
        Host.waitUntil(() -> dialogWith(R.id.txtCoin) != null, 10000);
        Dialog report = dialogWith(R.id.txtCoin);
        assertEquals("2", text(report, R.id.txtCoin));
        assertEquals("1", text(report, R.id.txtTry));
        assertEquals(View.GONE, report.findViewById(R.id.crdPackage).getVisibility());
        // Event 9 on the server records 2 right answers and 1 wrong one from this run.
        Unit details = server(api().getDetails("events", "9"));
        assertEquals(2, details.activity.total_answer_true);
        assertEquals(1, details.activity.total_answer_false);
    }
}
