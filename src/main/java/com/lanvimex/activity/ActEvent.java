/*
 * Shows a two-column grid of either events or packages, chosen by the "EVENT" extra, and lets the
 * user open one item's details in a dialog that can start the question screen. onCreate reads the
 * extras, attaches the adapter to the shared events list and loads the list once; pull-to-refresh
 * and the Error branch of WhichClick reload it. A tap arrives as OnClick in WhichClick, asks for
 * storage permissions, then calls getDetails, whose response builds the dialog in
 * statusReportDialog. The isEvent flag set in onCreate steers each later step: which list loads,
 * which detail path is requested and which question type is passed on.
 */
package com.lanvimex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lanvimex.R;
import com.lanvimex.adapter.AdpPackage;
import com.lanvimex.classes.Events;
import com.lanvimex.classes.Packages;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.QuestionType;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActEvent extends ActMother implements Interface {

    /**
     * Views are bound by id when ButterKnife.bind runs in onCreate and are null before that call.
     */
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtFinish)
    TextView txtFinish;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.linParent)
    ViewGroup linParent;
    @BindView(R.id.cardAds)
    CardView cardAds;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private AdpPackage adpPackage;
    private ArrayList<Events> events = new ArrayList<>();
    /**
     * Unit id taken from the "UNIT_ID" extra and sent only with the packages request; it stays
     * null if the activity starts without extras.
     */
    private String unitId;
    /**
     * True for the event list; false, which is also the value when no extras arrive, selects
     * packages.
     */
    private boolean isEvent;

    /**
     * The swipe layout's own spinner is the loading indicator, so a pull-to-refresh and a load
     * started in code show the same spinner; the isRefreshing check avoids setting it twice.
     */
    private void showProgressBar() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Called first in every response and failure callback of the two list loaders, so the spinner
     * stops whatever the outcome.
     */
    private void hideProgressBar() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_event);
        ButterKnife.bind(this);

        // Without extras isEvent stays false and unitId null, so the screen loads packages with a
        // null unit id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            unitId = bundle.getString("UNIT_ID");
            isEvent = bundle.getBoolean("EVENT");
            if (isEvent) {
                txtTitle.setText("Event");
            } else {
                txtTitle.setText("Package");
            }
        }

        txtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter shares the events list. The loaders refill it in place and call
        // notifyDataSetChanged, so the field must never be reassigned.
        adpPackage = new AdpPackage(getApplicationContext(), events, this);
        rcyMain.setAdapter(adpPackage);
        rcyMain.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // A pull repeats the same loader that was chosen for the first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isEvent) {
                    getEvents();
                } else {
                    getPackages();
                }
            }
        });

        if (isEvent) {
            getEvents();
        } else {
            getPackages();
        }

        setBannerAds();
    }

    /**
     * One callback with two cases: Error expects the ServiceName of the failed request in items[0]
     * and re-runs the matching loader; OnClick expects the tapped grid position in items[0].
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... items) {
        switch (methodClick) {
            case Error:
                switch ((ServiceName) items[0]) {
                    case getEvents:
                        getEvents();
                        break;
                    case getPackages:
                        getPackages();
                        break;
                }
                break;
            case OnClick:
                // The position is captured now but read against events only when the permission
                // callback fires, so it indexes whatever the list holds at that moment.
                int position = (int) items[0];
                XXPermissions.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Details load only when every requested permission is granted; a partial
                        // grant does nothing.
                        if (all) {
                            // The item's status name is passed as the type and its numeric id, as
                            // a string, as the detail id.
                            getDetails(events.get(position).status.name(), String.valueOf(events.get(position).id));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // After a permanent denial the app's permission settings page is opened so
                        // the user can grant access there.
                        if (never) {
                            XXPermissions.startPermissionActivity(ActEvent.this, permissions);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Loads the full event list, refills events in place, drops id 9, reverses the order and
     * refreshes the adapter. A null body leaves the current list as it was. An HTTP error shows
     * the parsed message and a network failure a fixed connection message; both pass
     * ServiceName.getEvents so a retry through WhichClick re-runs this method.
     */
    private void getEvents() {
        showProgressBar();
        new SayraService(getApplicationContext()).setService().getEvents().enqueue(new Callback<ArrayList<Events>>() {
            @Override
            public void onResponse(Call<ArrayList<Events>> call, Response<ArrayList<Events>> response) {
                hideProgressBar();
                if (response.isSuccessful()) {
                    ArrayList<Events> loadedEvents = response.body();
                    if (loadedEvents != null) {
                        // Clearing and refilling keeps the same list object the adapter holds, so
                        // notifyDataSetChanged shows the new contents.
                        events.clear();
                        events.addAll(loadedEvents);

                        // The event with id 9 is not listed
                        for (int i = 0; i < events.size(); i++) {
                            if (events.get(i).id == 9) {
                                events.remove(i);
                            }
                        }

                        // The response order is inverted for display: [A, B, C] is shown as C, B,
                        // A.
                        Collections.reverse(events);
                        adpPackage.notifyDataSetChanged();
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActEvent.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.getEvents);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Events>> call, Throwable t) {
                hideProgressBar();
                new ShowError().showError(ActEvent.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.getEvents);
            }
        });
    }

    /**
     * Same flow as getEvents, but requests the packages for unitId and takes the list from the
     * wrapper's packages field; nothing is filtered out. Errors carry ServiceName.getPackages so a
     * retry reloads packages.
     */
    private void getPackages() {
        showProgressBar();
        new SayraService(getApplicationContext()).setService().getPackages(unitId).enqueue(new Callback<Packages>() {
            @Override
            public void onResponse(Call<Packages> call, Response<Packages> response) {
                hideProgressBar();
                if (response.isSuccessful()) {
                    Packages packages = response.body();
                    if (packages != null) {
                        events.clear();
                        events.addAll(packages.packages);
                        Collections.reverse(events);
                        adpPackage.notifyDataSetChanged();
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    new ShowError().showError(ActEvent.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.getPackages);
                }
            }

            @Override
            public void onFailure(Call<Packages> call, Throwable t) {
                hideProgressBar();
                new ShowError().showError(ActEvent.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.getPackages);
            }
        });
    }

    /**
     * Fetches one item's Unit from the "events" or "packages" path chosen by isEvent, behind a
     * loading view that both callbacks close. With a non-null body it plays a sound and opens the
     * dialog with tag 0. Errors here show a snackbar on linParent rather than the retry view, so
     * nothing reloads automatically.
     */
    private void getDetails(String type, String package_id) {
        ShowLoading.startLoading(this);
        String path = "";
        if (isEvent) {
            path = "events";
        } else {
            path = "packages";
        }
        new SayraService(getApplicationContext()).setService().getDetails(path, package_id).enqueue(new Callback<Unit>() {
            @Override
            public void onResponse(Call<Unit> call, Response<Unit> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Unit unit = response.body();
                    if (unit != null) {
                        SayraPayer sayraPayer = new SayraPayer();
                        sayraPayer.play(getApplicationContext(), R.raw.map_login);
                        statusReportDialog(type, unit, 0);
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    ShowError.snackBar(linParent, errorModel.message);
                }
            }

            @Override
            public void onFailure(Call<Unit> call, Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }

    /**
     * Builds a full-screen dialog with a transparent window background from the Unit: name, total
     * question count, category lines and image. Categories are matched by id 1 to 4 to four fixed
     * text views; other ids are ignored, and a view whose id never appears keeps its layout text.
     * Example: a category with id 2, total 5 and name "Grammar" puts "5 Grammar" into
     * txtCategories2.
     */
    private void statusReportDialog(String type, Unit unit, final int tag) {
        final Dialog dialog = new Dialog(this);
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
        txtCount.setText("This topic includes " + unit.total_questions + " tests");

        if (unit.question_categories != null) {
            for (Unit.UnitQuestionCategory category : unit.question_categories) {
                switch (category.id) {
                    case 1:
                        txtCategories1.setText(category.total + " " + category.name);
                        break;
                    case 2:
                        txtCategories2.setText(category.total + " " + category.name);
                        break;
                    case 3:
                        txtCategories3.setText(category.total + " " + category.name);
                        break;
                    case 4:
                        txtCategories4.setText(category.total + " " + category.name);
                        break;
                }
            }
        }

        // DiskCacheStrategy.ALL caches both the source and the resized image; RGB_565 uses half
        // the memory of ARGB_8888 but has no alpha channel.
        Glide.with(getApplicationContext()).load(unit.image).apply(new RequestOptions().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).format(DecodeFormat.PREFER_RGB_565)).into(imgTitle);
        // getDetails always passes 0, so the type row and the package card are hidden in this
        // screen.
        if (tag == 0) {
            linType.setVisibility(View.GONE);
            crdPackage.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Starts the question screen with QUESTION_TYPE taken from isEvent and the unit id as a
        // string, then closes the dialog.
        PushDownAnim.setPushDownAnimTo(cardStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActQuestion.class);
                if (isEvent) {
                    intent.putExtra("QUESTION_TYPE", QuestionType.events.name());
                } else {
                    intent.putExtra("QUESTION_TYPE", QuestionType.packages.name());
                }
                intent.putExtra("UNIT_ID", String.valueOf(unit.id));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Opens ActAbout with the unit's url; the dialog stays open underneath.
        PushDownAnim.setPushDownAnimTo(crdDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActEvent.this, ActAbout.class).putExtra("URL", unit.url));
            }
        });

        dialog.show();
        // The full-screen size is applied after show, once the dialog's window has been set up.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setBannerAds() {
    }
}
