/*
 * Implements GeoProvider for the "hms" provider by delegating every operation. Location queries
 * and update requests go to HuaweiLocationFetcher, while geofence registration, removal and
 * trigger events go to GeofenceManager. It keeps no state of its own, so results, errors and
 * threading all come from those two collaborators.
 */
package co.brimevio.plus.hms

import android.location.Location
import co.brimevio.plus.hms.geofence.GeofenceManager
import co.brimevio.plus.hms.utils.HuaweiLocationFetcher
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.messaging.GeoProvider
import co.brimevio.plus.utils.Time
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class HmsGeoProvider @Inject constructor(
        private val locationFetcher: HuaweiLocationFetcher,
        private val geofenceManager: GeofenceManager
) : GeoProvider {
    /**
     * Identifier given to GeoProvider callers, separate from the readable name returned by
     * toString.
     */
    override val providerId = "hms"

    override fun getLastKnownLocation(): Maybe<Location> =
            locationFetcher.lastLocation

    override fun getLocation(timeout: Time): Maybe<Location> =
            locationFetcher.getLocation(timeout)

    override fun isLastLocationAvailable(): Single<Boolean> =
            locationFetcher.checkLocationAvailability()

    /**
     * Emits geofence ids from the manager's stream as triggers are reported.
     */
    override fun onGeofenceTriggered(): Observable<String> =
            geofenceManager.geofenceIdStream

    override fun registerGeofence(message: GeofenceMessage): Single<Boolean> {
        return geofenceManager.addGeofence(message)
    }

    override fun removeGeofence(id: String): Single<Boolean> {
        return geofenceManager.removeGeofence(id)
    }

    override fun requestLocation(timeout: Time) =
            locationFetcher.requestLocationUpdates(timeout)

    override fun toString() = "Huawei Geo Provider"
}
