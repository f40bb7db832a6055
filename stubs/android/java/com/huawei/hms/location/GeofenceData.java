/* Stand-in for Huawei's geofence event (com.huawei.hms.location, not served), read from the broadcast the service sent. */
package com.huawei.hms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofenceData {

    static final String EXTRA_CONVERSION = "com.huawei.hms.location.CONVERSION";
    static final String EXTRA_IDS = "com.huawei.hms.location.GEOFENCE_IDS";
    static final String EXTRA_ERROR = "com.huawei.hms.location.ERROR_CODE";

    private final int errorCode;
    private final List<Geofence> geofences = new ArrayList<>();

    private GeofenceData(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR, 0);
        int conversion = intent.getIntExtra(EXTRA_CONVERSION, 0);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_IDS);
        if (ids != null) {
            for (String id : ids) geofences.add(new Geofence.Builder().setUniqueId(id).setConversions(conversion).build());
        }
    }

    public static GeofenceData getDataFromIntent(Intent intent) {
        return new GeofenceData(intent);
    }

    public boolean isFailure() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Geofence> getConvertingGeofenceList() {
        return geofences;
    }
}
