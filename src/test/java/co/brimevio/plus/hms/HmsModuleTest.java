/*
 * Runs the HMS courier, geo provider and public token API end to end under Robolectric; before
 * every test the init provider is set up the way the app starts. The HMS classes keep shared
 * state: recorded sent messages and topics, forced failures, the availability result and mock
 * mode. resetServices clears all of these except the recorded messages and topics after each test.
 * until waits for background work by alternating main-looper runs with short sleeps, until a
 * condition holds or ten seconds pass.
 */
package co.brimevio.plus.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import co.brimevio.plus.Brimevio;
import co.brimevio.plus.BrimevioInitProvider;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.hms.dagger.HmsComponent;
import co.brimevio.plus.internal.BrimevioInternals;
import co.brimevio.plus.internal.DebugInput;
import co.brimevio.plus.messages.downstream.GeofenceMessage;
import co.brimevio.plus.messaging.Courier;
import co.brimevio.plus.messaging.GeoProvider;
import co.brimevio.plus.messaging.ParcelSendException;
import co.brimevio.plus.messaging.RegistrationState;
import co.brimevio.plus.messaging.UpstreamParcel;
import co.brimevio.plus.utils.Time;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.location.Geofence;
import com.huawei.hms.location.GeofenceService;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The HMS module as the core (started by its provider with the app) runs it, over the HMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HmsModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looked up afresh on each call rather than cached, so the helpers below follow the component
     * the core currently holds.
     */
    private CoreComponent core() {
        return BrimevioInternals.INSTANCE.getComponent(CoreComponent.class);
    }

    private Courier courier() {
        return core().courierLounge().getOutboundCourier();
    }

    private GeoProvider geo() {
        return core().courierLounge().getGeoProvider();
    }

    /**
     * Every message the courier pushed through HmsMessaging, in order. Index 0 is the registration
     * once registered has returned.
     */
    private List<RemoteMessage> sent() {
        return HmsMessaging.getInstance(app).sent;
    }

    /** What Android does at the app's start; Robolectric creates no manifest provider by itself. */
    @Before
    public void startApp() {
        Robolectric.setupContentProvider(BrimevioInitProvider.class);
    }

    @After
    public void resetServices() {
        // Restores the default availability and clears forced send and token failures and mock
        // location mode, so one test's settings do not leak into the next.
        HuaweiApiAvailability.setResult(0);
        HmsMessaging.failSend(null);
        HmsInstanceId.failToken(null);
        LocationServices.getFusedLocationProviderClient(app).setMockMode(false);
    }

    /** Lets HMS Core answer (main thread) and the module work (its threads) until done holds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // A ten-second ceiling. The assertion fails the test instead of looping forever when the
        // condition never holds.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs every posted main-looper task at once; the 10 ms sleep gives other
            // threads a turn before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void registered() throws InterruptedException {
        // Registration is done once the courier reports the synced state.
        until(() -> courier().getRegistrationState() == RegistrationState.REGISTRATION_SYNCED);
    }

    private String token() throws Exception {
        return HmsInstanceId.getInstance(app).getToken("1234567", "HCM");
    }

    private static String data(RemoteMessage message, String key) throws Exception {
        // Upstream payloads carry their fields as a JSON string under the data key, so the value
        // is parsed before a field is read.
        return new JSONObject(message.getDataOfMap().get("data")).getString(key);
    }

    private static GeofenceMessage geofence(String id, int trigger, Date expiry, Time dwell) {
        // Every test geofence sits at latitude 35.7, longitude 51.4 with radius 100; only the id,
        // trigger, expiry and dwell vary.
        return new GeofenceMessage(id, 35.7, 51.4, 100f, expiry, trigger, dwell, null, null);
    }

    private static DebugInput input(String answer) {
        // Answers any debug prompt at once with the same text, whatever title or default it is
        // given.
        return (title, message, defaultValue) -> Single.just(answer);
    }

    private static boolean debug(String command) {
        // Every debug command gets the answer 1.5,2.5, which k12 expects to show up as latitude
        // 1.5 after hms_mock_location.
        return BrimevioInternals.INSTANCE.handleDebugCommand(command, input("1.5,2.5"));
    }

    @Test
    public void k1_coreStartsTheModule() {
        List<Courier> inbound = core().courierLounge().getInboundCouriers();
        // The HMS courier must be the first inbound courier and the very same object as the
        // outbound one.
        assertTrue(inbound.get(0) instanceof HmsCourier);
        assertSame(inbound.get(0), courier());
        assertEquals("hms", geo().getProviderId());
        assertNotNull(BrimevioInternals.INSTANCE.getComponent(HmsComponent.class));
        assertNotNull(Brimevio.getBrimevioService(BrimevioHMS.class));
        // A true result means some handler recognised the command; unknown commands return false.
        assertTrue(debug("hms_token_value"));
    }

    @Test
    public void k2_missingServicesGateEveryJob() throws Exception {
        // Registering first makes the drop to UNAVAILABLE below a real state change, caused by the
        // restart.
        registered();
        HuaweiApiAvailability.setResult(HuaweiApiAvailability.SERVICE_MISSING);
        // Starting the core again makes the module check availability anew, and it now finds the
        // services missing.
        BrimevioInternals.INSTANCE.start(app);
        until(() -> courier().getRegistrationState() == RegistrationState.UNAVAILABLE);
        courier().sendParcel(new UpstreamParcel("event", Collections.emptyMap())).test().assertError(ParcelSendException.class);
        courier().subscribeTopic("news").test().assertError(HmsCourier.HmsSubscriptionException.class);
        // The advertising id falls back to an empty string rather than an error.
        assertEquals("", courier().advertisingId(app).blockingGet());
        assertNull(geo().getLastKnownLocation().blockingGet());
        // Permission is granted, so the false result below can only come from the missing
        // services.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(geo().registerGeofence(geofence("home", 1, null, null)).blockingGet());
    }

    @Test
    public void k3_k4_tokenIsRegisteredAndANewOneRegistersAgain() throws Exception {
        registered();
        RemoteMessage registration = sent().get(0);
        // Exactly one registration message, with the current token and instance id in its JSON
        // data.
        assertEquals(1, sent().size());
        assertEquals("registration", registration.getDataOfMap().get("type"));
        assertEquals(token(), data(registration, "token"));
        assertEquals(HmsInstanceId.getInstance(app).getId(), data(registration, "instance_id"));

        // A renewed token must produce a second registration with that token, after which the
        // state is synced again.
        HmsInstanceId.renewToken(app);
        until(() -> sent().size() == 2 && courier().getRegistrationState() == RegistrationState.REGISTRATION_SYNCED);
        assertNotEquals(data(registration, "token"), data(sent().get(1), "token"));
        assertEquals(token(), data(sent().get(1), "token"));
    }

    @Test
    public void k3_tokenFailures() throws Exception {
        registered();
        HmsInstanceId.failToken(new ApiException("907135000"));
        // An ApiException fails revalidation with HmsTokenException, while an IOException of
        // SERVICE_NOT_AVAILABLE still reports the synced state.
        courier().revalidateRegistrationState().test().assertError(HmsTokenException.class);
        HmsInstanceId.failToken(new IOException("SERVICE_NOT_AVAILABLE"));
        courier().revalidateRegistrationState().test().assertValue(RegistrationState.REGISTRATION_SYNCED);
    }

    @Test
    public void k5_publicApiGivesTheToken() throws Exception {
        String[] token = {null};
        BrimevioHMS api = Brimevio.getBrimevioService(BrimevioHMS.class);
        // The callback form delivers the token asynchronously; the blocking form below must return
        // the same value.
        api.getToken(data -> token[0] = data);
        until(() -> token[0] != null);
        assertEquals(token(), token[0]);
        assertEquals(token(), api.getToken());

        // a failed fetch is logged; it reaches neither the callback nor RxJava's crash handler
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        // Captures the errors RxJava could not deliver. The finally block removes the handler, so
        // later tests get the default behaviour.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        try {
            HmsInstanceId.failToken(new IOException("SERVICE_NOT_AVAILABLE"));
            token[0] = null;
            api.getToken(data -> token[0] = data);
            // Waits for whichever comes first, an undelivered error or the log line, so either
            // outcome is seen before the assertions.
            until(() -> !uncaught.isEmpty() || ShadowLog.getLogsForTag("Brimevio").stream()
                    .anyMatch(log -> log.msg.contains("Could not obtain token")));
            assertTrue(uncaught.isEmpty());
            assertNull(token[0]);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void k6_downstreamMessageReachesThePostOffice() throws Exception {
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Only the message whose courier field names this library should produce a notification;
        // the first message must be ignored.
        HmsMessaging.receive(app, new RemoteMessage.Builder("app").setMessageId("m0")
                .addData("courier", "other").addData("title", "Not ours").build());
        HmsMessaging.receive(app, new RemoteMessage.Builder("app").setMessageId("m1").addData("courier", "Brimevio")
                .addData("notification", "{\"title\":\"New lesson\",\"content\":\"Unit 3 is open\"}").build());
        until(() -> !notifications.getAllNotifications().isEmpty());
        assertEquals(1, notifications.getAllNotifications().size());
        // The title comes from the JSON in the notification field.
        assertEquals("New lesson", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void k7_upstreamParcelCompletesOnItsAckOrFailsOnItsError() throws Exception {
        registered();
        Map<String, Object> content = new HashMap<>();
        content.put("tags", Arrays.asList("a", "b"));
        UpstreamParcel parcel = new UpstreamParcel("event", content);
        TestObserver<Void> send = courier().sendParcel(parcel).test();
        // The send finishes asynchronously, so the test waits for it to terminate before
        // asserting.
        until(send::isTerminated);
        send.assertComplete();
        // Index 1, because index 0 is the registration. The message id is the parcel id, and the
        // list content is serialised as a JSON array.
        assertEquals(parcel.parcelId, sent().get(1).getMessageId());
        assertEquals("{\"tags\":[\"a\",\"b\"]}", sent().get(1).getDataOfMap().get("data"));

        // Two forced failure codes: the first must surface as HmsParcelTooBigException, the second
        // as the SendException itself.
        HmsMessaging.failSend(907122041);
        TestObserver<Void> tooBig = courier().sendParcel(new UpstreamParcel("event", content)).test();
        HmsMessaging.failSend(907122001);
        TestObserver<Void> failed = courier().sendParcel(new UpstreamParcel("event", content)).test();
        until(() -> tooBig.isTerminated() && failed.isTerminated());
        tooBig.assertError(HmsParcelTooBigException.class);
        failed.assertError(SendException.class);
    }

    @Test
    public void k8_topicsAreSubscribedAndUnsubscribed() throws Exception {
        courier().subscribeTopic("/topics/news").blockingAwait();
        // The /topics/ prefix is stripped before subscribing, so only news is recorded.
        assertEquals(Collections.singleton("news"), HmsMessaging.getInstance(app).topics);
        courier().unsubscribeTopic("news").blockingAwait();
        assertTrue(HmsMessaging.getInstance(app).topics.isEmpty());
        // A topic containing a space is rejected with HmsSubscriptionException; await lets the
        // asynchronous error arrive.
        courier().subscribeTopic("bad topic").test().await().assertError(HmsCourier.HmsSubscriptionException.class);
    }

    @Test
    public void k9_advertisingId() {
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), courier().advertisingId(app).blockingGet());
    }

    @Test
    public void k10_locationLastKnownFreshAndTimedOut() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        // With no fix available, a request capped at 100 ms yields null.
        assertNull(geo().getLocation(new Time(100, TimeUnit.MILLISECONDS)).blockingGet());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        TestObserver<Location> fresh = geo().getLocation(new Time(10, TimeUnit.SECONDS)).test();
        until(() -> {
            // The fix is simulated on every pass, since the provider may start listening only
            // after the first attempt.
            locations.simulateLocation(fix);
            return fresh.isTerminated();
        });
        assertEquals(35.7, fresh.values().get(0).getLatitude(), 0.0);
        // The fresh fix is then also served as the last known location.
        assertEquals(51.4, geo().getLastKnownLocation().blockingGet().getLongitude(), 0.0);
        assertTrue(geo().isLastLocationAvailable().blockingGet());
    }

    @Test
    public void k11_geofencesAddedRemovedAndTriggered() throws Exception {
        // Without location permission, registration is refused.
        assertFalse(geo().registerGeofence(geofence("home", 1, null, null)).blockingGet());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestObserver<String> triggered = geo().onGeofenceTriggered().test();
        assertTrue(geo().registerGeofence(geofence("home", 1, null, null)).blockingGet());
        assertTrue(geo().registerGeofence(geofence("gate", 2, null, null)).blockingGet());
        assertTrue(geo().registerGeofence(geofence("park", 1, null, new Time(1, TimeUnit.MINUTES))).blockingGet());
        // An expiry at the epoch has already passed, so this geofence is refused.
        assertFalse(geo().registerGeofence(geofence("old", 1, new Date(0), null)).blockingGet());
        assertTrue(geo().removeGeofence("home").blockingGet());

        // One enter event for three ids. Home was removed and gate was registered with trigger 2,
        // so only park may be reported.
        GeofenceService.deliverEvent(app, Geofence.ENTER_GEOFENCE_CONVERSION, "home", "gate", "park");
        until(() -> !triggered.values().isEmpty());
        assertEquals(Collections.singletonList("park"), triggered.values());
    }

    @Test
    public void k12_debugCommands() throws Exception {
        registered();
        String before = token();
        assertTrue(debug("log_hms"));
        // Revoking and fetching again must send a second registration, with a token different from
        // the first.
        assertTrue(debug("revoke_hms"));
        assertTrue(debug("hms_token_fetch"));
        until(() -> sent().size() == 2 && courier().getRegistrationState() == RegistrationState.REGISTRATION_SYNCED);
        assertNotEquals(before, data(sent().get(1), "token"));

        // The mocked position comes from the 1.5,2.5 answer, so the wait ends once latitude 1.5 is
        // the last known location.
        assertTrue(debug("hms_mock_location"));
        until(() -> {
            Location mocked = geo().getLastKnownLocation().blockingGet();
            return mocked != null && mocked.getLatitude() == 1.5;
        });
        assertTrue(debug("hms_disable_mock"));
        // Turning mock mode off leaves no last known location.
        assertNull(geo().getLastKnownLocation().blockingGet());
        // An unrecognised command is reported as not handled.
        assertFalse(debug("unknown"));
    }
}
