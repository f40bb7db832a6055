/*
 * Runs Robolectric screen tests that log in through Host, open the profile screen and its edit
 * form, and fill the form, pick a date, choose list rows or a picture. Each result is checked on
 * screen and against the profile fetched from the server. Each test starts the device in setUp and
 * stops it in tearDown, and read and write external storage are granted before each one. The
 * shadow decoder lets image files shown in ImageViews decode in place of the stock native path for
 * file descriptors.
 */
package com.lanvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.classes.UserProfile;
import com.lanvimex.fragment.DateFragment;
import com.lanvimex.fragment.FrgItemSelect;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** S3 see the profile and S4 edit it, from the drawer and the header of ActMain. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.FileImageDecoder.class)
public class ProfileTest {

    /**
     * Robolectric's image decoder has no entry for the file descriptor that sdk 35 passes when an
     * ImageView shows a file: the file is read as a stream instead.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces the native decoder creation for a file descriptor: the descriptor is read as a
         * stream, so the length and animation flags are not passed on.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            // The 8192-byte array is the scratch buffer the stream-based decoder reads through.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.startDevice();
        // Granted on the application itself before any screen opens, so no permission prompt
        // interrupts the picture flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Paired with startDevice in setUp, so each test begins on a freshly started device.
        Host.stopDevice();
    }

    private static UserProfile stored() throws IOException {
        // Asks the server rather than the screen, so assertions prove what was actually saved.
        return Host.api().getProfile().execute().body();
    }

    private static List<String> texts(Activity screen) {
        return Host.texts(screen.getWindow().getDecorView());
    }

    /** The bottom sheet now shown by the screen. */
    private static View sheet(ActEditProfile screen) {
        // The 700 ms run lets the click's fragment transaction commit before the fragment list is
        // read.
        Host.run(700);
        // The newest fragment is last in the list; if it is not a DialogFragment with a live
        // dialog, the cast or the findViewById call fails.
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        return ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(android.R.id.content);
    }

