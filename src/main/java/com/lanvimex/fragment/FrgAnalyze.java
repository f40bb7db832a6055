/*
 * Shows the customer's analysis in a tab of ActMain. Each time the tab becomes visible, a Retrofit
 * call loads the analysis. A good answer fills the list through AdpLAnalyza and may show the tab's
 * intro; a bad one shows the error panel inside the fragment's view, whose retry comes back
 * through WhichClick and reloads. onAttach sets context and activity and onDetach clears them, and
 * the callbacks check context so that an answer arriving after detaching touches no views.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvimex.R;
import com.lanvimex.activity.ActMain;
import com.lanvimex.adapter.AdpLAnalyza;
import com.lanvimex.classes.Analyze;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MaterialIntroViewText;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.StatusColor;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.lanvimex.sample.simpleTab.ViewPagerFragmentInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Analysis tab. Each time it becomes visible it loads the customer's analysis and lists its
 * categories with AdpLAnalyza.
 */
public class FrgAnalyze extends Fragment implements ViewPagerFragmentInterface, Interface {

    /**
     * Non-null only while attached; the callbacks test it to drop answers that arrive after
     * onDetach.
     */
    private Context context;
    private Activity activity;
    RecyclerView rcyMain;
    private View rootView, incError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_analyze, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        rcyMain = rootView.findViewById(R.id.rcyMain);
        this.incError = rootView.findViewById(R.id.incError);
        // context is already set here, because onAttach runs before the view is created.
        rcyMain.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.activity = null;
    }

    @Override
    public void onFragmentBecameVisible() {
        getCustomerAnalyze();
    }

    @Override
    public void onFragmentAlwaysVisible() {
        StatusColor.setColor(activity, R.color.color_12, false);
    }

    private void getCustomerAnalyze() {
        // A tab that is not attached loads nothing.
        if (context == null) return;
        // Hides the panel of any earlier failure before loading again.
        incError.setVisibility(View.GONE);
        ShowLoading.startLoading(activity);
        new SayraService(context).setService().getCustomerAnalyze().enqueue(new Callback<Analyze>() {
            @Override
            public void onResponse(Call<Analyze> call, Response<Analyze> response) {
                // The loading indicator is closed before the context check, so it closes even when
                // the fragment has gone.
                ShowLoading.finishLoading();
                if (context == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // A new adapter is set on every load, with this fragment passed as its
                    // Interface.
                    rcyMain.setAdapter(new AdpLAnalyza(context, response.body().categories, FrgAnalyze.this));
                    // The intro is tried only after the data has loaded.
                    helper();
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    new ShowError().showError(rootView, errorModel.message, ServiceName.getCustomerAnalyze, FrgAnalyze.this);
                }
            }

            @Override
            public void onFailure(Call<Analyze> call, Throwable t) {
                ShowLoading.finishLoading();
                if (context == null) return;
                new ShowError().showError(rootView, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", ServiceName.getCustomerAnalyze, FrgAnalyze.this);
            }
        });
    }

    /**
     * The tab's intro, once, while the analysis tab (3) is selected, as the other tabs show theirs.
     */
    private void helper() {
        // The host must be ActMain for this cast, and if another tab is selected when the answer
        // arrives, no intro is shown.
        if (activity == null || ((ActMain) activity).navigationControllerOne.getSelected() != 3) return;
        // The circle is drawn around ActMain's viewAnalyze, not around a view of this fragment.
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(MaterialIntroViewText.analyze)
                .setShape(ShapeType.CIRCLE)
                .setTarget(((ActMain) activity).viewAnalyze)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.viewAnalyze.name())
                .show();
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        // The panel passes the service name as the first argument, and only a retry for
        // getCustomerAnalyze reloads.
        if (methodClick == MethodClick.Error && objects[0] == ServiceName.getCustomerAnalyze)
            getCustomerAnalyze();
    }
}
