/*
 * Loads store settings and the package list from the server, shows the packages in a grid, and
 * sells them through an in-app billing helper. The load runs getMarketInfo, then getStorePackages,
 * then startPayment, which sets up the helper and consumes any package the store reports as owned.
 * A package tap reaches WhichClick and then orderCreate, which gets a server token and launches
 * the purchase flow; the finished purchase is consumed and reported by createPayment. An
 * unconfirmed purchase stays in preferences until the server accepts it, so a later visit can
 * resend it. The async callbacks share mHelper, marketInfo, marketPayments and myPurchase.
 */
package com.lanvimex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvimex.R;
import com.lanvimex.adapter.AdpPayment;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.MarketInfo;
import com.lanvimex.classes.MarketPayment;
import com.lanvimex.classes.Order;
import com.lanvimex.classes.ResultPay;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.market.IabHelper;
import com.lanvimex.market.IabResult;
import com.lanvimex.market.Inventory;
import com.lanvimex.market.Purchase;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ScreenSize;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Interface so that package clicks from AdpPayment and retry requests from ShowError
 * both come back through WhichClick.
 */
public class ActSubscribeMarket extends ActMother implements Interface {

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain ;
    @BindView(R.id.linParent)
    ViewGroup linParent ;
    @BindView(R.id.txtFinish)
    TextView txtFinish ;
    @BindView(R.id.linPurchaseError)
    CardView linPurchaseError ;

