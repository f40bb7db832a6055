/*
 * Checks SayraService calls against an in-process Backend that is reset and started before each
 * test and stopped after it. The login helper goes through the phone, activation code and
 * registration steps and stores the returned token in preferences, where Authorization.isLogin
 * reads it. Each test then builds an Api from the service and checks what the server returns:
 * customer info, consultant tickets and diamonds, placement results, scores and the leaderboard.
 */
package com.lanvimex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanvimex.classes.ActivationCode;
import com.lanvimex.classes.CustomerInfo;
import com.lanvimex.classes.LeaderBoard;
import com.lanvimex.classes.Phone;
import com.lanvimex.classes.RegisterUser;
import com.lanvimex.classes.RoadMaps;
import com.lanvimex.classes.Ticket;
import com.lanvimex.classes.Token;
import com.lanvimex.classes.Unit;
import com.lanvimex.classes.UnitResult;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SayraServiceTest {

    /**
     * Application context shared by every service instance and the preferences holding the token.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        // Reset before start so users, diamonds and answers from an earlier test do not carry
        // over.
        Backend.reset();
        Backend.start();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** Logs in as the log-in screen does: number, activation code, registration; stores the token. */
    private String login(String number, String nickName) throws IOException {
        SayraService.Api api = new SayraService(context).setService();
        Phone phone = new Phone();
        phone.number = number;
        assertTrue(api.setPhoneNumber(phone).execute().isSuccessful());
        ActivationCode code = new ActivationCode();
        code.number = number;
        code.activation_code = Backend.activationCode(number);
        // A number that has not registered yet gets no token from its activation code; only
        // registration below returns one.
        assertNull(api.setActivationCode(code).execute().body().token);
        RegisterUser user = new RegisterUser();
        user.number = number;
        user.activation_code = code.activation_code;
        user.nick_name = nickName;
        Token token = api.setRegisterUser(user).execute().body();
        // Storing the token makes the learner logged in; the first test checks this through
        // Authorization.isLogin.
        PreferencesHelper.saveToPreferences(context, PreferenceName.Token, token.token);
        return token.token;
    }

    @Test
    public void aCallReachesTheServerAndItsAnswerTheCaller() throws Exception {
        assertFalse(Authorization.isLogin(context));
        login("09120000001", "sara");
        assertTrue(Authorization.isLogin(context));

        final CustomerInfo[] answer = new CustomerInfo[1];
        new SayraService(context).setService().customerInfo().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                answer[0] = response.body();
            }

            @Override
            public void onFailure(Call<CustomerInfo> call, Throwable t) {
                // Throws while the looper is idled in the test thread, so a failed call fails the
                // test instead of only timing out.
                throw new AssertionError(t);
            }
        });
        // Polls for up to 4 seconds (200 × 20 ms), idling the main looper each time because
        // Retrofit delivers enqueued callbacks on Android's main thread.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("sara", answer[0].user.username);
        assertEquals(Backend.INITIAL_DIAMONDS, answer[0].total_diamond);
    }

    @Test
    public void aConsultantIsRefusedWithTheServersMessageUntilDiamondsExist() throws IOException {
        login("09120000002", "omid");
        SayraService.Api api = new SayraService(context).setService();
        Ticket ticket = new Ticket();
        ticket.text = "How do I say this?";
        ticket.type = "consultant";
        // The first consultant ticket is accepted using the learner's starting diamonds.
        assertTrue(api.ticketCreate(ticket).execute().isSuccessful());

        Response<Ticket> refused = api.ticketCreate(ticket).execute();
        assertEquals(400, refused.code());
        // The refused call returns HTTP 400, and parseError pulls the server's own message out of
        // the error body.
        assertEquals("A consultant needs 2 diamonds", SayraService.parseError(refused, context).message);

        assertTrue(api.freeGift().execute().body().status);
        assertTrue(api.ticketCreate(ticket).execute().isSuccessful());
        // A second free gift in a row is refused, which shows the gift before it paid for the
        // accepted ticket.
        assertFalse(api.freeGift().execute().body().status);
    }

    /**
     * Answers every question of a chapter's first unit: the first rightAnswers get total_try 0
     * (right first time) and the rest get 1. For example, rightAnswers 1 with three questions
     * gives tries 0, 1, 1. The questions are returned so callers can count them.
     */
    private Unit.UnitQuestion[] study(RoadMaps.Chapter chapter, int rightAnswers) throws IOException {
        SayraService.Api api = new SayraService(context).setService();
        String unitId = String.valueOf(chapter.units.get(0).id);
        ArrayList<Unit.UnitQuestion> questions = api.getUnitsQuestion("units", unitId, "").execute().body().unit_questions;
        UnitResult result = new UnitResult();
        result.content_type = "unit";
        result.object_id = chapter.units.get(0).id;
        result.answers = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            UnitResult.Answer answer = result.new Answer();
            answer.question = questions.get(i).question.id;
            answer.total_try = i < rightAnswers ? 0 : 1;
            result.answers.add(answer);
        }
        assertTrue(api.customerAnswer(result).execute().isSuccessful());
        return questions.toArray(new Unit.UnitQuestion[0]);
    }

    @Test
    public void aPassedPlacementLevelMovesTheMapPastItsChapter() throws IOException {
        login("09120000005", "reza");
        SayraService.Api api = new SayraService(context).setService();
        assertEquals(1, api.getRoadMaps().execute().body().start_point.rank);
        Unit level = api.getFirstQuiz("beginner_1").execute().body();
        UnitResult result = new UnitResult();
        result.content_type = "quiz";
        result.id = level.id;
        result.answers = new ArrayList<>();
        for (int i = 0; i < level.quiz_questions.size(); i++) {
            UnitResult.Answer answer = result.new Answer();
            answer.question = level.quiz_questions.get(i).question.id;
            // Only the first score − 1 answers are right; for example, with a score of 3 the tries
            // are 0, 0, 1, 1…, so the level fails.
            answer.total_try = i < level.score - 1 ? 0 : 1;
            result.answers.add(answer);
        }
        assertFalse(api.customerAnswerFirstQuiz(result).execute().body().status);
        // Turning answer score − 1 right makes exactly score right answers, which passes and moves
        // the start point from rank 1 to rank 2.
        result.answers.get(level.score - 1).total_try = 0;
        assertTrue(api.customerAnswerFirstQuiz(result).execute().body().status);
        assertEquals(2, api.getRoadMaps().execute().body().start_point.rank);
    }

    @Test
    public void answersRaiseScoreStatusAndLeaderboardRank() throws IOException {
        login("09120000003", "nima");
        SayraService.Api api = new SayraService(context).setService();
        RoadMaps.Chapter chapter = api.getRoadMaps().execute().body().chapters.get(0);
        int questions = study(chapter, 1).length;

        // The api built while the first learner was logged in is reused below; the assertions
        // expect it to act for the learner whose token was stored last.
        login("09120000004", "leila");
        study(chapter, questions);
        CustomerInfo leila = api.customerInfo().execute().body();
        assertTrue(leila.total_score > 0);
        assertEquals(leila.total_score, api.getLeaderBoardCustomer("weekly").execute().body().score);
        // Answering all questions marks the first unit's status as finish.
        assertEquals("finish", api.getRoadMaps().execute().body().chapters.get(0).units.get(0).status.name());

        ArrayList<LeaderBoard> board = api.getLeaderBoard("weekly").execute().body();
        assertEquals("leila", board.get(0).customer.user.username);
        assertEquals(leila.total_score, board.get(0).total_score);
        // With a single question both learners answer everything right, so the order below first
        // place is only checked when there is more than one question.
        if (questions > 1)
            assertEquals("nima", board.get(1).customer.user.username);
    }
}
