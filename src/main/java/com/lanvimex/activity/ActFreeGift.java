/*
 * Gives the user a free reward in exchange for watching a Tapsell rewarded ad, then shows either a
 * celebration or a countdown until the next gift. A tap on the gift card calls requestAd first;
 * once the ad reports a reward, or the request or show fails, isAds is set and later taps call
 * freeGift directly. freeGift asks the server for the gift, and a false status routes to
 * getBaseInfo. getBaseInfo stores the server's base info and restarts the shared Counter, which
 * writes the remaining time into txtTimer. The counter is stopped before it is replaced and again
 * in onDestroy.
 */
package com.lanvimex.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.BaseInfo;
import com.lanvimex.classes.Status;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.Counter;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WhichClick handles Error, which carries a ServiceName to retry, and CloseError, which finishes
 * this activity.
 */
public class ActFreeGift extends AppCompatActivity implements Interface {

    @BindView(R.id.cardGift)
    CardView cardGift;
    @BindView(R.id.linParent)
    ViewGroup linParent;
    @BindView(R.id.animationView)
    LottieAnimationView animationView;
    @BindView(R.id.txtTimer)
    TextView txtTimer;
    @BindView(R.id.txtBack)
    TextView txtBack;
    /**
     * Set once an ad has rewarded the user or failed to load or show. While it is false, a tap on
     * the gift card shows an ad before any gift call is made. It starts false in each new
     * instance.
     */
    private boolean isAds;
    /**
     * Countdown created by getBaseInfo. It stays null until the first successful base info
     * response, and it is stopped in onDestroy so it does not keep ticking into views of a
     * finished activity.
     */
    private Counter counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_free_gift);
        ButterKnife.bind(this);

        cardGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Route the tap: once an ad outcome is known, go straight to the server; otherwise
                // show an ad first.
                if (isAds)
                    freeGift();
                else
                    requestAd();
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }





    //  Show Ads
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The counter is null when getBaseInfo never succeeded, so only a counter that was
        // actually started is stopped.
        if (counter != null)
            counter.stopTime();
    }

    private void requestAd() {
        // The loading view stays up until the ad opens, or until an error path closes it and falls
        // back to freeGift.
        ShowLoading.startLoading(this);
        Tapsell.requestAd(this, "YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestOptions(), new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(final String adId) {
                // The ad may become available after the user has left the screen; in that case it
                // is not shown on the destroyed activity.
                if (isDestroyed())
                    return;

                TapsellShowOptions tapOptions = new TapsellShowOptions();
                tapOptions.setShowDialog(true);
                tapOptions.setRotationMode(1);
                Tapsell.showAd(ActFreeGift.this, "YOUR_TAPSELL_ZONE_ID", adId, tapOptions, new TapsellAdShowListener() {
                    @Override
                    public void onOpened() {
                        ShowLoading.finishLoading();
                    }

                    @Override
                    public void onError(String s) {
                        // A failure to show the ad still counts as the ad step being done, so the
                        // user can still get the gift. The flag is set before the destroyed check.
                        isAds = true;
                        if (isDestroyed())
                            return;

                        ShowLoading.finishLoading();
                        freeGift();
                    }

                    @Override
                    public void onClosed() {

                    }

                    @Override
                    public void onRewarded(boolean completed) {
                        // The gift is requested whether or not completed is true, and isAds lets
                        // later taps skip the ad.
                        isAds = true;
                        freeGift();
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A failed ad request falls back to the gift call in the same way as a show error.
                isAds = true;
                if (isDestroyed())
                    return;

                ShowLoading.finishLoading();
                freeGift();
            }
        });
    }





    // free Gift
    private void freeGift() {
        // Each call builds a new SayraService and enqueues the request asynchronously. The loading
        // view is closed at the start of both callbacks.
        ShowLoading.startLoading(this);
        SayraService service = new SayraService(getApplicationContext());
        service.setService().freeGift().enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Status status = response.body();
                    // A null body leaves the screen unchanged, apart from the loading view being
                    // closed.
                    if (status != null) {
                        // A true status means the gift was granted: the fireworks animation, coin
                        // sound and success text are shown. A false status is handled by loading
                        // base info, which starts the countdown instead.
                        if (status.status) {
                            animationView.setAnimation("fireworks.json");
                            animationView.setRepeatMode(LottieDrawable.RESTART);
                            animationView.playAnimation();
                            new SayraPayer().play(getApplicationContext(), R.raw.get_coin);
                            txtTimer.setText("شما یک الماس هدیه گرفتید");
                        } else
                            getBaseInfo();
                    }
                } else {
                    // Non-2xx responses are parsed into an ErrorModel, and its message is shown as
                    // a snackbar on linParent. onFailure covers transport errors with a fixed
                    // connection message.
                    ErrorModel model = SayraService.parseError(response, getApplicationContext());
                    ShowError.snackBar(linParent, model.message);
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }





    // Get Base Info
    public void getBaseInfo() {
        ShowLoading.startLoading(this);
        SayraService service = new SayraService(getApplicationContext());
        service.setService().getBaseInfo().enqueue(new Callback<BaseInfo>() {
            @Override
            public void onResponse(Call<BaseInfo> call, Response<BaseInfo> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    final BaseInfo info = response.body();
                    if (info != null) {
                        // The response is stored in the static AppController.baseInfo, replacing
                        // any earlier value, and the countdown below reads it from there.
                        AppController.baseInfo = info;

                        animationView.setAnimation("gift.json");
                        animationView.setRepeatMode(LottieDrawable.RESTART);
                        animationView.playAnimation();

                        // The old counter is stopped before it is replaced, so two counters never
                        // write to txtTimer at once.
                        if (counter != null)
                            counter.stopTime();

                        // The remaining time is the server's last_timestamp minus its timestamp.
                        // For example, 5000 and 4400 give 600, which is passed to Counter.time.
                        int time = AppController.baseInfo.last_timestamp - AppController.baseInfo.timestamp;
                        // counterTime rewrites txtTimer on each tick with the string supplied by
                        // Counter. counterFinish replaces it with a fixed label when the countdown
                        // ends.
                        counter = new Counter().init().time(time).listener(new Counter.iCounter() {
                            @Override
                            public void counterTime(String time) {
                                txtTimer.setText(time);
                            }

                            @Override
                            public void counterFinish() {
                                txtTimer.setText("دریافت الماس رایگان");
                            }
                        }).startTime();
                    }
                } else {
                    ErrorModel model = SayraService.parseError(response, getApplicationContext());
                    // Both error paths pass ServiceName.getBaseInfo, the value WhichClick reads to
                    // decide that this call should be retried.
                    new ShowError().showError(ActFreeGift.this, false, Gravity.BOTTOM, model.message, ServiceName.getBaseInfo);
                }
            }

            @Override
            public void onFailure(Call<BaseInfo> call, Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActFreeGift.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.getBaseInfo);
            }
        });
    }





    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {

        // For Error, objects[0] must be the ServiceName. Only getBaseInfo is retried, and other
        // names are ignored.
        switch (methodClick) {
            case Error:
                ServiceName name = (ServiceName) objects[0];

                switch (name) {
                    case getBaseInfo:
                        getBaseInfo();
                        break;
                }
                break;

            case CloseError:
                finish();
                break;
        }
    }





}
