package co.brimevio.plus.hms.geofence

/**
 * Emitted when adding or removing a geofence fails
 */

class GeofenceException(message: String, e: Throwable) : Exception(message, e)
