/*
 * Stand-in for Huawei's geofence service (com.huawei.hms.location, not served): keeps the
 * registered geofences with their PendingIntent. A test makes the device cross them
 * (deliverEvent) or has the service report an error (deliverError).
 */
package com.huawei.hms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofenceService {

    private static final Map<String, Registered> REGISTERED = new LinkedHashMap<>();

    private final Context context;

    GeofenceService(Context context) {
        this.context = context;
    }

    /**
     * This always succeeds in the stub, with no check of the location permission the real service
     * requires; an id already registered is replaced.
     */
    public Task<Void> createGeofenceList(GeofenceRequest request, PendingIntent intent) {
        synchronized (REGISTERED) {
            for (Geofence geofence : request.geofences) {
                REGISTERED.put(geofence.uniqueId, new Registered(context, geofence, intent));
            }
        }
        return Task.of(null);
    }

    public Task<Void> deleteGeofenceList(List<String> ids) {
        synchronized (REGISTERED) {
            REGISTERED.keySet().removeAll(ids);
        }
        return Task.of(null);
    }

    /** Test hook: the device crossed the geofences ids with conversion (1 enter, 2 exit, 4 dwell). */
    public static void deliverEvent(Context context, int conversion, String... ids) {
        Map<PendingIntent, ArrayList<String>> crossed = new LinkedHashMap<>();
        synchronized (REGISTERED) {
            for (String id : ids) {
                Registered r = REGISTERED.get(id);
                if (r != null && r.app == context.getApplicationContext() && (r.geofence.conversions & conversion) != 0) {
                    crossed.computeIfAbsent(r.intent, k -> new ArrayList<>()).add(id);
                }
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> e : crossed.entrySet()) {
            send(context, e.getKey(), new Intent().putExtra(GeofenceData.EXTRA_CONVERSION, conversion)
                    .putStringArrayListExtra(GeofenceData.EXTRA_IDS, e.getValue()));
        }
    }

    /** Test hook: the service reports errorCode to every geofence registration of this app. */
    public static void deliverError(Context context, int errorCode) {
        List<PendingIntent> intents = new ArrayList<>();
        synchronized (REGISTERED) {
            for (Registered r : REGISTERED.values()) {
                if (r.app == context.getApplicationContext() && !intents.contains(r.intent)) intents.add(r.intent);
            }
        }
        for (PendingIntent intent : intents) send(context, intent, new Intent().putExtra(GeofenceData.EXTRA_ERROR, errorCode));
    }

    private static void send(Context context, PendingIntent intent, Intent event) {
        try {
            intent.send(context, 0, event);
        } catch (PendingIntent.CanceledException ignored) {
        }
    }

    private static class Registered {

        final Context app;
        final Geofence geofence;
        final PendingIntent intent;

        Registered(Context app, Geofence geofence, PendingIntent intent) {
            this.app = app;
            this.geofence = geofence;
            this.intent = intent;
        }
    }
}
