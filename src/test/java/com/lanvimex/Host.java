package com.lanvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvimex.R;
import com.lanvimex.activity.ActLogin;
import com.lanvimex.activity.ActMain;
import com.lanvimex.activity.ActStart;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Does the host's part for tests and the start command: runs the main looper while the app's
 * network calls are answered, starts the activities the app asks for, reads and draws screens.
 */
public final class Host {

    private Host() {
    }

    /**
     * What the device gives: the backend replacement answering on this machine, fresh, and a media
     * player that plays every sound for half a second.
     */
    public static void startDevice() throws Exception {
        // Android creates the manifest's content providers as the app starts; Robolectric does not.
        Context app = RuntimeEnvironment.getApplication();
        // A new process has the runtime's crash handler, which the crash library's provider replaces.
        Thread.setDefaultUncaughtExceptionHandler(null);
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Backend.reset();
        Backend.start();
    }

    public static void stopDevice() {
        // Answers still on their way belong to this test: they arrive before the next test starts.
        Dispatcher calls;
        try {
            Field client = SayraService.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (calls.runningCallsCount() > 0)
            waitUntil(() -> calls.runningCallsCount() == 0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; false after timeoutMillis of real time. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for about that much real time, advancing its clock as well. */
    public static void run(long millis) {
        waitUntil(() -> false, millis);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of that class and creates it, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> type, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            while (found[0] == null && (intent = nextStarted()) != null)
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                    found[0] = intent;
            return found[0] != null;
        }, timeoutMillis);
        if (found[0] == null)
            throw new AssertionError("the app did not open " + type.getSimpleName());
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Draws the activity's window at 480 x 800 into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the first start and the log-in as a user does: the launcher, landing pages skipped by
     * their stored flag, the log-in screen (number, activation code from the server's log, and for
     * a new number the nickname), then the start-up chain up to ActMain, which is returned.
     */
    public static ActMain logIn(String number, String nickName) {
        PreferencesHelper.saveToPreferences(RuntimeEnvironment.getApplication(), PreferenceName.FirstTime, true);
        // Music off, as its switch leaves it: Robolectric's player schedules a looping sound twice a
        // round, which floods the looper within seconds of looper time.
        PreferencesHelper.saveToPreferences(RuntimeEnvironment.getApplication(), PreferenceName.MuteMusic, true);
        Robolectric.buildActivity(ActStart.class).setup();
        ActLogin login = open(ActLogin.class, 10000);
        type(login, R.id.edtPhoneNumber, number);
        click(login, R.id.crdLogin);
        waitUntil(() -> shown(login, R.id.linCode), 10000);
        type(login, R.id.edtCode, Backend.activationCode(number));
        click(login, R.id.crdCode);
        waitUntil(() -> shown(login, R.id.linInformation) || login.isFinishing(), 10000);
        if (!login.isFinishing()) {
            type(login, R.id.edtNickName, nickName);
            click(login, R.id.crdSet);
            waitUntil(() -> shown(login, R.id.linOccupation), 10000);
            click(login, R.id.crdSubmit);
        }
        open(ActStart.class, 5000);
        return open(ActMain.class, 20000);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's API on the backend replacement, as the app's own calls reach it. */
    public static SayraService.Api api() {
        return new SayraService(RuntimeEnvironment.getApplication()).setService();
    }

    /** The view itself or the first one under it that has a click listener, or null. */
    public static View clickable(View view) {
        if (view.hasOnClickListeners())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The view itself or the first one under it of that type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }
}
