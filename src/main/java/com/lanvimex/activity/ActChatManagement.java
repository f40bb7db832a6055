/*
 * Shows the user's support tickets in a pull-to-refresh grid, opens a chat for a tapped ticket and
 * lets the user file a new one. The `tickets` list is shared by reference with AdpChatManagement:
 * ticketList() refills it in place from the server and then notifies the adapter. A speed-dial
 * menu opens a ticket dialog whose send button calls ticketCreate(), which reloads the list on
 * success. The adapter's taps and ShowError's retry prompts both come back through WhichClick. A
 * native ad banner is requested once in onCreate and is bound only if the activity is still alive
 * when the ad arrives.
 */
package com.lanvimex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.adapter.AdpChatManagement;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Ticket;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.Authorization;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.ScreenSize;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Interface so the adapter and ShowError can call back into WhichClick with a
 * MethodClick and arguments.
 */
public class ActChatManagement extends ActMother implements Interface {

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.speedDial)
    SpeedDialView speedDial;
    @BindView(R.id.linParent)
    ViewGroup linParent;
    @BindView(R.id.linNodata)
    ViewGroup linNodata;
    @BindView(R.id.adContainer)
    ViewGroup adContainer;
    @BindView(R.id.txtFinish)
    TextView txtFinish;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in onCreate after the first ticketList() call is enqueued; Retrofit delivers the
     * callback on the main thread after onCreate returns, so the adapter exists by the time
     * notifyDataSetChanged runs.
     */
    private AdpChatManagement adpChatManagement;
    /**
     * The same instance is given to the adapter, so it is only cleared and refilled and never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private ArrayList<Ticket> tickets = new ArrayList<>();

    /**
     * A pull gesture has already set the layout to refreshing, so the check avoids restarting the
     * indicator when onRefresh calls ticketList().
     */
    private void showProgressBar() {
        if (!swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(true);
        }

    }

    /**
     * Both response paths call this, so the spinner stops whether the load succeeds, fails or
     * returns an error code.
     */
    private void hideProgressBar(){
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_management);
        ButterKnife.bind(this);

        txtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ticketList();
            }
        });
        // The first load starts the spinner itself, since no pull gesture started it.
        ticketList();
        adpChatManagement = new AdpChatManagement(getApplicationContext(), tickets, this);
        rcyMain.setAdapter(adpChatManagement);

        // The column count comes from ScreenSize.getScreenModelVideo for this device, and items
        // fill columns vertically.
        rcyMain.setLayoutManager(new StaggeredGridLayoutManager(ScreenSize.getScreenModelVideo(getApplicationContext()), StaggeredGridLayoutManager.VERTICAL));

        SpeedDialActionItem supportItem =new SpeedDialActionItem.Builder(R.id.question, R.drawable.question)
                .setLabel("ثبت مشکل نرم افزاری")
                .setFabBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_5))
                .create();
        speedDial.addActionItem(supportItem);

        SpeedDialActionItem consultantItem =new SpeedDialActionItem.Builder(R.id.help, R.drawable.help)
                .setLabel("درخواست مشاوره ("+AppController.baseInfo.config.ticket_value+" الماس) ")
                .setFabBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_5))
                .create();
        speedDial.addActionItem(consultantItem);

        speedDial.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public boolean onMainActionSelected() {
                return false;
            }

            @Override
            public void onToggleChanged(boolean isOpen) {

            }
        });
        speedDial.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                // Maps each action to a ticket type: question sends "support" with the description
                // visible, and help sends "consultant" with the description hidden.
                switch (actionItem.getId()){
                    case R.id.question:
                        dialogTicket("support", false);
                        break;

                    case R.id.help:
                        dialogTicket("consultant", true);
                        break;

                }
                return false;
            }
        });
        // The menu starts expanded, so both ticket options are visible without tapping the main
        // button.
        speedDial.open();


        // The template is inflated into adContainer before the request, and the same view manager
        // is reused when an ad id arrives.
        final TapsellNativeBannerViewManager nativeBannerViewManager = new TapsellNativeBannerManager.Builder().setParentView(adContainer)
                .setContentViewTemplate(R.layout.ads_tapsell_template_1).inflateTemplate(getApplicationContext());
        TapsellNativeBannerManager.getAd(this, "YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestListener() {
            @Override
            public void onError(String s) {
                // Beyond the superclass call nothing happens on error, so the container's
                // visibility stays unchanged.
                super.onError(s);
            }

            @Override
            public void onAdAvailable(String adId) {
                super.onAdAvailable(adId);
                // The ad can arrive after the user has left; binding into a destroyed activity's
                // views is skipped, and the container becomes visible only on this path.
                if (!ActChatManagement.this.isDestroyed()) {
                    adContainer.setVisibility(View.VISIBLE);
                    TapsellNativeBannerManager.bindAd(getApplicationContext(), nativeBannerViewManager,"YOUR_TAPSELL_ZONE_ID", adId);
                }
            }
        });
    }

    /**
     * type is the ticket type sent to the server, not shown as a heading. hideDesc true
     * hides txtDesc.
     */
    private void dialogTicket(String type , boolean hideDesc) {
        final Dialog dialog = new Dialog(this);
        // A transparent window background lets the layout's own card shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_ticket);
        dialog.setCancelable(true);

        TextView txtClose = dialog.findViewById(R.id.txtClose);
        CardView crdSend = dialog.findViewById(R.id.crdSend);
        EditText edtText = dialog.findViewById(R.id.edtText);
        edtText.setTypeface(AppController.IRANSansMobile_Light);
        TextView txtDesc = dialog.findViewById(R.id.txtDesc);
        if (hideDesc){
            txtDesc.setVisibility(View.GONE);
        }

        crdSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when send is tapped and passed on without checks, together with
                // the type chosen by the speed-dial action.
                ticketCreate(dialog, edtText.getText().toString(), type);
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Set after show() so the full-screen size applies to the window that is now displayed.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The dialog stays open until the server accepts the ticket or answers 400, so the typed text
     * survives other errors and can be resent.
     */
    private void ticketCreate(final Dialog dialog, String text, String type){
        Ticket ticket = new Ticket();
        ticket.text = text;
        ticket.type = type;
        // The loading overlay is finished in both callbacks, so it never stays up after a response
        // or a failure.
        ShowLoading.startLoading(this);
        new SayraService(getApplicationContext())
                .setService()
                .ticketCreate(ticket)
                .enqueue(new Callback<Ticket>() {
                    @Override
                    public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                        ShowLoading.finishLoading();
                        if (response.isSuccessful()){
                            Ticket ticketRes = response.body();
                            // A successful response with an empty body leaves the dialog open and
                            // the list unreloaded.
                            if (ticketRes != null){
                                dialog.dismiss();
                                ticketList();
                            }
                        }else{
                            // A 400 response closes the dialog and shows the subscription dialog
                            // instead of an error message; all four of its callbacks are empty, so
                            // any choice there does nothing further in this activity.
                            if (response.code() == 400) {
                                dialog.dismiss();
                                Authorization.showSubscriptionDialog(ActChatManagement.this, true, true, false, new Authorization.Subscribe() {
                                    @Override
                                    public void goToMarket() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onFreeDiamond() {

                                    }

                                    @Override
                                    public void playADS() {

                                    }
                                });
                            } else {
                                // Any other error code is parsed into an ErrorModel, and its
                                // message is shown in a snackbar over linParent.
                                ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                                ShowError.snackBar(linParent, errorModel.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Ticket> call, Throwable t) {
                        ShowLoading.finishLoading();
                        ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
                    }
                });
    }

    /**
     * Called from onCreate, from pull-to-refresh, after a ticket is created and from the Error
     * retry in WhichClick.
     */
    private void ticketList(){
        showProgressBar();
        new SayraService(getApplicationContext())
                .setService()
                .ticketList()
                .enqueue(new Callback<ArrayList<Ticket>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Ticket>> call, Response<ArrayList<Ticket>> response) {
                        hideProgressBar();
                        if (response.isSuccessful()){
                            ArrayList<Ticket> ticketArrayList = response.body();
                            if (ticketArrayList != null){
                                // The server list replaces the local one wholesale, so order and
                                // content follow the response and no duplicates build up across
                                // refreshes.
                                tickets.clear();
                                tickets.addAll(ticketArrayList);
                                // This only hides linNodata; an empty result leaves its visibility
                                // as it was.
                                if (tickets.size() > 0){
                                    linNodata.setVisibility(View.GONE);
                                }
                                adpChatManagement.notifyDataSetChanged();
                            }
                        }else{
                            ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                            // Passing ServiceName.ticketList lets the error dialog's retry reach
                            // WhichClick's Error case, which calls ticketList() again.
                            new ShowError().showError(ActChatManagement.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.ticketList);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Ticket>> call, Throwable t) {
                        hideProgressBar();
                        ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
                        // A network failure shows both a snackbar and a retry dialog carrying the
                        // same message.
                        new ShowError().showError(ActChatManagement.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.ticketList);
                    }
                });
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        // OnClick comes from the adapter with a position, and Error comes from ShowError with a
        // ServiceName in objects[0].
        switch (methodClick) {
            case OnClick:
                // ActChatting receives the ticket id as a String extra under "TICKET_ID".
                Intent intent = new Intent(this , ActChatting.class);
                // objects[0] must be an Integer position that is still inside tickets. A position from
                // before a refresh can point at another ticket or be out of range.
                intent.putExtra("TICKET_ID", String.valueOf(tickets.get((int)objects[0]).id));
                startActivity(intent);
                break;
            case Error:
                // objects[0] must be a ServiceName here; any name other than ticketList is
                // ignored.
                switch ((ServiceName)objects[0]){
                    case ticketList:
                        ticketList();
                        break;
                }
                break;
        }
    }
}