    /** Opens a picker of the form and taps one of its rows. */
    private static void pick(ActEditProfile screen, int field, int position) {
        Host.click(screen, field);
        RecyclerView rows = sheet(screen).findViewById(R.id.rcyMain);
        // A RecyclerView binds no rows until measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        // The position must fall inside the 2000-pixel-high layout, or the holder is null and this
        // throws.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linView).performClick();
        // Lets the picker close and the form update its field before the caller reads it.
        Host.run(100);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileIsShownAndItsFormSavedOnTheServer() throws IOException {
        ActMain main = Host.logIn("09121234567", "ali");
        Host.click(main, R.id.linProfile);
        ActProfile profile = Host.open(ActProfile.class, 5000);
        assertTrue(Host.waitUntil(() -> texts(profile).contains("ali"), 5000));

        Host.click(profile, R.id.linEdit);
        // The captured intent is reused at the end to deliver a result back to the profile screen.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        ActEditProfile edit = Host.open(ActEditProfile.class, 5000);
        // Waits until the form has loaded the stored username into the field.
        assertTrue(Host.waitUntil(() -> text(edit, R.id.edtUsername).equals("ali"), 5000));

        // a username starting with a digit is refused with the rules, and nothing is sent
        Host.type(edit, R.id.edtUsername, "7ali");
        Host.click(edit, R.id.cardSet);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtText)).getText().toString().contains("20"));
        // The server still holds the old name, so the refused username sent no save request.
        assertEquals("ali", stored().username);

        Host.type(edit, R.id.edtUsername, "ali.reza");
        Host.type(edit, R.id.edtName, "Ali Rezaei");
        Host.click(edit, R.id.linDateOfBirth);
        // Tapping set without changing the date accepts the sheet's preset date.
        sheet(edit).findViewById(R.id.crdSet).performClick();
        // The form shows the date in one calendar, while the server check below expects another
        // format, so the test also covers the conversion on save.
        assertEquals("1371/5/17", text(edit, R.id.txtDateOfBirth));
        // Row 1 of gender becomes "Female", and row 0 of job becomes "Student", as the server
        // asserts show.
        pick(edit, R.id.linGender, 1);
        pick(edit, R.id.linJob, 0);
        pick(edit, R.id.linState, 0);
        assertEquals("Tehran", text(edit, R.id.txtState));
        pick(edit, R.id.linCity, 1);
        // The city is read from the screen, so the later check holds whatever that state's city
        // list contains.
        String city = text(edit, R.id.txtCity);
        Host.type(edit, R.id.edtPostCode, "1234567890");
        Host.type(edit, R.id.edtAddress, "Azadi Street 12");
        Host.click(edit, R.id.cardSet);
        // A valid form saves and finishes itself.
        assertTrue(Host.waitUntil(edit::isFinishing, 5000));

        UserProfile saved = stored();
        assertEquals("ali.reza", saved.username);
        assertEquals("Ali Rezaei", saved.full_name);
        assertEquals("1992-08-08", saved.profile.birthday);
        assertEquals("Female", saved.profile.gender);
        assertEquals("Student", saved.profile.job);
        assertEquals("Tehran", saved.addresses.get(0).state);
        assertEquals(city, saved.addresses.get(0).city);
        assertEquals("1234567890", saved.addresses.get(0).zip);
        assertEquals("Azadi Street 12", saved.addresses.get(0).street);

        // The result is RESULT_CANCELED, yet the profile still shows the new name, so its refresh
        // does not depend on the result code.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.waitUntil(() -> texts(profile).contains("Ali Rezaei"), 5000));
        assertTrue(texts(profile).contains("ali.reza"));
    }

    /** A list picker open when the form is recreated (a rotation) closes instead of failing; the pickers still work; the date sheet comes back and sets the date. */
    @Test
    public void aPickerOpenAtARotationCloses() {
        Host.logIn("09121234567", "ali");
        // Built through a controller so the test can call recreate, which simulates a rotation.
        ActivityController<ActEditProfile> form = Robolectric.buildActivity(ActEditProfile.class).setup();
        Host.run(500);
        Host.click(form.get(), R.id.linGender);
        Host.run(700);
        form.recreate();
        Host.run(500);
        ActEditProfile edit = form.get();
        // No list picker survives recreation.
        for (Fragment shown : edit.getSupportFragmentManager().getFragments())
            assertFalse(shown instanceof FrgItemSelect);
        pick(edit, R.id.linGender, 1);
        assertEquals("Female", text(edit, R.id.txtGender));

        // the date sheet comes back after a rotation and still sets the date
        Host.click(edit, R.id.linDateOfBirth);
        Host.run(700);
        form.recreate();
        ActEditProfile turned = form.get();
        // sheet() finds the restored date sheet on the new activity instance, not the old one.
        sheet(turned).findViewById(R.id.crdSet).performClick();
        Host.run(300);
        assertEquals("1371/5/17", text(turned, R.id.txtDateOfBirth));
        // Setting the date also dismisses the restored sheet.
        for (Fragment shown : turned.getSupportFragmentManager().getFragments())
            assertFalse(shown instanceof DateFragment);
    }

    @Test
    public void aPictureIsPickedCroppedUploadedAndDeleted() throws IOException {
        ActMain main = Host.logIn("09121234567", "ali");
        Host.click(main, R.id.imgProfile);
        ActEditProfile edit = Host.open(ActEditProfile.class, 5000);
        Host.run(500);

        // A 300×200 blue JPEG in the cache folder stands in for the photo the user picks.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Host.click(edit, R.id.linCamera);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Answers the picker with the file's URI, which makes the form start the crop screen next.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ViewGroup cropScreen = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // Taps the last child of the crop layout's root, then forwards whatever result code and
        // data the cropper set.
        cropScreen.getChildAt(cropScreen.getChildCount() - 1).performClick();
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Waits for the Persian upload-confirmation text to appear on the form.
        assertTrue(Host.waitUntil(() -> texts(edit).contains("تصویر شما آپلود شد."), 5000));
        assertNotNull(stored().profile.picture);

        Host.click(edit, R.id.linDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> texts(edit).contains("عکس پروفایل حذف شد"), 5000));
        // The server no longer has a picture after the delete.
        assertNull(stored().profile.picture);
    }
}
