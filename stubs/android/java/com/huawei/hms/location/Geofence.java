/* Stand-in for Huawei's geofence (com.huawei.hms.location, not served): a round area and the crossings it reports. */
package com.huawei.hms.location;

public class Geofence {

    public static final int ENTER_GEOFENCE_CONVERSION = 1;
    public static final int EXIT_GEOFENCE_CONVERSION = 2;
    public static final int DWELL_GEOFENCE_CONVERSION = 4;

    final String uniqueId;
    final int conversions;

    private Geofence(String uniqueId, int conversions) {
        this.uniqueId = uniqueId;
        this.conversions = conversions;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public static class Builder {

        private String uniqueId;
        private int conversions;

        public Builder setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        /**
         * This stub drops the area and the timing setters below and keeps only the id and
         * conversions, so crossings come only from GeofenceService.deliverEvent.
         */
        public Builder setRoundArea(double latitude, double longitude, float radius) {
            return this;
        }

        public Builder setValidContinueTime(long millis) {
            return this;
        }

        public Builder setConversions(int conversions) {
            this.conversions = conversions;
            return this;
        }

        public Builder setNotificationInterval(int millis) {
            return this;
        }

        public Builder setDwellDelayTime(int millis) {
            return this;
        }

        public Geofence build() {
            return new Geofence(uniqueId, conversions);
        }
    }
}
