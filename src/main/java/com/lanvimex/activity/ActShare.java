/*
 * Shows the user's own invite code, accepts a friend's code once, and lists claimable gifts under
 * a native ad. onCreate binds the views, asks Tapsell for an ad for adContainer, then calls
 * getGifts, whose response fills myGift. The later handlers (the reference-code click, row clicks
 * via WhichClick, setGifts) all read myGift, so they depend on that load having succeeded. Each
 * request goes through SayraService with a loading overlay that is finished in both callbacks, and
 * server errors are parsed into an ErrorModel and shown.
 */
package com.lanvimex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvimex.R;
import com.lanvimex.adapter.AdpGift;
import com.lanvimex.classes.Gift;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.SnackBar;

import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActShare extends ActMother implements Interface {

    /**
     * Last non-null body from getGifts, null until it arrives. Its gifts list is edited in place
     * (an entry removed, have_gift flags set), and the adapter is built on that same list, so row
     * positions match indices here.
     */
    private Gift myGift;

    @BindView(R.id.txtCode) TextView txtCode ;
    @BindView(R.id.linParent) ViewGroup linParent ;
    @BindView(R.id.linMain) ViewGroup linMain ;
    @BindView(R.id.edtFirendCode) EditText edtFirendCode ;
    @BindView(R.id.rcyMain) RecyclerView rcyMain ;
    @BindView(R.id.txtRefrenceCode) TextView txtRefrenceCode ;
    @BindView(R.id.txtFriendCode) TextView txtFriendCode ;
    @BindView(R.id.cardFriendCode) CardView cardFriendCode ;
    @BindView(R.id.cardEditFriendCode) CardView cardEditFriendCode ;
    @BindView(R.id.adContainer) ViewGroup adContainer ;

    @OnClick(R.id.txtBack) public void txtBack(View view){finish(); }

    @OnClick(R.id.txtRefrenceCode) public void txtRefrenceCode(View view){

        // Empty input is ignored without a message; the text is not trimmed, so a lone space is
        // still sent.
        if (edtFirendCode.getText().toString().equals(""))
            return;

        setReferenceCode(edtFirendCode.getText().toString());

    }

    @OnClick(R.id.txtCopy) public void txtCopy(View view){

        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
        // Copies the user's own code as displayed in txtCode, not a fresh server value.
        ClipData clip = ClipData.newPlainText("Copied Text", txtCode.getText().toString());
        clipboard.setPrimaryClip(clip);

        SnackBar.snackBar(linParent,"The code was copied");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share);
        ButterKnife.bind(this);


        // The template is inflated into adContainer before the request so that onAdAvailable has a
        // view manager to fill; the container is only made visible once an ad actually arrives.
        final TapsellNativeBannerViewManager nativeBannerViewManager = new TapsellNativeBannerManager.Builder()
                .setParentView(adContainer)
                .setContentViewTemplate(R.layout.ads_tapsell_template_1)
                .inflateTemplate(getApplicationContext());
        TapsellNativeBannerManager.getAd(this, "YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(String adId) {
                super.onAdAvailable(adId);
                // The ad callback can arrive after the screen is closed; returning avoids binding
                // into a destroyed view hierarchy.
                if (isDestroyed())
                    return;
                adContainer.setVisibility(View.VISIBLE);
                TapsellNativeBannerManager.bindAd(getApplicationContext(), nativeBannerViewManager, "YOUR_TAPSELL_ZONE_ID", adId);
            }

            @Override
            public void onError(String error) {
                // request failed
                super.onError(error);
            }
        });


        // Called after ButterKnife.bind because its callback writes into the bound views.
        getGifts();

    }

    /**
     * Claims one gift by sending its token. On a non-null body it flags the entry at position as
     * claimed, so a second tap goes down the other branch of WhichClick instead of claiming again,
     * plays a coin sound and opens ActAbout with the gift's url when it has one. position must
     * index myGift.gifts after the filtering done in getGifts.
     */
    private void setGifts(String token,String url,int position ){

        ShowLoading.startLoading(this);
        Gift gift = new Gift();
        gift.gift=token;

        new SayraService(getApplicationContext()).setService().setGifts(gift).enqueue(new Callback<Gift>() {
            @Override
            public void onResponse(Call<Gift> call, Response<Gift> response) {

                ShowLoading.finishLoading();

                if (response.isSuccessful()){

                    Gift newGift= response.body();
                    if (newGift != null) {

                        // The adapter is not notified, so the row's appearance only reflects this
                        // when it is rebound.
                        myGift.gifts.get(position).have_gift=true;

                        new SayraPayer().play(getApplicationContext(), R.raw.get_coin);

                        if (url!=null)
                            startActivity(new Intent(ActShare.this,ActAbout.class).putExtra("URL",url));

                    }

                }
                else{
                    ErrorModel errorModel;
                    errorModel = SayraService.parseError(response, getApplicationContext());
                    // Shows the parsed server message; the loading overlay is already finished
                    // above, on both paths.
                    ShowError.snackBar(linParent, errorModel.message);
                }

            }

            @Override
            public void onFailure(Call<Gift> call, Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent,"اتصال اینترنت خود را چک کنید");
            }
        });
    }

    /**
     * Rejects the user's own code locally, before any request is made. The comparison and the text
     * shown on success both read edtFirendCode rather than the code argument; from the click
     * handler they are the same string.
     */
    private void setReferenceCode(String code){

        if (myGift.user.code.equals(edtFirendCode.getText().toString())){
            ShowError.snackBar(linParent, "کد معرف اعتبار ندارد");
            return;
        }

        ShowLoading.startLoading(this);


        new SayraService(getApplicationContext()).setService().setReferenceCode(new Gift(code)).enqueue(new Callback<Gift>() {
            @Override
            public void onResponse(Call<Gift> call, Response<Gift> response) {

                ShowLoading.finishLoading();


                if (response.isSuccessful()){

                    Gift gifts = response.body();
                    // A successful response with an empty body changes nothing on screen.
                    if (gifts != null) {
                        ShowError.snackBar(linParent, "The code was registered");

                        new SayraPayer().play(getApplicationContext(), R.raw.question_true);

                        // Swaps the editable card for the read-only one, so a code can only be
                        // entered once per visit.
                        cardEditFriendCode.setVisibility(View.GONE);
                        cardFriendCode.setVisibility(View.VISIBLE);
                        txtFriendCode.setText(edtFirendCode.getText().toString());

                    }

                }
                else{
                    ErrorModel errorModel;
                    errorModel = SayraService.parseError(response, getApplicationContext());
                    ShowError.snackBar(linParent, errorModel.message);
                }

            }

            @Override
            public void onFailure(Call<Gift> call, Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent,"اتصال اینترنت خود را چک کنید");
            }
        });
    }

    /**
     * Loads the user's codes and gift list. linMain is shown on any response, even an error one,
     * so the screen appears as soon as the server answers.
     */
    private void getGifts(){

        ShowLoading.startLoading(this);


        new SayraService(getApplicationContext()).setService().getGifts().enqueue(new Callback<Gift>() {
            @Override
            public void onResponse(Call<Gift> call, Response<Gift> response) {

                ShowLoading.finishLoading();
                linMain.setVisibility(View.VISIBLE);

                if (response.isSuccessful()){

                    myGift = response.body();

                    if (myGift != null) {

                        txtCode.setText(myGift.user.code);
                        // A null reference_code means no friend code is registered yet; only then
                        // is the edit card made visible.
                        if (myGift.user.reference_code==null){
                            cardEditFriendCode.setVisibility(View.VISIBLE);
                        }
                        else{
                            txtFriendCode.setText(myGift.user.reference_code);
                            cardFriendCode.setVisibility(View.VISIBLE);
                        }

                        // the comment gift is not listed here
                        int remove = -1;
                        // Keeps the last matching index. With matches at indices 1 and 3, only
                        // index 3 would be removed.
                        for (int i = 0; i < myGift.gifts.size(); i++) {

                            if ("http://myket-comment.com".equals(myGift.gifts.get(i).url))
                                remove = i;
                        }
                        // remove(int) removes by position, not by value.
                        if (remove >= 0)
                            myGift.gifts.remove(remove);

                        // Passing ActShare.this as the Interface routes row clicks back into
                        // WhichClick.
                        AdpGift adpGift = new AdpGift(getApplicationContext(), myGift.gifts, ActShare.this);
                        rcyMain.setAdapter(adpGift);
                        rcyMain.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                    }

                }
                else{
                    ErrorModel errorModel;
                    errorModel = SayraService.parseError(response, getApplicationContext());
                    // The error view is given ServiceName.getGifts; when it reports back, the
                    // Error branch of WhichClick reloads the list.
                    new ShowError().showError(ActShare.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.getGifts);
                }

            }

            @Override
            public void onFailure(Call<Gift> call, Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActShare.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.getGifts);
            }
        });
    }

    /**
     * For OnClick, values[0] is the row position as an Integer. An unclaimed gift is claimed
     * through setGifts, and a claimed one just opens its url if it has one. For Error, values[0]
     * is the ServiceName whose request failed.
     */
    @Override
    public void WhichClick(MethodClick methodClick,Object... values){

        switch (methodClick) {
            case OnClick:
                int position=(int) values[0];

                if (!myGift.gifts.get(position).have_gift) {

                    String token=myGift.gifts.get(position).token;
                    String url=myGift.gifts.get(position).url;
                    setGifts(token,url,position);

                }else{
                    if (myGift.gifts.get(position).url!=null)
                        startActivity(new Intent(ActShare.this,ActAbout.class).putExtra("URL",myGift.gifts.get(position).url));
                }

                break;
            // After the inner switch, control falls through into default, which only breaks.
            case Error:
                ServiceName serviceName = (ServiceName) values[0];


                switch (serviceName) {
                    case getGifts:
                        getGifts();
                        break;

                }
            default:
                break;
        }

    }

}
