/*
 * Main home screen after sign-in: a four-tab pager (dashboard, lesson map, leaderboard, analysis)
 * driven by a bottom tab bar, plus a side drawer of links, settings, music and day/night switches,
 * occupation change and logout. onCreate binds the views, restores switch states and tab colours
 * from preferences, sets up the pager and tab bar, then starts four background tasks: profile
 * display, crash-report upload, activity-time upload and a base-info refresh. The shared
 * AppController fields carry data between screens; baseInfo.config.activity_start picks the start
 * tab and is parsed as an integer in several places. Profile edits return through request code
 * 1371, and onResume refreshes whichever of the first two fragments is showing.
 */
package com.lanvimex.activity;

import ak.sh.ay.oblique.ObliqueView;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.brimevio.plus.Brimevio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.reflect.TypeToken;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.lanvimex.BuildConfig;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.ActivityTime;
import com.lanvimex.classes.BaseInfo;
import com.lanvimex.classes.Crash;
import com.lanvimex.classes.Status;
import com.lanvimex.classes.UserProfile;
import com.lanvimex.enums.FirstQuiz;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.QuestionType;
import com.lanvimex.fragment.FrgAnalyze;
import com.lanvimex.fragment.FrgDashboard;
import com.lanvimex.fragment.FrgLeaderBoard;
import com.lanvimex.fragment.FrgLessonMap;
import com.lanvimex.fragment.FrgOccupation;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.Authorization;
import com.lanvimex.network.MarketKey;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.Counter;
import com.lanvimex.sample.DisableScrollViewPager;
import com.lanvimex.sample.OnlyIconItemView;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ScreenSize;
import com.lanvimex.sample.ShowDialog;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.hxaudio.audio.HXMusic;
import com.lanvimex.sample.iconswitch.IconSwitch;
import com.lanvimex.sample.simpleTab.TabAdapter;

import java.util.ArrayList;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the Interface callback for its fragments, which use WhichClick to switch pages or
 * refresh the dashboard.
 */
public class ActMain extends ActMother implements Interface {
    /**
     * Both fragment references are kept so that onResume and WhichClick can call runView on them
     * later; the other two tabs are created inline and not kept.
     */
    private FrgDashboard frgDashboard;
    private FrgLessonMap frgLessonMap;

    @BindView(R.id.txtOtherSections)
    TextView txtOtherSections;

    @BindView(R.id.linOtherSections)
    ViewGroup linOtherSections;

    @BindView(R.id.linMore)
    ViewGroup linMore;

    @BindView(R.id.obliqueView)
    ObliqueView obliqueView;

    @BindView(R.id.drawerlayout)
    FlowingDrawer mDrawer;

    @BindView(R.id.imgSuport)
    ImageView imgSuport;

    @BindView(R.id.iconSwitchDiamond)
    IconSwitch iconSwitchDiamond;

    @BindView(R.id.iconDayNight)
    IconSwitch iconDayNight;

    @BindView(R.id.linChatAnimation)
    ViewGroup linChatAnimation;

    @BindView(R.id.linQuiz)
    ViewGroup linQuiz;

    @BindView(R.id.viewPager)
    DisableScrollViewPager viewPager;

    @BindView(R.id.txtOccupation)
    TextView txtOccupation;

    @BindView(R.id.pageNavigationView)
    PageNavigationView pageNavigationView;

    @BindView(R.id.txtUsername)
    TextView txtUsername;

    @BindView(R.id.imgProfile)
    ImageView imgProfile;

    /**
     * Public views looked up by id in onCreate, after ButterKnife binding, and left for other code
     * to reach.
     */
    public View viewDashboard, viewLessonMap, viewLeaderBoard, viewAnalyze;

    /**
     * Holds the last Counter started by getBaseInfo; while it still reports isRun, further
     * getBaseInfo calls return at once.
     */
    private Counter counter;
    /**
     * Handle on the endless pulse animation, kept so onDestroy can stop it.
     */
    private YoYo.YoYoString chatAnimation;

    public TextView txtMessageAlarm, txtMenu;

