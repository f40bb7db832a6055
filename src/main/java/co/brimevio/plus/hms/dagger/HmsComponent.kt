package co.brimevio.plus.hms.dagger

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.hms.HmsCourier
import co.brimevio.plus.hms.HmsDebugCommands
import co.brimevio.plus.hms.HmsEventHandler
import co.brimevio.plus.hms.HmsGeoProvider
import co.brimevio.plus.hms.BrimevioHMS
import co.brimevio.plus.hms.geofence.GeofenceManager
import co.brimevio.plus.internal.BrimevioComponent
import dagger.Component
import javax.inject.Singleton

/**
 * Gets bindings such as Context from CoreComponent; HmsModule adds the location client and the
 * geofence PendingIntent.
 */
@Singleton
@Component(
        modules = [HmsModule::class],
        dependencies = [CoreComponent::class]
)
interface HmsComponent: BrimevioComponent {
    fun brimevioHms(): BrimevioHMS
    fun hmsHandler(): HmsEventHandler
    /**
     * Accessors let code outside the graph, such as ProcessGeofenceIntent, pull instances through
     * BrimevioInternals.
     */
    fun debugCommands(): HmsDebugCommands
    fun hmsCourier(): HmsCourier
    fun geoProvider(): HmsGeoProvider
    fun geofenceManager(): GeofenceManager
}
