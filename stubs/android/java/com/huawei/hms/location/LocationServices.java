/* Stand-in for Huawei's Location Kit entry point (com.huawei.hms.location, not served). */
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context.getApplicationContext());
    }

    public static GeofenceService getGeofenceService(Context context) {
        return new GeofenceService(context.getApplicationContext());
    }
}
