package co.brimevio.plus.hms.geofence

import android.content.Intent
import co.brimevio.plus.hms.dagger.HmsComponent
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import com.huawei.hms.location.GeofenceData

/**
 * Handles one geofence broadcast as a function object. It looks up HmsComponent, parses the intent
 * with GeofenceData and pushes the unique id of each converting geofence into GeofenceManager's
 * relay, so subscribers of geofenceIdStream receive them. Service errors are only logged, and any
 * exception, including a missing component, is caught and logged rather than thrown to the caller.
 */
class ProcessGeofenceIntent(
        private val intent: Intent
) : () -> Unit {
    override fun invoke() {
        try {
            Plog.info.useLogCatLevel(LogLevel.DEBUG)
                    .withTag("HMS").message("Geofence received").log()
            val hmsComponent = BrimevioInternals.getComponent(HmsComponent::class.java)
                    ?: throw ComponentNotAvailableException("hms")

            val geofenceData = GeofenceData.getDataFromIntent(intent)
            if (geofenceData.isFailure) {
                Plog.warn("HMS", "Error received in geofence service: ${geofenceData.errorCode}")
                return
            }

            // Each id is pushed separately, so one broadcast with several geofences emits several
            // relay items.
            geofenceData.convertingGeofenceList.forEach {
                hmsComponent.geofenceManager().geofenceIdRelay.accept(it.uniqueId)
            }
        } catch (ex: Exception) {
            Plog.error("HMS", ex)
        }
    }

}
