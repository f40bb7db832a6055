package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.BehaviorRelay
import com.huawei.agconnect.config.AGConnectServicesConfig
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manages token registration and token updates with Huawei's push service.
 */
@Singleton
class HmsTokenStore @Inject constructor(
        private val context: Context,
        private val hmsServiceManager: HmsServiceManager,
        brimevioStorage: BrimevioStorage
) {
    /**
     * The current push token for this device.
     *
     * The data returned from the cache is not guaranteed to be the
     * latest value, use [fetchToken] to obtain a new one.
     */
    var token: String by brimevioStorage.storedString("hms_token", "")
        /**
         * Only this class writes it, through fetchToken and updateToken. An empty value counts as
         * no token in cachedToken and revalidateRegistrationState.
         */
        private set

    /**
     * The current state of token registration.
     *
     * The data returned from the cache is not guaranteed to be the
     * latest value, use [observeRegistrationState]
     * to always get the latest value.
     *
     * @see [observeRegistrationState]
     */
    var registrationState: RegistrationState by brimevioStorage.storedObject("hms_registration_state", RegistrationState.NOT_REGISTERED)
        /**
         * Written by updateToken, and by revalidateRegistrationState when HMS is unavailable.
         */
        private set

    /**
     * Starts with no value. observeRegistrationState seeds it from the stored state on first use,
     * and updateToken pushes each new state.
     */
    private val registrationStateRelay = BehaviorRelay.create<RegistrationState>()
    /**
     * Filled lazily by getInstanceId and never cleared in this class.
     */
    private var hmsInstanceId: String by brimevioStorage.storedString("hms_id", "")

    /**
     * Returns [token] if it is not empty, otherwise returns a [Single] that
     * will obtain the push token from Huawei's push service.
     */
    fun cachedToken(): Single<String> {
        // Only an empty token triggers a fetch, so a stored but outdated token is returned as is.
        return if (token.isNotEmpty()) Single.just(token) else fetchToken()
    }

    /**
     * Returns a [Single] that will obtain the push token from Huawei's push service.
     */
    fun fetchToken(): Single<String> {
        // Nothing runs until subscribed. Any failure, including a null instance id, goes to the
        // subscriber as an error instead of being thrown.
        return Single.create { emitter ->
            try {
                val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                // A null result, from either a missing instance id or a missing token, becomes an
                // error below.
                val fetchedToken = hmsServiceManager.getInstanceId()?.getToken(appId, "HCM")

                if (fetchedToken != null) {
                    // A token other than the stored one has to be registered anew.
                    if (fetchedToken != token) updateToken(RegistrationState.NEW_REGISTRATION, fetchedToken)
                    emitter.onSuccess(fetchedToken)
                } else {
                    throw BrimevioException("HmsInstanceId is not available")
                }
            } catch (e: Exception) {
                // tryOnError does not route the error to the global handler if the subscriber has
                // already been disposed.
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Returns the stored HMS instance id, obtaining and storing it first if it is blank.
     */
    fun getInstanceId(): String {
        // isBlank means whitespace-only values are also replaced. Once a non-blank id is stored,
        // the service is no longer queried.
        if (hmsInstanceId.isBlank()) {
            val instanceId = hmsServiceManager.getInstanceId()?.id
            // A null or blank id leaves storage unchanged, so this can return an empty string and
            // query again on the next call.
            if (instanceId?.isNotBlank() == true) {
                hmsInstanceId = instanceId
            }
        }
        return hmsInstanceId
    }

    /**
     * Returns an [Observable] that emits the current token registration state.
     */
    fun observeRegistrationState(): Observable<RegistrationState> {
        // Deferred so the seeding happens at each subscription, not when the Observable is built.
        return Observable.defer {
            // The relay is seeded from storage only once. After that it holds the latest state and
            // replays it to new subscribers.
            if (!registrationStateRelay.hasValue()) {
                registrationStateRelay.accept(registrationState)
            }
            registrationStateRelay
        }
    }

    /**
     * Returns a [Single] that obtains the push token from Huawei's push service
     * and compares it with the stored token.
     *
     * If the token has not been obtained before (ie. it is blank) or the new token
     * differs from the stored one, the new token is stored and
     * [RegistrationState.NEW_REGISTRATION] is emitted. If the tokens are identical
     * the current registration state is emitted.
     *
     * If HMS is not available, [RegistrationState.UNAVAILABLE] is returned.
     */
    fun revalidateRegistrationState(): Single<RegistrationState> {
        // Checked at call time, before any subscription.
        if (!hmsServiceManager.isAvailable()) {
            Plog.debug("HMS", "Hms is unavailable",
                    "State" to "UNAVAILABLE")
            updateToken(RegistrationState.UNAVAILABLE)
            return Single.just(RegistrationState.UNAVAILABLE)
        }

        return Single.create { emitter ->
            try {
                val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                val fetchedToken = hmsServiceManager.getInstanceId()?.getToken(appId, "HCM")
                // Null and empty tokens are both failures, so the stored token is never replaced
                // with an empty value.
                if (fetchedToken.isNullOrEmpty()) {
                    val error = HmsTokenException("Received Hms token was empty", null)
                    emitter.tryOnError(error)
                    return@create
                }

                // A blank stored token means no earlier registration, so any non-empty token
                // counts as new.
                if (token.isBlank()) {
                    Plog.info
                            .message("HMS token obtained")
                            .withTag("HMS")
                            .withData("Token", fetchedToken)
                            .useLogCatLevel(LogLevel.DEBUG)
                            .log()
                    updateToken(RegistrationState.NEW_REGISTRATION, fetchedToken)
                    emitter.onSuccess(RegistrationState.NEW_REGISTRATION)
                } else if (fetchedToken != token) {
                    Plog.warn("HMS",
                            "The saved HMS token has been invalidated, using new token",
                            "Old Token" to token,
                            "New Token" to fetchedToken)
                    updateToken(RegistrationState.NEW_REGISTRATION, fetchedToken)
                    emitter.onSuccess(RegistrationState.NEW_REGISTRATION)
                } else {
                    Plog.debug("HMS", "Token state unchanged")
                    // An unchanged token reports whatever state was last stored, not a fixed
                    // value.
                    emitter.onSuccess(registrationState)
                }
            } catch (e: Exception) {
                // Matched on the exact message text. In this case the last stored state is
                // returned and the stored token is kept, instead of failing.
                if (e is IOException && e.message == "SERVICE_NOT_AVAILABLE") {
                    emitter.onSuccess(registrationState)
                } else {
                    emitter.tryOnError(HmsTokenException("Request for Hms InstanceId and Token failed", e))
                }
            }
        }
    }

    /**
     * Stores [token] into the storage, if it is not null. Also updates the
     * state of token registration.
     */
    fun updateToken(registrationState: RegistrationState, token: String? = null) {
        // A null token keeps the stored one, which allows a state-only update.
        if (token != null) this.token = token
        this.registrationState = registrationState
        // Storage is written before the relay emits, so observers that read registrationState see
        // the new value.
        registrationStateRelay.accept(registrationState)
    }

}