    /**
     * Mirrors the drawer state from its listener so that onBackPressed can close the drawer before
     * doing anything else.
     */
    private boolean isOpenDrawer;

    /**
     * Kept in a field because the occupation callback dismisses this same sheet from inside its
     * own listener.
     */
    public BottomSheetDialogFragment bottomSheetDialogFragment;

    public ViewGroup linChat;

    /**
     * Built in onCreate; onResume and onBackPressed read its selected index, so it must exist
     * before either runs.
     */
    public NavigationController navigationControllerOne;

    @OnClick(R.id.linCertificate)
    public void linCertificate(View v) {
    }

    /**
     * Request code 1371 is shared with the profile-image click, so onActivityResult reloads the
     * name and picture after either screen returns.
     */
    @OnClick(R.id.linProfile)
    public void linProfile(View v) {
        startActivityForResult(new Intent(this, ActProfile.class), 1371);
    }

    /**
     * Opens the same chat screen as the floating chat button.
     */
    @OnClick(R.id.txtTichet)
    public void txtTichet(View view) {
        startActivity(new Intent(this, ActChatManagement.class));
    }

    @OnClick(R.id.txtShare)
    public void txtShare(View v) {
        startActivity(new Intent(this, ActShare.class));
    }

    @OnClick(R.id.linSetting)
    public void linSetting(View v) {
        startActivity(new Intent(this, ActSetting.class));
    }

    /**
     * Offers a placement quiz; the quiz row itself is hidden in onCreate unless the saved
     * occupation id is 1.
     */
    @OnClick(R.id.linQuiz)
    public void linQuiz(View v) {
        ShowDialog.placement(this, new ShowDialog.Placement() {
            @Override
            public void level1() {
            }

            // Level 2 starts the first quiz at the beginner_1 level and plays the map sound
            // alongside the new screen.
            @Override
            public void level2() {
                Intent intent = new Intent(getApplicationContext(), ActQuestion.class);
                intent.putExtra("QUESTION_TYPE", QuestionType.firstQuiz.name());
                intent.putExtra("FIRST_QUIZ", FirstQuiz.beginner_1.name());
                startActivity(intent);
                new SayraPayer().play(getApplicationContext(), R.raw.map_login);
            }

            // Level 3 differs from level 2 only in passing semi_pro as the starting quiz level.
            @Override
            public void level3() {
                Intent intent = new Intent(getApplicationContext(), ActQuestion.class);
                intent.putExtra("QUESTION_TYPE", QuestionType.firstQuiz.name());
                intent.putExtra("FIRST_QUIZ", FirstQuiz.semi_pro.name());
                startActivity(intent);
                new SayraPayer().play(getApplicationContext(), R.raw.map_login);
            }
        });
    }

    /**
     * The drawer's link rows all open ActAbout, which receives the page address through the URL
     * extra.
     */
    @OnClick(R.id.linDev)
    public void linDev(View v) {
        startActivity(new Intent(this, ActAbout.class).putExtra("URL", "http://dev-studio.example"));
    }

    @OnClick(R.id.linBlog)
    public void linBlog(View v) {
        startActivity(new Intent(this, ActAbout.class).putExtra("URL", "http://language-app.example/blog/"));
    }

    @OnClick(R.id.linWorkWithUs)
    public void linWorkWithUs(View v) {
        startActivity(new Intent(this, ActAbout.class).putExtra("URL", "http://language-app.example/faq"));
    }

    @OnClick(R.id.linAboutUs)
    public void linAboutUs(View v) {
        startActivity(new Intent(this, ActAbout.class).putExtra("URL", "http://language-app.example/about-us"));
    }

    @OnClick(R.id.lincContactUs)
    public void lincContactUs(View v) {
        startActivity(new Intent(this, ActAbout.class).putExtra("URL", "http://language-app.example/contact-us/"));
    }

    @OnClick(R.id.linGuide)
    public void linGuide(View v) {
        startActivity(new Intent(this, ActAbout.class).putExtra("URL", "http://language-app.example/application-guide/"));
    }

