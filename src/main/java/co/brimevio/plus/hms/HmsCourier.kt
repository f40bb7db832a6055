/*
 * Connects the messaging core to HMS push. Registration state and the token come from
 * HmsTokenStore. Upstream parcels are turned into RemoteMessages and handed to HmsMessenger. Topic
 * subscribe and unsubscribe calls go to the messaging client that HmsServiceManager returns. The
 * companion-object helpers take the courier as an explicit argument and turn HMS task results into
 * Completable completion or errors. sendParcel and both topic methods check
 * hmsServiceManager.isAvailable() before doing any work.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.hms.utils.HuaweiOaidProvider
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.messaging.Courier
import co.brimevio.plus.messaging.ParcelSendException
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.safeSingleFromCallable
import com.huawei.hmf.tasks.Task
import com.huawei.hms.push.RemoteMessage
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class HmsCourier @Inject constructor(
    private val hmsServiceManager: HmsServiceManager,
    private val hmsMessenger: HmsMessenger,
    private val hmsTokenStore: HmsTokenStore,
    appIdProvider: HmsAppIdProvider,
    moshi: BrimevioMoshi
) : Courier {
    override val courierId = "hms"
    override val maxParcelSize: Int = 650
    /**
     * Turns a parcel into a JSON-value tree, which is a Map for an object, so that sendParcel can
     * copy each top-level field into its own message data entry.
     */
    private val parcelAdapter = moshi.adapter(UpstreamParcel::class.java)
    /**
     * Turns nested maps and lists back into JSON text for a single data entry. serializeNulls
     * keeps null members inside them as explicit JSON nulls instead of dropping them.
     */
    private val valueAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java).serializeNulls()

    companion object {
        private fun forwardRemoteMessage(
            courier: HmsCourier,
            message: RemoteMessage
        ): Completable {
            return courier.hmsMessenger.relayMessage(message)
        }

        // Starts the unsubscribe task and routes its completion to the emitter. If getMessaging()
        // returns null, the safe-call chain yields a null task and the emitter fails at once, so
        // the Completable still terminates.
        private fun unsubscribeWithEmitter(
            courier: HmsCourier,
            correctTopic: String,
            emitter: CompletableEmitter
        ) {
            val task = courier.hmsServiceManager.getMessaging()
                ?.unsubscribe(correctTopic)
                ?.addOnCompleteListener { onUnsubscribeResult(emitter, it) }

            if (task == null) {
                emitter.onError(
                    HmsSubscriptionException(
                        "Unsubscribing Hms from topic failed. Hms is not available",
                        null
                    )
                )
            }
        }

        // Same flow as unsubscribeWithEmitter, but for subscribe. A null messaging client fails
        // the emitter immediately with a null cause.
        private fun subscribeWithEmitter(
            courier: HmsCourier,
            correctTopic: String,
            emitter: CompletableEmitter
        ) {
            val task = courier.hmsServiceManager.getMessaging()
                ?.subscribe(correctTopic)
                ?.addOnCompleteListener { onSubscribeResult(emitter, it) }

            if (task == null) {
                emitter.onError(
                    HmsSubscriptionException(
                        "Subscribing HMS to topic failed. HMS is not available",
                        null
                    )
                )
            }
        }

        // A successful task completes the emitter. Any other outcome fails it with the task's
        // exception attached as the cause.
        private fun onUnsubscribeResult(
            emitter: CompletableEmitter,
            task: Task<Void>
        ) {
            if (task.isSuccessful) {
                emitter.onComplete()
            } else {
                emitter.onError(HmsSubscriptionException("Unsubscribing Hms from topic failed", task.exception))
            }
        }

        private fun onSubscribeResult(
            emitter: CompletableEmitter,
            task: Task<Void>
        ) {
            if (task.isSuccessful) {
                emitter.onComplete()
            } else {
                emitter.onError(HmsSubscriptionException("Subscribing HMS to topic failed", task.exception))
            }
        }

        private fun logUnsubscribing(correctTopic: String, disposable: Disposable) {
            Plog.trace("Topic", "HMS", "Unsubscribing from topic $correctTopic on Hms courier")
        }

        private fun logSubscribing(correctTopic: String, disposable: Disposable) {
            Plog.trace("Topic", "HMS", "Subscribing to topic $correctTopic on Hms courier")
        }

        // The instance id is always included, even when the token is empty because the token
        // lookup failed.
        private fun buildTokenData(courier: HmsCourier,
                                   token: String) = mapOf(
            "token" to token,
            "instance_id" to courier.hmsTokenStore.getInstanceId()
        )

        // Maps any token lookup error to an empty token string, so getParcelData emits data
        // instead of an error.
        private fun errorToEmptyToken(error: Throwable) = ""
    }

    override fun advertisingId(context: Context): Single<String> {
        return HuaweiOaidProvider.fetchOaid(context)
    }

    /**
     * The cached token is read on the io thread and the map is built on the cpu thread. After a
     * lookup failure this still emits a map such as {"token": "", "instance_id": <store value>}.
     */
    override fun getParcelData(): Single<Map<String, Any?>> {
        return hmsTokenStore.cachedToken()
            .onErrorReturn(::errorToEmptyToken)
            .subscribeOn(ioThread())
            .observeOn(cpuThread())
            .map { buildTokenData(this, it) }
    }

    override fun getRegistrationData(): Single<Map<String, Any?>> = Single.just(emptyMap())

    override fun getRegistrationState(): RegistrationState {
        return hmsTokenStore.getRegistrationState()
    }

    override fun observeRegistrationState(): Observable<RegistrationState> {
        return hmsTokenStore.observeRegistrationState()
    }

    /**
     * Only REGISTRATION_SYNCING moves to REGISTRATION_SYNCED. Every other state only logs, or does
     * nothing for unlisted states, and the store is left as it is. A sync confirmation that
     * arrives after a new token has been generated therefore cannot mark that token as synced.
     */
    override fun onTokenSynced() {
        when (hmsTokenStore.getRegistrationState()) {
            RegistrationState.REGISTRATION_SYNCING -> {
                Plog.trace("HMS", "Registration", "HMS token sync successful")
                hmsTokenStore.updateToken(RegistrationState.REGISTRATION_SYNCED)
            }
            RegistrationState.NOT_REGISTERED -> {
                Plog.warn("HMS", "Registration", "HMS token sync was successful but no HMS token exists. The token was probably invalidated")
            }
            RegistrationState.NEW_REGISTRATION -> {
                Plog.warn("HMS", "Registration", "HMS token sync was successful but new HMS token has been generated. Will need to register again")
            }
            RegistrationState.REGISTRATION_SYNCED -> {
                Plog.warn("HMS", "Registration", "HMS token sync was successful but registration has already been performed")
            }
            RegistrationState.UNAVAILABLE -> {
                Plog.warn("HMS", "Registration", "HMS token sync successful message received but HMS is unavailable.")
            }
            else -> null
        }
    }

    /**
     * Sets the one state from which onTokenSynced will later promote the token to synced.
     */
    override fun onTokenSyncing() {
        hmsTokenStore.updateToken(RegistrationState.REGISTRATION_SYNCING)
    }

    override fun revalidateRegistrationState(): Single<RegistrationState> {
        return hmsTokenStore.revalidateRegistrationState()
    }

    /**
     * The message is built inside the callable given to safeSingleFromCallable, and the
     * availability check runs there too, before the build. forwardRemoteMessage then relays the
     * result through hmsMessenger.
     */
    override fun sendParcel(parcel: UpstreamParcel): Completable {
        return safeSingleFromCallable {
            if (!hmsServiceManager.isAvailable()) {
                throw ParcelSendException("HMS services have not been initialized")
            }

            val builder = RemoteMessage.Builder("push.hcm.upstream")
            builder.setMessageId(parcel.parcelId)
            builder.setTtl(10)
            (parcelAdapter.toJsonValue(parcel) as Map<*, *>).forEach {
                builder.addData(
                    it.key.toString(),
                    when (it.value) {
                        is Map<*, *> -> valueAdapter.toJson(it.value)
                        is List<*> -> valueAdapter.toJson(it.value)
                        else -> it.value.toString()
                    }
                )
            }
            builder.build()
        }.flatMapCompletable {
            forwardRemoteMessage(this, it)
        }
    }

    override fun subscribeTopic(topic: String): Completable {
        // This availability check runs when subscribeTopic is called, not at subscription, so the
        // Completable returned when HMS is unavailable is already failed.
        if (!hmsServiceManager.isAvailable()) {
            return Completable.error(
                HmsSubscriptionException("Cannot subscribe HMS to topic, HMS has not been initialized", null)
            )
        }
        // A single leading "/topics/" prefix is removed, so "/topics/news" becomes "news". Topics
        // without the prefix are used unchanged.
        val correctTopic = if (topic.startsWith("/topics/")) {
            topic.removePrefix("/topics/")
        } else {
            topic
        }

        // Completable.create defers starting the task until subscription, and
        // subscribeOn(ioThread()) starts it on the io thread. The result arrives later through the
        // task's completion listener.
        return Completable.create { subscribeWithEmitter(this, correctTopic, it) }
            .subscribeOn(ioThread())
            .doOnSubscribe { logSubscribing(correctTopic, it) }
    }

    override fun unsubscribeTopic(topic: String): Completable {
        if (!hmsServiceManager.isAvailable()) {
            return Completable.error(
                HmsSubscriptionException("Cannot unsubscribe HMS from topic, HMS has not been initialized", null)
            )
        }
        val correctTopic = if (topic.startsWith("/topics/")) {
            topic.removePrefix("/topics/")
        } else {
            topic
        }

        return Completable.create { unsubscribeWithEmitter(this, correctTopic, it) }
            .subscribeOn(ioThread())
            .doOnSubscribe { logUnsubscribing(correctTopic, it) }
    }

    /**
     * Carries a null cause when HMS is unavailable, and the task's exception when the HMS call
     * itself failed.
     */
    class HmsSubscriptionException(message: String, cause: Throwable?) :
        Exception(message, cause)

    override fun toString(): String {
        return "HMS Courier"
    }
}
