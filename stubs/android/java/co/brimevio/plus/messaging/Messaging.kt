/*
 * Stand-in for the push library core's messaging (co.brimevio.plus.messaging, not served): the
 * courier and geo provider contracts its modules fill, the lounge that holds them and the post
 * office that sends upstream parcels and receives downstream ones.
 */
package co.brimevio.plus.messaging

import android.content.Context
import android.location.Location
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.notification.BrimevioNotification
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList

enum class RegistrationState { NOT_REGISTERED, NEW_REGISTRATION, REGISTRATION_SYNCING, REGISTRATION_SYNCED, UNAVAILABLE }

class ParcelSendException(message: String) : Exception(message)

class ParcelParseException(message: String, cause: Throwable?) : Exception(message, cause)

open class ParcelTooBigException(message: String, cause: Throwable?) : Exception(message, cause)

interface Courier {
    val courierId: String
    val maxParcelSize: Int
    fun advertisingId(context: Context): Single<String>
    fun getParcelData(): Single<Map<String, Any?>>
    fun getRegistrationData(): Single<Map<String, Any?>>
    fun getRegistrationState(): RegistrationState
    fun observeRegistrationState(): Observable<RegistrationState>
    fun onTokenSynced()
    fun onTokenSyncing()
    fun revalidateRegistrationState(): Single<RegistrationState>
    fun sendParcel(parcel: UpstreamParcel): Completable
    fun subscribeTopic(topic: String): Completable
    fun unsubscribeTopic(topic: String): Completable
}

interface GeoProvider {
    val providerId: String
    fun getLastKnownLocation(): Maybe<Location>
    fun getLocation(timeout: Time): Maybe<Location>
    fun isLastLocationAvailable(): Single<Boolean>
    fun onGeofenceTriggered(): Observable<String>
    fun registerGeofence(message: GeofenceMessage): Single<Boolean>
    fun removeGeofence(id: String): Single<Boolean>
    fun requestLocation(timeout: Time)
}

class CourierLounge {
    val inboundCouriers: List<Courier> = CopyOnWriteArrayList()

    @Volatile
    var outboundCourier: Courier? = null
        private set

    @Volatile
    var geoProvider: GeoProvider? = null
        private set

    fun registerInboundCourier(courier: Courier) {
        (inboundCouriers as MutableList<Courier>) += courier
    }

    fun registerOutboundCourier(courier: Courier) {
        outboundCourier = courier
    }

    fun registerGeoProvider(provider: GeoProvider) {
        geoProvider = provider
    }
}

class PostOffice(private val lounge: CourierLounge, private val notification: BrimevioNotification, moshi: BrimevioMoshi) {
    private val parcelAdapter = moshi.adapter(UpstreamParcel::class.java)

    /** Sends parcel through the outbound courier; one bigger than the courier carries is refused. */
    fun send(parcel: UpstreamParcel): Completable = Completable.defer {
        val courier = lounge.outboundCourier ?: throw ParcelSendException("No outbound courier")
        val size = parcelAdapter.toJson(parcel).length
        if (size > courier.maxParcelSize) throw ParcelTooBigException("Parcel of $size exceeds ${courier.maxParcelSize}", null)
        courier.sendParcel(parcel)
    }

    fun onParcelAck(messageId: String, courierId: String) =
        Plog.debug("Messaging", "Parcel delivered", "Id" to messageId, "Courier" to courierId)

    fun onParcelError(messageId: String, courierId: String, error: Exception) =
        Plog.warn("Messaging", "Parcel not delivered", "Id" to messageId, "Courier" to courierId, "Cause" to error.toString())

    fun onInboundParcelReceived(parcel: DownstreamParcel) {
        parcel.notification?.let { notification.onNotificationReceived(it) }
    }
}
