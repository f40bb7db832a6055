/* Stand-in for Huawei's geofence request (com.huawei.hms.location, not served). */
package com.huawei.hms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRequest {

    final List<Geofence> geofences;

    private GeofenceRequest(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public static class Builder {

        private final List<Geofence> geofences = new ArrayList<>();

        /** Initial conversions need the device's position at registration, which this stand-in does not track. */
        public Builder setInitConversions(int conversions) {
            return this;
        }

        public Builder createGeofence(Geofence geofence) {
            geofences.add(geofence);
            return this;
        }

        public GeofenceRequest build() {
            return new GeofenceRequest(geofences);
        }
    }
}
