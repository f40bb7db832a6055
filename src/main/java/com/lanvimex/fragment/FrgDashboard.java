/*
 * Shows the learner's dashboard: coin, diamond and score counts, four tappable cards sized from
 * the screen, a three-ring progress arc, the event list and a tip line. Loading is a chain.
 * customerInfo fills the counts, progress text and rings, then starts the events and random
 * photo-tip requests and asks the host ActMain for base info. The swipe spinner that customerInfo
 * raises is lowered by the tip request or by an error branch. The host must be an ActMain that
 * implements Interface, since both casts are unchecked, and the context and activity fields, set
 * in onAttach and cleared in onDetach, gate the requests. Each successful customer load also
 * starts a four-step guided intro (helper through helper3) while ActMain's first tab is selected.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvimex.R;
import com.lanvimex.activity.ActAbout;
import com.lanvimex.activity.ActEvent;
import com.lanvimex.activity.ActFreeGift;
import com.lanvimex.activity.ActMain;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.activity.ActStart;
import com.lanvimex.activity.ActSubscribeMarket;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.CustomerInfo;
import com.lanvimex.classes.Events;
import com.lanvimex.classes.PhotoTip;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MaterialIntroViewText;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.QuestionType;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.Authorization;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.StatusColor;
import com.lanvimex.sample.materialintro.animation.MaterialIntroListener;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.lanvimex.sample.simpleTab.ViewPagerFragmentInterface;
import com.lanvimex.sample.wave.MultiWaveHeader;
import com.thekhaeng.pushdownanim.PushDownAnim;

import devlight.io.library.ArcProgressStackView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the Interface handed to ShowError, so error retries come back through WhichClick
 * on this fragment.
 */
public class FrgDashboard extends Fragment implements ViewPagerFragmentInterface, Interface {

    @BindView(R.id.waveHeader)
    MultiWaveHeader waveHeader;

    @BindView(R.id.cardGift)
    CardView cardGift;
    @BindView(R.id.txtTime)
    TextView txtTime;
    @BindView(R.id.arcProgressStackView)
    ArcProgressStackView arcProgressStackView;
    /**
     * card1 and card4 get the taller height in onViewCreated, and card2 and card3 the shorter one.
     */
    @BindView(R.id.card1)
    CardView card1;
    @BindView(R.id.card2)
    CardView card2;
    @BindView(R.id.card3)
    CardView card3;
    @BindView(R.id.card4)
    CardView card4;