    @OnClick(R.id.linChat)
    public void linChat(View v) {
        startActivity(new Intent(getApplicationContext(), ActChatManagement.class));
    }

    /**
     * Lets the user pick a new occupation in a bottom sheet; the picked value arrives as a String
     * in object[0].
     */
    @OnClick(R.id.linOccupation)
    public void linOccupation(View v) {
        bottomSheetDialogFragment = new FrgOccupation(new Interface() {
            @Override
            public void WhichClick(final MethodClick method, final Object... object) {
                // The sheet is closed first for every choice, including the two special codes.
                bottomSheetDialogFragment.dismiss();
                // "-1" asks for a subscription, "-2" leaves the occupation unchanged
                switch ((String) object[0]) {
                    case "-1":
                        // All four subscription callbacks are empty, so after the dialog nothing
                        // more happens on this screen.
                        Authorization.showSubscriptionDialog(ActMain.this, true, true, true, new Authorization.Subscribe() {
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
                        break;
                    case "-2":

                        break;
                    // Any other value is the new occupation name; the app then restarts from
                    // ActStart.
                    default:
                        txtOccupation.setText((String) object[0]);
                        Intent intent = new Intent(getApplicationContext(), ActStart.class);
                        // Together these three flags clear the whole task, so no earlier screen,
                        // this one included, is left behind ActStart.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                }
            }
        });
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Logs out after confirmation by wiping preferences and restarting from ActStart with the task
     * cleared.
     */
    @OnClick(R.id.linLogOut)
    public void linLogOut(View v) {
        ShowDialog.multiDialog(this, "Do you want to exit the program?", "Yes", "No", true, true, new ShowDialog.MultiListener() {
            @Override
            public void yes() {
                // Music and night settings are read before the wipe so they survive logout;
                // reading them after the clear would only return the defaults.
                boolean muteMusic = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.MuteMusic, false);
                boolean isNight = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.DayNight, false);
                // After the full clear, FirstTime is set back to true and the two saved switches
                // and the build's UNIQUE_TOKEN are written again.
                PreferencesHelper.clearAllFromPreferences(getApplicationContext());
                PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.FirstTime, true);
                PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.MuteMusic, muteMusic);
                PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.DayNight, isNight);
                PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.UNIQUE_TOKEN, BuildConfig.UNIQUE_TOKEN);
                Intent intent = new Intent(getApplicationContext(), ActStart.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void no() {

            }
        });
    }

