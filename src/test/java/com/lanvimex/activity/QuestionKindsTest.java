package com.lanvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.classes.UnitResult;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import net.gotev.speech.Speech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Backend;

/**
 * L8: each kind of question shown by ActQuestion with its own fragment, on the seed questions of
 * the backend replacement. The learner answers wrong and right; ActQuestion marks each (Done: the
 * wrong or right panel and sound; Next after a right one).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionKindsTest {

    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<ActQuestion> controller;
    private ActQuestion act;
    /** A voice file the player can't open (as a missing or undecodable download). */
    private DataSource unplayable;
    private Runnable beforeNext;

    @Before
    public void setUp() throws Exception {
        Host.startDevice();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return source.equals(unplayable) ? null : new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        Host.logIn("09121234567", "learner");
        // Every lesson free, so that one account opens them all.
        Backend.setConfig("value_of_unit", "0");
    }

    @After
    public void tearDown() {
        Host.stopDevice();
    }

    @Test
    public void chooseByReadingOrLooking() {
        run("units", "1", "1", 38, 1, 3, 10, 11, 15, 36);
        run("units", "2", "1", 26, 32, 35, 39);
    }

    @Test
    public void listenAndChoose() {
        run("units", "2", "2", 4, 12, 13, 19, 30);
    }

    @Test
    public void typeTheAnswer() {
        run("units", "3", "4", 6, 14, 23, 33, 34, 42);
        // The typed text goes with each answer (kept as progress after each Next until sent).
        List<UnitResult.Answer> saved = new PreferencesHelper<ArrayList<UnitResult.Answer>>().readFromPreferences(
                act, PreferenceName.UnitResult, new TypeToken<ArrayList<UnitResult.Answer>>() {
                });
        assertEquals(6, saved.size());
        assertEquals("BREAD", saved.get(0).text);
        assertEquals("I like rice", saved.get(5).text);
        answer(44);
    }

    @Test
    public void speakTheAnswerByTypingWhereNoRecogniser() {
        run("units", "4", "3", 5, 9, 16, 20, 27, 29);
    }

    @Test
    public void aVoiceThatCannotPlayLeavesTheQuestionAsItWas() {
        open("units", "2", "2");
        answerAfterAnUnplayableVoice(4);
        answer(12, 13);
        answerAfterAnUnplayableVoice(19);
        open("units", "1", "2");
        answerAfterAnUnplayableVoice(7);
        open("units", "3", "2");
        answerAfterAnUnplayableVoice(8);
        open("units", "4", "3");
        answer(5);
        answerAfterAnUnplayableVoice(9);
        answer(16);
        answerAfterAnUnplayableVoice(20);
        open("units", "5", "2");
        answerAfterAnUnplayableVoice(25, 18, 21, 43);
        open("units", "3", "4");
        answer(6, 14, 23);
        answerAfterAnUnplayableVoice(33);
        answer(34, 42);
        answerAfterAnUnplayableVoice(44);
    }

    /** Each question's voice is downloaded but can't be played: nothing plays, then it is answered. */
    private void answerAfterAnUnplayableVoice(int... types) {
        for (int type : types) {
            assertTrue("shows type " + type, Host.waitUntil(() -> fragment(type) != null, 10000));
            unplayable = file(question().voices.get(0).voice);
            view(R.id.txtSpeaker).performClick();
            assertTrue(Host.waitUntil(() -> played.contains(unplayable), 10000));
            Host.run(200);
            unplayable = null;
            answerWrongAndRight(type);
        }
    }

    @Test
    public void speakTheAnswerAndLeaveWhileListening() throws Exception {
        // A recogniser on the device.
        ComponentName recogniser = new ComponentName(RuntimeEnvironment.getApplication(), "voice.Recogniser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(recogniser,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        open("units", "4", "3");
        for (int type : new int[]{5, 9, 16, 20, 27}) {
            assertTrue("shows type " + type, Host.waitUntil(() -> fragment(type) != null, 10000));
            view(R.id.txtMic).performClick();
            Bundle heard = new Bundle();
            heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                    new ArrayList<>(List.of(question().answers.get(0).question_text.text)));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
            done(true);
            // The learner speaks again, then goes on: the question's listening ends with it.
            view(R.id.txtMic).performClick();
            assertTrue(Speech.getInstance().isListening());
            Host.click(act, R.id.crdDecision);
            Host.run(400);
            assertFalse("listening after type " + type, Speech.getInstance().isListening());
        }
    }

    @Test
    public void turningTheDeviceShowsTheQuestionAgain() {
        open("units", "1", "2");
        turn(7);
        open("units", "3", "4");
        answer(6);
        turn(14);
        open("units", "5", "4");
        turn(17);
        open("units", "6", "1");
        turn(37);
        open("units", "6", "1");
        answer(37, 40);
        turn(2);
        open("units", "1", "1");
        answer(38);
        turn(1);
    }

    @Test
    public void leaveAQuestionAtOnce() throws Exception {
        // A lesson page (37, 38) left before its time reports nothing to the screen it was on.
        for (int type : new int[]{37, 38}) {
            open("units", type == 37 ? "6" : "1", "1");
            assertTrue(Host.waitUntil(() -> fragment(type) != null, 10000));
            leave();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("Select", card());
        }
        // Asking a consultant (41): the ticket is made, then the learner leaves while the list of
        // tickets is on its way (the server held). No chat opens and nothing breaks.
        open("units", "6", "3");
        assertTrue(Host.waitUntil(() -> fragment(41) != null, 10000));
        view(R.id.txtMic).performClick();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && Host.api().ticketList().execute().body().isEmpty(); )
            Thread.sleep(10);
        synchronized (Backend.class) {
            Host.run(500);
            leave();
        }
        Host.run(1000);
        for (Intent started; (started = Host.nextStarted()) != null; )
            assertNotEquals(ActChatting.class.getName(), started.getComponent().getClassName());
    }

    /** The learner leaves: ActQuestion finishes and goes away with the question it shows. */
    private void leave() {
        act.finish();
        controller.pause().stop().destroy();
    }

    /** The device turns while that question is shown: the screen is made anew and shows it again. */
    private void turn(int type) {
        assertTrue("shows type " + type, Host.waitUntil(() -> fragment(type) != null, 10000));
        act = controller.recreate().get();
        assertTrue("shows type " + type + " again", Host.waitUntil(() -> fragment(type) != null, 10000));
    }

    @Test
    public void buildTheSentenceFromWordTiles() {
        run("units", "5", "4", 17, 31, 22);
        run("units", "5", "2", 25, 18);
    }

    @Test
    public void putInOrder() throws Exception {
        open("units", "5", "2");
        answer(25, 18);
        // The pictures of the next question (43) can't load: a harmless error, the question goes on.
        beforeNext = Backend::stop;
        answer(21);
        Host.run(1000);
        Backend.start();
        answer(43);
        run("units", "5", "4", 17, 31, 22);
    }

    @Test
    public void matchPairs() {
        run("units", "6", "1", 37, 40);
    }

    @Test
    public void dragTheTextOntoAnImage() {
        run("units", "6", "1", 37, 40, 2);
    }

    @Test
    public void lessonPages() {
        run("units", "1", "2", 7);
        run("units", "3", "2", 8);
        run("units", "4", "1", 24);
        run("units", "5", "2", 25);
        run("units", "6", "1", 37);
        run("units", "1", "1", 38);
        run("packages", "32", null, 36);
    }

    @Test
    public void askAConsultant() {
        run("units", "6", "3", 41);
        Intent chat = Host.nextStarted();
        while (chat != null && !chat.getComponent().getClassName().equals(ActChatting.class.getName()))
            chat = Host.nextStarted();
        assertNotNull("the ticket's chat opens", chat);
        // The ticket names the question; it is there to be answered.
        Backend.answerTicket(Integer.parseInt(chat.getStringExtra("TICKET_ID")), "A friend helps you.", false);
    }

    // ------------------------------------------------------------------ driving ActQuestion

    /** Opens ActQuestion as the lesson map does and answers its questions, of these types in this order. */
    private void run(String type, String id, String part, int... types) {
        open(type, id, part);
        answer(types);
    }

    private void open(String type, String id, String part) {
        if (act != null)
            act.finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActQuestion.class)
                .putExtra("QUESTION_TYPE", type).putExtra("UNIT_ID", id);
        if (part != null)
            intent.putExtra("UNIT_PART", part);
        controller = Robolectric.buildActivity(ActQuestion.class, intent).setup();
        act = controller.get();
    }

    private void answer(int... types) {
        for (int expected : types) {
            assertTrue("shows type " + expected, Host.waitUntil(() -> fragment(expected) != null, 10000));
            answerWrongAndRight(expected);
        }
    }

    /** The shown question fragment, when it is the one of that type. */
    private Fragment fragment(int type) {
        Fragment f = act.getSupportFragmentManager().findFragmentById(R.id.LayoutContainer);
        return f != null && f.getView() != null && f.getClass().getSimpleName().equals("FrgQuestion_" + type)
                && question().question_type.id == type ? f : null;
    }

    private Unit.Question question() {
        return act.unitQuestion.get(act.index).question;
    }

    private View view(int id) {
        return act.getSupportFragmentManager().findFragmentById(R.id.LayoutContainer).getView().findViewById(id);
    }

    private String card() {
        return ((TextView) act.findViewById(R.id.txtDecision)).getText().toString();
    }

    /** Done: the panel and the sound of a right or a wrong answer; a right one turns the card to Next. */
    private void done(boolean right) {
        assertEquals("Done", card());
        played.clear();
        Host.click(act, R.id.crdDecision);
        Host.run(300);
        assertEquals(View.VISIBLE, act.findViewById(right ? R.id.linDecisionTrue : R.id.linDecisionFalse).getVisibility());
        assertTrue("sound", played.contains(DataSource.toDataSource("android.resource://com.lanvimex/"
                + (right ? R.raw.question_true : R.raw.question_false))));
        if (right)
            assertEquals("Next", card());
    }

    /** Done on a right answer, then Next to the following question. */
    private void doneAndNext() {
        done(true);
        int index = act.index;
        if (beforeNext != null)
            beforeNext.run();
        beforeNext = null;
        Host.click(act, R.id.crdDecision);
        assertEquals(index + 1, act.index);
        Host.run(400);
    }

    private void layout() {
        View decor = act.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** Taps a view (target) of the row at that position of the fragment's list. */
    private void tap(int list, int position, int target) {
        RecyclerView rv = (RecyclerView) view(list);
        layout();
        rv.scrollToPosition(position);
        layout();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.findViewById(target).performClick();
        Host.run(100);
    }

    /** The options the fragment shows, in the order shown. */
    @SuppressWarnings("unchecked")
    private List<Unit.Item> items() {
        Fragment f = act.getSupportFragmentManager().findFragmentById(R.id.LayoutContainer);
        try {
            java.lang.reflect.Field field = f.getClass().getDeclaredField("items");
            field.setAccessible(true);
            return (List<Unit.Item>) field.get(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Unit.Item item(Unit.Answer answer) {
        return answer.question_text != null ? answer.question_text
                : answer.question_image != null ? answer.question_image : answer.question_voice;
    }

    /** The voice's file in the app's media folder, as the player is given it. */
    private static DataSource file(String voice) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(AppController.SD_FILE + voice.substring(voice.lastIndexOf('/') + 1)));
    }

    /** The voice was downloaded into the app's media folder and played from there. */
    private void assertPlays(String voice) {
        DataSource file = file(voice);
        assertTrue("plays " + voice, Host.waitUntil(() -> played.contains(file), 10000));
    }

    private void listen() {
        played.clear();
        view(R.id.txtSpeaker).performClick();
        assertPlays(question().voices.get(0).voice);
    }

    private void type(String text) {
        ((TextView) view(R.id.edtText)).setText(text);
        Host.run(50);
    }

    private void tapText(List<Unit.Item> items, String text) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).text.equals(text)) {
                tap(R.id.rcyMain, i, R.id.cardAnswer);
                return;
            }
        throw new AssertionError(text);
    }

    /** Drags the question's text and drops it on the centre of that image. */
    private void drag(View image) {
        layout();
        View text = view(R.id.txtQuestion);
        int[] from = new int[2], to = new int[2];
        text.getLocationOnScreen(from);
        image.getLocationOnScreen(to);
        float x = from[0] + text.getWidth() / 2f, y = from[1] + text.getHeight() / 2f;
        float toX = to[0] + image.getWidth() / 2f, toY = to[1] + image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, toX, toY, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, toX, toY, 0));
        Host.run(100);
    }

    /** Answers the shown question wrong (where it can be wrong), then right. */
    private void answerWrongAndRight(int type) {
        Unit.Question q = question();
        switch (type) {
            case 4: case 12: case 19:
                listen();
            case 1: case 3: case 10: case 11: case 15: case 26: case 32: case 35: case 39:
            case 13: case 30: {
                int right = item(q.answers.get(0)).id, rightAt = -1, wrongAt = -1;
                List<Unit.Item> items = items();
                for (int i = 0; i < items.size(); i++)
                    if (items.get(i).id == right)
                        rightAt = i;
                    else
                        wrongAt = i;
                if (type == 13 || type == 30) {
                    // Each clip plays from its own row; on 30 a tap on another row while the clip
                    // still downloads (the server held) leaves it the one that plays.
                    played.clear();
                    synchronized (Backend.class) {
                        tap(R.id.rcyMain, rightAt, R.id.txtSpeaker);
                        if (type == 30)
                            tap(R.id.rcyMain, wrongAt, R.id.txtSpeaker);
                    }
                    assertPlays(items.get(rightAt).voice);
                }
                tap(R.id.rcyMain, wrongAt, R.id.cardAnswer);
                done(false);
                tap(R.id.rcyMain, rightAt, R.id.cardAnswer);
                doneAndNext();
                break;
            }
            case 5: case 9: case 16: case 20: case 27: case 29:
                // No recogniser here: the microphone gives way to a text field.
                view(R.id.txtMic).performClick();
                Host.run(100);
                assertEquals(View.VISIBLE, view(R.id.editTextCard).getVisibility());
            case 6: case 14: case 23: case 33: case 34: case 42: case 44: {
                if (type == 9 || type == 20 || type == 33 || type == 44)
                    listen();
                String right = q.answers.get(0).question_text.text;
                if (type == 20) {
                    // Fuzzy: a normalised Jaccard distance of 0.27 from "breakfast" is wrong, 0.2 right.
                    type("xbreakfastsy");
                    done(false);
                    type("xbreakfasts");
                    doneAndNext();
                    break;
                }
                if (type != 42) {
                    type("xyz");
                    done(false);
                }
                if (type == 6 || type == 14 || type == 23 || type == 33 || type == 34 || type == 42) {
                    // Cleared to one character: no answer to grade.
                    type("x");
                    assertEquals("Select", card());
                }
                // Free writing (42) is right at any text of two or more characters.
                type(type == 42 ? "I like rice" : right.toUpperCase());
                doneAndNext();
                break;
            }
            case 18: case 21: case 43:
                listen();
            case 17: case 31: case 22: {
                boolean tiles = type == 17 || type == 18 || type == 31;
                int list = tiles ? R.id.rcyQuestionWord : R.id.rcyMain, row = tiles ? R.id.cardMain : R.id.cardAnswer;
                List<Unit.Item> items = items();
                List<Integer> order = new ArrayList<>();
                if (tiles) {
                    for (String word : q.answers.get(0).question_text.text.split(" "))
                        for (int i = 0; i < items.size(); i++)
                            if (items.get(i).text.equals(word) && !order.contains(i)) {
                                order.add(i);
                                break;
                            }
                } else
                    for (Unit.Answer a : q.answers)
                        for (int i = 0; i < items.size(); i++)
                            if (items.get(i).id == item(a).id)
                                order.add(i);
                assertEquals(items.size(), order.size());
                List<Integer> wrong = new ArrayList<>(order);
                Collections.reverse(wrong);
                for (int p : wrong)
                    tap(list, p, row);
                done(false);
                // Tapping the first one again takes every number back.
                tap(list, wrong.get(0), row);
                assertEquals("Select", card());
                for (int p : order)
                    tap(list, p, row);
                doneAndNext();
                break;
            }
            case 40: {
                List<Unit.Item> items = items();
                String[] pairs = q.texts.get(0).text.split("@");
                for (int k = 0; k < pairs.length; k++) {
                    tapText(items, pairs[k].split("#")[0]);
                    tapText(items, pairs[(k + 1) % pairs.length].split("#")[1]);
                }
                done(false);
                view(R.id.cardClear).performClick();
                assertEquals("Select", card());
                // A half-made pair is cleared too.
                tapText(items, pairs[0].split("#")[0]);
                view(R.id.cardClear).performClick();
                for (String pair : pairs) {
                    tapText(items, pair.split("#")[1]);
                    tapText(items, pair.split("#")[0]);
                }
                doneAndNext();
                break;
            }
            case 2: {
                boolean top = q.images.get(0).id == item(q.answers.get(0)).id;
                drag(view(top ? R.id.imgTitleDown : R.id.imgTitleTop));
                done(false);
                drag(view(top ? R.id.imgTitleTop : R.id.imgTitleDown));
                doneAndNext();
                break;
            }
            case 7: case 8: case 25:
                // A lesson page is right once its voice has played to the end.
                assertEquals("Select", card());
                listen();
                assertTrue(Host.waitUntil(() -> card().equals("Done"), 5000));
                doneAndNext();
                break;
            case 41:
                view(R.id.txtMic).performClick();
            case 24: case 36: case 37: case 38:
                // Right after a while.
                assertTrue(Host.waitUntil(() -> card().equals("Done"), 5000));
                doneAndNext();
                break;
            default:
                throw new AssertionError("type " + type);
        }
    }
}
