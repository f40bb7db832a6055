/*
 * Shows the crash screen for an app-wide crash handler, reading the crash config and error details
 * from the launching intent. onCreate stores the error text in preferences right away, then wires
 * the restart-or-close button and a details button that uploads the report through setLog. A
 * successful upload with a non-null body clears the stored report and restarts or closes the app,
 * while failures show an error whose retry comes back through WhichClick to setLog again. The
 * config field is shared by onCreate, the button handlers and the upload callback, so it must be
 * set before any of them run.
 */
package com.lanvimex.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.lanvimex.R;
import com.lanvimex.classes.Crash;
import com.lanvimex.classes.Status;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ActCrashReport extends ActMother implements Interface {

    private ViewGroup linParent;
    /**
     * Crash configuration taken from the intent, or the activity finishes early without it; the
     * button handlers and the upload callback read it to choose between restart and close.
     */
    private CaocConfig config;
    /**
     * Crash text refreshed from the intent on each details-button press; setLog sends whatever is
     * held here, so a retry through WhichClick resends the same text.
     */
    private String error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fall back to an AppCompat theme when the current theme lacks the attribute
        TypedArray typedArray = obtainStyledAttributes(R.styleable.AppCompatTheme);
        // Checks the attribute at index 117 of the AppCompatTheme styleable; the array is recycled
        // afterwards whether or not the theme is replaced.
        if (!typedArray.hasValue(117)) {
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        }
        typedArray.recycle();

        setContentView(R.layout.act_crash_report);

        //Close/restart button logic:
        //If a class if set, use restart.
        //Else, use close and just finish the app.
        TextView restartButton = findViewById(R.id.customactivityoncrash_error_activity_restart_button);

        linParent = findViewById(R.id.linParent);

        config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        if (config == null) {
            //Just finish the activity when no config was passed.
            finish();
            // Leaving here is required because every later step dereferences config.
            return;
        }

        // The report is saved before any button is wired, so it stays in preferences if the user
        // leaves without uploading; only a successful setLog with a non-null body removes it.
        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.CrashReport, copyError());

        // Restart needs both the flag and a target class, and if either is missing the button
        // closes the app instead; setLog repeats this same test after an upload.
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
            restartButton.setText("اجرای برنامه");
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.restartApplication(ActCrashReport.this, config);
                }
            });
        } else {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(ActCrashReport.this, config);
                }
            });
        }

        TextView moreInfoButton = findViewById(R.id.customactivityoncrash_error_activity_more_info_button);

        // When details are enabled, this button does not display them: it copies the current error
        // text and uploads it.
        if (config.isShowErrorDetails()) {
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    error = copyError();
                    setLog();

                }
            });
        } else {
            moreInfoButton.setVisibility(View.GONE);
        }

        // A null drawable id keeps whatever image the layout already declares.
        Integer defaultErrorActivityDrawableId = config.getErrorDrawable();
        ImageView errorImageView = findViewById(R.id.customactivityoncrash_error_activity_image);
        if (defaultErrorActivityDrawableId != null) {
            errorImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), defaultErrorActivityDrawableId, getTheme()));
        }
    }

    /**
     * Posts error wrapped in a Crash asynchronously behind a loading indicator, which is hidden on
     * every outcome; any failure leaves the stored report in preferences and shows an error tagged
     * with ServiceName.setLog.
     */
    private void setLog() {
        ShowLoading.startLoading(this);

        SayraService client = new SayraService(getApplicationContext());
        client.setService().setLog(new Crash(error)).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Status status = response.body();
                    // A successful response with an empty body does nothing further: the screen
                    // stays and the stored report is kept.
                    if (status != null) {
                        PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.CrashReport);

                        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
                            CustomActivityOnCrash.restartApplication(ActCrashReport.this, config);
                        } else {
                            CustomActivityOnCrash.closeApplication(ActCrashReport.this, config);
                        }
                    }
                } else {
                    // HTTP error responses are parsed into an ErrorModel whose message is shown at
                    // the bottom of the screen.
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActCrashReport.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.setLog);
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActCrashReport.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.setLog);
            }
        });
    }

    /**
     * Returns the library's full error-details text built from the intent; it is used both for the
     * stored copy and for each upload.
     */
    private String copyError() {
        return CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
    }

    /**
     * Retry dispatch: for MethodClick.Error, clicks must hold a ServiceName at index 0, and only
     * setLog is re-run; every other service or click kind is ignored.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... clicks) {
        switch (methodClick) {
            case Error:
                ServiceName serviceName = (ServiceName) clicks[0];
                switch (serviceName) {
                    case setLog:
                        setLog();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
