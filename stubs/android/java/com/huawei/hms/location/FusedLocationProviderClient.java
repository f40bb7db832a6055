/*
 * Stand-in for Huawei's fused location client (com.huawei.hms.location, not served): the fixes of
 * Android's LocationManager from all its enabled providers, or the mock location in mock mode.
 */
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.List;

public class FusedLocationProviderClient {

    /** Mock mode belongs to the device's location service, not to one client. */
    private static volatile boolean mockMode;
    private static volatile Location mockLocation;

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        if (mockMode) return Task.of(mockLocation);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
            }
            return Task.of(best);
        } catch (SecurityException e) {
            return Task.failed(e);
        }
    }

    public Task<LocationAvailability> getLocationAvailability() {
        return Task.of(new LocationAvailability(mockMode ? mockLocation != null : !manager.getProviders(true).isEmpty()));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Handler handler = new Handler(looper);
        if (mockMode) {
            if (mockLocation != null) handler.post(() -> callback.onLocationResult(new LocationResult(mockLocation)));
            return Task.of(null);
        }
        List<String> providers = manager.getProviders(true);
        int[] left = {request.getNumUpdates()};
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (left[0]-- <= 0) return;
                callback.onLocationResult(new LocationResult(location));
                if (left[0] == 0) manager.removeUpdates(this);
            }
        };
        try {
            for (String provider : providers) {
                // The request's priority and fastest interval are ignored here, and each enabled
                // provider reports on its own at the interval; the real client fuses its sources
                // by priority.
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            }
        } catch (SecurityException e) {
            return Task.failed(e);
        }
        if (request.getExpirationDuration() > 0) {
            handler.postDelayed(() -> manager.removeUpdates(listener), request.getExpirationDuration());
        }
        return Task.of(null);
    }

    public Task<Void> setMockMode(boolean on) {
        mockMode = on;
        return Task.of(null);
    }

    public Task<Void> setMockLocation(Location location) {
        mockLocation = location;
        return Task.of(null);
    }
}
