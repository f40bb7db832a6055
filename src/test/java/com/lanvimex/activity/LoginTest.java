/*
 * Drives the app from its launcher screen through the log-in screen, as a user would, against the
 * backend replacement that Host starts fresh for each test. Before each test the FirstTime flag is
 * stored, so ActStart skips the landing pages and goes straight to ActLogin. One test registers a
 * new number: it checks the local input errors, the activation code, a rejected reference code,
 * the nickname and the course choice, and ends on ActMain. The other lets a guest answer four
 * questions and shows the log-in prompt that follows. Each wait passes through Host, which runs
 * the main looper while network answers arrive.
 */
package com.lanvimex.activity;

import static com.lanvimex.Host.clickable;
import static com.lanvimex.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.network.Authorization;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Log-in, registration and the guest's try, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // This comes first because it resets and starts the backend and creates the manifest's
        // providers before any screen is built.
        Host.startDevice();
        // Without this flag the start chain would open the landing pages, and openLogin would time
        // out waiting for ActLogin.
        PreferencesHelper.saveToPreferences(RuntimeEnvironment.getApplication(), PreferenceName.FirstTime, true);
    }

    @After
    public void tearDown() {
        // Waits for network calls still running, so their answers land in this test and not in the
        // next one.
        Host.stopDevice();
    }

    /**
     * Builds the launcher activity, then takes the ActLogin intent that it starts and creates that
     * activity, allowing up to 10 s of looper time.
     */
    private ActLogin openLogin() {
        Robolectric.buildActivity(ActStart.class).setup();
        return Host.open(ActLogin.class, 10000);
    }

    @Test
    public void a3_aNewNumberRegistersPicksACourseAndIsLoggedIn() {
        ActLogin login = openLogin();
        EditText number = login.findViewById(R.id.edtPhoneNumber);
        // Both an empty number and the 7-digit "0912123" must be refused on the phone field
        // itself, with an error set on the EditText.
        for (String wrong : new String[]{"", "0912123"}) {
            Host.type(login, R.id.edtPhoneNumber, wrong);
            Host.click(login, R.id.crdLogin);
            assertNotNull(number.getError());
        }
        // Half a second of looper time gives any request that was wrongly sent a chance to show
        // the code step, which must stay hidden.
        Host.run(500);
        assertFalse(Host.shown(login, R.id.linCode));

        Host.type(login, R.id.edtPhoneNumber, "09121234567");
        Host.click(login, R.id.crdLogin);
        assertTrue(Host.waitUntil(() -> Host.shown(login, R.id.linCode), 10000));
        // After one second the countdown has ticked. The pattern accepts minutes 00 or 01 with
        // seconds from 00 to 59, for example "01:59" or "00:58".
        Host.run(1000);
        String timer = ((TextView) login.findViewById(R.id.txtTimer)).getText().toString();
        assertTrue(timer, timer.matches("0[01]:[0-5]\\d"));

        // A 2-digit code is refused locally with an error, before anything is sent.
        Host.type(login, R.id.edtCode, "12");
        Host.click(login, R.id.crdCode);
        assertNotNull(((EditText) login.findViewById(R.id.edtCode)).getError());
        // The backend keeps the code it issued for this number, and here it is read back as the
        // user would read the SMS.
        Host.type(login, R.id.edtCode, Backend.activationCode("09121234567"));
        Host.click(login, R.id.crdCode);
        // For a number the backend has not seen, the information step opens and the user is not
        // yet logged in.
        assertTrue(Host.waitUntil(() -> Host.shown(login, R.id.linInformation), 10000));
        assertFalse(Authorization.isLogin(login));

        Host.type(login, R.id.edtNickName, "Sara");
        // The backend knows no reference code "NOPE99", so the app shows a dialog with that title.
        // The test then clears the field and sends the form again.
        Host.type(login, R.id.edtFriendCode, "NOPE99");
        Host.click(login, R.id.crdSet);
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null, 10000));
        assertEquals("No one has this reference code",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        Host.type(login, R.id.edtFriendCode, "");
        Host.click(login, R.id.crdSet);
        // The log-in is stored only once the nickname is accepted, and the customer key the
        // backend issues begins with "CK".
        assertTrue(Host.waitUntil(() -> Host.shown(login, R.id.linOccupation), 10000));
        assertTrue(Authorization.isLogin(login));
        assertTrue(PreferencesHelper.readFromPreferences(login, PreferenceName.CustomerKey, "").startsWith("CK"));

        Host.click(login, R.id.cardOccupation);
        // The occupation card opens a bottom sheet, which is the activity's only fragment here.
        DialogFragment sheet = (DialogFragment) login.getSupportFragmentManager().getFragments().get(0);
        RecyclerView courses = find(sheet.getDialog().getWindow().getDecorView(), RecyclerView.class);
        // The course list fills from the backend with three items. The extra 300 ms lets the
        // RecyclerView lay out their view holders, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        assertTrue(Host.waitUntil(() -> courses.getAdapter().getItemCount() == 3, 10000));
        Host.run(300);
        // The click listener may sit on a child of the row, so clickable searches the row for it.
        // Row 1 is the travel course, which the final assertion stores as id 2.
        clickable(courses.findViewHolderForAdapterPosition(1).itemView).performClick();
        assertTrue(Host.waitUntil(() -> Host.texts(login.findViewById(R.id.txtOccupation)).contains("travel"), 10000));
        Host.click(login, R.id.crdSubmit);
        // Submitting the form finishes the log-in, and the app restarts its chain through ActStart
        // to ActMain.
        Host.open(ActStart.class, 5000);
        Host.open(ActMain.class, 20000);
        assertEquals(2, PreferencesHelper.readFromPreferences(login, PreferenceName.OccupationId, 0));
    }

    @Test
    public void a4_aGuestAnswersTheQuestionsAndIsAskedToLogIn() {
        ActLogin login = openLogin();
        // The guest button opens ActQuestion without a log-in.
        Host.click(login, R.id.crdGuest);
        ActQuestion question = Host.open(ActQuestion.class, 5000);
        for (int i = 1; i <= 4; i++) {
            // A copy of i is needed because the lambda can capture only an effectively final
            // value. The counter reads "1/4" through "4/4".
            int n = i;
            assertTrue(Host.waitUntil(() -> Host.texts(question.findViewById(R.id.txtCount)).contains(n + "/4"), 5000));
            // One second lets the question page finish showing before answer looks for its
            // options.
            Host.run(1000);
            answer(question);
        }
        // After the fourth answer the app asks the guest to log in, and pressing yes closes the
        // questions. It stores no unit result and leaves the user logged out.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You did a few random exercises.\nPlease login to create a new account!",
                ((TextView) dialog.findViewById(R.id.txtText)).getText().toString());
        dialog.findViewById(R.id.txtYes).performClick();
        assertTrue(question.isFinishing());
        assertEquals("", PreferencesHelper.readFromPreferences(login, PreferenceName.UnitResult, ""));
        assertFalse(Authorization.isLogin(login));
    }

    /** Answers the shown question as a user who tries each option (or types the answer) until it is right. */
    private static void answer(ActQuestion question) {
        // Each question draws its answer area inside LayoutContainer. find returns the first
        // RecyclerView and the first EditText under it, or null when the page has none.
        View page = question.findViewById(R.id.LayoutContainer);
        TextView decision = question.findViewById(R.id.txtDecision);
        RecyclerView list = find(page, RecyclerView.class);
        EditText edit = find(page, EditText.class);
        if (edit != null)
            edit.setText(question.unitQuestion.get(question.index).question.answers.get(0).question_text.text);
        // A typed question gets a single try, while a list question gets one try per option.
        int options = list == null ? 1 : list.getAdapter().getItemCount();
        for (int i = 0; i < options && !decision.getText().toString().equals("Next"); i++) {
            if (list != null) {
                // Scrolls row i into view and runs the looper, so that its view holder exists
                // before it is clicked.
                list.scrollToPosition(i);
                Host.run(200);
                clickable(list.findViewHolderForAdapterPosition(i).itemView).performClick();
            }
            Host.run(300);
            // Checks the chosen answer. The button's text turns to "Next" only when the answer is
            // right, and that ends the loop.
            Host.click(question, R.id.crdDecision);
            Host.run(300);
            // A wrong choice is told and the same question stays.
            assertTrue(decision.getText().toString().equals("Next") || Host.shown(question, R.id.linDecisionFalse));
        }
        // Every option has been tried by now, so one of them must have been right. The second
        // press on the same button moves on to the next question.
        assertEquals("Next", decision.getText().toString());
        Host.click(question, R.id.crdDecision);
    }
}