    /**
     * Order matters here: ButterKnife must bind before any bound field is used, and the pager and
     * tab bar must exist before changeColor and onResume use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        ButterKnife.bind(this);

        // Screen size is stored globally for other screens to read.
        AppController.screenSize = ScreenSize.getScreenSize(this);
        txtMessageAlarm = findViewById(R.id.txtMessageAlarm);

        viewLeaderBoard = findViewById(R.id.viewLeaderBoard);
        viewAnalyze = findViewById(R.id.viewAnalyze);
        viewLessonMap = findViewById(R.id.viewLessonMap);
        viewDashboard = findViewById(R.id.viewDashboard);
        linChat = findViewById(R.id.linChat);
        txtMenu = findViewById(R.id.txtMenu);

        // Keeps the Brimevio custom id equal to the saved customer key, writing it only when the
        // two differ; an unsaved key gives the default empty string.
        String customerKey = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.CustomerKey, "");
        if (!Brimevio.getCustomId().equals(customerKey))
            Brimevio.setCustomId(customerKey);
        // A notification may have named a screen to open; only class names containing this app's
        // activity package are started by reflection, and a missing class is just printed.
        if (AppController.notificationOpenActivity != null)
            if (AppController.notificationOpenActivity.contains("com.lanvimex.activity"))
                try {
                    Class<?> clazz = Class.forName(AppController.notificationOpenActivity);
                    startActivity(new Intent(getApplicationContext(), clazz));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
        // The clicked notification's screen opens once, not at every later start of this screen.
        AppController.notificationOpenActivity = null;
        Log.d("woeighioweg market", MarketKey.getMarketKey());
        Log.d("woeighioweg CustomerKey", PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.CustomerKey, ""));
        Log.d("woeighioweg DeviceKey", PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.DeviceKey, ""));
        // The occupation id defaults to 1 when none is saved, so the quiz row stays visible for
        // new users.
        txtOccupation.setText(PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.Occupation, ""));
        int occupationId = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.OccupationId, 1);
        if (occupationId != 1)
            linQuiz.setVisibility(View.GONE);
        frgLessonMap = new FrgLessonMap();
        frgDashboard = new FrgDashboard();
        // Tabs are added at positions 0 to 3, and the same positions are used by the tab bar,
        // changeColor and onResume.
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), 0);
        adapter.addFragment(0, false, frgDashboard, "0");
        adapter.addFragment(1, false, frgLessonMap, "1");
        adapter.addFragment(2, false, new FrgLeaderBoard(), "2");
        adapter.addFragment(3, false, new FrgAnalyze(), "3");
        viewPager.setAdapter(adapter);
        // A limit of 4 with four pages keeps every fragment alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // activity_start must be a numeric string; a non-number throws NumberFormatException here,
        // in changeColor below and in onBackPressed.
        viewPager.setCurrentItem(Integer.parseInt(AppController.baseInfo.config.activity_start));
        // Swiping is turned off, so pages change only through the tab bar or WhichClick.
        viewPager.setPagingEnabled(false);
        // Each tab passes the same drawable for its normal and selected states.
        navigationControllerOne = pageNavigationView.custom()
                .addItem(newItem(R.drawable.ic_main_tab_defalt_0, R.drawable.ic_main_tab_defalt_0, "Dashboard"))
                .addItem(newItem(R.drawable.ic_main_tab_defalt_1, R.drawable.ic_main_tab_defalt_1, "LessonMap"))
                .addItem(newItem(R.drawable.ic_main_tab_defalt_2, R.drawable.ic_main_tab_defalt_2, "LeaderBoard"))
                .addItem(newItem(R.drawable.ic_main_tab_defalt_3, R.drawable.ic_main_tab_defalt_3, "Analyze"))
                .build();
        // Links tab selection to the pager, so picking a tab moves the page and the listener below
        // recolours the header.
        navigationControllerOne.setupWithViewPager(viewPager);
        adapter.setViewPager(viewPager);
        // Toggles the extra drawer section and flips the chevron to match; GONE counts as closed,
        // so INVISIBLE would be treated as open.
        linOtherSections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linMore.getVisibility() == View.GONE) {
                    txtOtherSections.setText(R.string.font_chevron_up);
                    linMore.setVisibility(View.VISIBLE);
                } else {
                    txtOtherSections.setText(R.string.font_chevron_down);
                    linMore.setVisibility(View.GONE);
                }
            }
        });


        txtMenu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        // Only fresh selections recolour; reselecting the current tab does nothing.
        navigationControllerOne.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                changeColor(index);

            }

            @Override
            public void onRepeat(int index) {

            }
        });

        Glide.with(getApplicationContext())
                .load(R.drawable.img_suport)
                .into(imgSuport);

        // The chat button pulses for as long as the screen lives; onDestroy stops it.
        chatAnimation = YoYo.with(Techniques.Pulse)
                .duration(1000)
                .pivot(50, 50)
                .repeat(YoYo.INFINITE)
                .playOn(linChatAnimation);

        // A saved mute shows the switch on LEFT and stops and clears any playing music; otherwise
        // it shows RIGHT and starts looping the downloaded track.
        if (PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.MuteMusic, false)) {
            iconSwitchDiamond.setChecked(IconSwitch.Checked.LEFT);
            HXMusic.stop();
            HXMusic.clear();
        } else {
            iconSwitchDiamond.setChecked(IconSwitch.Checked.RIGHT);
            // The local file name comes from the last part of the configured music URL, e.g. a URL
            // ending in /theme.mp3 loads DIR_SDCARD + "theme.mp3".
            String fileName = URLUtil.guessFileName(AppController.baseInfo.config.music_url, null, null);
            HXMusic.music().load(AppController.DIR_SDCARD + fileName).gapless(true).looped(true).play(getApplicationContext());

        }

        // The branch runs on current.toggle(), the opposite side: a report of RIGHT goes through
        // the LEFT case, saves mute false and plays, which matches RIGHT meaning sound on in the
        // setup above.
        iconSwitchDiamond.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
            @Override
            public void onCheckChanged(IconSwitch.Checked current) {
                switch (current.toggle()) {
                    case LEFT:
                        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.MuteMusic, false);
                        String fileName = URLUtil.guessFileName(AppController.baseInfo.config.music_url, null, null);
                        HXMusic.music().load(AppController.DIR_SDCARD + fileName).gapless(true).looped(true).play(getApplicationContext());

                        break;
                    case RIGHT:
                        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.MuteMusic, true);
                        HXMusic.stop();
                        HXMusic.clear();
                        break;
                }
            }
        });

        // Saved night mode shows LEFT, day shows RIGHT; the switch is set before its listener is
        // attached, so restoring it does not rewrite the preference.
        if (PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.DayNight, false)) {
            iconDayNight.setChecked(IconSwitch.Checked.LEFT);
        } else
            iconDayNight.setChecked(IconSwitch.Checked.RIGHT);
        iconDayNight.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
            @Override
            public void onCheckChanged(IconSwitch.Checked current) {
                // As with the music switch, the opposite side is handled: a report of RIGHT saves
                // day mode, LEFT saves night mode, and the app-wide default night mode is changed
                // to match.
                switch (current.toggle()) {
                    case LEFT:
                        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.DayNight, false);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        break;
                    case RIGHT:
                        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.DayNight, true);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        break;
                }
            }
        });


        mDrawer.setTouchMode(1);
        mDrawer.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {

            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                // Any state other than fully closed, including opening or dragging, counts as open
                // for the back button.
                if (newState == ElasticDrawer.STATE_CLOSED) {
                    isOpenDrawer = false;
                } else {
                    isOpenDrawer = true;
                }
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {

            }
        });

        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openMenu(true);
            }
        });

        // The avatar opens profile editing under the same request code 1371 as the profile row.
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActMain.this, ActEditProfile.class), 1371);
            }
        });
        // Colours the header for the start tab at once, since the tab listener only fires on later
        // selections.
        changeColor(Integer.parseInt(AppController.baseInfo.config.activity_start));
        // These run on every creation: profile display or fetch, crash-report upload,
        // activity-time upload and the base-info refresh.
        profile();
        setLog();
        customerActivity();
        getBaseInfo();
    }

    /**
     * Shows the saved name and picture; a missing username means nothing is cached yet, so the
     * profile is fetched from the server instead.
     */
    private void profile() {
        String image = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.ProfileImage, "");
        String username = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.Username, "");
        if (username.equals("")) {
            getProfile();
        } else {
            txtUsername.setText(username);
            // The picture URL may be empty; the placeholder shows while loading and the error
            // drawable if the load fails.
            Glide.with(getApplicationContext())
                    .load(image)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .error(R.drawable.img_personal_man)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .placeholder(R.drawable.img_personal_man))
                    .into(imgProfile);
        }
    }

    /**
     * Fetches the profile asynchronously, caches picture and username in preferences and then
     * calls profile again to show them; failures are ignored.
     */
    private void getProfile() {
        new SayraService(getApplicationContext())
                .setService()
                .getProfile()
                .enqueue(new Callback<UserProfile>() {
                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                        // Hides any loading indicator on every response, successful or not.
                        ShowLoading.finishLoading();
                        if (response.isSuccessful()) {
                            UserProfile userProfile = response.body();
                            // The picture is saved only when the nested profile object exists, so
                            // a response without it keeps any older cached picture.
                            if (userProfile != null)
                                if (userProfile.profile != null)
                                    PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.ProfileImage, userProfile.profile.picture);
                            // Occupation and join date go to shared AppController fields for other
                            // screens; the username goes to preferences, which profile reads next.
                            if (userProfile != null) {
                                AppController.occupation = userProfile.occupation;
                                AppController.dateJoined = userProfile.date_joined;
                                PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.Username, userProfile.username);

                            }
                            profile();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {
                    }
                });
    }

    /**
     * Any return under code 1371 reloads the picture and name from preferences, whatever the
     * result code, so changes saved by the profile screens appear here.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        switch (reqCode) {
            case 1371:
                String image = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.ProfileImage, "");
                Glide.with(getApplicationContext())
                        .load(image)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .error(R.drawable.img_personal_man)
                                .placeholder(R.drawable.img_personal_man))
                        .into(imgProfile);
                String username = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.Username, "");
                txtUsername.setText(username);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to this screen, only the dashboard or lesson map is refreshed, and only when
        // that fragment reports fragmentIsRun; tabs 2 and 3 are left as they are.
        switch (navigationControllerOne.getSelected()) {
            case 1:
                if (frgLessonMap != null && frgLessonMap.fragmentIsRun)
                    frgLessonMap.runView();
                break;
            case 0:
                if (frgDashboard != null && frgDashboard.fragmentIsRun)
                    frgDashboard.runView();
        }
    }

    /**
     * Stops the endless chat pulse.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatAnimation.stop();
    }

    /**
     * Builds one icon-only tab with the given normal and selected drawables and a title.
     */
    private BaseTabItem newItem(int resIdDefault, int resIdSelected, String title) {
        OnlyIconItemView tabItem = new OnlyIconItemView(this);
        tabItem.initialize(resIdDefault, resIdSelected);
        tabItem.setTitle(title);
        return tabItem;
    }

    /**
     * Convert refreshes the dashboard; every other method treats object[0] as an Integer page
     * index, e.g. WhichClick(x, 2) shows the leaderboard.
     */
    @Override
    public void WhichClick(MethodClick method, Object... object) {
        switch (method) {
            case Convert:
                frgDashboard.runView();
                break;
            default:
                viewPager.setCurrentItem((int) object[0]);
                break;
        }
    }

    /**
     * Back steps down in order: close the drawer if open, else go back to the start tab, and only
     * leave the screen when already on the start tab.
     */
    @Override
    public void onBackPressed() {
        if (isOpenDrawer) {
            mDrawer.closeMenu(true);
            isOpenDrawer = false;
        } else {
            // With activity_start "0" and the leaderboard showing, back selects tab 0; a second
            // back then finishes the activity.
            if (navigationControllerOne.getSelected() != Integer.parseInt(AppController.baseInfo.config.activity_start)) {
                navigationControllerOne.setSelect(Integer.parseInt(AppController.baseInfo.config.activity_start));
            } else
                super.onBackPressed();
        }
    }

    /**
     * Recolours the slanted header band and the menu text for the selected tab index; indexes
     * outside 0 to 3 change nothing.
     */
    private void changeColor(int selectedIndex) {
        switch (selectedIndex) {
            case 0:
                obliqueView.setBaseColor(ContextCompat.getColor(getApplicationContext(), R.color.color_24));
                obliqueView.setEndColor(ContextCompat.getColor(getApplicationContext(), R.color.color_24));
                obliqueView.setStartColor(ContextCompat.getColor(getApplicationContext(), R.color.color_24));
                txtMenu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                break;
            // The lesson-map tab has two colour schemes, picked by the saved occupation id, which
            // defaults to 1.
            case 1:
                int occupationId = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.OccupationId, 1);
                if (occupationId == 1) {
                    obliqueView.setBaseColor(ContextCompat.getColor(getApplicationContext(), R.color.color_21));
                    obliqueView.setEndColor(ContextCompat.getColor(getApplicationContext(), R.color.color_21));
                    obliqueView.setStartColor(ContextCompat.getColor(getApplicationContext(), R.color.color_21));
                    txtMenu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_12));
                } else {
                    obliqueView.setBaseColor(ContextCompat.getColor(getApplicationContext(), R.color.color_38));
                    obliqueView.setEndColor(ContextCompat.getColor(getApplicationContext(), R.color.color_38));
                    obliqueView.setStartColor(ContextCompat.getColor(getApplicationContext(), R.color.color_38));
                    txtMenu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                }
                break;
            case 2:
                txtMenu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                obliqueView.setBaseColor(ContextCompat.getColor(getApplicationContext(), R.color.color_12));
                obliqueView.setEndColor(ContextCompat.getColor(getApplicationContext(), R.color.color_12));
                obliqueView.setStartColor(ContextCompat.getColor(getApplicationContext(), R.color.color_12));
                break;
            // For the analysis tab only the menu text colour changes, so the band keeps whatever
            // colours the previous tab set.
            case 3:
                txtMenu.setTextColor(getResources().getColor(R.color.color_33));

                break;
        }
    }

    /**
     * Uploads a crash report saved in preferences, if any, and deletes it only after a successful
     * response with a body; on failure it stays and is sent again on the next start.
     */
    private void setLog() {
        String crashReport = PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.CrashReport, "");
        if (crashReport.equals(""))
            return;

        new SayraService(getApplicationContext())
                .setService()
                .setLog(new Crash(crashReport))
                .enqueue(new Callback<Status>() {
                    @Override
                    public void onResponse(Call<Status> call, Response<Status> response) {
                        if (response.isSuccessful()) {
                            Status status = response.body();
                            if (status != null) {
                                PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.CrashReport);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Status> call, Throwable t) {

                    }
                });
    }

    /**
     * Uploads stored activity-time records once at least five have built up; fewer records, or
     * none saved, send nothing.
     */
    private void customerActivity() {
        PreferencesHelper<ArrayList<ActivityTime>> preferencesHelper = new PreferencesHelper<>();
        TypeToken<ArrayList<ActivityTime>> typeToken = new TypeToken<ArrayList<ActivityTime>>() {
        };
        // The TypeToken carries the generic list type so the stored JSON is read back as
        // ActivityTime objects.
        ArrayList<ActivityTime> activityTimes = preferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.ActivityTime, typeToken);
        if (activityTimes == null)
            return;
        if (activityTimes.size() < 5)
            return;
        new SayraService(getApplicationContext())
                .setService()
                .customerActivity(activityTimes)
                .enqueue(new Callback<ArrayList<ActivityTime>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ActivityTime>> call, Response<ArrayList<ActivityTime>> response) {
                        // Only a successful response with a body clears both the in-memory list
                        // and the stored copy; on failure the records stay for the next attempt.
                        if (response.isSuccessful()) {
                            ArrayList<ActivityTime> activityTimes = response.body();
                            if (activityTimes != null) {
                                AppController.activityTimes.clear();
                                PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.ActivityTime);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ActivityTime>> call, Throwable t) {

                    }
                });
    }

    /**
     * Refreshes base info from the server and shows or hides the new-ticket badge; the Counter
     * started here blocks repeat requests until it stops running.
     */
    public void getBaseInfo() {
        if (counter != null)
            if (counter.isRun()) {
                return;
            }
        // A new Counter with a time of 2 * 60 and empty callbacks is started only to make the
        // isRun check above work.
        counter = new Counter()
                .init()
                .time(2 * 60)
                .listener(new Counter.iCounter() {
                    @Override
                    public void counterTime(String time) {

                    }

                    @Override
                    public void counterFinish() {

                    }
                }).startSleep();
        new SayraService(getApplicationContext())
                .setService()
                .getBaseInfo()
                .enqueue(new Callback<BaseInfo>() {
                    @Override
                    public void onResponse(Call<BaseInfo> call, Response<BaseInfo> response) {
                        if (response.isSuccessful()) {
                            BaseInfo baseInfo = response.body();
                            if (baseInfo != null) {
                                // The new object replaces the shared one, so later reads of config
                                // values such as activity_start see the server's latest data.
                                AppController.baseInfo = baseInfo;
                                // The badge shows when the new-ticket count is above zero;
                                // INVISIBLE keeps its space in the layout when hidden.
                                if (AppController.baseInfo.total_new_ticket > 0)
                                    txtMessageAlarm.setVisibility(View.VISIBLE);
                                else
                                    txtMessageAlarm.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseInfo> call, Throwable t) {
                    }
                });
    }
}
