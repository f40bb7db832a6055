/* Stand-in for the push library core's geofence message (co.brimevio.plus.messages.downstream, not served). */
package co.brimevio.plus.messages.downstream

import co.brimevio.plus.utils.Time
import java.util.Date

/** trigger: 1 enter, 2 exit. */
data class GeofenceMessage(
    val id: String,
    val lat: Double,
    val long: Double,
    val radius: Float,
    val expirationDate: Date? = null,
    val trigger: Int = 1,
    val dwellTime: Time? = null,
    val responsiveness: Time? = null,
    val triggerOnInit: Boolean? = null
)
