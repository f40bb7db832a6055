/*
 * Displays the current unit question taken from the hosting ActQuestion as scrollable HTML and
 * highlights the record card with an intro overlay. Each time the view is created, it also reports
 * the question to the host's Interface callback 1.5 seconds later, whether or not the user does
 * anything. Tapping the mic label opens a chat. The first successful pass creates a support
 * ticket, fetches the ticket list and keeps the last ticket's id in idChat, which later taps reuse
 * to open ActChatting directly. The activity is cached in onAttach, cast to Interface in onCreate
 * and cleared in onDetach, and the network callbacks check context before touching the view.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.activity.ActChatting;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.classes.Ticket;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.Authorization;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrgQuestion_41 extends Fragment {

    @BindView(R.id.txtQuestion)
    TextView txtQuestion;

    @BindView(R.id.txtMic)
    TextView txtMic;

    @BindView(R.id.linParent)
    ViewGroup linParent;

    @BindView(R.id.cardRecord)
    CardView cardRecord;

    private Context context;
    private Activity activity;
    private Unit.Question question;
    /**
     * Bound to the looper of the thread that constructs the fragment; it holds only the delayed
     * report posted in onViewCreated.
     */
    private final Handler handler = new Handler();
    /**
     * Null until a ticket list fetch succeeds, then the last ticket's id as text, so later mic
     * taps skip ticket creation.
     */
    private String idChat;
    private Interface listen;

    public FrgQuestion_41() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activity.isFinishing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A report still pending when the view goes is dropped; a new view posts its own.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lifecycle runs onAttach before onCreate, so activity is already set here; a host
        // that does not implement Interface makes this cast throw ClassCastException.
        listen = (Interface) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With context cleared, network responses that arrive after detaching return early instead
        // of touching views or starting activities.
        context = null;
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frg_question_41, container, false);
    }

    /**
     * Points the intro at the record card with the first translation's title as its text, keyed by
     * help41's name; question must already be set and translations non-empty.
     */
    private void helper() {
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(cardRecord)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help41.name())
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // Without a loaded unit there is no question to show, so the fragment removes itself and
        // skips the click listener, the delayed report and the intro.
        if (((ActQuestion) activity).unitQuestion == null) {
            getParentFragmentManager().beginTransaction().remove(FrgQuestion_41.this).commit();
            return;
        }

        // The host's index picks the entry; for example, index 2 reads
        // unitQuestion.get(2).question.
        question = ((ActQuestion) activity).unitQuestion.get(((ActQuestion) activity).index).question;

        // From API 24 the two-argument fromHtml with compact mode is used, and older releases fall
        // back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtQuestion.setText(Html.fromHtml(question.html_text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        } else {
            txtQuestion.setText(Html.fromHtml(question.html_text), TextView.BufferType.SPANNABLE);
        }
        // Lets question text longer than the view scroll inside the TextView itself.
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());

        txtMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // idChat is set only after both network calls succeed, so a failed create or list
                // leaves it null and the next tap starts over with a new ticket.
                if (idChat == null) {
                    ticketCreate();
                } else {
                    Intent intent = new Intent(context, ActChatting.class);
                    intent.putExtra("TICKET_ID", idChat);
                    startActivity(intent);
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The report uses the first answer's ids, passing its question_text id twice, so
                // answers must be non-empty.
                listen.WhichClick(MethodClick.Fragment, 41, true, true, question.answers.get(0).question_text.id, question.answers.get(0).id, question.answers.get(0).question_text.id);
            }
        }, 1500);

        helper();
    }

    private void ticketCreate() {
        // The loading indicator started here is finished by whichever step ends the chain: a
        // failure, a null body or error status below, or the ticketList response.
        ShowLoading.startLoading(activity);

        Ticket ticketModel = new Ticket();
        // Joins the first text, the question id and the title with dashes; for example, text
        // "Listen", id 17 and title "Q41" give "Listen-17-Q41".
        ticketModel.text = question.texts.get(0).text + "-" + question.id + "-" + question.title;
        ticketModel.type = "unit";
        Call<Ticket> ticketCreateCall = new SayraService(context).setService().ticketCreate(ticketModel);
        ticketCreateCall.enqueue(new Callback<Ticket>() {
            @Override
            public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                if (context == null) return;
                if (response.isSuccessful()) {
                    Ticket ticket = response.body();
                    // The created ticket is not read; the chat id comes from the ticket list
                    // fetched next, which also finishes the loading indicator.
                    if (ticket != null) {
                        ticketList();
                    } else {
                        ShowLoading.finishLoading();
                    }
                } else {
                    ShowLoading.finishLoading();
                    // A 400 status opens the subscription dialog, whose four callbacks all do
                    // nothing here.
                    if (response.code() == 400) {
                        Authorization.showSubscriptionDialog(activity, true, true, false, new Authorization.Subscribe() {
                            @Override
                            public void playADS() {

                            }

                            @Override
                            public void onFreeDiamond() {

                            }

                            @Override
                            public void goToMarket() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    } else {
                        // Any other error status shows the message parsed from the error body in a
                        // snackbar over the root layout.
                        ErrorModel errorModel = SayraService.parseError(response, context);
                        ShowError.snackBar(linParent, errorModel.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<Ticket> call, Throwable t) {
                ShowLoading.finishLoading();
                // Failures before a response, such as no network, show a fixed connection message
                // instead of a parsed error.
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }

    private void ticketList() {
        Call<ArrayList<Ticket>> ticketListCall = new SayraService(context).setService().ticketList();
        ticketListCall.enqueue(new Callback<ArrayList<Ticket>>() {
            @Override
            public void onResponse(Call<ArrayList<Ticket>> call, Response<ArrayList<Ticket>> response) {
                // Finishing before the context check ends the indicator from ticketCreate even
                // when the fragment has already been detached.
                ShowLoading.finishLoading();
                if (context == null) return;
                if (response.isSuccessful()) {
                    ArrayList<Ticket> ticketListModels = response.body();
                    if (ticketListModels != null) {
                        // Treats the list's last element as the ticket to open; for example, a
                        // list of three uses element 2, so the list must be non-empty.
                        idChat = String.valueOf(ticketListModels.get(ticketListModels.size() - 1).id);

                        Intent intent = new Intent(context, ActChatting.class);
                        intent.putExtra("TICKET_ID", idChat);
                        startActivity(intent);
                    }
                } else {
                    // A failed list fetch leaves idChat null, so the next tap creates another
                    // ticket.
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    ShowError.snackBar(linParent, errorModel.message);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Ticket>> call, Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }
}
