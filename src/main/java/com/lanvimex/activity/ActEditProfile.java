/*
 * Loads the signed-in user's profile from the server into editable fields and sends the edited
 * values back. It also uploads or deletes the profile picture. Gender and job come from
 * AppController.baseInfo maps: pickers show the map values, and setProfileUpdate turns the chosen
 * value back into its key. Province and city choices are read from a local SQLite file copied from
 * assets into AppController.SD_DATA, and the provinces load only once storage permission is
 * granted. The pickers share one bottomSheetDialogFragment field, and picture handling runs
 * picker, crop, compress and upload in that order, passing paths through resultUri and resultName.
 */
package com.lanvimex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Address;
import com.lanvimex.classes.Profile;
import com.lanvimex.classes.ProvinceAndCity;
import com.lanvimex.classes.Status;
import com.lanvimex.classes.UserProfile;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.fragment.DateFragment;
import com.lanvimex.fragment.FrgItemSelect;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.HelperIO;
import com.lanvimex.sample.JalaliCalendar;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.ShamsiCalleder;
import com.lanvimex.sample.ShowDialog;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.SnackBar;
import com.lanvimex.sample.SoftKey;
import com.lanvimex.sample.StatusColor;
import com.blankj.utilcode.util.FileUtils;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Interface so the activity can be passed to helpers as a callback. Its own WhichClick
 * handles a date selection and an Error retry.
 */
public class ActEditProfile extends ActMother implements Interface {

