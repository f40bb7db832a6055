/*
 * Takes a user through log-in with Retrofit calls to the app's service. sendNumber posts the
 * number and checkCode posts the five-digit code. If a token comes back, checkCode saves it and
 * opens ActStart; if the token is null, it shows the registration step, whose register call saves
 * a token and moves on to the occupation step. showStep switches the visible panel, and number and
 * activationCode carry earlier input into later calls, so the steps must succeed in order. Each
 * step records itself in lastStep, so the error panel's retry, arriving through WhichClick, runs
 * it again.
 */
package com.lanvimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvimex.R;
import com.lanvimex.classes.ActivationCode;
import com.lanvimex.classes.Phone;
import com.lanvimex.classes.RegisterUser;
import com.lanvimex.classes.Status;
import com.lanvimex.classes.Token;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.QuestionType;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.fragment.FrgOccupation;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.Authorization;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.Counter;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log-in and registration. The phone number gets an activation code, the code gets a token; a
 * number without an account first gives a nickname and a friend's code, then picks an
 * occupation. Guests try questions without an account.
 */
public class ActLogin extends ActMother implements Interface {

    /**
     * Seconds before the activation code may be sent again.
     */
    private static final int RESEND_TIME = 120;

    @BindView(R.id.crdLogin)
    CardView crdLogin;
    @BindView(R.id.cardOccupation)
    CardView cardOccupation;
    @BindView(R.id.crdGuest)
    CardView crdGuest;
    @BindView(R.id.crdCode)
    CardView crdCode;
    @BindView(R.id.crdSet)
    CardView crdSet;
    @BindView(R.id.crdCounter)
    CardView crdCounter;
    @BindView(R.id.crdSubmit)
    CardView crdSubmit;
    @BindView(R.id.linMobileNumber)
    ViewGroup linMobileNumber;
    @BindView(R.id.linOccupation)
    ViewGroup linOccupation;
    @BindView(R.id.linInformation)
    ViewGroup linInformation;
    @BindView(R.id.linLogin)
    ViewGroup linLogin;
    @BindView(R.id.linParent)
    ViewGroup linParent;
    @BindView(R.id.linCode)
    ViewGroup linCode;
    @BindView(R.id.txtTimer)
    TextView txtTimer;
    @BindView(R.id.txtOccupation)
    TextView txtOccupation;
    @BindView(R.id.edtPhoneNumber)
    EditText edtPhoneNumber;
    @BindView(R.id.edtCode)
    EditText edtCode;
    @BindView(R.id.edtNickName)
    EditText edtNickName;
    @BindView(R.id.edtFriendCode)
    EditText edtFriendCode;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;

    /**
     * Countdown for resending the code: null until the first number is accepted, and replaced on
     * each resend.
     */
    private Counter counter;
    /**
     * The normalized number and the code from the earlier steps, reused by checkCode, register and
     * saveToken.
     */
    private String number, activationCode;
    private BottomSheetDialogFragment bottomSheetDialogFragment;
    /**
     * The step that the error panel's retry runs again.
     */
    private Runnable lastStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        ButterKnife.bind(this);

