package co.brimevio.plus.hms.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.brimevio.plus.internal.cpuThread

/**
 * Receives the geofence service's events (the PendingIntent of GeofencePendingIntentFactory) and
 * processes them on the cpu thread.
 */
class HmsGeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        cpuThread(ProcessGeofenceIntent(intent))
    }
}
