/* Stand-in for Huawei's location callback (com.huawei.hms.location, not served). */
package com.huawei.hms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
