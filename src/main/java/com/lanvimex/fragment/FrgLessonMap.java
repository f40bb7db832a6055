/*
 * Builds the lesson map screen. It asks the server for road-map cells and chapters, turns the
 * chapters into one flat list of units with a quiz cell after each chapter, and marks each one
 * open or animated from the user's start point. The cells are shown in a reversed two-column grid.
 * Loads start from runView when the pager shows the page, from swipe-to-refresh or from an error
 * retry, and each of them goes through getRoadMaps. Cell taps and retries arrive through
 * WhichClick, which asks for permissions and then hands them to click; click opens the placement
 * dialog, starts a chapter quiz, or calls getDetails, whose answer statusReportDialog shows.
 */
package com.lanvimex.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lanvimex.R;
import com.lanvimex.activity.ActAbout;
import com.lanvimex.activity.ActEvent;
import com.lanvimex.activity.ActMain;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpLessonMap;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.EducationUnits;
import com.lanvimex.classes.LessonMap;
import com.lanvimex.classes.RoadMaps;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.FirstQuiz;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MaterialIntroViewText;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.QuestionType;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ShowDialog;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.StatusColor;
import com.lanvimex.sample.materialintro.animation.MaterialIntroListener;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.lanvimex.sample.simpleTab.ViewPagerFragmentInterface;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passes itself as the Interface to AdpLessonMap and to ShowError, so both cell taps
 * and retry taps come back to WhichClick on this instance.
 */
public class FrgLessonMap extends Fragment implements ViewPagerFragmentInterface, Interface {
    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Set to true after the first successful load that had a body. The shown code never resets it.
     */
    public boolean fragmentIsRun;
    private AdpLessonMap adpLessonMap;
    /**
     * Kept in a field so that the part picker's own callback can dismiss the sheet it belongs to.
     */
    private BottomSheetDialogFragment bottomSheetDialogFragment;

    /**
     * Cells of the grid. The same list object is handed to each new adapter, and it is cleared and
     * refilled on every successful load.
     */
    private ArrayList<LessonMap> lessonMaps = new ArrayList<>();
    /**
     * Cell index of the unit the user should continue with. It drives both the trimming of the map
     * and the first scroll, and it survives between loads.
     */
    int selectPosition = 0;

