/* Stand-in for Huawei's location availability (com.huawei.hms.location, not served). */
package com.huawei.hms.location;

public class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
