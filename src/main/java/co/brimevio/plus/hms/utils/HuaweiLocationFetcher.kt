/*
 * Supplies the device location from the HMS fused location client as Rx streams, and yields
 * nothing when HMS is absent. getLocation first asks whether location is available. If it is,
 * getLocation tries the cached last location. When that step is empty, it asks for one fresh
 * update and waits on a relay, which this class's own LocationCallback override feeds. The whole
 * chain is bounded by the caller's timeout, and errors are logged and turned into empty
 * completion.
 */
package co.brimevio.plus.hms.utils

import android.content.Context
import android.location.Location
import android.os.Looper
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Fetches device location using HMS Core's FusedLocationProviderClient.
 */
class HuaweiLocationFetcher @Inject constructor(
    private val context: Context,
    private val locationClient: FusedLocationProviderClient
) : LocationCallback() {

    /**
     * PublishRelay keeps no past values, so only subscribers present when onLocationResult pushes
     * a location receive it; the relay is shared by every call on this instance.
     */
    private var locationRelay = PublishRelay.create<Location>()

    fun getLocation(timeout: Time): Maybe<Location> {
        if (!HmsAvailabilityChecker.isHmsAvailable(context)) {
            return Maybe.empty()
        }

        // Example: if availability is false, chainLastLocation gives empty and a fresh request
        // follows; defer makes sure the request is only issued at that point, and a timeout
        // completes empty rather than failing.
        return checkLocationAvailability()
            .subscribeOn(cpuThread())
            .observeOn(cpuThread())
            .flatMapMaybe { chainLastLocation(it) }
            .switchIfEmpty(Maybe.defer { requestLocationOnce(timeout) })
            .timeout(timeout.toMillis(), TimeUnit.MILLISECONDS, cpuThread(), Maybe.empty())
            .doOnError(::logLocationError)
            .onErrorComplete()
    }

    /**
     * Emits false without HMS, the client's availability flag on success, or an error on task
     * failure.
     */
    fun checkLocationAvailability(): Single<Boolean> {
        if (!HmsAvailabilityChecker.isHmsAvailable(context)) {
            return Single.just(false)
        }

        return Single.create<Boolean> { emitter ->
            fetchLocationAvailability(emitter)
        }
    }

    /**
     * HMS invokes this on the main looper registered in requestLocationUpdates; the work moves to
     * cpuThread, and a null result or null lastLocation is dropped.
     */
    override fun onLocationResult(result: LocationResult?) {
        cpuThread {
            val location = result?.lastLocation
            if (location != null) {
                Plog.debug(
                    "HMS",
                    "New location received ${System.currentTimeMillis()}",
                    "Lat" to location.latitude,
                    "Long" to location.longitude
                )
                locationRelay.accept(location)
            }
        }
    }

    /**
     * Registers this object as the callback, so results arrive through onLocationResult rather
     * than as a return value.
     */
    fun requestLocationUpdates(timeout: Time) {
        if (!HmsAvailabilityChecker.isHmsAvailable(context)) {
            return
        }

        val request = LocationRequest.create().apply {
            // Intervals are in milliseconds: 10 s preferred, 2 s fastest.
            interval = 10_000
            fastestInterval = 2_000
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            // One update at most, and the request expires after the same timeout that bounds
            // getLocation.
            numUpdates = 1
            setExpirationDuration(timeout.toMillis())
        }

        locationClient.requestLocationUpdates(request, this, Looper.getMainLooper())
    }

    /**
     * A false flag skips the cached lookup so that getLocation falls through to a fresh request.
     */
    private fun chainLastLocation(isAvailable: Boolean): Maybe<Location> {
        if (!isAvailable) return Maybe.empty()
        return getLastLocation()
    }

    /**
     * firstElement completes after one location, so a caller gets a single value and then
     * unsubscribes from the relay.
     */
    private fun requestLocationOnce(timeout: Time): Maybe<Location> {
        requestLocationUpdates(timeout)
        return locationRelay.firstElement()
    }

    private fun logLocationError(e: Throwable) {
        Plog.error("HMS", e)
    }

    fun getLastLocation(): Maybe<Location> {
        if (!HmsAvailabilityChecker.isHmsAvailable(context)) {
            return Maybe.empty()
        }

        return Maybe.create<Location> { emitter ->
            fetchLastLocation(emitter)
        }
    }

    private fun fetchLastLocation(emitter: MaybeEmitter<Location>) {
        locationClient.lastLocation
            .addOnSuccessListener { location -> onLastLocationResult(emitter, location) }
            .addOnFailureListener { exception -> onLastLocationFailure(emitter, exception) }
    }

    /**
     * A null cached location completes empty, which lets getLocation's switchIfEmpty trigger a
     * fresh request.
     */
    private fun onLastLocationResult(emitter: MaybeEmitter<Location>, location: Location?) {
        Plog.trace(
            "HMS",
            "Last known location retrieved",
            "Location" to location?.run { "${latitude} $longitude" },
            "Time" to location?.time
        )

        if (location == null) {
            emitter.onComplete()
        } else {
            emitter.onSuccess(location)
        }
    }

    private fun onLastLocationFailure(emitter: MaybeEmitter<Location>, exception: Exception) {
        Plog.warn.withTag("HMS")
            .message("Failed to get last location")
            .withError(exception)
            .useLogCatLevel(LogLevel.DEBUG)
            .log()

        // tryOnError does not route the error to the global handler when the subscriber has
        // already disposed, for example after a timeout.
        emitter.tryOnError(exception)
    }

    private fun fetchLocationAvailability(emitter: SingleEmitter<Boolean>) {
        locationClient.locationAvailability
            .addOnSuccessListener { availability -> onAvailabilityResult(emitter, availability) }
            .addOnFailureListener { exception -> onAvailabilityFailure(emitter, exception) }
    }

    private fun onAvailabilityResult(
        emitter: SingleEmitter<Boolean>,
        availability: LocationAvailability
    ) {
        // A false flag still succeeds; only task failure produces an error.
        emitter.onSuccess(availability.isLocationAvailable)
    }

    private fun onAvailabilityFailure(emitter: SingleEmitter<Boolean>, exception: Exception) {
        emitter.tryOnError(exception)
    }
}