    /**
     * Rows whose parent column is 1. Their order matches the names shown by linState, so a picked
     * position indexes this list directly.
     */
    private ArrayList<ProvinceAndCity> provinceList = new ArrayList<>();
    /**
     * Cities of the last province picked in linState. It is replaced on every province pick and
     * stays empty until then, so linCity shows an empty list before a state is chosen.
     */
    private ArrayList<ProvinceAndCity> cityList = new ArrayList<>();
    /**
     * Opened anew by openOrCreateDatabase at the start of each read method and closed in that
     * method's finally block, so it is only open during a single query.
     */
    public static SQLiteDatabase database;
    @BindView(R.id.linParent)
    ViewGroup linParent;
    @BindView(R.id.imgMain)
    ImageView imgMain;
    @BindView(R.id.cardSet)
    CardView cardSet;
    @BindView(R.id.imgProfile)
    ImageView imgProfile;
    @BindView(R.id.edtMobile)
    EditText edtMobile;
    @BindView(R.id.edtUsername)
    EditText edtUsername;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.txtDateOfBirth)
    TextView txtDateOfBirth;

    @BindView(R.id.txtGender)
    TextView txtGender;

    @BindView(R.id.txtJob)
    TextView txtJob;

    @BindView(R.id.txtState)
    TextView txtState;

    @BindView(R.id.txtCity)
    TextView txtCity;

    @BindView(R.id.edtPostCode)
    EditText edtPostCode;
    @BindView(R.id.edtAddress)
    EditText edtAddress;

    /**
     * The one bottom sheet currently on screen, shared by the date, gender, job, state and city
     * pickers. Each picker's callback dismisses the sheet through this field, so opening a new
     * picker replaces the reference.
     */
    private BottomSheetDialogFragment bottomSheetDialogFragment;
    /**
     * URI of the cropped image. After a successful upload it is shown in imgProfile, and
     * deleteAvatar resets it to null.
     */
    private Uri resultUri;
    /**
     * Holds the cropped file's path, then the compressed file's path. setUpdateAvatar reads it as
     * the file to upload.
     */
    private String resultName;
    /**
     * Kept as a field because the No button's listener dismisses the dialog through it.
     */
    private AlertDialog alertDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_profile);
        ButterKnife.bind(this);
        StatusColor.setColor(this, R.color.color_12, true);
        Glide
                .with(getApplicationContext())
                .load(R.drawable.img_bacground_leaderboard)
                .into(imgMain);

        // PushDownAnim gives cardSet its press animation, and a click on it validates the form and
        // sends the update.
        PushDownAnim.setPushDownAnimTo( cardSet ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProfileUpdate();
            }
        });

        // The profile request starts right away and does not wait for the permission result below.
        getProfile();

        // The database file is copied to and opened from AppController.SD_DATA. Province rows are
        // read only when every requested permission is granted; otherwise provinceList stays empty
        // and the state picker has nothing to show.
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            readProvinceFromDataBase();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the user has denied permanently, so the library's
                        // permission settings screen is opened instead of asking again.
                        if (never) {
                            XXPermissions.startPermissionActivity(ActEditProfile.this, permissions);
                        }
                    }
                });

    }



    /**
     * Makes sure the data directory exists. On the first run it copies the database.sqlite bundled
     * in assets to that directory, and later runs open the existing copy. If the copy throws, the
     * stack trace is printed and the open call still runs.
     */
    public void openOrCreateDatabase() {
        FileUtils.createOrExistsDir(AppController.SD_DATA);
        File databasePath = new File(AppController.SD_DATA + "database.sqlite");
        if (databasePath.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(AppController.SD_DATA + "database.sqlite", null);
        } else {
            AssetManager assetManager = getApplicationContext().getAssets();
            try {
                HelperIO.copyFile(assetManager.open("database.sqlite"), AppController.SD_DATA + "database.sqlite");
            } catch (IOException e) {
                e.printStackTrace();
            }
            database = SQLiteDatabase.openOrCreateDatabase(AppController.SD_DATA + "database.sqlite", null);
        }
    }

    /**
     * Fills provinceList from rows of the cities table with parent = 1. Each row's id is what
     * readCityFromDataBase later uses as the parent of that province's cities.
     */
    public void readProvinceFromDataBase() {
        provinceList.clear();
        openOrCreateDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM cities WHERE parent = 1", null);
            // moveToFirst followed by do-while is only entered when the count is positive, so an
            // empty result leaves provinceList empty.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ProvinceAndCity provinceAndCity = new ProvinceAndCity();
                    provinceAndCity.id = cursor.getInt(cursor.getColumnIndex("id"));
                    provinceAndCity.name = cursor.getString(cursor.getColumnIndex("name"));
                    provinceAndCity.parent = cursor.getInt(cursor.getColumnIndex("parent"));
                    provinceList.add(provinceAndCity);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            database.close();
        } finally {
            // Closing in finally means every call reopens the file through openOrCreateDatabase.
            database.close();
        }
    }


    /**
     * Same mapping as readProvinceFromDataBase, but it selects rows whose parent equals the given
     * province id. For example, a province row with id 8 yields every row with parent = 8.
     */
    public void readCityFromDataBase(int parent) {
        cityList.clear();
        openOrCreateDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM cities WHERE parent = " + parent, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ProvinceAndCity provinceAndCity = new ProvinceAndCity();
                    provinceAndCity.id = cursor.getInt(cursor.getColumnIndex("id"));
                    provinceAndCity.name = cursor.getString(cursor.getColumnIndex("name"));
                    provinceAndCity.parent = cursor.getInt(cursor.getColumnIndex("parent"));
                    cityList.add(provinceAndCity);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            database.close();
        } finally {
            database.close();
        }
    }

    /**
     * Leaves the screen without sending any edits.
     */
    @OnClick(R.id.txtBack)
    public void txtBack(View view) {
        finish();
    }



    /**
     * Opens the image picker in single mode with a camera option. ReturnMode.ALL makes one pick or
     * capture return at once, and the result arrives in onActivityResult.
     */
    @OnClick(R.id.linCamera)
    public void linCamera(View view) {
        ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true)
                .toolbarFolderTitle("Folder")
                .toolbarImageTitle("Tap to select")
                .toolbarArrowColor(Color.WHITE).single()
                .showCamera(true)
                .theme(R.style.ImagePicker)
                .start();
    }

    @OnClick(R.id.linDelete)
    public void linDelete(View view) {
        deleteDialog();
    }


    /**
     * Handles two rounds. A picker result starts UCrop, and UCrop's own result is then compressed
     * and uploaded. The two branches are told apart by the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Both folders are created before UCrop writes its output to SD_IMAGE and Compressor
            // writes to SD_IMAGE_RESIZE.
            FileUtils.createOrExistsDir(AppController.SD_IMAGE);
            FileUtils.createOrExistsDir(AppController.SD_IMAGE_RESIZE);
            Image image = ImagePicker.getFirstImageOrNull(data);
            Uri sourceUri = Uri.fromFile(new File(image.getPath()));
            // The crop target reuses the picked file's name inside SD_IMAGE, so cropping the same
            // picture again writes to the same path.
            Uri destinationUri = Uri.fromFile(new File(AppController.SD_IMAGE + image.getName()));
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setActiveControlsWidgetColor(getResources().getColor(R.color.color_10));
            options.setCropFrameColor(getResources().getColor(R.color.colorPrimaryDark));

            UCrop.of(sourceUri, destinationUri)
                    .withOptions(options)
                    .start(this);
        }
        // Only a successful crop goes on to compression; a null data Intent shows a message and
        // stops.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                SnackBar.snackBar(linParent, "مشکلی در پردازش تصویر وجود دارد");
                return;
            }
            resultUri = UCrop.getOutput(data);
            resultName = UCrop.getOutput(data).getPath();

            File croppedFile = new File(resultName);
            try {
                // Re-encodes the cropped file as JPEG at quality 85 into SD_IMAGE_RESIZE, so the
                // file sent to the server is the compressed copy, not the crop.
                File compressedFile = new Compressor(this)
                        .setQuality(85)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(AppController.SD_IMAGE_RESIZE)
                        .compressToFile(croppedFile);

                // The 5000000-byte limit is checked on the compressed file. A 4,200,000-byte
                // result is uploaded, while a 6,000,000-byte one shows a message and is not sent.
                // resultUri keeps pointing at the cropped file for display.
                if (compressedFile.length() < 5000000) {
                    resultName = compressedFile.getPath();
                    setUpdateAvatar();
                } else {
                    ShowError.snackBar(linParent, "تصویر باید حداکثر 5 مگابایت باشد");
                }
            } catch (IOException e) {

                SnackBar.snackBar(linParent, "مشکلی در پردازش تصویر وجود دارد");
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            SnackBar.snackBar(linParent, "تصویر کوچک است");

        }

    }


    /**
     * Shows the date sheet. WhichClick's OnClick case writes three ints into txtDateOfBirth and
     * dismisses this sheet through bottomSheetDialogFragment.
     */
    @OnClick(R.id.linDateOfBirth)
    public void linDateOfBirth(View view) {
        bottomSheetDialogFragment = new DateFragment();
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    @OnClick(R.id.linGender)
    public void linGender(View view) {

        // The array is sized from the map, and the counter hands out positions 0, 1, 2… in
        // iteration order. If the map iterates m→Man and then f→Woman, items becomes ["Man",
        // "Woman"].
        String[] items = new String[AppController.baseInfo.gender.size()];
        AtomicInteger atomicInteger = new AtomicInteger(0);

        for (Map.Entry<String, String> entry : AppController.baseInfo.gender.entrySet()) {
            int index = atomicInteger.getAndIncrement();
            items[index] =(entry.getValue());
        }

        // The picker reports a position, which indexes items. items follows the map's iteration
        // order, so it must be built from the same map that setProfileUpdate scans.
        bottomSheetDialogFragment = new FrgItemSelect("Gender", new ArrayList<String>(Arrays.asList(items)), new Interface() {
            @Override
            public void WhichClick(MethodClick methodClick, Object... objects) {
                // objects[0] is the picked position. The field receives the display value, not the
                // map key; setProfileUpdate looks the key up again before sending.
                txtGender.setText(items[(int) objects[0]]);
                bottomSheetDialogFragment.dismiss();
            }
        });
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }



    @OnClick(R.id.linJob)
    public void linJob(View view) {
        // Built the same way as the gender list, from AppController.baseInfo.jobs, so picked
        // positions line up with that map's iteration order.
        String[] items = new String[AppController.baseInfo.jobs.size()];
        AtomicInteger atomicInteger = new AtomicInteger(0);

        for (Map.Entry<String, String> entry : AppController.baseInfo.jobs.entrySet()) {
            int index = atomicInteger.getAndIncrement();
            items[index] =(entry.getValue());
        }

        bottomSheetDialogFragment = new FrgItemSelect("Job", new ArrayList<String>(Arrays.asList(items)), new Interface() {
            @Override
            public void WhichClick(MethodClick methodClick, Object... objects) {
                // As with gender, the label is stored, and setProfileUpdate maps it back to a jobs
                // key.
                txtJob.setText(items[(int) objects[0]]);
                bottomSheetDialogFragment.dismiss();
            }
        });
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    @OnClick(R.id.linCity)
    public void linCity(View view) {
        // Names come from cityList, which only linState's callback fills for the chosen province.
        ArrayList<String> cities = new ArrayList();
        for (ProvinceAndCity provinceAndCity : cityList) {
            cities.add(provinceAndCity.name);
        }
        bottomSheetDialogFragment = new FrgItemSelect("City", cities, new Interface() {
            @Override
            public void WhichClick(MethodClick methodClick, Object... objects) {
                txtCity.setText(cities.get((int) objects[0]));
                bottomSheetDialogFragment.dismiss();
            }
        });
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }



    @OnClick(R.id.linState)
    public void linState(View view) {
        // states is built in provinceList order, so the position in objects[0] indexes both lists.
        ArrayList<String> states = new ArrayList();
        for (ProvinceAndCity provinceAndCity : provinceList) {
            states.add(provinceAndCity.name);
        }
        bottomSheetDialogFragment = new FrgItemSelect("State", states, new Interface() {
            @Override
            public void WhichClick(MethodClick methodClick, Object... objects) {
                txtState.setText(states.get((int) objects[0]));
                // Picking a province reloads cityList with that province's id as the parent value.
                readCityFromDataBase(provinceList.get((int) objects[0]).id);
                // The first city of the new province is written straight away, so txtCity never
                // keeps a city from the previously chosen province.
                txtCity.setText(cityList.get(0).name);
                bottomSheetDialogFragment.dismiss();
            }
        });
        bottomSheetDialogFragment.setCancelable(true);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Asks for confirmation before deleting the picture. Yes calls deleteAvatar, and No only
     * closes the dialog.
     */
    private void deleteDialog() {

        alertDialog = new AlertDialog.Builder(this)
                .setTitle("Delete image")
                .setMessage("Do you want to delete your profile picture?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAvatar();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();

        // The button and text views exist only once the dialog is shown, which is why these
        // lookups come after show(). button1 and button2 are the platform ids of the positive and
        // negative buttons.
        TextView txtMessage = alertDialog.getWindow().findViewById(android.R.id.message);
        TextView txtTitle = alertDialog.getWindow().findViewById(R.id.alertTitle);
        Button btnPositive = alertDialog.getWindow().findViewById(android.R.id.button1);
        Button buttonNegative = alertDialog.getWindow().findViewById(android.R.id.button2);
        btnPositive.setTextColor(getResources().getColor(R.color.color_12));
        buttonNegative.setTextColor(getResources().getColor(R.color.color_12));

    }

    /**
     * Asks the server to remove the picture. On success it clears the stored ProfileImage
     * preference, shows the bundled placeholder and resets both result fields, so no earlier crop
     * is shown again later.
     */
    private void deleteAvatar() {
        ShowLoading.startLoading(this);
        new SayraService(getApplicationContext()).setService().pictureDelete().enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Status status = response.body();
                    SnackBar.snackBar(linParent, "عکس پروفایل حذف شد");
                    PreferencesHelper.clearFromPreferences(getApplicationContext(), PreferenceName.ProfileImage);
                    imgProfile.setImageResource(R.drawable.img_personal_man);
                    resultUri = null;
                    resultName = null;
                } else {
                    // A non-success response is turned into an ErrorModel, and its message is
                    // shown.
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    ShowError.snackBar(linParent, errorModel.message);
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }

    /**
     * Sends the file at resultName as a multipart part named picture, using the file's own name,
     * so resultName must already hold the compressed path. The new picture is stored and shown
     * only when the response carries a picture value.
     */
    private void setUpdateAvatar() {
        ShowLoading.startLoading(this);
        File file = new File(resultName);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
        new SayraService(getApplicationContext()).setService().setPictureUpdate(body).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Status status = response.body();
                    if (status.picture != null) {
                        // The server's picture value is saved under ProfileImage, while the view
                        // shows the local cropped file from resultUri rather than reloading it
                        // from the server.
                        PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.ProfileImage, status.picture);
                        ShowError.snackBar(linParent, "تصویر شما آپلود شد.");
                        imgProfile.setImageURI(resultUri);
                    }
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    ShowError.snackBar(linParent, errorModel.message);
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable throwable) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }


    /**
     * Fills the form from the server's profile. Only the first phone and the first address are
     * shown, and each is skipped when its list is null or empty.
     */
    private void getProfile() {
        ShowLoading.startLoading(this);
        new SayraService(getApplicationContext()).setService().getProfile().enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    UserProfile userProfile = response.body();
                    edtUsername.setText(userProfile.username);
                    edtName.setText(userProfile.full_name);
                    if (userProfile.phones != null && userProfile.phones.size() > 0)
                        edtMobile.setText(userProfile.phones.get(0).code + userProfile.phones.get(0).number);

                    if (userProfile.profile != null) {
                        txtJob.setText(userProfile.profile.job);
                        txtGender.setText(userProfile.profile.gender);
                        if (userProfile.profile.birthday != null) {
                            // The stored birthday is converted by ShamsiCalleder before display.
                            // setProfileUpdate reverses this with JalaliCalendar when saving.
                            txtDateOfBirth.setText(ShamsiCalleder.getCurrentShamsidate(userProfile.profile.birthday));
                        }
                    }


                    if (userProfile.addresses != null && userProfile.addresses.size() > 0) {
                        edtPostCode.setText(userProfile.addresses.get(0).zip);
                        txtState.setText(userProfile.addresses.get(0).state);
                        txtCity.setText(userProfile.addresses.get(0).city);
                        edtAddress.setText(userProfile.addresses.get(0).street);
                    }


                    // A profile without a picture passes null to Glide, and both the placeholder
                    // and the error image are the bundled default, so imgProfile always ends up
                    // with an image.
                    Glide
                            .with(getApplicationContext())
                            .load(userProfile.profile != null ? userProfile.profile.picture : null)
                            .apply(new RequestOptions().centerCrop().error(R.drawable.img_personal_man).placeholder(R.drawable.img_personal_man))
                            .into(imgProfile);

                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    // The failed request is reported with ServiceName.getProfile, the one name
                    // WhichClick's Error case retries by calling getProfile again.
                    new ShowError().showError(ActEditProfile.this, false, Gravity.BOTTOM, errorModel.message, ServiceName.getProfile);
                }

            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable throwable) {
                ShowLoading.finishLoading();
                new ShowError().showError(ActEditProfile.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.getProfile);
            }
        });
    }