    /**
     * Each image height is derived in onViewCreated from the height of its matching card.
     */
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.img4)
    ImageView img4;
    /**
     * Made visible, with cardProgress hidden, only when the stored OccupationId is not 1;
     * otherwise the layout's own visibility stays.
     */
    @BindView(R.id.cardAnimation)
    ViewGroup cardAnimation;
    @BindView(R.id.cardProgress)
    ViewGroup cardProgress;
    @BindView(R.id.imgMarket)
    ImageView imgMarket;
    @BindView(R.id.txtLesson)
    TextView txtLesson;
    @BindView(R.id.txtUnitName)
    TextView txtUnitName;
    @BindView(R.id.txtNotification)
    TextView txtNotification;
    @BindView(R.id.txtDiamond)
    TextView txtDiamond;
    @BindView(R.id.txtGold)
    TextView txtGold;
    @BindView(R.id.txtScore)
    TextView txtScore;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.linProgress)
    ViewGroup linProgress;
    @BindView(R.id.txtProgressDegree)
    TextView txtProgressDegree;
    @BindView(R.id.txtProgressLevel)
    TextView txtProgressLevel;
    @BindView(R.id.txtProgressLesson)
    TextView txtProgressLesson;
    /**
     * Starts the diamond-convert flow when tapped and is the target of the second intro step.
     */
    @BindView(R.id.linConvert)
    ViewGroup linConvert;
    @BindView(R.id.txtLessonText)
    TextView txtLessonText;

    @BindView(R.id.animationView1)
    LottieAnimationView animationView1;
    @BindView(R.id.txtLevel)
    TextView txtLevel;
    /**
     * Filled by getEvents with the number of listed events; txtEvent below gets their names, one
     * per line.
     */
    @BindView(R.id.txtEventCount)
    TextView txtEventCount;
    @BindView(R.id.txtEvent)
    TextView txtEvent;

    /**
     * Host activity seen as Interface; progress and card taps forward a numeric code (1 or 3) to
     * it instead of handling the tap here.
     */
    private Interface listen;
    /**
     * Holds whichever bottom sheet was created last, FrgOccupation or FrgConvert; the
     * FrgOccupation callback dismisses through this field, so it must still point at that sheet
     * when the callback fires.
     */
    public BottomSheetDialogFragment bottomSheetDialogFragment;
    private Context context;
    private Activity activity;
    /**
     * rootView comes from onCreateView and is the view ShowError is given for its messages;
     * incError is hidden at the start of each customerInfo.
     */
    private View rootView, incError;
    /**
     * Child fragment manager, so the bottom sheets are hosted as children of this fragment;
     * onViewCreated fetches it again if it is null.
     */
    private FragmentManager fragmentManager;
    /**
     * Set only by customerInfoForConvert, not by the main dashboard load.
     */
    public CustomerInfo MyCustomerInfo;
    /**
     * Becomes true after the first successful customerInfo response; nothing here sets it back to
     * false.
     */
    public boolean fragmentIsRun;

    /**
     * setRefreshing is called only when the state actually changes; customerInfo raises the
     * spinner, and getPhotoTipsRandom or an error branch lowers it.
     */
    private void showProgressBar() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgressBar() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * First step of the intro chain. It returns early unless an activity is attached, ActMain's
     * navigationControllerOne exists and tab 0 is selected. Each step's onUserClicked starts the
     * next one: this step on viewDashboard, then linConvert, then imgMarket, then ActMain's
     * txtMenu. Every step has its own MaterialIntroViewName usage id. This method runs after each
     * successful customer response.
     */
    private void helper() {
        if (activity == null) return;
        if (((ActMain) activity).navigationControllerOne == null)
            return;

        if (((ActMain) activity).navigationControllerOne.getSelected() != 0)
            return;

        // The same builder settings are used in all four steps; only the text, shape, target,
        // usage id and listener differ.
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.dashboard)
                .setShape(ShapeType.CIRCLE)
                .setTarget(((ActMain) activity).viewDashboard)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.viewDashboard.name())
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        helper1();
                    }
                })
                .show();
    }

    /**
     * Second step. It runs only from the first step's onUserClicked and puts a rectangle on
     * linConvert with the coins text.
     */
    private void helper1() {
        if (activity == null) return;
        if (((ActMain) activity).navigationControllerOne.getSelected() != 0)
            return;
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.coins)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(linConvert)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.viewDashboard1.name())
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        helper2();
                    }
                })
                .show();
    }

    /**
     * Third step. It runs only from the second step's onUserClicked and puts a circle on imgMarket
     * with the market text.
     */
    private void helper2() {
        if (activity == null) return;
        if (((ActMain) activity).navigationControllerOne.getSelected() != 0)
            return;
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.market)
                .setShape(ShapeType.CIRCLE)
                .setTarget(imgMarket)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.viewDashboard2.name())
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        helper3();
                    }
                })
                .show();
    }

    /**
     * Last step. It has no listener, so the chain stops once this one is clicked away.
     */
    private void helper3() {
        if (activity == null) return;
        if (((ActMain) activity).navigationControllerOne.getSelected() != 0)
            return;
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.menu)
                .setShape(ShapeType.CIRCLE)
                .setTarget(((ActMain) activity).txtMenu)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.viewDashboard3.name())
                .show();
    }


    /**
     * When the page becomes visible, the whole dashboard reloads through runView and customerInfo.
     */
    @Override
    public void onFragmentBecameVisible() {
        runView();
    }

    /**
     * Only the status bar color is applied here, without any network work.
     */
    @Override
    public void onFragmentAlwaysVisible() {
        alwaysRunView(rootView);
    }

    /**
     * Runs before onCreate in the fragment lifecycle, so activity is already set when onCreate
     * casts it to Interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The network methods check context, so requests started after detach return without
        // calling the server, and answers arriving after it are dropped.
        context = null;
        activity = null;
    }

    /**
     * Sets the status bar to color_24 through StatusColor, using the attached activity.
     */
    private void alwaysRunView(View view) {
        StatusColor.setColor(activity, R.color.color_24, false);
    }

    public void runView() {
        customerInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having stored the activity; a host that does not implement Interface
        // fails here with a ClassCastException.
        listen = (Interface) activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView and the ButterKnife-bound views already exist.
        super.onViewCreated(view, savedInstanceState);
        incError = rootView.findViewById(R.id.incError);
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        // Sizes come from AppController.screenSize[1]. For example, 1800 gives height1 = 1000 and
        // height2 = 720, so img2 and img3 get 360 and img1 and img4 get (int) 416.67 = 416. The
        // params are changed before the first layout pass, so no requestLayout is needed.
        int height1 = (int) (AppController.screenSize[1] / 1.8);
        int height2 = (int) (AppController.screenSize[1] / 2.5);
        card1.getLayoutParams().height = height1;
        card2.getLayoutParams().height = height2;
        card3.getLayoutParams().height = height2;
        card4.getLayoutParams().height = height1;

        img3.getLayoutParams().height = height2 / 2;
        img2.getLayoutParams().height = height2 / 2;
        img4.getLayoutParams().height = (int) (height1 / 2.4);
        img1.getLayoutParams().height = (int) (height1 / 2.4);

        // Pull-to-refresh reruns the full dashboard load chain.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                customerInfo();
            }
        });

        cardGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActFreeGift.class));
            }
        });

        // Fetches fresh customer info first, because the choice between the convert sheet and the
        // subscription dialog depends on the current diamond count.
        linConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerInfoForConvert();
            }
        });

        imgMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActSubscribeMarket.class));
            }
        });

        // linProgress, cardAnimation and card1 (when OccupationId is 1) all send the same code 1
        // to the host.
        linProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen.WhichClick(MethodClick.OnClick, 1);
            }
        });

        PushDownAnim.setPushDownAnimTo(card1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The preference defaults to 1, so a missing OccupationId takes the same
                        // path as a stored 1.
                        if (PreferencesHelper.readFromPreferences(context, PreferenceName.OccupationId, 1) == 1)
                            listen.WhichClick(MethodClick.OnClick, 1);
                        else {
                            // FrgOccupation reports the chosen item through this callback, with an
                            // id String as the first argument.
                            bottomSheetDialogFragment = new FrgOccupation(new Interface() {
                                @Override
                                public void WhichClick(MethodClick type, Object... objects) {
                                    // The sheet is dismissed before branching, so it closes for
                                    // every id, including "-2", which does nothing else.
                                    bottomSheetDialogFragment.dismiss();
                                    String id = (String) objects[0];
                                    switch (id) {
                                        case "-2":
                                            break;
                                        // "-1" opens the subscription dialog; its callbacks are
                                        // empty, so nothing happens on the dashboard afterwards.
                                        case "-1":
                                            Authorization.showSubscriptionDialog(activity, true, true, true,
                                                    new Authorization.Subscribe() {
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
                                            // Any other id restarts ActStart. NEW_TASK together
                                            // with CLEAR_TASK clears the existing task, so back
                                            // does not return to this dashboard.
                                            Intent i = new Intent(context, ActStart.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                            break;
                                    }
                                }
                            });
                            bottomSheetDialogFragment.setCancelable(true);
                            bottomSheetDialogFragment.show(fragmentManager, bottomSheetDialogFragment.getTag());
                        }
                    }
                });

        // Opens ActQuestion in events mode with UNIT_ID "9", passed as a String extra.
        PushDownAnim.setPushDownAnimTo(card3)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActQuestion.class);
                        intent.putExtra("QUESTION_TYPE", QuestionType.events.name());
                        intent.putExtra("UNIT_ID", String.valueOf(9));
                        startActivity(intent);
                    }
                });

        // card2 forwards code 3 to the host instead of starting an activity itself.
        PushDownAnim.setPushDownAnimTo(card2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listen.WhichClick(MethodClick.OnClick, 3);
                    }
                });

        // Opens ActEvent with the boolean extra EVENT set to true.
        PushDownAnim.setPushDownAnimTo(card4)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, ActEvent.class).putExtra("EVENT", true));
                    }
                });

        PushDownAnim.setPushDownAnimTo(cardAnimation)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listen.WhichClick(MethodClick.OnClick, 1);
                    }
                });

        // Three placeholder rings at 0 so the arc view has its rings before any data arrives.
        // customerInfo replaces them in the same order: lesson, level, degree.
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
        models.add(new ArcProgressStackView.Model("",
                0,
                Color.parseColor("#66000000"),
                Color.parseColor("#ffffff")));
        models.add(new ArcProgressStackView.Model("",
                0,
                Color.parseColor("#66000000"),
                Color.parseColor("#ffffff")));
        models.add(new ArcProgressStackView.Model("",
                0,
                Color.parseColor("#66000000"),
                Color.parseColor("#ffffff")));
        arcProgressStackView.setModels(models);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the container only supplies layout params. ButterKnife
        // binds the @BindView fields here, before onViewCreated uses them.
        rootView = inflater.inflate(R.layout.frg_dashboard, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Creates a new FrgConvert each time and shows it through the child fragment manager.
     */
    private void showConvert() {
        bottomSheetDialogFragment = new FrgConvert();
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(fragmentManager, bottomSheetDialogFragment.getTag());
    }

    /**
     * Convert path. It reloads customer info, updates only the diamond and coin counts, keeps the
     * result in MyCustomerInfo, and then shows the convert sheet, or the subscription dialog when
     * the user has no diamonds.
     */
    public void customerInfoForConvert() {
        if (context == null) return;
        // Uses the blocking ShowLoading loader rather than the swipe spinner. The loader is
        // finished in both callbacks before the context check, so it also closes after a detach.
        ShowLoading.startLoading(activity);
        new SayraService(context)
                .setService()
                .customerInfo().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(@NotNull Call<CustomerInfo> call,
                                   @NotNull Response<CustomerInfo> response) {
                ShowLoading.finishLoading();
                if (context == null) return;
                if (response.isSuccessful()) {
                    helper();
                    CustomerInfo info = response.body();
                    AppController.occupation = info.user.occupation;
                    AppController.dateJoined = info.user.date_joined;
                    txtDiamond.setText(info.total_diamond + "");
                    txtGold.setText(info.total_coin + "");
                    MyCustomerInfo = info;
                    // Any non-zero diamond total opens FrgConvert; zero goes to noDiamond.
                    if (MyCustomerInfo.total_diamond != 0)
                        showConvert();
                    else {
                        noDiamond();
                    }
                } else {
                    // The server's error message is shown under ServiceName.customerInfo, so a
                    // retry through WhichClick runs the full customerInfo, not this convert path.
                    ErrorModel error = SayraService.parseError(response, context);
                    ShowError showError = new ShowError();
                    showError.showError(rootView, error.message,
                            ServiceName.customerInfo, FrgDashboard.this);
                }
            }

            @Override
            public void onFailure(@NotNull Call<CustomerInfo> call, @NotNull Throwable t) {
                ShowLoading.finishLoading();
                ShowError showError = new ShowError();
                showError.showError(rootView, "اتصال اینترنت خود را چک کنید",
                        ServiceName.customerInfo, FrgDashboard.this);
            }
        });
    }

    /**
     * Subscription dialog with the third flag false, where card1's "-1" path passes true. All its
     * callbacks are empty.
     */
    private void noDiamond() {
        Authorization.showSubscriptionDialog(activity, true, true, false, new Authorization.Subscribe() {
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
    }

    /**
     * Main dashboard load. It returns without a request when detached, raises the spinner, and on
     * success fills every counter, the progress texts and the rings, then chains the events and
     * tip requests.
     */
    public void customerInfo() {
        if (context == null) return;
        showProgressBar();
        // Hides the error panel left by an earlier failure before retrying.
        incError.setVisibility(View.GONE);
        new SayraService(context)
                .setService()
                .customerInfo().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(@NotNull Call<CustomerInfo> call,
                                   @NotNull Response<CustomerInfo> response) {
                if (context == null) return;
                if (response.isSuccessful()) {
                    helper();
                    CustomerInfo info = response.body();
                    AppController.occupation = info.user.occupation;
                    AppController.dateJoined = info.user.date_joined;
                    txtDiamond.setText(info.total_diamond + "");
                    txtGold.setText(info.total_coin + "");
                    // Shows the next unit number, finished + 1; the occupation branch below
                    // overwrites it with "Course".
                    txtLevel.setText((info.total_units_finish + 1) + "");
                    txtUnitName.setText(info.current_unit.name + "");
                    txtScore.setText("" + info.total_score);
                    txtNotification.setText("Welcome " + info.user.username);
                    txtTime.setText(calculateTime(info.number_of_seconds));
                    String lessonProgress;
                    // Shows the next lesson while units remain, else "Quiz". For example, 12 total
                    // with 5 finished gives "Lesson 6", and 12 of 12 gives "Quiz".
                    if ((info.total_units - info.total_units_finish) != 0)
                        lessonProgress = "Lesson " + (info.total_units_finish + 1);
                    else
                        lessonProgress = "Quiz";
                    txtProgressLesson.setText(lessonProgress);
                    txtProgressLevel.setText("Level " + info.rank);
                    // getDegree and the level text use the raw rank, before the guard below; that
                    // guard changes only the arc values.
                    String degree = getDegree(info.rank);
                    txtProgressDegree.setText("Degree " + degree);
                    // Keeps the division below from using zero. For example, 3 finished of 12
                    // gives lesson = 300 / 12 = 25; a total of 0 or less counts as 1.
                    if (info.total_units <= 0)
                        info.total_units = 1;
                    int lesson = info.total_units_finish * 100 / info.total_units;
                    if (info.rank <= 0)
                        info.rank = 1;
                    // Integer percentages for the arcs. The degree ring counts the grades of
                    // getDegree, four ranks each, up to the ninth. For example, rank 9 gives level
                    // 9*100/36 = 25 and, in grade 3 (A++), degreeInt 3*100/9 = 33.
                    int level = info.rank * 100 / 36;
                    int degreeInt = Math.min((info.rank + 3) / 4, 9) * 100 / 9;
                    // With a non-default occupation, the progress card is swapped for the
                    // animation card and the texts describe the chosen course instead of the unit.
                    if (PreferencesHelper.readFromPreferences(context, PreferenceName.OccupationId, 1)
                            != 1) {
                        cardAnimation.setVisibility(View.VISIBLE);
                        cardProgress.setVisibility(View.GONE);
                        txtLevel.setText("Course");
                        String occupationName = PreferencesHelper.readFromPreferences(context, PreferenceName.Occupation, "");
                        txtLesson.setText("شما در " + occupationName + " حضور دارید");
                        txtUnitName.setText("");
                        txtLessonText.setText("جهت انتخاب دیگر مجموعه های آموزشی کلیک کنید");
                        // The Lottie animation is loaded from the occupation's logo_motion URL and
                        // started right away.
                        animationView1.setAnimationFromUrl(info.user.occupation.logo_motion);
                        animationView1.playAnimation();
                    }
                    // Gift card visibility depends on both the free-diamond setting and the
                    // free_gift flag from the response.
                    setGiftCard(info.free_gift);

                    // Same order and colors as the placeholders in onViewCreated: lesson ring,
                    // level ring, degree ring.
                    ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
                    models.add(new ArcProgressStackView.Model("", lesson,
                            Color.parseColor("#66000000"),
                            Color.parseColor("#ffffff")));
                    models.add(new ArcProgressStackView.Model("", level,
                            Color.parseColor("#66000000"),
                            Color.parseColor("#ffffff")));
                    models.add(new ArcProgressStackView.Model("", degreeInt,
                            Color.parseColor("#66000000"),
                            Color.parseColor("#ffffff")));
                    arcProgressStackView.setModels(models);
                    // Animates to the new values, then asks for a new layout and redraw so the
                    // replaced models show.
                    arcProgressStackView.animateProgress();
                    arcProgressStackView.requestLayout();
                    arcProgressStackView.postInvalidate();

                    // These start only after a successful customer response. The spinner is still
                    // up here and is lowered in getPhotoTipsRandom's callbacks.
                    getEvents();
                    getPhotoTipsRandom();
                    fragmentIsRun = true;
                    // The host is asked for its base info only while still attached.
                    if (activity != null)
                        ((ActMain) activity).getBaseInfo();
                } else {
                    // Error branch: the spinner is lowered here because the chained requests that
                    // would lower it never start.
                    hideProgressBar();
                    ErrorModel error = SayraService.parseError(response, context);
                    ShowError showError = new ShowError();
                    showError.showError(rootView, error.message,
                            ServiceName.customerInfo, FrgDashboard.this);
                }
            }

            @Override
            public void onFailure(@NotNull Call<CustomerInfo> call, @NotNull Throwable t) {
                hideProgressBar();
                ShowError showError = new ShowError();
                showError.showError(rootView, "اتصال اینترنت خود را چک کنید",
                        ServiceName.customerInfo, FrgDashboard.this);
            }
        });
    }

    /**
     * The card shows only when AppController.isFreeDiamond() is true and the gift flag is false;
     * in every other case it is hidden.
     */
    private void setGiftCard(boolean giftTaken) {
        if (AppController.isFreeDiamond()) {
            if (giftTaken) {
                cardGift.setVisibility(View.GONE);
                return;
            }
            cardGift.setVisibility(View.VISIBLE);
        } else {
            cardGift.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the event list, drops events with id 9 (the same 9 that card3 sends as UNIT_ID), and
     * shows the count and the names in reverse order.
     */
    private void getEvents() {
        if (context == null) return;
        new SayraService(context)
                .setService()
                .getEvents().enqueue(new Callback<ArrayList<Events>>() {
            @Override
            public void onResponse(@NotNull Call<ArrayList<Events>> call,
                                   @NotNull Response<ArrayList<Events>> response) {
                if (response.isSuccessful()) {
                    ArrayList<Events> list = response.body();
                    if (list == null) return;
                    // After a removal, i is stepped back so the element shifted into slot i is
                    // checked too. For example, ids [9, 9, 4] lose both 9s and keep [4].
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).id == 9) {
                            list.remove(i);
                            i--;
                        }
                    }
                    // The count is taken after filtering, so events with id 9 are never counted.
                    txtEventCount.setText(list.size() + "");
                    txtEvent.setText("");
                    // The names are appended after reversing, each with a newline. For example,
                    // [a, b] shows "b\na\n".
                    Collections.reverse(list);
                    for (Events event : list)
                        txtEvent.setText(txtEvent.getText().toString() + event.name + "\n");
                } else {
                    // Reported under ServiceName.getEvents; WhichClick does not retry that
                    // service, so the message has no automatic retry.
                    ErrorModel error = SayraService.parseError(response, context);
                    ShowError showError = new ShowError();
                    showError.showError(rootView, error.message, ServiceName.getEvents,
                            FrgDashboard.this);
                }
            }

            @Override
            public void onFailure(@NotNull Call<ArrayList<Events>> call, @NotNull Throwable t) {
                ShowError showError = new ShowError();
                showError.showError(rootView, "اتصال اینترنت خود را چک کنید", ServiceName.getEvents,
                        FrgDashboard.this);
            }
        });
    }

    /**
     * Opens ActAbout with the link in the URL extra.
     */
    private void startWeb(String url) {
        startActivity(new Intent(context, ActAbout.class)
                .putExtra("URL", url));
    }

    /**
     * Loads one random tip into txtNotification, replacing the welcome text set by customerInfo,
     * and makes the line tappable when the tip has a link.
     */
    private void getPhotoTipsRandom() {
        if (context == null) return;
        new SayraService(context)
                .setService()
                .getPhotoTipsRandom().enqueue(new Callback<PhotoTip>() {
            @Override
            public void onResponse(@NotNull Call<PhotoTip> call,
                                   @NotNull Response<PhotoTip> response) {
                // Runs first on every response, including error status and a null body, so this is
                // where customerInfo's spinner normally ends.
                hideProgressBar();
                if (response.isSuccessful()) {
                    PhotoTip data = response.body();

                    if (data == null) return;
                    // A non-empty link adds a second line inviting a tap; otherwise only the
                    // description shows.
                    if (data.link != null && !data.link.equals(""))
                        txtNotification.setText(data.description + "\nClick to link...");
                    else
                        txtNotification.setText(data.description);

                    // A new listener replaces the previous one on each successful tip and keeps
                    // this tip's data.
                    txtNotification.setOnClickListener(v -> {
                        if (data.link != null && data.link.contains("com.lanvimex.activity")) {
                            // the class name follows the first 7 characters of the link
                            try {
                                String className = data.link.substring(7);
                                // Nothing starts unless the text after the first 7 characters is a
                                // class in com.lanvimex.activity and is a subclass of Activity; an
                                // unknown class name is only logged.
                                if (!className.startsWith("com.lanvimex.activity."))
                                    return;
                                Class<?> activityClass = Class.forName(className);
                                if (!Activity.class.isAssignableFrom(activityClass))
                                    return;
                                startActivity(new Intent(context, activityClass));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else if (data.link != null && !data.link.equals(""))
                            startWeb(data.link);
                    });
                }
            }

            @Override
            public void onFailure(@NotNull Call<PhotoTip> call, @NotNull Throwable t) {
                // A failed tip request only lowers the spinner; the notification line keeps its
                // welcome text.
                hideProgressBar();
            }
        });
    }

    /**
     * Gives days:hours:minutes:seconds. Fields are not zero-padded, and leading zero fields are
     * dropped. For example, 90061 gives "1:1:1:1", 3605 gives "1:0:5", and 59 gives "59".
     */
    public String calculateTime(long totalSecond) {
        int days = 0;
        long minutes = 0;
        long seconds = 0;
        long hours = 0;
        // Each field is the total in that unit minus what the larger units already hold. For
        // 90061: toDays 1; toHours 25, minus 24, gives 1; toMinutes 1501, minus 25 * 60, gives 1;
        // seconds 90061, minus 1501 * 60, gives 1.
        days = (int) TimeUnit.SECONDS.toDays(totalSecond);
        hours = TimeUnit.SECONDS.toHours(totalSecond) - days * 24;
        minutes = TimeUnit.SECONDS.toMinutes(totalSecond)
                - TimeUnit.SECONDS.toHours(totalSecond) * 60;
        seconds = TimeUnit.SECONDS.toSeconds(totalSecond)
                - TimeUnit.SECONDS.toMinutes(totalSecond) * 60;
        // The first non-zero larger unit decides how many fields are printed, so zero seconds
        // still print when a larger unit is present, as in "1:0:0".
        if (days > 0)
            return days + ":" + hours + ":" + minutes + ":" + seconds;
        else if (hours > 0)
            return hours + ":" + minutes + ":" + seconds;
        else if (minutes > 0)
            return minutes + ":" + seconds;
        else
            return seconds + "";
    }

    /**
     * A MethodClick.Error whose first argument is ServiceName.customerInfo reruns the full
     * dashboard load; any other service name or click type is ignored.
     */
    @Override
    public void WhichClick(MethodClick type, Object... objects) {
        switch (type) {
            case Error:
                ServiceName serviceName = (ServiceName) objects[0];
                switch (serviceName) {
                    case customerInfo:
                        customerInfo();
                        break;
                }
                break;
        }
    }

    /**
     * Grades come in steps of four ranks: 1–4 (and 0 or below) give "A", 5–8 "A+", 9–12 "A++", up
     * to 29–32 "C+", and 33 or more "C++". For example, rank 10 gives "A++".
     */
    private String getDegree(int rank) {
        if (rank <= 4) {
            return "A";
        } else if (rank <= 8) {
            return "A+";
        } else if (rank <= 12) {
            return "A++";
        } else if (rank <= 16) {
            return "B";
        } else if (rank <= 20) {
            return "B+";
        } else if (rank <= 24) {
            return "B++";
        } else if (rank <= 28) {
            return "C";
        } else if (rank <= 32) {
            return "C+";
        } else {
            return "C++";
        }
    }

}