    /**
     * Shows the intro on the lesson map tab only while the fragment is attached and the bottom
     * navigation has index 1 selected, so it is never drawn over another tab. Clicking it chains
     * to the chat intro.
     */
    private void showLessonMapIntro() {

        if (activity == null)
            return;

        if (((ActMain) activity).navigationControllerOne.getSelected() != 1)
            return;

        // The usage id gives this intro its own name, and the chat intro uses a different one.
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.lessonMap)
                .setShape(ShapeType.CIRCLE)
                .setTarget(((ActMain) activity).viewLessonMap)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.viewLessonMap.name())
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        // Chat intro follows the map intro, so the two appear in sequence rather
                        // than at once.
                        showChatIntro();
                    }
                })
                .show();

    }

    /**
     * In the shown code this is reached only from the map intro's click listener. It repeats the
     * same attachment and tab checks, because the user may have switched tabs while the first
     * intro was open.
     */
    private void showChatIntro() {

        if (activity == null)
            return;

        if (((ActMain) activity).navigationControllerOne.getSelected() != 1)
            return;

        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.chat)
                .setShape(ShapeType.CIRCLE)
                .setTarget(((ActMain) activity).linChat)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.viewLessonMap1.name())
                .show();

    }

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;

    @BindView(R.id.linLoading)
    ViewGroup linLoading;

    @BindView(R.id.linParent)
    ViewGroup linParent;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The isRefreshing checks mean repeated calls leave the spinner state unchanged instead of
     * toggling it again.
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
     * The pager calls this each time the page comes into view, so the map is fetched again on
     * every visit.
     */
    @Override
    public void onFragmentBecameVisible() {
        runView();
    }

    @Override
    public void onFragmentAlwaysVisible() {
        // OccupationId defaults to 1 when unset. Any other value picks a different status bar
        // color, and the same test decides several branches in getRoadMaps.
        if (PreferencesHelper.readFromPreferences(context, PreferenceName.OccupationId, 1) != 1) {
            StatusColor.setColor(activity, R.color.color_38, false);
        } else
            StatusColor.setColor(activity, R.color.color_21, false);
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public FrgLessonMap() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // These references are what the network callbacks test to find out whether the fragment is
        // still attached.
        this.context = context;
        activity = getActivity();
        // Child fragment manager, so dialogs shown from here belong to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With context null, getRoadMaps and getDetails return early while the fragment is
        // detached, and so do their answers that arrive after it.
        context = null;
        activity = null;
    }

    /**
     * Public entry point for loading the map from outside the fragment.
     */
    public void runView() {
        getRoadMaps();
    }

    private View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the annotated views from this root. The error include is looked up by
        // hand because it has no binding.
        rootView = inflater.inflate(R.layout.frg_lesson_map, container, false);
        ButterKnife.bind(this, rootView);

        incError = rootView.findViewById(R.id.incError);
        // Covers the case where onCreateView runs without the manager having been set in onAttach.
        if (fragmentManager == null)
            fragmentManager = getChildFragmentManager();

        // Pull-to-refresh reloads the whole map through the same path as a first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRoadMaps();
            }
        });

        return rootView;
    }

    @Override
    public void WhichClick(MethodClick click, Object... objects) {

        // Every tap and every error retry first asks for audio recording and storage access.
        // Nothing continues until that request answers.
        XXPermissions.with(activity)
                .permission(Manifest.permission.RECORD_AUDIO)
                // 申请文件读写权限
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Partial grants do nothing. The action runs only when every requested
                        // permission is granted.
                        if (all) {
                            click(click, objects);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(activity, permissions);
                        }
                    }
                });

    }

    /**
     * Start point from the latest response. Its rank is compared with chapter ids to split
     * chapters into finished, current and later ones.
     */
    public RoadMaps.StartPoint start_point;

    /**
     * Dispatches a tap after permissions are granted. For OnClick, objects[0] is the cell position
     * as an int and objects[1] is that cell's EducationUnits. For Error, objects[0] is the
     * ServiceName of the failed call. Any other MethodClick is ignored.
     */
    private void click(MethodClick click, Object... objects) {
        switch (click) {
            default:
                break;

            case OnClick:

                int position = (int) objects[0];

                EducationUnits educationUnits = (EducationUnits) objects[1];

                // Position 2 is checked before anything in the unit is read. That cell always
                // opens the placement dialog, whatever unit it holds.
                if (position == 2) {
                    // level1 does nothing. level2 starts the first quiz at beginner_1 and level3
                    // at semi_pro. Every question screen in this class is started with request
                    // code 2000.
                    ShowDialog.placement(activity, new ShowDialog.Placement() {
                        @Override
                        public void level1() {
                        }

                        @Override
                        public void level2() {
                            Intent intent = new Intent(context, ActQuestion.class);
                            intent.putExtra("QUESTION_TYPE", QuestionType.firstQuiz.name());
                            intent.putExtra("FIRST_QUIZ", FirstQuiz.beginner_1.name());
                            startActivityForResult(intent, 2000);
                            new SayraPayer().play(context, R.raw.map_login);
                        }

                        @Override
                        public void level3() {
                            Intent intent = new Intent(context, ActQuestion.class);
                            intent.putExtra("QUESTION_TYPE", QuestionType.firstQuiz.name());
                            intent.putExtra("FIRST_QUIZ", FirstQuiz.semi_pro.name());
                            startActivityForResult(intent, 2000);
                            new SayraPayer().play(context, R.raw.map_login);
                        }
                    });
                    return;
                }

                // Closed cells only play the error sound. Quiz cells start a chapter quiz, and
                // their id is the chapter id set in getRoadMaps. Other open units fetch their
                // details, passing the status enum's name along.
                if (educationUnits.is_open) {
                    if (educationUnits.is_quiz) {
                        Intent intent = new Intent(context, ActQuestion.class);
                        intent.putExtra("QUESTION_TYPE", QuestionType.chapter.name());
                        intent.putExtra("UNIT_ID", String.valueOf(educationUnits.id));
                        startActivityForResult(intent, 2000);
                        new SayraPayer().play(context, R.raw.map_login);
                    } else
                        getDetails(educationUnits.status.name(), String.valueOf(educationUnits.id));
                } else
                    new SayraPayer().play(context, R.raw.map_error);
                break;

            case Error:

                // Both service names lead to a full map reload, because units come from the same
                // road-map request. Other names fall through and do nothing.
                switch ((ServiceName) objects[0]) {

                    case getEducationUnits:
                    case getRoadMaps:
                        getRoadMaps();
                        break;
                }
                break;
        }
    }

    /**
     * Error view included in the layout. Each load hides it at the start.
     */
    View incError;
    /**
     * Scroll position kept from before a reload, so the list does not jump back to the current
     * unit after a refresh.
     */
    int savedScrollPosition;

    /**
     * Fetches the map, builds the unit list chapter by chapter, places units into the unit cells
     * in order, then applies the placement cell, row swaps, trimming and opening rules. It
     * finishes by installing a new adapter and restoring the scroll position.
     */
    private void getRoadMaps() {
        if (context == null)
            return;

        // Captured before the adapter is rebuilt below. When no adapter exists yet,
        // savedScrollPosition keeps its previous value, which is zero on the first load.
        if (adpLessonMap != null)
            savedScrollPosition = AdpLessonMap.lastBoundPosition;

        // In Case Error
        incError.setVisibility(View.GONE);

        // On the first load the full loading layout is still visible, so the swipe spinner is not
        // added. Once any answer arrives that layout is gone, and later loads use the spinner
        // instead.
        if (linLoading.getVisibility() == View.GONE) {
            showProgressBar();

        }

        new SayraService(context).setService().getRoadMaps().enqueue(new Callback<RoadMaps>() {
            @Override
            public void onResponse(@NonNull Call<RoadMaps> call, @NonNull Response<RoadMaps> response) {
                // Answers that arrive after onDetach are dropped before any view is touched.
                if (context == null) return;

                linLoading.setVisibility(View.GONE);
                hideProgressBar();

                if (response.isSuccessful()) {

                    RoadMaps roadMaps = response.body();
                    // The intro is requested on every successful answer, even when the body is
                    // null.
                    showLessonMapIntro();
                    if (roadMaps != null) {
                        // Clearing first keeps repeated loads from appending a second copy of the
                        // map.
                        lessonMaps.clear();

                        start_point = roadMaps.start_point;

                        // Copies position, image and the is_unit flag of each server cell. The
                        // unit itself is filled in later from the built list.
                        for (int p = 0; p < roadMaps.road_maps.size(); p++) {
                            LessonMap lessonMap = new LessonMap();
                            lessonMap.id = roadMaps.road_maps.get(p).id;
                            lessonMap.image = roadMaps.road_maps.get(p).image;
                            lessonMap.X = roadMaps.road_maps.get(p).X;
                            lessonMap.Y = roadMaps.road_maps.get(p).Y;
                            lessonMap.is_unit = roadMaps.road_maps.get(p).is_unit;

                            lessonMaps.add(lessonMap);
                        }

                        EducationUnits educationUnit;
                        // Stays 1 until a unit in the current chapter has been given the
                        // animation, so only one unit gets it.
                        int currentUnitPending = 1;
                        ArrayList<EducationUnits> educationUnits = new ArrayList<>();
                        // Chapters with null or empty units add nothing, not even a quiz cell.
                        // Example with rank 3: chapter 5 is later and stays closed, chapter 3 is
                        // the current one, and chapter 1 is fully open.
                        for (int i = 0; i < roadMaps.chapters.size(); i++)
                            if (roadMaps.chapters.get(i).units != null && roadMaps.chapters.get(i).units.size() > 0) {
                                // Later chapters keep whatever open state their units came with
                                // from the server. Their quiz cell is added closed.
                                if (start_point.rank < roadMaps.chapters.get(i).id) {
                                    educationUnits.addAll(roadMaps.chapters.get(i).units);

                                    educationUnit = new EducationUnits();
                                    educationUnit.image = "http://cdn.example/app/chapterquiz.png";
                                    educationUnit.second_image = "http://cdn.example/app/chapterquiz2.png";
                                    educationUnit.is_quiz = true;
                                    educationUnit.name = "Quiz";
                                    // The quiz cell carries the chapter id, which click sends as
                                    // UNIT_ID for the chapter quiz.
                                    educationUnit.id = roadMaps.chapters.get(i).id;
                                    educationUnits.add(educationUnit);
                                } else if (start_point.rank == roadMaps.chapters.get(i).id) {

                                    // This is the current chapter. Finished units open, and only
                                    // the first not_pass or passing unit opens with animation,
                                    // since currentUnitPending drops to 0 after it.
                                    for (EducationUnits chapterUnit : roadMaps.chapters.get(i).units) {
                                        // Example: statuses finish, passing, not_pass. The first
                                        // opens, the second opens and animates, and the third
                                        // stays closed because currentUnitPending is already 0.
                                        switch (chapterUnit.status) {
                                            case not_pass:
                                            case passing:
                                                if (currentUnitPending == 1) {
                                                    chapterUnit.is_open = true;
                                                    chapterUnit.is_animation = true;
                                                    currentUnitPending = 0;
                                                }
                                                break;

                                            case finish:
                                                chapterUnit.is_open = true;
                                                break;
                                        }

                                        educationUnits.add(chapterUnit);
                                    }

                                    educationUnit = new EducationUnits();
                                    educationUnit.image = "http://cdn.example/app/chapterquiz.png";
                                    educationUnit.second_image = "http://cdn.example/app/chapterquiz2.png";
                                    educationUnit.is_quiz = true;
                                    educationUnit.name = "Quiz";

                                    // Reads the last unit of this chapter, which was just added.
                                    // With statuses finish, finish, no unit animated, so the quiz
                                    // cell opens and takes the animation instead. If that unit is
                                    // not finished, the quiz stays closed.
                                    switch (educationUnits.get(educationUnits.size() - 1).status) {
                                        case finish:
                                            educationUnit.is_open = true;

                                            educationUnit.is_animation = true;
                                            currentUnitPending = 0;
                                            break;
                                    }

                                    educationUnit.id = roadMaps.chapters.get(i).id;
                                    educationUnits.add(educationUnit);
                                } else {
                                    // Chapters before the start point open every unit. Their quiz
                                    // opens only when the chapter's last unit is finished.
                                    for (EducationUnits chapterUnit : roadMaps.chapters.get(i).units) {
                                        chapterUnit.is_open = true;
                                        educationUnits.add(chapterUnit);
                                    }

                                    educationUnit = new EducationUnits();
                                    educationUnit.image = "http://cdn.example/app/chapterquiz.png";
                                    educationUnit.second_image = "http://cdn.example/app/chapterquiz2.png";
                                    educationUnit.is_quiz = true;
                                    educationUnit.name = "Quiz";

                                    switch (educationUnits.get(educationUnits.size() - 1).status) {
                                        case finish:
                                            educationUnit.is_open = true;
                                            break;
                                    }

                                    educationUnit.id = roadMaps.chapters.get(i).id;
                                    educationUnits.add(educationUnit);
                                }
                            }

                        // j walks the built unit list in order, so the n-th cell marked is_unit
                        // receives the n-th unit. This expects at least as many built units as
                        // unit cells.
                        int j = 0;
                        for (int i = 0; i < lessonMaps.size(); i++) {
                            if (lessonMaps.get(i).is_unit) {
                                lessonMaps.get(i).unit = educationUnits.get(j);
                                // selectPosition ends as the cell index of the last animated unit.
                                // It is not reset here, so when no unit animates it keeps its value
                                // from an earlier load.
                                if (lessonMaps.get(i).unit.is_animation)
                                    selectPosition = i;
                                j++;
                            }
                        }

                        // Placement quiz entry at position 2
                        if (PreferencesHelper.readFromPreferences(context, PreferenceName.OccupationId, 1) == 1) {
                            // Replaces whatever cell 2 held with an open placement cell that has
                            // only an image and an empty name. click routes position 2 to the
                            // placement dialog.
                            educationUnit = new EducationUnits();
                            educationUnit.image = "http://cdn.example/app/quiz.png";
                            educationUnit.name = "";
                            educationUnit.is_open = true;
                            lessonMaps.get(2).unit = educationUnit;
                            lessonMaps.get(2).is_unit = true;
                        }

                        // With two columns, cells i and i+1 form one row, so this visits rows 3,
                        // 5, 7 and so on, counting from 0. Where both cells hold units, it swaps
                        // their contents and flags. selectPosition was set before the swap, so it
                        // still points into the same row.
                        for (int i = 6; i < lessonMaps.size(); i = i + 4) {
                            if (lessonMaps.get(i).is_unit && lessonMaps.get(i + 1).is_unit) {

                                EducationUnits leftUnit = lessonMaps.get(i).unit;
                                boolean leftIsUnit = lessonMaps.get(i).is_unit;

                                EducationUnits rightUnit = lessonMaps.get(i + 1).unit;
                                boolean rightIsUnit = lessonMaps.get(i + 1).is_unit;

                                lessonMaps.get(i).unit = rightUnit;
                                lessonMaps.get(i).is_unit = rightIsUnit;

                                lessonMaps.get(i + 1).unit = leftUnit;
                                lessonMaps.get(i + 1).is_unit = leftIsUnit;
                            }
                        }

                        // Trim the map to a few cells past the current unit
                        if (PreferencesHelper.readFromPreferences(context, PreferenceName.OccupationId, 1) == 1) {

                            // Rounds up to an even count so the kept list ends on a full row.
                            // Example: selectPosition 13 gives 23, then 24, and cells 0 to 23 are
                            // kept if the map is longer.
                            int end = selectPosition + 10;
                            if (end % 2 != 0)
                                end++;
                            if (end < lessonMaps.size()) {
                                ArrayList<LessonMap> list = new ArrayList(lessonMaps.subList(0, end));
                                lessonMaps.clear();
                                lessonMaps.addAll(list);
                            }
                        }

                        // For any other occupation, every cell that holds a unit is opened. This
                        // overrides the locking above, and that branch also skips the trimming.
                        if (PreferencesHelper.readFromPreferences(context, PreferenceName.OccupationId, 1) != 1)
                            for (int i = 0, len = lessonMaps.size(); i < len; i++)
                                if (lessonMaps.get(i).unit != null)
                                    lessonMaps.get(i).unit.is_open = true;

                        // Integer arithmetic runs left to right. With screenSize[1] = 1080: 1080 /
                        // 2 = 540, 540 * 327 = 176580, and 176580 / 400 = 441.
                        int width = AppController.screenSize[1] / 2 * 327 / 400;
                        // A fresh adapter is built on each load from the same lessonMaps list. The
                        // fragment is passed as the adapter's listener.
                        adpLessonMap = new AdpLessonMap(context, width, lessonMaps, FrgLessonMap.this);

                        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                        // Reverse layout starts position 0 at the bottom, so the map is climbed
                        // upward from the first cell.
                        layoutManager.setReverseLayout(true);
                        rcyMain.setLayoutManager(layoutManager);
                        rcyMain.setAdapter(adpLessonMap);

                        // A non-zero savedScrollPosition restores the position read before the
                        // reload. Otherwise the list scrolls to four cells, two rows, before the
                        // current unit.
                        if (savedScrollPosition != 0) {
                            layoutManager.scrollToPositionWithOffset(savedScrollPosition, 0);
                        } else
                            rcyMain.scrollToPosition(selectPosition - 4);

                        fragmentIsRun = true;
                    }

                    // Runs after every successful answer, whether or not it had a body, so the
                    // main screen's base info refreshes with the map.
                    if (activity != null)
                        ((ActMain) activity).getBaseInfo();

                } else {
                    hideProgressBar();
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    // The error view is tied to ServiceName.getRoadMaps with this fragment as
                    // listener, so its retry reaches click's Error case through the permission
                    // request.
                    new ShowError().showError(rootView, errorModel.message, ServiceName.getRoadMaps, FrgLessonMap.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RoadMaps> call, @NonNull Throwable t) {
                // Network failures also remove both loading indicators and show the same retry
                // view, with a fixed message.
                linLoading.setVisibility(View.GONE);
                hideProgressBar();
                new ShowError().showError(rootView, "اتصال اینترنت خود را چک کنید", ServiceName.getRoadMaps, FrgLessonMap.this);
            }
        });
    }

    /**
     * Loads one unit's details and opens the report dialog. The status string is passed through
     * unchanged and chooses which layout of the dialog is used.
     */
    private void getDetails(String status, String unitId) {

        if (context == null)
            return;

        // The overlay is ended by statusReportDialog on success, or below on an empty answer and
        // on errors.
        ShowLoading.startLoading(activity);

        new SayraService(context).setService().getDetails("units", unitId).enqueue(new Callback<Unit>() {
            @Override
            public void onResponse(@NonNull Call<Unit> call, @NonNull Response<Unit> response) {
                // A late answer after onDetach is dropped. The loading overlay started above is
                // then left to ShowLoading.
                if (context == null) return;

                if (response.isSuccessful()) {
                    Unit unit = response.body();
                    if (unit != null) {
                        new SayraPayer().play(context, R.raw.map_login);
                        // statusReportDialog ends the loading overlay itself, just before showing
                        // the dialog.
                        statusReportDialog(status, unit);
                    } else
                        ShowLoading.finishLoading();
                } else {
                    ShowLoading.finishLoading();
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    ShowError.snackBar(linParent, errorModel.message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Unit> call, @NonNull Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void statusReportDialog(String status, final Unit unit) {
        // Built on the activity, so the caller must run while attached. getDetails only reaches
        // here after its context check passed.
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_status_report_finish);
        dialog.setCancelable(true);

        TextView txtStart = dialog.findViewById(R.id.txtStart);
        CardView cardStart = dialog.findViewById(R.id.cardStart);
        CardView crdPackage = dialog.findViewById(R.id.crdPackage);
        CardView crdDesc = dialog.findViewById(R.id.crdDesc);
        ProgressBar prgDownloader = dialog.findViewById(R.id.prgDownloader);
        ImageView imgTitle = dialog.findViewById(R.id.imgTitle);
        TextView txtName = dialog.findViewById(R.id.txtName);
        TextView txtCategories1 = dialog.findViewById(R.id.txtCategories1);
        TextView txtCategories2 = dialog.findViewById(R.id.txtCategories2);
        TextView txtCategories3 = dialog.findViewById(R.id.txtCategories3);
        TextView txtCategories4 = dialog.findViewById(R.id.txtCategories4);
        ViewGroup linType = dialog.findViewById(R.id.linType);
        TextView txtCount = dialog.findViewById(R.id.txtCount);
        txtName.setText(unit.name);
        // total_questions is shown as is. A null value from the server would print as the word
        // null.
        txtCount.setText("This topic includes " + unit.total_questions + " tests");
        TextView txtTime = dialog.findViewById(R.id.txtTime);
        TextView txtCoin = dialog.findViewById(R.id.txtCoin);
        TextView txtTry = dialog.findViewById(R.id.txtTry);

        if (unit.question_categories != null)
            for (Unit.UnitQuestionCategory questionCategory : unit.question_categories) {
                // Only category ids 1 to 4 have a text view. Other ids are skipped, and ids that
                // are absent leave the layout's default text.
                switch (questionCategory.id) {
                    case 1:
                        txtCategories1.setText(questionCategory.total + " " + questionCategory.name);
                        break;

                    case 2:
                        txtCategories2.setText(questionCategory.total + " " + questionCategory.name);
                        break;
                    case 3:
                        txtCategories3.setText(questionCategory.total + " " + questionCategory.name);
                        break;
                    case 4:
                        txtCategories4.setText(questionCategory.total + " " + questionCategory.name);
                        break;
                }
            }

        // The string is the EducationUnits status enum name from click, so "finish" matches the
        // finish constant. Every other status takes the default layout.
        switch (status) {
            default:

                // Non-finished units show the first image and hide the type row and the package
                // card. Start opens the whole unit with no part chosen.
                Glide.with(context).load(unit.image).apply(new RequestOptions().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).format(DecodeFormat.PREFER_RGB_565)).into(imgTitle);

                linType.setVisibility(View.GONE);

                crdPackage.setVisibility(View.GONE);

                PushDownAnim.setPushDownAnimTo(cardStart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ActQuestion.class);
                        intent.putExtra("QUESTION_TYPE", QuestionType.units.name());
                        intent.putExtra("UNIT_ID", String.valueOf(unit.id));
                        startActivityForResult(intent, 2000);
                        dialog.dismiss();
                    }
                });

                break;

            case "finish":

                // Finished units show the second image plus time, coins and wrong answers from the
                // unit's activity record.
                Glide.with(context).load(unit.second_image).apply(new RequestOptions().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).format(DecodeFormat.PREFER_RGB_565)).into(imgTitle);
                txtTime.setText(unit.activity.number_of_seconds + " S");
                txtCoin.setText(unit.activity.total_coin + "");
                txtTry.setText(unit.activity.total_answer_false + "");

                // Opens the event screen for this unit with EVENT false. The report dialog stays
                // open behind it.
                PushDownAnim.setPushDownAnimTo(crdPackage)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ActEvent.class);
                                intent.putExtra("EVENT", false);
                                intent.putExtra("UNIT_ID", String.valueOf(unit.id));
                                startActivity(intent);
                            }
                        });

                PushDownAnim.setPushDownAnimTo(cardStart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Index 0 of the picker means all questions, and index k maps to parts[k -
                        // 1]. Example: parts A(5) and B(3) with 8 questions give All Question (8),
                        // A (5), B (3), and picking 2 sends B's id.
                        final ArrayList<String> partNames = new ArrayList<>();
                        partNames.add("All Question (" + unit.total_questions + ")");

                        for (Unit.Parts part : unit.parts)
                            partNames.add(part.name + " (" + part.total + ")");

                        bottomSheetDialogFragment = new FrgItemSelect("Question Parts", partNames, new Interface() {
                            @Override
                            public void WhichClick(MethodClick click, Object... objects) {
                                Intent intent = new Intent(activity, ActQuestion.class);
                                intent.putExtra("QUESTION_TYPE", QuestionType.units.name());
                                intent.putExtra("UNIT_ID", String.valueOf(unit.id));
                                // FrgItemSelect reports the picked row index in objects[0]. Row 0
                                // sends no UNIT_PART, so the whole unit is used.
                                int position = (int) objects[0];
                                if (position != 0)
                                    intent.putExtra("UNIT_PART", String.valueOf(unit.parts.get(position - 1).id));
                                startActivityForResult(intent, 2000);
                                bottomSheetDialogFragment.dismiss();
                            }
                        });
                        bottomSheetDialogFragment.setCancelable(true);
                        bottomSheetDialogFragment.show(getChildFragmentManager(), bottomSheetDialogFragment.getTag());

                        // The report dialog closes as soon as the part picker opens, so only the
                        // sheet stays on screen.
                        dialog.dismiss();

                    }
                });

                break;

        }

        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        PushDownAnim.setPushDownAnimTo(crdDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description card does nothing when the unit has no url.
                if (unit.url != null)
                    startActivity(new Intent(activity, ActAbout.class).putExtra("URL", unit.url));
            }
        });

        // The overlay from getDetails is ended only once the dialog is fully built, right before
        // it appears.
        ShowLoading.finishLoading();
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