/**
 * Returns true when the text matches. It needs one character from the first
 * class, then 3 to 20 from the second, so 4 to 21 characters in total. For example "ali_7"
 * matches, while "abc" (too short) and "7ali" (leading digit) do not.
 */
private  boolean isUserNameValid(String text) {
        if (text.matches("^[A-Za-z-_.][A-Za-z0-9-_.]{3,20}$")) {
            // correct
            return true;
        }

        return false;
    }
    /**
     * Validates the username first. If it fails, it hides the keyboard, shows the rules in a
     * dialog and returns without sending anything. Otherwise it builds a UserProfile with nested
     * Profile and Address objects and posts it.
     */
    private void setProfileUpdate() {
        UserProfile userProfile = new UserProfile();

        if (!isUserNameValid(edtUsername.getText().toString())){
            SoftKey.hideSoftKeyboard(this);
            ShowDialog.multiDialog(this, " قوانین نام کاربری : \n\n فارسی نباشد \n با عدد شروع نشود \n فقط از اعداد استفاده نشود \n بین کلمات فاصله نباشد \n بین 3 تا 20 کاراکتر باشد \n استفاده از نقطه (.) خط تیره (-) و زیرخط (_) مشکلی ندارد.", "باشه", "", false, true,
                    new ShowDialog.MultiListener() {
                        @Override
                        public void yes() {

                        }

                        @Override
                        public void no() {

                        }

                    });
            return;
        }else {
            userProfile.username = edtUsername.getText().toString();
        }

        // A blank name is sent as a single space rather than left null. Zip and street below
        // follow the same rule.
        if (!edtName.getText().toString().equals(""))
            userProfile.first_name = edtName.getText().toString();
        else
            userProfile.first_name = " ";

        Profile profile = new Profile();

        if (!txtDateOfBirth.getText().toString().equals("")) {
            JalaliCalendar jalali = new JalaliCalendar();
            // The displayed date text is converted to a Gregorian date and formatted as
            // yyyy-MM-dd. A blank field leaves birthday null.
            profile.birthday = new SimpleDateFormat("yyyy-MM-dd").format(jalali.getGregorianDate(txtDateOfBirth.getText().toString()));
        }
        if (!txtGender.getText().toString().equals("")) {
            // This reverse lookup turns the shown label back into its map key. If no value
            // matches, gender stays null, and if two keys share a label, the first in iteration
            // order wins.
            for (Map.Entry<String, String> entry : AppController.baseInfo.gender.entrySet()) {
                if (entry.getValue().equals(txtGender.getText().toString())) {
                    profile.gender = entry.getKey();
                    break;
                }
            }
        }

        if (!txtJob.getText().toString().equals("")) {
            for (Map.Entry<String, String> entry : AppController.baseInfo.jobs.entrySet()) {
                if (entry.getValue().equals(txtJob.getText().toString())) {
                    profile.job = entry.getKey();
                    break;
                }
            }
        }

        Address address = new Address();
        // Country is always sent as IR. State and city stay null when their fields are blank.
        address.country = "IR";
        if (!txtState.getText().toString().equals(""))
            address.state = txtState.getText().toString();
        if (!txtCity.getText().toString().equals(""))
            address.city = txtCity.getText().toString();
        if (!edtPostCode.getText().toString().equals(""))
            address.zip = edtPostCode.getText().toString();
        else
            address.zip = " ";
        if (!edtAddress.getText().toString().equals(""))
            address.street = edtAddress.getText().toString();
        else
            address.street = " ";


        userProfile.profile = profile;
        userProfile.address = address;

        ShowLoading.startLoading(this);
        new SayraService(getApplicationContext()).setService().setProfileUpdate(userProfile).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    UserProfile userProfile = response.body();

                    // The username stored in preferences comes from the edit field, not from the
                    // response body, and the screen closes only after a successful save.
                    PreferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.Username, edtUsername.getText().toString());
                    finish();

                } else {
                    ErrorModel errorModel = SayraService.parseError(response, getApplicationContext());
                    ShowError.snackBar(linParent, errorModel.message);
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable throwable) {
                ShowLoading.finishLoading();
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }


    /**
     * Handles two callback kinds: OnClick carries three ints, and Error carries a ServiceName.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... objects) {
        switch (methodClick) {
            case OnClick:
                // The three ints are joined with slashes, so 1370, 5 and 12 give "1370/5/12".
                // setProfileUpdate later passes this text to JalaliCalendar.getGregorianDate.
                txtDateOfBirth.setText((int) objects[0] + "/" + (int) objects[1] + "/" + (int) objects[2]);
                // After a rotation the sheet is the system's copy, which closes itself.
                if (bottomSheetDialogFragment != null)
                    bottomSheetDialogFragment.dismiss();
                break;

            // Error passes a ServiceName in objects[0]; only getProfile is retried, and other names
            // fall through unhandled.
            case Error:
                ServiceName serviceName = (ServiceName) objects[0];
                switch (serviceName) {
                    case getProfile: {
                        getProfile();
                        break;
                    }

                }
                break;
        }

    }



}
