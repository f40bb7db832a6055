/*
 * Builds the broadcast PendingIntent that the HMS geofence service fires toward
 * HmsGeofenceReceiver. get() resolves a Context from the provider and delegates to the static
 * companion function, which HmsModule also calls, so both paths produce an intent with the same
 * target, package, action and request code.
 */
package co.brimevio.plus.hms.dagger

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import co.brimevio.plus.hms.geofence.HmsGeofenceReceiver
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class GeofencePendingIntentFactory (
        val module: HmsModule,
        val contextProvider: Provider<Context>
): Factory<PendingIntent> {
    override fun get(): PendingIntent =
        Preconditions.checkNotNullFromProvides(provideGeofencePendingIntent(module, contextProvider.get()))

    companion object {
        @JvmStatic
        fun provideGeofencePendingIntent(
                hmsModule: HmsModule,
                context: Context
        ): PendingIntent {
            val intent = Intent(context, HmsGeofenceReceiver::class.java)
            // Setting the package alongside the explicit receiver class keeps the broadcast inside
            // the app's own package.
            intent.setPackage(context.packageName)
            intent.action = "co.brimevio.plus.hms.ACTION_PROCESS_LOCATION"
            // With the same request code and an equal intent, FLAG_UPDATE_CURRENT makes repeated
            // calls yield the same PendingIntent, updating extras rather than creating a second
            // one.
            return PendingIntent.getBroadcast(
                    context, 1, intent,
                    // Mutable, so that the geofence service can fill in the event.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        // Below Android S no mutability flag is passed, and the platform's default
                        // behaviour applies.
                        PendingIntent.FLAG_UPDATE_CURRENT
                    })
        }
    }
}