        // The activity opens on the phone number step, the only step where the guest card shows.
        showStep(linMobileNumber);
        crdLogin.setOnClickListener(v -> sendNumber());
        // The timer card resends only when there is no counter or the counter reports it is not
        // running, so taps during the RESEND_TIME window do nothing.
        crdCounter.setOnClickListener(v -> {
            if (counter == null || !counter.isRun())
                sendNumber();
        });
        crdCode.setOnClickListener(v -> checkCode());
        crdSet.setOnClickListener(v -> register());
        cardOccupation.setOnClickListener(v -> showOccupation());
        crdSubmit.setOnClickListener(v -> goToStart());
        // Guests go straight to ActQuestion with the guest question type and no login data.
        crdGuest.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ActQuestion.class)
                .putExtra("QUESTION_TYPE", QuestionType.guest.name())));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not outlive the activity.
        if (counter != null)
            counter.stopTime();
    }

    /**
     * Shows one step: the phone number, the code, the new user's information or the occupation.
     */
    private void showStep(ViewGroup step) {
        // linLogin wraps both the number panel and the code panel, so it stays visible for either
        // step; every other panel shows only for its own step.
        linLogin.setVisibility(step == linMobileNumber || step == linCode ? View.VISIBLE : View.GONE);
        linMobileNumber.setVisibility(step == linMobileNumber ? View.VISIBLE : View.GONE);
        linCode.setVisibility(step == linCode ? View.VISIBLE : View.GONE);
        linInformation.setVisibility(step == linInformation ? View.VISIBLE : View.GONE);
        linOccupation.setVisibility(step == linOccupation ? View.VISIBLE : View.GONE);
        crdGuest.setVisibility(step == linMobileNumber ? View.VISIBLE : View.GONE);
    }

    /**
     * An Iranian mobile number: 09 and nine digits, or the same without the leading 0.
     */
    static String normalizeNumber(String text) {
        String value = text.trim();
        // Example: " 9121234567 " trims to ten digits starting with 9 and gets a leading 0, giving
        // "09121234567"; "0912345" or "+989121234567" fail the final check and give null.
        if (value.matches("9\\d{9}"))
            value = "0" + value;
        return value.matches("09\\d{9}") ? value : null;
    }

    private void sendNumber() {
        // Recorded first, so the error panel's retry repeats this step.
        lastStep = this::sendNumber;
        number = normalizeNumber(edtPhoneNumber.getText().toString());
        if (number == null) {
            edtPhoneNumber.setError("09xxxxxxxxx");
            return;
        }
        Phone phone = new Phone();
        phone.number = number;
        // The country calling code goes with the local number in every request, here and in
        // checkCode and register.
        phone.code = "98";
        ShowLoading.startLoading(this);
        new SayraService(this).setService().setPhoneNumber(phone).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                ShowLoading.finishLoading();
                // Only a successful answer moves on to the code step and starts the countdown, and
                // its body is not read; otherwise the service's error body is parsed into a
                // message for the bottom error panel.
                if (response.isSuccessful()) {
                    showStep(linCode);
                    startCounter();
                } else
                    showError(SayraService.parseError(response, getApplicationContext()));
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                ShowLoading.finishLoading();
                // A transport failure, such as no connection, shows a fixed message instead of a
                // parsed one.
                showFailure();
            }
        });
    }

    private void startCounter() {
        // Any earlier countdown is stopped first, so a resend never leaves two countdowns writing
        // to txtTimer.
        if (counter != null)
            counter.stopTime();
        counter = new Counter().init().time(RESEND_TIME).listener(new Counter.iCounter() {
            @Override
            public void counterTime(String txtTime) {
                txtTimer.setText(txtTime);
            }

            @Override
            public void counterFinish() {
                // When the countdown ends, the timer text is replaced by a fixed label.
                txtTimer.setText("ارسال دوباره کد");
            }
        }).startTime();
    }

    private void checkCode() {
        lastStep = this::checkCode;
        activationCode = edtCode.getText().toString().trim();
        // After trimming, the code must be exactly five digits; anything else marks the field and
        // sends nothing.
        if (!activationCode.matches("\\d{5}")) {
            edtCode.setError("xxxxx");
            return;
        }
        ActivationCode code = new ActivationCode();
        // Uses the number that sendNumber accepted, not the field's current text.
        code.number = number;
        code.code = "98";
        code.activation_code = activationCode;
        ShowLoading.startLoading(this);
        new SayraService(this).setService().setActivationCode(code).enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful() && response.body() != null) {
                    // A number without an account gets no token yet: it registers first.
                    if (response.body().token == null)
                        showStep(linInformation);
                    else {
                        // An existing account is logged in at once: the token is saved and the
                        // user goes to ActStart, skipping the registration and occupation steps.
                        saveToken(response.body());
                        goToStart();
                    }
                } else
                    showError(SayraService.parseError(response, getApplicationContext()));
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                ShowLoading.finishLoading();
                showFailure();
            }
        });
    }

    private void register() {
        lastStep = this::register;
        String nickName = edtNickName.getText().toString().trim();
        if (nickName.isEmpty()) {
            edtNickName.setError("!");
            return;
        }
        RegisterUser registerUser = new RegisterUser();
        registerUser.number = number;
        registerUser.code = "98";
        // The activation code from checkCode is sent again, so registration depends on that step
        // having run in this activity.
        registerUser.activation_code = activationCode;
        registerUser.nick_name = nickName;
        String friendCode = edtFriendCode.getText().toString().trim();
        // An empty friend's code is sent as null instead of an empty string.
        registerUser.reference_code = friendCode.isEmpty() ? null : friendCode;
        ShowLoading.startLoading(this);
        new SayraService(this).setService().setRegisterUser(registerUser).enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                ShowLoading.finishLoading();
                // Success here also needs a non-null token; a successful answer without one is
                // shown as an error.
                if (response.isSuccessful() && response.body() != null && response.body().token != null) {
                    saveToken(response.body());
                    // The nickname is stored as the username only after a token has been saved.
                    PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.Username, nickName);
                    // The new user stays on the occupation step until crdSubmit sends them to
                    // ActStart.
                    showStep(linOccupation);
                } else
                    showError(SayraService.parseError(response, getApplicationContext()));
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                ShowLoading.finishLoading();
                showFailure();
            }
        });
    }

    private void saveToken(Token token) {
        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.Token, token.token);
        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.CustomerKey, token.customer_key);
        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.MobileNumber, number);
        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.Login, true);
    }

    private void showOccupation() {
        // The sheet reports its choice through the Interface callback, with the chosen name as the
        // first argument; the sheet is dismissed before the choice is handled.
        bottomSheetDialogFragment = new FrgOccupation((type, objects) -> {
            bottomSheetDialogFragment.dismiss();
            String name = (String) objects[0];
            switch (name) {
                // "-2" only closes the sheet, "-1" opens the subscription dialog, and any other
                // value is shown as the chosen occupation.
                case "-2":
                    break;
                case "-1":
                    Authorization.showSubscriptionDialog(this, true, true, true, new Authorization.Subscribe() {
                        @Override
                        public void goToMarket() {
                        }

                        @Override
                        public void playADS() {
                        }

                        @Override
                        public void onFreeDiamond() {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                    break;
                default:
                    txtOccupation.setText(name);
                    break;
            }
        });
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    private void goToStart() {
        Intent intent = new Intent(getApplicationContext(), ActStart.class);
        // Clearing the task means that pressing back in ActStart cannot return to the login
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showError(ErrorModel error) {
        // Every error is tagged setRegisterUser; the retry does not read the tag, because
        // WhichClick reruns whichever step set lastStep.
        new ShowError().showError(this, true, Gravity.BOTTOM, error.message, ServiceName.setRegisterUser);
    }

    private void showFailure() {
        new ShowError().showError(this, true, Gravity.BOTTOM, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", ServiceName.setRegisterUser);
    }

    @Override
    public void WhichClick(MethodClick method, Object... object) {
        // Any error-panel click reruns the last step, other click kinds are ignored, and nothing
        // runs before some step has been tried.
        if (method == MethodClick.Error && lastStep != null)
            lastStep.run();
    }
}
