/*
 * Shows a bottom sheet listing occupations and lets the user switch to one. onViewCreated wires
 * the adapter to occupationArrayList and starts three requests, each started from the previous
 * one's success callback. Base info is cached in AppController and in preferences. Customer info
 * sets AppController's occupation and join date. The occupation list is then marked against the
 * customer's current and allowed occupations. A tap comes back from the adapter through WhichClick
 * and becomes a change request, whose outcome is passed to listen as a string.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvimex.R;
import com.lanvimex.adapter.AdpOccupation;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.BaseInfo;
import com.lanvimex.classes.CustomerInfo;
import com.lanvimex.classes.Occupation;
import com.lanvimex.classes.Status;
import com.lanvimex.classes.UserProfile;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet for choosing an occupation. Loading runs as a chain: getBaseInfo, then
 * customerInfo, then getEducationOccupation. The refresh spinner started by getBaseInfo stays on
 * until the last step answers or any step fails. A selection goes to setCustomerChangeState, and
 * the outcome is reported through listen.
 */
public class FrgOccupation extends BottomSheetDialogFragment implements Interface{
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.linParent)
    ViewGroup linParent;
    private Context context;
    private Fragment fragment;
    private Activity activity;
    private AdpOccupation adpOccupation;
    /**
     * Shared with the adapter by reference. It is refilled in place with clear and addAll rather
     * than replaced, so the adapter sees the new data after notifyDataSetChanged.
     */
    private ArrayList<Occupation> occupationArrayList = new ArrayList<>();
    /**
     * Set by WhichClick before a change request and reset in both callbacks of
     * setCustomerChangeState. While it is true, further taps on the list are ignored.
     */
    private boolean changeInFlight;
    /**
     * Receives the results of a change. It is set only by the one-argument constructor.
     */
    private Interface listen;
    private View rootView;



    /**
     * Both helpers check the current state first, so calling either one when the spinner is
     * already in that state does nothing. All loading steps and the change request share this one
     * spinner.
     */
    private void showProgressBar() {
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
    }

    private void hideProgressBar() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        fragment = getParentFragment();
    }

    /**
     * Context, activity and parent fragment are cleared here. The network callbacks check context
     * for null, so responses arriving after detach show no toast and start no next step.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
        fragment = null;
    }

    public FrgOccupation(Interface listen) {
        this.listen = listen;
    }

    /** The system recreates the sheet with this after a rotation or a process restore. */
    public FrgOccupation() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        // Recreated by the system, the sheet has no listen to report a change to, so it closes.
        if (listen == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_occupation, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets this fragment as its Interface, so a tap comes back to WhichClick with
        // the tapped position in objects[0].
        adpOccupation = new AdpOccupation(context, occupationArrayList, this);
        rcyMain.setAdapter(adpOccupation);
        rcyMain.setLayoutManager(new LinearLayoutManager(context));

        // Loading starts only after the views are bound, because getBaseInfo touches
        // swipeRefreshLayout at once.
        getBaseInfo();
    }

    private void getEducationOccupation(UserProfile customer) {
        new SayraService(context).setService().getEducationOccupation().enqueue(new Callback<ArrayList<Occupation>>() {
            @Override
            public void onResponse(Call<ArrayList<Occupation>> call, Response<ArrayList<Occupation>> response) {
                // This is the last step of loading, so the spinner is hidden here on success and
                // on error alike.
                hideProgressBar();
                if (response.isSuccessful()) {
                    ArrayList<Occupation> occupations = response.body();
                    if (occupations != null) {
                        // The list was just cleared and refilled from the response, so the loop
                        // below only needs to set flags to true. A null body leaves the previous
                        // list on screen.
                        occupationArrayList.clear();
                        occupationArrayList.addAll(occupations);

                        // Mark the current occupation and those the user is allowed to use
                        ArrayList<Integer> allowOccupationArrayList = new ArrayList<>();
                        // Allowed ids are collected first so each occupation can be tested with
                        // contains. Example: allowed ids [3, 7] and current occupation id 7 give
                        // the item with id 7 both check and buy, the item with id 3 only buy, and
                        // the rest neither.
                        for (int i = 0; i < customer.allow_occupations.size(); i++)
                            allowOccupationArrayList.add(customer.allow_occupations.get(i).id);

                        for (int i = 0; i < occupationArrayList.size(); i++) {
                            if (occupationArrayList.get(i).id == customer.occupation.id)
                                occupationArrayList.get(i).check = true;


                            if (allowOccupationArrayList.contains(occupationArrayList.get(i).id))
                                occupationArrayList.get(i).buy = true;
                        }

                        adpOccupation.notifyDataSetChanged();
                    }
                } else {
                    if (context == null)
                        return;

                    // parseError turns the error response into an ErrorModel, and its message is
                    // shown as a toast.
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Occupation>> call, Throwable t) {
                if (context == null)
                    return;

                hideProgressBar();

                // Every transport failure shows the same fixed connectivity message.
                Toast.makeText(context, "اتصال اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the chain. The spinner is hidden here only on failure; on success it stays on through
     * customerInfo and getEducationOccupation.
     */
    private void getBaseInfo() {
        showProgressBar();

        new SayraService(context).setService().getBaseInfo().enqueue(new Callback<BaseInfo>() {
            @Override
            public void onResponse(Call<BaseInfo> call, Response<BaseInfo> response) {
                if (response.isSuccessful()) {
                    // After detach, loading stops here: nothing is cached and customerInfo is not
                    // started.
                    if (context == null) return;
                    BaseInfo baseInfo = response.body();
                    if (baseInfo != null) {
                        // The base info is kept both in memory on AppController and in preferences
                        // under PreferenceName.BaseInfo before the next step starts.
                        AppController.baseInfo = baseInfo;
                        new PreferencesHelper<BaseInfo>().saveToPreferences(context, PreferenceName.BaseInfo, baseInfo);

                        customerInfo();
                    }
                } else {
                    hideProgressBar();
                    if (context == null) return;

                    ErrorModel errorModel = SayraService.parseError(response, context);
                    Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseInfo> call, Throwable t) {
                hideProgressBar();
                if (context == null) return;

                Toast.makeText(context, "اتصال اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second loading step. On success it passes the returned user to getEducationOccupation and
     * leaves the spinner as it was.
     */
    public void customerInfo() {
        new SayraService(context).setService().customerInfo().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                if (response.isSuccessful()) {
                    if (context == null) return;
                    CustomerInfo customerInfo = response.body();
                    if (customerInfo != null) {
                        // The user's current occupation and join date are stored on AppController.
                        // The same user object is then handed on so the list can be marked against
                        // it.
                        AppController.occupation = customerInfo.user.occupation;
                        AppController.dateJoined = customerInfo.user.date_joined;

                        getEducationOccupation(customerInfo.user);
                    }
                } else {
                    hideProgressBar();
                    if (context == null) return;

                    ErrorModel errorModel = SayraService.parseError(response, context);
                    Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CustomerInfo> call, Throwable t) {
                hideProgressBar();
                if (context == null) return;

                Toast.makeText(context, "اتصال اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The spinner shown here is hidden in both callbacks below.
     */
    private void setCustomerChangeState(Occupation occupation) {
        showProgressBar();

        new SayraService(context).setService().setCustomerChangeState(occupation).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                // changeInFlight is reset first, so a new selection is possible whatever the
                // outcome.
                changeInFlight = false;
                hideProgressBar();

                // Success reports the chosen occupation's name string through listen. A null body
                // reports nothing.
                if (response.isSuccessful()) {
                    Status status = response.body();
                    if (status != null)
                        listen.WhichClick(MethodClick.OnClick, occupation.occupation);
                } else if (response.code() == 400) {
                    listen.WhichClick(MethodClick.OnClick, "-1");
                } else {
                    if (context == null) return;

                    ErrorModel errorModel = SayraService.parseError(response, context);
                    Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                changeInFlight = false;
                hideProgressBar();
                if (context == null) return;

                Toast.makeText(context, "اتصال اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void WhichClick(MethodClick method, Object... objects) {
        // objects[0] is the tapped position as an int. -100 is a separate signal, forwarded as
        // "-2" without a request and without checking changeInFlight.
        int index = (int) objects[0];

        if (index == -100) {
            listen.WhichClick(MethodClick.OnClick, "-2");
        } else {
            // A tap made while a change is pending is dropped, not queued.
            if (changeInFlight)
                return;
            changeInFlight = true;

            // Only the name and id are copied into a new Occupation, and that object is what
            // setCustomerChangeState sends.
            Occupation occupation = new Occupation();
            occupation.occupation = occupationArrayList.get(index).name;
            occupation.id = occupationArrayList.get(index).id;
            setCustomerChangeState(occupation);
        }
    }
}
