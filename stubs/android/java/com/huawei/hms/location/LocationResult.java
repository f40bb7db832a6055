/* Stand-in for Huawei's location result (com.huawei.hms.location, not served). */
package com.huawei.hms.location;

import android.location.Location;

public class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