    /**
     * Null until startPayment builds it and again after onDestroy; the billing callbacks and
     * WhichClick check for null before using it.
     */
    private IabHelper mHelper;
    /**
     * Request code given to launchPurchaseFlow, so that handleActivityResult in onActivityResult
     * can match the billing screen's result.
     */
    private static final int RC_REQUEST = 1371;
    /**
     * Written only by getError; a code that getError does not map leaves the previous text here.
     */
    private String message ;
    private ArrayList<MarketPayment> marketPayments ;
    /**
     * The purchase most recently passed to createPayment, kept so that a createPayment error retry
     * from WhichClick can resend the same one.
     */
    private Purchase myPurchase ;
    private MarketInfo marketInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subscribe_market);

        AppController.screenSize = ScreenSize.getScreenSize(this);

        // Views must be bound before getMarketInfo starts, because its callbacks and the later
        // adapter use linParent and rcyMain.
        ButterKnife.bind(this);

        getMarketInfo();

        txtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TypeToken<Purchase> token = new TypeToken<Purchase>() {};
        // A purchase saved here by createPayment or paymentZarinpal whose server report has not
        // yet succeeded; createPayment clears it only on a successful response.
        final Purchase purchase = new PreferencesHelper<Purchase>().readFromPreferences(getApplicationContext(), PreferenceName.Purchase, token);
        if (purchase != null){
            linPurchaseError.setVisibility(View.VISIBLE);
            linPurchaseError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the error card resends the same stored purchase to the server.
                    createPayment(purchase);
                }
            });
        }

        // Data is present when the activity is reopened through the payment gateway's callback
        // link; after a successful verification the stored purchase is reported, and with nothing
        // stored nothing happens.
        Uri uri = getIntent().getData();

        if (uri != null){
            ZarinPal.getPurchase(ActSubscribeMarket.this).verificationPayment(uri, new OnCallbackVerificationPaymentListener() {
                @Override
                public void onCallbackResultVerificationPayment(boolean b, String ReferenceID , PaymentRequest paymentRequest ) {
                    if (b)
                    {
                        if (purchase != null)
                            createPayment(purchase);
                    }
                }
            });
        }
    }

    private void getMarketInfo(){
        // On the success path this loading indicator is closed by the getStorePackages callback,
        // not here.
        ShowLoading.startLoading(ActSubscribeMarket.this);

        SayraService sayraService = new SayraService(getApplicationContext());
        sayraService.setService().getMarketInfo()
                .enqueue(new Callback<MarketInfo>() {
                    @Override
                    public void onResponse(Call<MarketInfo> call, Response<MarketInfo> response) {
                        if (response.isSuccessful()){
                            marketInfo = response.body();
                            // Packages are fetched only after market info arrives, because
                            // startPayment, reached from the packages callback, needs
                            // marketInfo.rsa_key.
                            if (marketInfo != null)
                                getStorePackages();
                        }else{
                            ShowLoading.finishLoading();
                            ErrorModel error = SayraService.parseError(response,getApplicationContext());
                            new ShowError().showError(ActSubscribeMarket.this,false, Gravity.BOTTOM,error.message, ServiceName.getMarketInfo);
                        }
                    }

                    @Override
                    public void onFailure(Call<MarketInfo> call, Throwable t) {
                        ShowLoading.finishLoading();
                        new ShowError().showError(ActSubscribeMarket.this,false, Gravity.BOTTOM,"اتصال اینترنت خود را چک کنید", ServiceName.getMarketInfo);
                    }
                });
    }
    private void getStorePackages(){

        SayraService sayraService = new SayraService(getApplicationContext());
        sayraService.setService().getStorePackages()
                .enqueue(new Callback<ArrayList<MarketPayment>>() {
                    @Override
                    public void onResponse(Call<ArrayList<MarketPayment>> call, Response<ArrayList<MarketPayment>> response) {
                        ShowLoading.finishLoading();
                        if (response.isSuccessful()){
                            marketPayments = response.body();
                            if (marketPayments != null){
                            // Each description is split on '/', so "2/a/b" gives allData
                            // {"2","a","b"}; the first part sets the cell width below.
                            for (int i = 0; i < marketPayments.size(); i++) {
                                marketPayments.get(i).allData = marketPayments.get(i).description.split("/");
                            }

                            AdpPayment adapter = new AdpPayment(marketPayments, getApplicationContext(), ActSubscribeMarket.this);
                            rcyMain.setAdapter(adapter);

                            GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 3);

                            // The grid has three columns and each item spans allData[0] of them:
                            // "3" fills a row, "1" takes a third; a non-numeric first part makes
                            // parseInt throw during layout.
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {

                                    return Integer.parseInt(marketPayments.get(position).allData[0]);
                                }
                            });
                            rcyMain.setLayoutManager(layoutManager);
                            // Called only after marketPayments is set, because
                            // mGotInventoryListener loops over that list.
                            startPayment();
                            }
                        }else{
                            ErrorModel error = SayraService.parseError(response,getApplicationContext());
                            new ShowError().showError(ActSubscribeMarket.this,false, Gravity.BOTTOM,error.message, ServiceName.getStorePackages);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<MarketPayment>> call, Throwable t) {
                        ShowLoading.finishLoading();
                        new ShowError().showError(ActSubscribeMarket.this,false, Gravity.BOTTOM,"اتصال اینترنت خود را چک کنید", ServiceName.getStorePackages);
                    }
                });

    }

    /**
     * Creates a server order for the package's sku and passes the returned token to the billing
     * flow as its payload; the loading indicator stays up until mPurchaseFinishedListener or an
     * error closes it.
     */
    private void orderCreate(final MarketPayment marketPayment){
        ShowLoading.startLoading(ActSubscribeMarket.this);

        final Order order = new Order();
        order.sku = marketPayment.sku ;


        SayraService sayraService = new SayraService(getApplicationContext());
        sayraService.setService().orderCreate(order)
                .enqueue(new Callback<Order>() {
                    @Override
                    public void onResponse(Call<Order> call, Response<Order> response) {

                        if (response.isSuccessful()){
                            final Order data = response.body();
                            if (data != null){
                                try {

                                    // data.token becomes the purchase's developer payload, linking
                                    // the store purchase to the server order.
                                    mHelper.launchPurchaseFlow(ActSubscribeMarket.this, marketPayment.sku, RC_REQUEST, mPurchaseFinishedListener, data.token);

                                } catch (Exception e) {
                                    ShowLoading.finishLoading();
                                    // Code 3 from getError is the message shown when the billing
                                    // flow cannot be launched.
                                    ShowError.snackBar(linParent, getError(3));
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            ShowLoading.finishLoading();
                            ErrorModel error = SayraService.parseError(response,getApplicationContext());
                            ShowError.snackBar(linParent, error.message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Order> call, Throwable t) {
                        ShowLoading.finishLoading();
                        ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
                    }
                });
    }

    /**
     * Pays through the ZarinPal gateway instead of the billing helper; on status 100 it builds a
     * Purchase shaped like a billing purchase, with the gateway authority as order id and token,
     * saves it, then opens the gateway.
     */
    private void paymentZarinpal(final MarketPayment marketPayment, final Order data) {
        try {
            ZarinPal purchase = ZarinPal.getPurchase(this);

            PaymentRequest payment = ZarinPal.getPaymentRequest();
            payment.setMerchantID("YOUR_ZARINPAL_MERCHANT_ID");
            // The amount is the package price divided by ten, so a price of 50000 is sent as 5000.
            payment.setAmount(marketPayment.price / 10);
            payment.setCallbackURL("retuern://zarinpalpaymentsayra");
            payment.setDescription(marketPayment.title);
            payment.setMobile(PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.MobileNumber, "0"));
            purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
                @Override
                public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                    ShowLoading.finishLoading();

                    if (status == 100) {
                        Purchase mPurchase = new Purchase();
                        mPurchase.mDeveloperPayload = data.token;
                        mPurchase.mItemType = "inapp";
                        Purchase.pay myPay = new Purchase().new pay();
                        myPay.packageName = getPackageName();
                        myPay.productId = marketPayment.sku;
                        myPay.purchaseTime = System.currentTimeMillis();
                        myPay.developerPayload = data.token;
                        myPay.orderId = authority;
                        myPay.purchaseToken = authority;
                        myPay.purchaseState = 0;
                        mPurchase.mOrderId = authority;
                        // The original JSON is serialized from myPay, so it carries the same sku,
                        // token and payload as the fields set on mPurchase.
                        mPurchase.mOriginalJson = new Gson().toJson(myPay);
                        mPurchase.mPackageName = getPackageName();
                        mPurchase.mPurchaseTime = System.currentTimeMillis();
                        mPurchase.mSku = marketPayment.sku;
                        mPurchase.mToken = authority;

                        // Saved before leaving for the gateway, so that onCreate can find and
                        // report it when the callback link reopens this activity.
                        new PreferencesHelper<Purchase>().saveToPreferences(getApplicationContext(), PreferenceName.Purchase, mPurchase);

                        startActivity(intent);
                    } else {
                        ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPayment(){
        ShowLoading.startLoading(ActSubscribeMarket.this);
        // Requires marketInfo to be set, since its rsa_key is given to the helper.
        mHelper = new IabHelper(getApplicationContext(), marketInfo.rsa_key);
        try{
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        ShowLoading.finishLoading();
                        ShowError.snackBar(linParent, getError(result.getResponse()));
                        return;
                    }

                    // Setup finishes asynchronously and onDestroy may have cleared mHelper by
                    // then.
                    if (mHelper == null){
                        ShowLoading.finishLoading();
                        return;
                    }

                    try {

                        // Results arrive in mGotInventoryListener, which also closes the loading
                        // indicator.
                        mHelper.queryInventoryAsync(mGotInventoryListener);


                    }catch (Exception e){
                        ShowLoading.finishLoading();
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            ShowError.snackBar(linParent, getError(3));
            ShowLoading.finishLoading();
            e.printStackTrace();
        }

    }
    /**
     * Stores the purchase in myPurchase and in preferences before calling the server, so that a
     * failed report can be retried from the error view or the error card. On success it hides the
     * card, clears the stored purchase, plays a sound and closes the screen.
     */
    private void createPayment(Purchase purchase ) {
        ShowLoading.startLoading(ActSubscribeMarket.this);
        this.myPurchase = purchase ;

        new PreferencesHelper<Purchase>().saveToPreferences(getApplicationContext(), PreferenceName.Purchase, purchase);

        SayraService sayraService = new SayraService(getApplicationContext());
        sayraService.setService().createPayment(new ResultPay(purchase))
                .enqueue(new Callback<ResultPay>() {
                    @Override
                    public void onResponse(Call<ResultPay> call, Response<ResultPay> response) {
                        ShowLoading.finishLoading();
                        if (response.isSuccessful()){
                            ResultPay data = response.body();
                            if (data != null){

                                if (linPurchaseError.getVisibility() == View.VISIBLE){
                                    linPurchaseError.setVisibility(View.GONE);
                                }

                                PreferencesHelper.clearFromPreferences(getApplicationContext(),PreferenceName.Purchase);
                                new SayraPayer().play(getApplicationContext(), R.raw.get_coin);
                                finish();

                            }

                        }else{
                            ErrorModel error = SayraService.parseError(response,getApplicationContext());
                            new ShowError().showError(ActSubscribeMarket.this,false, Gravity.BOTTOM,error.message, ServiceName.createPayment);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultPay> call, Throwable t) {
                        ShowLoading.finishLoading();
                        new ShowError().showError(ActSubscribeMarket.this,false, Gravity.BOTTOM,"اتصال اینترنت خود را چک کنید", ServiceName.createPayment);
                    }
                });
    }

    /**
     * A failed result only shows a message; on success the purchase is consumed and reported to
     * the server as two independent calls.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            ShowLoading.finishLoading();
            if (mHelper == null) return;

            if (result.isFailure()) {
                ShowError.snackBar(linParent, "خرید شما ناموفق بود." );
                return;
            }

            // Consumes the purchase so that the same package can be bought again.
            MasrafSeke(purchase);

            createPayment(purchase);


        }
    };
    /**
     * Any package the store still reports as owned is consumed here without a report to the
     * server.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            ShowLoading.finishLoading();

            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            for (MarketPayment payment : marketPayments) {
                if (inventory.hasPurchase(payment.sku)){
                    MasrafSeke(inventory.getPurchase(payment.sku));
                }
            }
        }
    };
    /**
     * Consumes the purchase asynchronously and ignores the result; a null purchase returns at
     * once.
     */
    private void MasrafSeke(final Purchase purchase) {
        if (purchase == null)
            return;
        try{
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Maps billing response codes 0, 1 and 3 to 9 to fixed messages; any other code, such as 2,
     * returns the previous message, or null if none was set yet.
     */
    private String getError(int result){
        switch (result){
            case 0 :
                message = "با موفقیت انجام شد.";
                break;
            case 1 :
                message = "کاربر عملیات را لغو کرد." ;
                break;
            case 3 :
                message = "برای پرداخت نیاز به کافه بازار دارید" ;
                break;
            case 4 :
                message = "این محصول برای فروش موجود نیست." ;
                break;
            case 5 :
                message = "پارامترهای ارسالی به API معتبر نیستند" ;
                break;
            case 6 :
                message = "خطا در هنگام انجام عملیات پرداخت" ;
                break;
            case 7 :
                message = "خطا در خرید به دلیل اینکه این محصول در حال حاضر در «مالکیت» کاربر است." ;
                break;
            case 8 :
                message = "خطا در مصرف، زیرا این محصول تحت «مالکیت» کاربر نیست." ;
                break;
            case 9 :
                message = "فعلا محصولی برای فروش وجود ندارد." ;
                break;

        }
        return message ;
    }

    /**
     * Lets the billing helper handle the result of the purchase screen started with RC_REQUEST;
     * nothing is done once the helper is gone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mHelper == null)
            return;
        try {

            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Disposes the helper and sets it to null so that billing callbacks arriving later return
     * early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null)
            try{
                mHelper.dispose();
            }catch (Exception e){
                e.printStackTrace();
            }
        mHelper = null;
    }
    /**
     * For OnClick, params[0] is the tapped adapter position; for Error, params[0] is the
     * ServiceName whose call should be retried.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... params) {
        switch (methodClick){
            case OnClick:
                final int position = (int) params[0];
                // Clicks are ignored until startPayment has built the helper.
                if (mHelper == null)return;
                orderCreate(marketPayments.get(position));
                break;
            case Error :
                ServiceName serviceName = (ServiceName) params[0];
                switch (serviceName){
                    // Both load failures restart from getMarketInfo, because the package list
                    // depends on market info being loaded first.
                    case getStorePackages:
                        case getMarketInfo:
                            getMarketInfo();
                        break;
                    case createPayment :
                        // Resends myPurchase, the purchase from the failed createPayment call.
                        createPayment(myPurchase);
                        break;
                }
                break;
        }
    }
}
