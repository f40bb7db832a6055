/*
 * Runs the launch screen: it checks a stored build token, sends users without the FirstTime flag
 * to a landing screen, plays two delayed fade-in animations and then walks a chain of asynchronous
 * server calls. The chain goes startApp, then setDevice when no device key is stored, then the
 * login check, getBaseInfo, and either marketInfo with the update dialog (server version code
 * higher) or download of the file at config.music_url, then goToApp, customerInfo and finally
 * ActMain. A failed step shows an error through ShowError, tagged with its ServiceName, and
 * WhichClick uses that tag to rerun only that step. Steps share AppController.baseInfo, downloadId
 * and startTime.
 */
package com.lanvimex.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.brimevio.plus.Brimevio;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanvimex.BuildConfig;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.BaseInfo;
import com.lanvimex.classes.CustomerInfo;
import com.lanvimex.classes.Device;
import com.lanvimex.classes.DeviceKey;
import com.lanvimex.classes.MarketUpdate;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.Authorization;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.myUtils.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.lanvimex.sample.myUtils.Utilities;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActStart extends ActMother implements Interface {

    Context context;

    @BindView(R.id.imgMain)
    ImageView imgMain;
    @BindView(R.id.imgParent)
    ImageView imgParent;
    @BindView(R.id.txtVersion)
    TextView txtVersion;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.linloading)
    ViewGroup linloading;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Id returned by PRDownloader for the latest download, 0 before any; download() checks its
     * status so a retry while a download is running does not start a second one.
     */
    private int downloadId;

    /**
     * Typed helper instance used only to store the whole BaseInfo object; every other value is
     * saved through the static methods.
     */
    private PreferencesHelper<BaseInfo> preferencesHelper = new PreferencesHelper<>();

    /**
     * Set just before startApp; goToApp measures how long the start screen has been shown against
     * it.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Data stored under another token is cleared and the start screen is relaunched
        String uniqueToken = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.UNIQUE_TOKEN, "");
        // An empty stored token passes, and the build's token is then saved below. Example: stored
        // "A" with build token "B" clears every preference and relaunches; stored "B" continues.
        if (!uniqueToken.equals("") && !uniqueToken.equals(BuildConfig.UNIQUE_TOKEN)) {
            PreferencesHelper.clearAllFromPreferences(getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), ActStart.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }
        // Saved on every launch so the next start compares against this build's token.
        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.UNIQUE_TOKEN, BuildConfig.UNIQUE_TOKEN);

        // FirstTime is read with a default of false, so while it is not stored as true each launch
        // goes to ActLanding and this screen closes before inflating its layout.
        if (!PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.FirstTime, false)){
            Intent intent = new Intent(getApplicationContext(), ActLanding.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.act_start);
        // Fills the @BindView fields through ActStart_ViewBinding; it needs the layout set on the
        // line above, or the required views are not found.
        ButterKnife.bind(this);
        Glide.with(getApplicationContext()).load(R.drawable.img_background_start).into(imgParent);
        Glide.with(getApplicationContext()).load(R.drawable.img_logo).into(imgMain);

        // The logo, loading area and version text start their 1000 ms fade 500 ms after creation,
        // the title 500 ms later, giving a staggered entrance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeInUp).duration(1000).
                        onStart(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        // Visibility is switched on when the fade begins, so the
                                        // views appear together with the animation.
                                        imgMain.setVisibility(View.VISIBLE);
                                        linloading.setVisibility(View.VISIBLE);
                                        txtVersion.setText(" Version " + BuildConfig.VERSION_NAME);
                                    }
                                }
                        )
                        .onEnd(new YoYo.AnimatorCallback() {
                                   @Override
                                   public void call(Animator animator) {
                                   }
                               }
                        ).playOn(imgMain);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeInUp).duration(1000).
                        onStart(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        txtTitle.setVisibility(View.VISIBLE);
                                    }
                                }
                        )
                        .onEnd(new YoYo.AnimatorCallback() {
                                   @Override
                                   public void call(Animator animator) {
                                   }
                               }
                        ).playOn(txtTitle);
            }
        }, 1000);

        // Recorded before any network call, so the three-second minimum in goToApp counts from
        // here rather than from the end of the animations.
        startTime = System.currentTimeMillis();
        startApp();
    }

    private void startApp() {

        // An empty device key means this install is not registered yet; setDevice registers it and
        // calls startApp again on success, which then takes the login branch.
        if (Authorization.getDeviceKey(getApplicationContext()).equals(""))
            setDevice(this);
        else {

            // Without a login the chain stops here and ActLogin takes over; base info is not
            // loaded.
            if (!Authorization.isLogin(getApplicationContext())) {

                startActivity(new Intent(getApplicationContext(), ActLogin.class));
                finish();
            } else {
                getBaseInfo();
            }
        }
    }

    private void setDevice(final Activity activity) {

        Device device = new Device();
        device.brimevio_id = Brimevio.getDeviceId();
        // A name-based UUID of the Android ID bytes, so the same Android ID always yields the same
        // uuid, while device_id keeps the raw value.
        device.uuid = UUID.nameUUIDFromBytes(DeviceUtils.getAndroidId(this).getBytes()).toString();
        device.device_id = DeviceUtils.getAndroidId(activity);
        device.apk_version = BuildConfig.VERSION_NAME;
        device.sdk_version = DeviceUtils.getSDKVersionCode() + "";
        device.brand = DeviceUtils.getManufacturer();
        device.model = DeviceUtils.getModel();
        // Numeric results become strings by concatenating with "", as the Device fields are sent
        // as text.
        device.screen_height = DeviceUtils.getDisplayMetrics(activity, "height_pixel") + "";
        device.screen_width = DeviceUtils.getDisplayMetrics(activity, "width_pixel") + "";
        device.screen_dpi = DeviceUtils.getDisplayMetrics(activity, "dpi") + "";
        device.platform_version = DeviceUtils.getSDKVersionName();
        device.network_type = DeviceUtils.getNetworkType(activity);
        device.operators = DeviceUtils.getOperatorCodes(activity, true);
        device.lang = DeviceUtils.getDeviceDefaultLanguage();
        device.local_time_zone = DeviceUtils.getCurrentTimeZone();

        // Enqueued asynchronously; Retrofit on Android delivers the callbacks on the main thread,
        // so they can touch views and start activities.
        new SayraService(activity).setService().setDevice(device).enqueue(new Callback<DeviceKey>() {
            @Override
            public void onResponse(Call<DeviceKey> call, Response<DeviceKey> response) {
                if (response.isSuccessful()) {

                    DeviceKey deviceKey = response.body();
                    // A body without an ID counts as a failure and shows a fixed message tagged
                    // setDevice, so the retry reruns registration.
                    if (deviceKey != null && deviceKey.ID != null) {
                        // The key must be saved before startApp, which reads it back; otherwise
                        // startApp would call setDevice again.
                        PreferencesHelper.saveToPreferences(activity, PreferenceName.DeviceKey, deviceKey.ID);
                        startApp();

                    } else
                        new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, "دستگاه شما ثبت نشد", ServiceName.setDevice);
                } else {
                    // parseError turns the error body into an ErrorModel whose message is shown.
                    ErrorModel errorModel = SayraService.parseError(response, activity);
                    new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.setDevice);
                }
            }

            @Override
            public void onFailure(Call<DeviceKey> call, Throwable t) {
                new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.setDevice);
            }
        });
    }

    private void getBaseInfo() {

        // On success the result goes both into AppController.baseInfo, which download() reads, and
        // into preferences.
        new SayraService(getApplicationContext()).setService().getBaseInfo().enqueue(new Callback<BaseInfo>() {
            @Override
            public void onResponse(Call<BaseInfo> call, Response<BaseInfo> response) {

                if (response.isSuccessful()) {
                    BaseInfo data = response.body();
                    if (data != null) {
                        AppController.baseInfo = data;
                        preferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.BaseInfo, data);
                        // application_version is text parsed as an integer and compared with this
                        // build's version code. Example: server "12" with build 10 shows the
                        // update dialog; "10" goes straight to the download.
                        if (Integer.parseInt(AppController.baseInfo.config.application_version) > BuildConfig.VERSION_CODE)
                            marketInfo();
                        else download();
                    }

                } else {

                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.getBaseInfo);
                }
            }

            @Override
            public void onFailure(Call<BaseInfo> call, Throwable t) {

                new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.getBaseInfo);
            }
        });

    }

    private void marketInfo() {

        // Fetches the store settings; the body is handed to update, which builds the dialog from
        // market_settings.
        new SayraService(getApplicationContext()).setService().marketInfo().enqueue(new Callback<MarketUpdate>() {
            @Override
            public void onResponse(Call<MarketUpdate> call, Response<MarketUpdate> response) {

                if (response.isSuccessful()) {
                    MarketUpdate data = response.body();
                    update(data);

                } else {

                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.marketInfo);
                }
            }

            @Override
            public void onFailure(Call<MarketUpdate> call, Throwable t) {

                new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.marketInfo);
            }
        });

    }

    private void update(final MarketUpdate data) {

        // The response can arrive after the screen began closing; the dialog is then skipped,
        // because showing it on a finishing activity is not possible.
        if (isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        // Not cancelable, so back and outside touches cannot close it; only the txtBack branch
        // leaves the dialog.
        dialog.setCancelable(false);


        CardView cardInstallation = dialog.findViewById(R.id.card_installation);
        TextView txtBack = dialog.findViewById(R.id.txtBack);


        cardInstallation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the store page of the new version
                for (MarketUpdate.MarketSetting setting : data.market_settings) {
                    // Every setting with this key starts a view intent; an exception such as no
                    // app handling the link is caught and printed, and the dialog stays open.
                    if (setting.key.equals("market_link")) {
                        String link = setting.value;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // market_link_require "true" makes the update mandatory and txtBack closes this
                // screen. Any other value closes the dialog and continues to the download. With no
                // such key the click has no effect.
                for (MarketUpdate.MarketSetting setting : data.market_settings) {
                    if (setting.key.equals("market_link_require")) {
                        if (setting.value.equals("true")) {
                            finish();
                        } else {
                            dialog.dismiss();
                            download();
                        }
                    }
                }
            }
        });
        // If the window token is already gone, show throws BadTokenException; it is caught and no
        // dialog appears.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

    }

    private void download() {

        // download relies on config from getBaseInfo, so a call before base info has loaded
        // returns without doing anything.
        if (AppController.baseInfo == null)
            return;

        // guessFileName takes the name from the URL path, for example a path ending in /track.mp3
        // gives track.mp3; the same name is used for the existence check and the saved file.
        final String fileName = URLUtil.guessFileName(AppController.baseInfo.config.music_url, null, null);

        // A file already present under DIR_SDCARD skips the download and continues the chain.
        if (FileUtils.isFileExists(AppController.DIR_SDCARD + fileName)) {
            goToApp();
        } else {
            // RUNNING means the download under downloadId is still in progress, so a repeated call
            // returns; any other status starts a new download and replaces downloadId.
            switch (PRDownloader.getStatus(downloadId)) {
                case RUNNING:
                    break;
                default:

                    // The target folder is created first so PRDownloader has a directory to write
                    // into.
                    FileUtils.createOrExistsDir(AppController.DIR_SDCARD);

                    downloadId = PRDownloader.download(AppController.baseInfo.config.music_url, AppController.DIR_SDCARD, fileName)
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                    // Shown when the download starts or resumes.
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    Utilities utils = new Utilities();
                                    // The bar is set from Utilities.getProgressPercentage of the
                                    // current and total byte counts.
                                    progressBar.setProgress(utils.getProgressPercentage(progress.currentBytes, progress.totalBytes));
                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Cancel and error both show the connection message tagged
                                    // download, so the retry calls download() again, which skips a
                                    // running download or starts a fresh one.
                                    new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.download);
                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // Completion continues the same way as finding the file
                                    // already on disk.
                                    goToApp();
                                }

                                @Override
                                public void onError(com.downloader.Error error) {
                                    new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.download);
                                }
                            });
            }
        }
    }

    // Keeps the start screen visible for at least three seconds
    private void goToApp() {
        // Example: 1200 ms elapsed schedules customerInfo after 1800 ms more; 4000 ms elapsed
        // calls it at once.
        long deltaTime = System.currentTimeMillis() - startTime;

        if (deltaTime < 3000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    customerInfo();
                }
            }, 3000 - deltaTime);
        } else {
            customerInfo();
        }
    }

    public void customerInfo() {

        // Fetches the user's data; the occupation title and id are stored before the main screen
        // opens.
        new SayraService(getApplicationContext()).setService().customerInfo().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                if (response.isSuccessful()) {
                    CustomerInfo data = response.body();
                    if (data != null) {
                        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.Occupation, data.user.occupation.title);
                        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.OccupationId, data.user.occupation.id);
                        // Runs only after both occupation values are saved.
                        startMyActivity();
                    }

                } else {

                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.customerInfo);
                }
            }

            @Override
            public void onFailure(Call<CustomerInfo> call, Throwable t) {
                new ShowError().showError(ActStart.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.customerInfo);
            }
        });

    }

    private void startMyActivity() {

        // finish removes the start screen from the back stack, so back from ActMain does not
        // return here.
        startActivity(new Intent(getApplicationContext(), ActMain.class));
        finish();
    }

    /**
     * Error re-runs the step named by params[0], and CloseError closes this screen.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... params) {

        switch (methodClick) {

            case Error:
                // params[0] is cast to ServiceName, so an Error click must carry the tag given to
                // showError as its first parameter.
                ServiceName serviceName = (ServiceName) params[0];

                switch (serviceName) {

                    case setDevice:
                        // Success here calls startApp, which resumes the whole chain from the
                        // login check.
                        setDevice(this);
                        break;
                    case getBaseInfo:
                        // Each retry restarts only the failed step; its success callback continues
                        // the chain from there.
                        getBaseInfo();
                        break;
                    case marketInfo:
                        marketInfo();
                        break;
                    case download:
                        download();
                        break;
                    case customerInfo:
                        customerInfo();
                        break;

                }
                break;
            case CloseError:
                // Closing the error also closes the start screen.
                finish();
                break;

        }
    }
}
