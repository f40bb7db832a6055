/*
 * Registers and unregisters HMS geofences and relays triggered geofence ids to subscribers.
 * addGeofence checks HMS availability and fine-location permission, turns a GeofenceMessage into a
 * Huawei Geofence and GeofenceRequest, and returns a Single that calls the geofence service when
 * subscribed. removeGeofence follows the same deferred pattern. Task listeners in the companion
 * complete the emitter. Ids arrive in geofenceIdRelay from ProcessGeofenceIntent and are read
 * through geofenceIdStream, which is the same relay object.
 */
package co.brimevio.plus.hms.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import co.brimevio.plus.hms.utils.HmsAvailabilityChecker.isHmsAvailable
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.utils.PermissionChecker
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import com.huawei.hms.location.Geofence
import com.huawei.hms.location.GeofenceRequest
import com.huawei.hms.location.LocationServices
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manages geofence adding and removing.
 */
@Singleton
class GeofenceManager @Inject constructor(
        private val context: Context,
        private val geofencePendingIntent: PendingIntent
) {
    /**
     * Created on first access, which happens inside a subscribed Single after the HMS availability
     * check has passed.
     */
    private val geofencingClient by lazy { LocationServices.getGeofenceService(context) }
    val geofenceIdRelay: PublishRelay<String> = PublishRelay.create()
    val geofenceIdStream: Observable<String> = geofenceIdRelay

    /**
     * Adds a HMS [Geofence] object to device's geofencing API.
     * Emits `false` if HMS APIs are not available, location permission is missing
     * or the geofence has already expired.
     */
    fun addGeofence(geofence: GeofenceMessage): Single<Boolean> {
        if (!isHmsAvailable(context)) {
            Plog.warn.withTag("HMS").useLogCatLevel(LogLevel.DEBUG)
                    .message("Hms APIs are not available. Will not register the geofence").log()
            return Single.just(false)
        }
        if (!PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Plog.warn.withTag("HMS").useLogCatLevel(LogLevel.DEBUG)
                    .message("Unable to add geofence due to missing location permissions").log()
            return Single.just(false)
        }

        return try {
            // Null when the message has no expiration date; expiring 60000 ms from now gives
            // 60000, expired 1000 ms ago gives -1000.
            val timeToExpiration = geofence.expirationDate?.let {
                it.time - TimeUtils.nowMillis()
            }
            // A missing expiration counts as 0, so it passes the expiry check below.
            val validTimeRemaining = timeToExpiration ?: 0L

            if (validTimeRemaining < 0) {
                Plog.warn("HMS", "Attempted to register expired geofence, geofence will be removed")
                // The removal runs detached; its errors are logged and do not affect the returned
                // false.
                removeGeofence(geofence.id).subscribe({}, { Plog.error("HMS", it) })
                return Single.just(false)
            }

            // 5: enter and dwell conversions, 2: exit conversion
            val conversions: Int
            val dwellTime = geofence.dwellTime
            // Either trigger-1 branch yields 5, so any trigger of 1 gets enter and dwell whatever
            // the dwell time; trigger 2 gets exit; every other value falls back to 5.
            when {
                geofence.trigger == 1 && (dwellTime == null || dwellTime.toMillis() <= 0) ->
                    conversions = 5
                geofence.trigger == 1 && dwellTime != null ->
                    conversions = 5
                geofence.trigger == 2 -> {
                    conversions = Geofence.EXIT_GEOFENCE_CONVERSION
                    if (dwellTime != null && dwellTime.toMillis() > 0) {
                        Plog.warn("HMS", "Dwell times are not supported for geofences with `EXIT` triggers",
                                "Geofence" to geofence)
                    }
                }
                else -> {
                    Plog.warn("HMS", "Invalid trigger value received for geofence: ${geofence.trigger}, " +
                            "using 'enter' trigger instead")
                    conversions = 5
                }
            }

            // SetValidContinueTime represents milliseconds remaining to expiration, -1 when there is no expiration
            val huaweiGeofence = Geofence.Builder()
                    .setUniqueId(geofence.id)
                    .setRoundArea(geofence.lat,  geofence.long, geofence.radius)
                    .setValidContinueTime(timeToExpiration ?: -1L)
                    .setConversions(conversions)
                    .run {
                        // A null or negative responsiveness leaves the notification interval
                        // unset; 30 seconds becomes setNotificationInterval(30000).
                        geofence.responsiveness?.let {
                            if (it.toMillis() >= 0) setNotificationInterval(it.toMillis().toInt())
                            else this
                        } ?: this
                    }
                    .run {
                        // Dwell delay time is only applicable for dwell conversion tasks
                        if (conversions == 5) {
                            // A missing dwell time is sent as 0 ms.
                            setDwellDelayTime(geofence.dwellTime?.toMillis()?.toInt() ?: 0)
                        } else {
                            this
                        }
                    }
                    .build()

            // With no explicit value, initial triggering defaults to on only for trigger 1.
            val triggerOnInit = geofence.triggerOnInit ?: (geofence.trigger == 1)
            val request = GeofenceRequest.Builder().run {
                if (triggerOnInit) {
                    // An exit geofence gets 0 here even when triggerOnInit is true.
                    setInitConversions(if (conversions == 5) 5 else 0)
                } else {
                    setInitConversions(0)
                }
            }.createGeofence(huaweiGeofence).build()

            // Nothing reaches the service until subscription; the emitter is completed later by
            // the task listeners.
            Single.create<Boolean> { emitter ->
                startAddGeofence(this, request, geofence, emitter)
            }.subscribeOn(cpuThread())
                    .observeOn(cpuThread())
        } catch (e: Exception) {
            // Failures while building the request are returned unwrapped, unlike removeGeofence,
            // which wraps them in GeofenceException.
            Single.error(e)
        }
    }

    /**
     * Removes a geofence with the specified [geofenceId] from device's geofencing API.
     * Emits `false` if HMS APIs are not available or the removal was canceled.
     */
    fun removeGeofence(geofenceId: String): Single<Boolean> {
        if (!isHmsAvailable(context)) {
            return Single.just(false)
        }

        return try {
            Single.create<Boolean> { emitter ->
                startRemoveGeofence(this, geofenceId, emitter)
            }.subscribeOn(cpuThread())
                    .observeOn(cpuThread())
        } catch (e: Exception) {
            Single.error(GeofenceException("Error occurred while removing geofence", e))
        }
    }

    private companion object {
        private fun startAddGeofence(
                geofenceManager: GeofenceManager,
                request: GeofenceRequest,
                geofence: GeofenceMessage,
                emitter: SingleEmitter<Boolean>
        ) {
            geofenceManager.geofencingClient.createGeofenceList(request, geofenceManager.geofencePendingIntent)?.apply {
                addOnSuccessListener { onAddGeofenceSuccess(emitter, it) }
                addOnFailureListener { onAddGeofenceFailure(emitter, geofence, it) }
            }
        }

        private fun startRemoveGeofence(
                geofenceManager: GeofenceManager,
                geofenceId: String,
                emitter: SingleEmitter<Boolean>
        ) {
            geofenceManager.geofencingClient.deleteGeofenceList(listOf(geofenceId))?.apply {
                addOnSuccessListener { onRemoveGeofenceSuccess(geofenceId, emitter, it) }
                addOnFailureListener { onRemoveGeofenceFailure(emitter, it) }
                addOnCanceledListener { onRemoveGeofenceCanceled(emitter) }
            }
        }

        /**
         * The Void result carries nothing; success alone completes the Single with true.
         */
        private fun onAddGeofenceSuccess(emitter: SingleEmitter<Boolean>, v: Void?) {
            emitter.onSuccess(true)
        }

        private fun onAddGeofenceFailure(emitter: SingleEmitter<Boolean>, geofence: GeofenceMessage, e: Exception) {
            // tryOnError avoids raising an undeliverable error if the subscriber has already
            // disposed.
            emitter.tryOnError(GeofenceException("Adding or updating geofence failed - ${geofence.id}", e))
        }

        private fun onRemoveGeofenceSuccess(geofenceId: String, emitter: SingleEmitter<Boolean>, v: Void?) {
            Plog.info("HMS",
                    "Geofence has been unregistered", "Id" to geofenceId)
            emitter.onSuccess(true)
        }

        private fun onRemoveGeofenceFailure(emitter: SingleEmitter<Boolean>, e: Exception) {
            emitter.tryOnError(GeofenceException("Removing geofence failed", e))
        }

        private fun onRemoveGeofenceCanceled(emitter: SingleEmitter<Boolean>) {
            // A canceled removal completes normally with false, not with an error.
            emitter.onSuccess(false)
        }
    }
}
