/*
 * Shows a leaderboard screen with a three-place podium and a scrolling list for one of three
 * periods (live, weekly or monthly), chosen with a multi-state switch. Each load is two chained
 * Retrofit calls: getLeaderBoardCustomer fetches the user's own score into myScore, and its
 * success starts getLeaderBoard, which fetches the ranking. That list is then enriched with an
 * own-score row or a separator, numbered positions and an ad slot, and handed to AdpLeaderBoard.
 * switchType is shared state read when a request is built and checked again when its answer
 * arrives, and context doubles as the "still attached" flag for every callback.
 */
package com.lanvimex.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.davidmiguel.multistateswitch.MultiStateSwitch;
import com.davidmiguel.multistateswitch.State;
import com.davidmiguel.multistateswitch.StateListener;
import com.lanvimex.R;
import com.lanvimex.activity.ActMain;
import com.lanvimex.adapter.AdpLeaderBoard;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.LeaderBoard;
import com.lanvimex.classes.Profile;
import com.lanvimex.classes.Score;
import com.lanvimex.classes.UserProfile;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MaterialIntroViewText;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.StatusColor;
import com.lanvimex.sample.UnitUtils;
import com.lanvimex.sample.arclayout.ArcLayout;
import com.lanvimex.sample.materialintro.animation.MaterialIntroListener;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.lanvimex.sample.simpleTab.ViewPagerFragmentInterface;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the pager's visibility listener and as the Interface callback target that ShowError and
 * AdpLeaderBoard receive, so error retries come back through WhichClick.
 */
public class FrgLeaderBoard extends Fragment implements ViewPagerFragmentInterface, Interface {

