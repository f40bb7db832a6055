/*
 * Profile screen that fetches the user's profile from the server and shows it in its text and
 * image views. onCreate binds the views and starts the first load. Returning from ActEditProfile
 * under request code 1371 loads again, and an error message's retry comes back through WhichClick
 * with ServiceName.getProfile to load once more. Each load shows a loading indicator that both
 * callbacks hide, copies occupation and join date into AppController, and saves the picture string
 * to preferences.
 */
package com.lanvimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.UserProfile;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShamsiCalleder;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.StatusColor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActProfile extends ActMother implements Interface {

    /**
     * These fields are filled by ActProfile_ViewBinding when ButterKnife.bind runs in onCreate,
     * and are null before that.
     */
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtTitleName)
    TextView txtTitleName;
    @BindView(R.id.txtUsername)
    TextView txtUsername;
    @BindView(R.id.txtTitleUsername)
    TextView txtTitleUsername;
    @BindView(R.id.txtMobile)
    TextView txtMobile;
    @BindView(R.id.txtJob)
    TextView txtJob;
    @BindView(R.id.txtGender)
    TextView txtGender;
    @BindView(R.id.txtBirthday)
    TextView txtBirthday;
    @BindView(R.id.txtAddress)
    TextView txtAddress;
    @BindView(R.id.txtPostCode)
    TextView txtPostCode;
    @BindView(R.id.imgProfile)
    ImageView imgProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        StatusColor.setColor(ActProfile.this, R.color.color_12, true);
        getProfile();
    }

    @OnClick(R.id.txtBack)
    public void txtBack(View view) {
        finish();
    }

    @OnClick(R.id.linEdit)
    public void linEdit(View view) {
        // Request code 1371 is the value onActivityResult checks to reload the profile.
        startActivityForResult(new Intent(ActProfile.this, ActEditProfile.class), 1371);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the profile reloads whenever the edit screen returns,
        // saved or cancelled.
        if (requestCode == 1371) {
            getProfile();
        }

    }


    /**
     * Called from onCreate, after editing and on retry; each call starts a new request and a new
     * loading indicator.
     */
    private void getProfile() {
        ShowLoading.startLoading(ActProfile.this);
        new SayraService(getApplicationContext()).setService().getProfile().enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                // The indicator is hidden before any check, so every response, including an empty
                // body, ends the loading state.
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    UserProfile userProfile = response.body();

                    // Shared values are updated before the views, so other screens see the new
                    // occupation and join date even if filling the views fails.
                    if (userProfile != null) {
                        AppController.occupation = userProfile.occupation;
                        AppController.dateJoined = userProfile.date_joined;
                    }
                    // A successful response with no body leaves the views as they were.
                    if (userProfile == null)
                        return;

                    txtUsername.setText(userProfile.username);
                    txtTitleUsername.setText(userProfile.username);
                    txtName.setText(userProfile.full_name);
                    txtTitleName.setText(userProfile.full_name);
                    // Only the first phone is shown, built from its code and number; with no
                    // phones the previous text stays.
                    if (userProfile.phones != null && userProfile.phones.size() > 0) {
                        txtMobile.setText(userProfile.phones.get(0).code + userProfile.phones.get(0).number);
                    }
                    // Job, gender and birthday are left untouched when the profile section is
                    // absent, and birthday also when it alone is null.
                    if (userProfile.profile != null) {
                        txtJob.setText(userProfile.profile.job);
                        txtGender.setText(userProfile.profile.gender);
                        if (userProfile.profile.birthday != null) {
                            txtBirthday.setText(ShamsiCalleder.getCurrentShamsidate(userProfile.profile.birthday));
                        }
                    }
                    // Only the first address is shown, its parts joined with " - ": country A,
                    // state B, city C, street D gives "A - B - C - D".
                    if (userProfile.addresses != null && userProfile.addresses.size() > 0) {
                        txtAddress.setText(userProfile.addresses.get(0).country + " - "
                                + userProfile.addresses.get(0).state + " - "
                                + userProfile.addresses.get(0).city + " - "
                                + userProfile.addresses.get(0).street);
                        txtPostCode.setText(userProfile.addresses.get(0).zip);
                    }


                    // The same drawable serves as both placeholder and error image, also when
                    // there is no profile section and so no picture.
                    String picture = userProfile.profile != null ? userProfile.profile.picture : null;
                    Glide.with(getApplicationContext()).load(picture)
                            .apply(new RequestOptions().centerCrop().error(R.drawable.img_personal_man).placeholder(R.drawable.img_personal_man))
                            .into(imgProfile);

                    // The picture is stored even when null, replacing whatever was saved before.
                    PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.ProfileImage, picture);

                } else {
                    // The error text comes from parsing the response body; passing
                    // ServiceName.getProfile lets a retry be routed back to this load.
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    ShowError showError = new ShowError();
                    showError.showError(ActProfile.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.getProfile);
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                ShowLoading.finishLoading();
                // Network failures show a fixed message instead of a parsed one, with the same
                // retry routing as above.
                ShowError showError = new ShowError();
                showError.showError(ActProfile.this, false, Gravity.BOTTOM, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", ServiceName.getProfile);
            }
        });
    }

    /**
     * Callback from the error message; for Error, objects[0] must be the ServiceName passed to
     * showError, otherwise the cast fails.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        switch (methodClick) {
            case Error:
                // Only getProfile is handled; other service names are ignored.
                switch ((ServiceName) objects[0]) {
                    case getProfile:
                        getProfile();
                        break;
                }
                break;
        }
    }
}
