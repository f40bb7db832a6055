/*
 * Covers support tickets and the chat inside a ticket, from ActMain's drawer into
 * ActChatManagement and ActChatting. Tickets and staff answers are also created straight on the
 * server through api() and Backend.answerTicket, so the screens have something to load. The
 * helpers count rows, lay out a list so its rows exist, search a window's text, create a ticket
 * through the speed dial, and click views by their text. The chat test is one long sequence: each
 * row count and message index assumes every step before it has happened.
 */
package com.lanvimex.activity;

import static com.lanvimex.Host.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.classes.Ticket;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.leinardi.android.speeddial.FabWithLabelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.List;

import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;
import server.Backend;

/** S1 support tickets and S2 the chat in a ticket, reached from the drawer of ActMain. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void setUp() throws Exception {
        Host.startDevice();
    }

    @After
    public void tearDown() {
        Host.stopDevice();
    }

    /**
     * Returns 0 while the list has no adapter, so polling before the data arrives just keeps
     * waiting.
     */
    private static int rows(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row at that position, laid out as the screen shows it. */
    private static View row(Activity screen, int list, int position) {
        // Laid out at 480 by 4000 so holders exist even for later rows; without the layout,
        // findViewHolderForAdapterPosition returns null.
        RecyclerView view = screen.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean says(Activity screen, String text) {
        // True only when Host.texts of the window holds that exact string.
        return Host.texts(screen.getWindow().getDecorView()).contains(text);
    }

    /** Opens a speed-dial option, writes the ticket and sends it. */
    private static void newTicket(ActChatManagement screen, int option, String text) {
        ((FabWithLabelView) screen.findViewById(R.id.speedDial).findViewById(option)).getFab().performClick();
        // The option's dialog is taken as the latest dialog; the text is set directly and crdSend
        // sends it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtText)).setText(text);
        dialog.findViewById(R.id.crdSend).performClick();
    }

    @Test
    public void ticketsAreListedCreatedAndOpenedAndAConsultantWithoutDiamondsOffersTheStore() throws IOException {
        ActMain main = Host.logIn("09121234567", "ali");
        Host.click(main, R.id.txtTichet);
        ActChatManagement screen = Host.open(ActChatManagement.class, 5000);
        // Gives the new screen 300 ms before the speed dial is used.
        Host.run(300);

        newTicket(screen, R.id.question, "The app does not play sounds");
        // Each send adds one row, which is waited for before the next send.
        assertTrue(Host.waitUntil(() -> rows(screen, R.id.rcyMain) == 1, 5000));
        newTicket(screen, R.id.help, "How do I use the past tense?");
        assertTrue(Host.waitUntil(() -> rows(screen, R.id.rcyMain) == 2, 5000));
        // The server confirms both tickets.
        assertEquals(2, api().ticketList().execute().body().size());

        // 3 diamonds less 2 for the first consultant: the second is refused and the store offered
        newTicket(screen, R.id.help, "And the future tense?");
        // The refusal is recognised by its market card, which opens the store.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.crdMarket) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.crdMarket).performClick();
        Host.open(ActSubscribeMarket.class, 5000);
        // The refused ticket never reached the server, which still has two.
        assertEquals(2, api().ticketList().execute().body().size());

        // The first row opens a chat that shows that ticket's text.
        row(screen, R.id.rcyMain, 0).findViewById(R.id.cardMain).performClick();
        ActChatting chat = Host.open(ActChatting.class, 5000);
        assertTrue(Host.waitUntil(() -> says(chat, "The app does not play sounds"), 5000));
    }

    @Test
    public void aFailedListIsLoadedAgainByItsRetry() throws IOException {
        ActMain main = Host.logIn("09121234567", "ali");
        Ticket ticket = new Ticket();
        ticket.text = "Where are my coins?";
        ticket.type = "support";
        // Made straight on the server, so the list should have exactly one row once it loads.
        api().ticketCreate(ticket).execute();
        String token = PreferencesHelper.readFromPreferences(main, PreferenceName.Token, "");
        // An invalid token makes the first load fail, so the retry dialog appears over an empty
        // list.
        PreferencesHelper.saveToPreferences(main, PreferenceName.Token, "expired");

        Host.click(main, R.id.txtTichet);
        ActChatManagement screen = Host.open(ActChatManagement.class, 5000);
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtTry) != null, 5000));
        assertEquals(0, rows(screen, R.id.rcyMain));
        // The real token is restored before the retry, so the reload succeeds and shows the
        // ticket.
        PreferencesHelper.saveToPreferences(main, PreferenceName.Token, token);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTry).performClick();
        assertTrue(Host.waitUntil(() -> rows(screen, R.id.rcyMain) == 1, 5000));
    }

    @Test
    public void aChatIsReadAnsweredByTextAndVoiceAndAClosedTicketAsksForACall() throws IOException {
        ActMain main = Host.logIn("09121234567", "ali");
        Ticket ticket = new Ticket();
        ticket.text = "I cannot hear the lesson";
        ticket.type = "support";
        int id = api().ticketCreate(ticket).execute().body().id;
        // A staff answer is added, and the ticket stays open.
        Backend.answerTicket(id, "Turn the volume up", false);

        Host.click(main, R.id.txtTichet);
        ActChatManagement list = Host.open(ActChatManagement.class, 5000);
        assertTrue(Host.waitUntil(() -> rows(list, R.id.rcyMain) == 1, 5000));
        row(list, R.id.rcyMain, 0).findViewById(R.id.cardMain).performClick();
        ActChatting chat = Host.open(ActChatting.class, 5000);
        assertTrue(Host.waitUntil(() -> says(chat, "Turn the volume up"), 5000));
        assertTrue(says(chat, "I cannot hear the lesson"));

        // five characters are too short: nothing is sent
        Host.type(chat, R.id.edtSend, "hello");
        Host.click(chat, R.id.linSend);
        assertTrue(Host.waitUntil(() -> says(chat, "پیام کوتاه است"), 3000));
        // The server's count is still one, so the short text was never sent.
        assertEquals(1, api().chatList(String.valueOf(id)).execute().body().messages.size());

        Host.type(chat, R.id.edtSend, "Thank you, it works");
        Host.click(chat, R.id.linSend);
        // A valid message brings the chat to three rows: the ticket, the answer and the reply.
        assertTrue(Host.waitUntil(() -> rows(chat, R.id.recyclerView) == 3, 5000));
        assertTrue(says(chat, "Thank you, it works"));

        // a voice message: the recording screen, its Done, its result back to the chat
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host.click(chat, R.id.linFile);
        ShadowActivity.IntentForResult recording = shadowOf(chat).getNextStartedActivityForResult();
        // The recorder is built from the exact intent the chat started, so its result can be
        // returned to that request.
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, recording.intent).setup().get();
        Host.run(300);
        List<String> buttons = Host.texts(recorder.getWindow().getDecorView());
        assertTrue(buttons.contains("Done"));
        clickText(recorder.getWindow().getDecorView(), "Done");
        assertTrue(recorder.isFinishing());
        // Robolectric does not deliver results on its own, so the recorder's result code and
        // intent are handed to the chat here.
        shadowOf(chat).receiveResult(recording.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertTrue(Host.waitUntil(() -> rows(chat, R.id.recyclerView) == 4, 5000));
        // The voice message is the third server message, at index 2, and it must carry a file.
        Ticket.Message voice = api().chatList(String.valueOf(id)).execute().body().messages.get(2);
        assertNotNull(voice.file);

        // play it: the file is downloaded, then played
        row(chat, R.id.recyclerView, 3).findViewById(R.id.txtSpeaker).performClick();
        // The speaker on row 3 opens a player dialog; its own speaker starts playback, and the
        // icon turning to pause shows that playing began.
        Dialog player = ShadowDialog.getLatestDialog();
        TextView speaker = player.findViewById(R.id.txtSpeaker);
        speaker.performClick();
        assertTrue(Host.waitUntil(() -> speaker.getText().toString().equals(chat.getString(R.string.font_pause_circle_outline)), 5000));
        // a voice file that cannot be played plays nothing
        player.cancel();
        Host.run(200);
        // A provider that returns null for every source makes ShadowMediaPlayer treat any file as
        // unplayable, so the icon must not turn to pause.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        row(chat, R.id.recyclerView, 3).findViewById(R.id.txtSpeaker).performClick();
        TextView unplayable = ShadowDialog.getLatestDialog().findViewById(R.id.txtSpeaker);
        unplayable.performClick();
        Host.run(300);
        assertNotEquals(chat.getString(R.string.font_pause_circle_outline), unplayable.getText().toString());

        // once closed, the input gives way to a call request (3 diamonds)
        Backend.answerTicket(id, "Solved, closing", true);
        // The list screen from earlier is reused to reopen the ticket after the server has closed
        // it.
        row(list, R.id.rcyMain, 0).findViewById(R.id.cardMain).performClick();
        ActChatting closed = Host.open(ActChatting.class, 5000);
        assertTrue(Host.waitUntil(() -> says(closed, "Solved, closing"), 5000));
        // On a closed ticket the chat input is hidden.
        assertFalse(Host.shown(closed, R.id.linChatting));
        Host.click(closed, R.id.crdPhoneCall);
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtYes) != null, 5000));
        // Confirming the call request finishes the screen and spends the diamonds, leaving a total
        // of zero.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(0, api().customerInfo().execute().body().total_diamond);
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches, so duplicates
     * are all clicked; buttons are TextViews, so they match too.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            view.performClick();
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
    }
}
