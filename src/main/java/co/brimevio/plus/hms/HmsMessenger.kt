/*
 * Turns received HMS data messages into downstream parcels for the post office, and sends outgoing
 * messages while waiting for their outcome. processMessage normalizes the data map through the
 * ApiPatch steps, writes it back to JSON and parses that as a parcel. Parse failures are logged
 * and dropped. relayMessage listens on messageRelay, where the event handler posts ack and error
 * events keyed by message id. It completes on the first event matching the sent message, or fails
 * if that event carries an error.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.ApiPatch
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.ParcelParseException
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import com.huawei.hms.push.RemoteMessage
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HmsMessenger @Inject constructor(val postOffice: PostOffice,
                                       private val moshi: BrimevioMoshi,
                                       private val serviceManager: HmsServiceManager) {
    /**
     * Shared with HmsEventHandler, which pushes MessageAckEvent or HmsErrorWithCause here once HMS
     * reports the outcome of a send.
     */
    val messageRelay = PublishRelay.create<MessageEvent>()
    private val parcelAdapter = lazy { moshi.adapter(DownstreamParcel::class.java) }
    private val anyAdapter = lazy { moshi.adapter(Any::class.java) }

    fun getAnyAdapter(): JsonAdapter<Any>  = anyAdapter.value

    fun relayMessage(message: RemoteMessage): Completable {
        // mergeWith subscribes to the relay listener before the send action runs, so a quick
        // acknowledgement cannot arrive before anyone listens.
        return messageRelay
                .observeOn(cpuThread())
                .filter { isSameMessage(message, it) }
                .take(1)
                .doOnNext { throwIfError(it) }
                .ignoreElements()
                .mergeWith(Completable.fromAction { sendMessage(this, message) })
    }

    fun processMessage(remoteMessage: RemoteMessage) {
        val messageMap = remoteMessage.dataOfMap.let {
            ApiPatch.parseDownstreamParcelObjectStrings(it, anyAdapter.value)
        }
                .let {
                    ApiPatch.extractLegacyStyleMessageFromRoot(it, anyAdapter.value)
                }
                .let {
                    // The id is prefixed so that HMS message id "abc" becomes "HMSID_abc" inside
                    // the parcel.
                    ApiPatch.injectMessageIdInParcel(it, "HMSID_" + remoteMessage.messageId)
                }

        // The patched map is serialized again so the typed parcel adapter can parse it from JSON.
        val messageJson = anyAdapter.value.toJson(messageMap)

        Plog.debug("Messaging",
                "HMS",
                "HMS Parcel Received",
                "Parcel" to messageJson,
                "Priority" to remoteMessage.originalUrgency,
                "Sent Time" to remoteMessage.sentTime,
                "HMS Id" to remoteMessage.messageId)

        val parcel = try {
            // A null parse result is turned into an exception so it is logged by the second catch
            // below.
            parcelAdapter.value.fromJson(messageJson)
                    ?: throw NullPointerException()
        } catch (exception: ParcelParseException) {
            Plog.error("Messaging",
                    "HMS",
                    "Could not parse received downstream parcel",
                    exception,
                    "Courier" to "HMS",
                    "Parcel" to messageJson)
            null
        } catch (exception: NullPointerException) {
            Plog.error("Messaging",
                    "HMS",
                    "Downstream Parcel parsing returned null",
                    exception,
                    "Courier" to "HMS",
                    "Message" to messageJson)
            null
        }

        // Only a parcel that parsed is handed to the post office; both failure paths leave it
        // null.
        parcel?.apply { postOffice.onInboundParcelReceived(this) }
    }

    private companion object {
        private fun sendMessage(messenger: HmsMessenger,
                                message: RemoteMessage) {
            // This is null when HmsServiceManager finds the services unavailable.
            val hmsMessaging = messenger.serviceManager.messaging

            if (hmsMessaging == null) {
                Plog.debug("Messaging",
                        "HMS",
                        "HmsMessaging is not available. Will not send the message",
                        "messageId" to message.messageId)

                // If HmsMessaging is not available then the subscribers won't be notified
                return
            } else {
                Plog.debug("Messaging",
                        "HMS",
                        "Remote Message Sent",
                        "messageId" to message.messageId)

                hmsMessaging.send(message)
            }
        }

        private fun isSameMessage(message: RemoteMessage, event: MessageEvent): Boolean {
            return event.messageId == message.messageId
        }

        private fun throwIfError(messageEvent: MessageEvent) {
            if (messageEvent is HmsErrorWithCause) {
                // Throwing inside doOnNext makes the Completable returned by relayMessage fail
                // with the send error.
                throw messageEvent.cause
            }
        }
    }
}