    /**
     * Selected period index, matching the switch states added in onViewCreated: 0 is live, 1 is
     * weekly, any other value is monthly.
     */
    private int switchType = 1;
    /**
     * Becomes the very response list from getLeaderBoard, which is then mutated in place with
     * extra marker rows before the adapter gets it.
     */
    private ArrayList<LeaderBoard> allLeaderBoard = new ArrayList<>();
    private Context context;
    private Activity activity;
    @BindView(R.id.animationView)
    LottieAnimationView animationView;
    @BindView(R.id.arcLayout)
    ArcLayout arcLayout;
    @BindView(R.id.txtFirst)
    TextView txtFirst;
    @BindView(R.id.imgFirst)
    ImageView imgFirst;
    @BindView(R.id.imgCenterFirst)
    ImageView imgCenterFirst;
    @BindView(R.id.imgBackground)
    ImageView imgBackground;
    @BindView(R.id.LinFirst)
    ViewGroup LinFirst;
    @BindView(R.id.imgSecond)
    ImageView imgSecond;
    @BindView(R.id.LinSecond)
    ViewGroup LinSecond;
    @BindView(R.id.imgThird)
    ImageView imgThird;
    @BindView(R.id.LinThird)
    ViewGroup LinThird;
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.linMain)
    ViewGroup linMain;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.linRefreshLayout)
    ViewGroup linRefreshLayout;
    @BindView(R.id.defaultSwitch)
    MultiStateSwitch defaultSwitch;
    @BindView(R.id.linNotLive)
    ViewGroup linNotLive;
    private View rootView, incError;
    private AdpLeaderBoard adpLeaderBoard;
    /**
     * Own score from the last successful score request; it keeps its previous value when that
     * response has a null body.
     */
    private int myScore;

    /**
     * Checks the current state first so repeated loads don't restart the refresh indicator.
     */
    private void showProgressBar() {
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
    }

    private void hideProgressBar() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each time the page becomes visible, the score and ranking for the current period are fetched
     * again.
     */
    @Override
    public void onFragmentBecameVisible() {
        runView(rootView);
    }

    /**
     * Passes color_12 to StatusColor.setColor with the attached activity.
     */
    @Override
    public void onFragmentAlwaysVisible() {
        alwaysRunView(rootView);
    }

    /**
     * Cached here because the network callbacks and Glide calls need a Context after the request
     * returns.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    /**
     * Clearing context is what makes the request methods and onResponse callbacks stop: they
     * return early once it is null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.activity = null;
    }

    private void alwaysRunView(View rootView) {
        StatusColor.setColor(activity, R.color.color_12, false);
    }

    private void runView(View rootView) {
        getLeaderBoardCustomer();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;
        this.incError = rootView.findViewById(R.id.incError);

        // Starts in the tall header layout used for the weekly and monthly views; live switches to
        // the short one.
        setSize(270, 220);

        // Sizes derive from AppController.screenSize[1]: if it were 1080, the centre image would
        // be 540 by 540.
        imgCenterFirst.getLayoutParams().width = AppController.screenSize[1] / 2;
        imgCenterFirst.getLayoutParams().height = AppController.screenSize[1] / 2;


        // First place box: width is a third of screenSize[1] and height adds 80dp below the square
        // image, e.g. 360 wide and 360 plus 80dp tall for 1080.
        int winnerWidth = AppController.screenSize[1] / 3;
        int winnerHeight = UnitUtils.dpToPx(80, context);


        LinFirst.getLayoutParams().width = winnerWidth;
        LinFirst.getLayoutParams().height = winnerWidth + winnerHeight;
        imgFirst.getLayoutParams().height = winnerWidth;


        // Second and third places share a smaller box: screenSize[1] / 4.5 wide (240 for 1080)
        // with 40dp added to the height.
        winnerWidth = (int) (AppController.screenSize[1] / 4.5);
        winnerHeight = UnitUtils.dpToPx(40, context);


        LinSecond.getLayoutParams().width = winnerWidth;
        LinSecond.getLayoutParams().height = winnerWidth + winnerHeight;
        imgSecond.getLayoutParams().height = winnerWidth;

        LinThird.getLayoutParams().width = winnerWidth;
        LinThird.getLayoutParams().height = winnerWidth + winnerHeight;
        imgThird.getLayoutParams().height = winnerWidth;


        // Order defines the index handed to the listener, so it must stay live, weekly, monthly to
        // match the switch statements in both request methods.
        defaultSwitch.addStatesFromStrings(Arrays.asList("Live", "Weekly", "Monthly"));
        // A new selection stores the period and restarts the chain at the score request, never at
        // the ranking directly.
        defaultSwitch.addStateListener(new StateListener() {
            @Override
            public void onStateSelected(int index, State state) {
                switchType = index;
                getLeaderBoardCustomer();
            }
        });

        Glide.with(context).load(R.drawable.img_personal_man).into(imgFirst);
        Glide.with(context).load(R.drawable.img_personal_man).into(imgSecond);
        Glide.with(context).load(R.drawable.img_personal_man).into(imgThird);
        Glide.with(context).load(R.drawable.img_user_win).into(imgCenterFirst);

        defaultSwitch.selectState(1);
        rcyMain.setLayoutManager(new LinearLayoutManager(context));
        // Pull-to-refresh also restarts the chain from the user's score.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLeaderBoardCustomer();
            }
        });
    }

    /**
     * Second step of the load, called only from a successful score response. The progress
     * indicator shown by the first step stays up until this response or failure arrives.
     */
    private void getLeaderBoard() {
        if (context == null) return;

        this.showProgressBar();
        Call<ArrayList<LeaderBoard>> call;
        switch (switchType) {
            case 0:
                call = new SayraService(context).setService().getLeaderBoardLive();
                break;
            case 1:
                call = new SayraService(context).setService().getLeaderBoard("weekly");
                break;
            default:
                call = new SayraService(context).setService().getLeaderBoard("monthly");
                break;
        }

        // Hides any error panel from an earlier failed load before the new request goes out.
        incError.setVisibility(View.GONE);
        // Captures the period this request was made for, so the callback can compare it with the
        // switch's current value.
        final int period = switchType;
        call.enqueue(new Callback<ArrayList<LeaderBoard>>() {
            @Override
            public void onResponse(Call<ArrayList<LeaderBoard>> call, Response<ArrayList<LeaderBoard>> response) {
                // An answer after detach, or for a period no longer selected, is dropped.
                if (context == null || period != switchType) return;

                // Hidden before the body is checked, so a null body still ends the refresh.
                hideProgressBar();
                if (response.isSuccessful()) {
                    ArrayList<LeaderBoard> leaderBoards = response.body();
                    if (leaderBoards != null) {
                        // Live mode collapses the header to the short size and hides linNotLive
                        // without reloading the podium images; other periods restore the tall
                        // header and refresh all three.
                        switch (switchType) {
                            case 0:
                                setSize(90, 70);
                                linNotLive.setVisibility(View.GONE);
                                break;
                            default:
                                setSize(270, 220);
                                linNotLive.setVisibility(View.VISIBLE);


                                // Each podium slot is guarded by list size, so a list with fewer
                                // than three entries falls back to the default picture for the
                                // empty places. A user's picture is loaded only when
                                // show_picture_customer is set, with the default image as
                                // placeholder and error fallback.
                                if (leaderBoards.size() > 0 && leaderBoards.get(0).show_picture_customer)
                                    Glide.with(context)
                                            .load(leaderBoards.get(0).customer.user.profile.picture).apply(new RequestOptions()
                                            .error(R.drawable.img_personal_man)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .override(200, 200)
                                            .format(DecodeFormat.PREFER_RGB_565)
                                            .placeholder(R.drawable.img_personal_man)).into(imgFirst);
                                else
                                    Glide.with(context)
                                            .load(R.drawable.img_personal_man).apply(new RequestOptions()
                                            .skipMemoryCache(true)
                                            .format(DecodeFormat.PREFER_RGB_565)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .override(200, 200)).into(imgFirst);

                                if (leaderBoards.size() > 1 && leaderBoards.get(1).show_picture_customer)
                                    Glide.with(context)
                                            .load(leaderBoards.get(1).customer.user.profile.picture).apply(new RequestOptions()
                                            .error(R.drawable.img_personal_man)
                                            .skipMemoryCache(true)
                                            .override(200, 200)
                                            .format(DecodeFormat.PREFER_RGB_565)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .placeholder(R.drawable.img_personal_man)
                            ).into(imgSecond);
                                else Glide.with(context)
                                        .load(R.drawable.img_personal_man).apply(new RequestOptions()
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(200, 200)).into(imgSecond);


                                if (leaderBoards.size() > 2 && leaderBoards.get(2).show_picture_customer)
                                    Glide.with(context)
                                            .load(leaderBoards.get(2).customer.user.profile.picture).apply(new RequestOptions()
                                            .error(R.drawable.img_personal_man)
                                            .skipMemoryCache(true)
                                            .override(200, 200)
                                            .format(DecodeFormat.PREFER_RGB_565)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .placeholder(R.drawable.img_personal_man))
                                            .into(imgThird);
                                else Glide.with(context)
                                        .load(R.drawable.img_personal_man).apply(new RequestOptions()
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(200, 200)).into(imgThird);
                                break;

                        }

                        // The own-score row is added only when the last listed entry still scores
                        // above myScore, meaning the user ranks below everyone shown. A separator
                        // marker row goes first, then a synthetic row built from the stored
                        // username and profile image.
                        allLeaderBoard = leaderBoards;
                        if (allLeaderBoard.size() > 0 &&
                                allLeaderBoard.get(allLeaderBoard.size() - 1).total_score > myScore) {
                            LeaderBoard separator = new LeaderBoard();
                            separator.isLine = true;
                            allLeaderBoard.add(separator);


                            // The own row is flagged isMine and always allowed to show a picture;
                            // its position is set by the numbering loop below, not from a server
                            // rank.
                            LeaderBoard leaderBoard = new LeaderBoard();
                            LeaderBoard.Customer customer = new LeaderBoard().new Customer();
                            UserProfile user = new UserProfile();
                            user.username =
                                    PreferencesHelper.readFromPreferences(context
                                            , PreferenceName.Username, "");

                            Profile profile = new Profile();
                            profile.picture = PreferencesHelper.readFromPreferences(context
                                    , PreferenceName.ProfileImage, "");

                            user.profile = profile;

                            leaderBoard.isMine = true;
                            leaderBoard.total_score = myScore;
                            leaderBoard.show_picture_customer = true;
                            customer.user = user;
                            leaderBoard.customer = customer;
                            allLeaderBoard.add(leaderBoard);
                        } else if (allLeaderBoard.size() > 0) {
                            // Otherwise, with a non-empty list, the user is within the listed
                            // range and the Lottie animation plays once.
                            animationView.playAnimation();
                            // Clearing listeners first keeps repeated loads from stacking one
                            // listener per refresh on the same view.
                            animationView.removeAllAnimatorListeners();
                            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Rewinds to the first frame once playback ends.
                                    animationView.setProgress(0F);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }


                        // Numbers every row from 1, separator included. For 12 server entries plus
                        // separator and own row, the separator gets 13 and the own row 14.
                        for (int i = 0; i < allLeaderBoard.size(); i++) {
                            allLeaderBoard.get(i).position = i + 1;
                        }


                        // The ad marker goes in after numbering, so it has no position set, and
                        // the rows after it keep the numbers they already had. With 14 rows, the
                        // 11th entry moves to index 11 but still shows 11.
                        if (allLeaderBoard.size() > 10) {
                            LeaderBoard ads = new LeaderBoard();
                            ads.ads = true;
                            allLeaderBoard.add(10, ads);
                        }
                        // A new adapter per load, holding the same mutated list and this fragment
                        // as its callback.
                        adpLeaderBoard = new AdpLeaderBoard(context, allLeaderBoard, FrgLeaderBoard.this);
                        rcyMain.setAdapter(adpLeaderBoard);

                        // May start the guided intro once the list is in place.
                        helper();
                    }

                    // Runs for every successful response, including one with a null body.
                    if (activity != null)
                        ((ActMain) activity).getBaseInfo();

                } else {
                    // Server errors show the parsed message. Tagging it with
                    // ServiceName.getLeaderBoard sends a retry back through WhichClick to the
                    // score request.
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    new ShowError().showError(rootView, errorModel.message, ServiceName.getLeaderBoard, FrgLeaderBoard.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LeaderBoard>> call, Throwable t) {
                // Unlike onResponse, the failure path has no attach or period check, and it shows
                // a fixed connection message.
                hideProgressBar();
                new ShowError().showError(rootView, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", ServiceName.getLeaderBoard, FrgLeaderBoard.this);
            }
        });
    }

    /**
     * First step of every load, started by visibility, switch changes, pull-to-refresh and error
     * retry. It maps switchType to the "live", "weekly" or "monthly" query.
     */
    private void getLeaderBoardCustomer() {
        if (context == null) return;
        this.showProgressBar();
        Call<Score> call;
        switch (switchType) {
            case 0:
                call = new SayraService(context).setService().getLeaderBoardCustomer("live");
                break;
            case 1:
                call = new SayraService(context).setService().getLeaderBoardCustomer("weekly");
                break;
            default:
                call = new SayraService(context).setService().getLeaderBoardCustomer("monthly");
                break;
        }

        incError.setVisibility(View.GONE);
        final int period = switchType;
        call.enqueue(new Callback<Score>() {
            @Override
            public void onResponse(Call<Score> call, Response<Score> response) {
                // A score for a period no longer selected is dropped here, so it never sets
                // myScore or starts a ranking request for the old period.
                if (context == null || period != switchType) return;
                if (response.isSuccessful()) {
                    Score score = response.body();
                    if (score != null)
                        myScore = score.score;

                    // Runs even when the body is null; the comparison then uses the previous
                    // myScore.
                    getLeaderBoard();

                } else {
                    // Only the failure paths hide the indicator here; on success getLeaderBoard
                    // takes over the already visible spinner.
                    hideProgressBar();
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    new ShowError().showError(rootView, errorModel.message, ServiceName.getLeaderBoard, FrgLeaderBoard.this);
                }
            }

            @Override
            public void onFailure(Call<Score> call, Throwable t) {
                hideProgressBar();
                new ShowError().showError(rootView, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", ServiceName.getLeaderBoard, FrgLeaderBoard.this);
            }
        });
    }

    // Resolves the "_<size>sdp" dimension resource to whole pixels
    public int sdpToPx(int size) {
        // Zero returns at once, before any resource lookup.
        if (size == 0) return 0;

        // Builds a name such as "_270sdp" for headerSize 270, then looks it up as a dimen resource
        // in the app's own package.
        String dimension = "_" + size + "sdp";

        int resourceId = context.getResources().getIdentifier(dimension, "dimen", context.getPackageName());
        int height = (int) context.getResources().getDimension(resourceId);
        // Snaps the value down to whole dp, then back to pixels. With density 2.0 and a 541 px
        // dimension: 541 / 2.0 = 270.5, truncated to 270, times 2.0 gives 540.
        return Math.round((int) (height / context.getResources().getDisplayMetrics().density) * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the header height (linMain and arcLayout) and the refresh area height, each from a
     * named sdp dimension. 270/220 is the tall layout, 90/70 the live one.
     */
    private void setSize(int headerSize, int refreshSize) {
        ViewGroup.LayoutParams params = linMain.getLayoutParams();
        params.height = sdpToPx(headerSize);
        linMain.setLayoutParams(params);
        // arcLayout receives the same LayoutParams object as linMain, so both end up with the
        // header height.
        arcLayout.setLayoutParams(params);

        params = linRefreshLayout.getLayoutParams();
        params.height = sdpToPx(refreshSize);
        linRefreshLayout.setLayoutParams(params);
    }

    /**
     * Runs only while the activity's navigationControllerOne has item 2 selected. It highlights
     * the activity's viewLeaderBoard with a circular intro, and a click on that intro chains to
     * helper1.
     */
    private void helper() {
        if (activity == null) return;
        if (((ActMain) activity).navigationControllerOne.getSelected() != 2) return;

       new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.LeaderBoard)
                .setShape(ShapeType.CIRCLE)
                .setTarget(((ActMain) activity).viewLeaderBoard)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.LeaderBoard.name())
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        helper1();
                    }
                })
                .show();
    }

    /**
     * Second intro step: a rectangle on the period switch, with the same navigation check repeated
     * because the user's click can arrive later.
     */
    private void helper1() {
        if (activity == null) return;
        if (((ActMain) activity).navigationControllerOne.getSelected() != 2) return;

        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.LeaderBoardTab)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(defaultSwitch)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.LeaderBoard1.name())
                .show();

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_leader_board, container, false);
    }

    /**
     * Only Error clicks are handled, with objects[0] expected to be a ServiceName; other click
     * types and services are ignored.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        ServiceName serviceName;
        switch (methodClick) {
            case Error:
                serviceName = (ServiceName) objects[0];
                switch (serviceName) {
                    case getLeaderBoard:
                        // A retry restarts from the user's score, whichever of the two requests
                        // failed, because both report ServiceName.getLeaderBoard.
                        getLeaderBoardCustomer();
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
