package co.brimevio.plus.hms

import co.brimevio.plus.Brimevio
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

/**
 * Provides the public API methods of the Brimevio HMS module.
 */
class BrimevioHMS @Inject constructor(
        private val hmsHandlerImpl: HmsEventHandler,
        private val hmsTokenStore: HmsTokenStore
): BrimevioServiceApi {
    /**
     * Exposes the injected handler only through the HmsHandler type.
     */
    val hmsHandler: HmsHandler
        get() = hmsHandlerImpl

    /**
     * Returns the currently stored Hms token.
     */
    val token: String
        get() = hmsTokenStore.token

    /**
     * Obtains the Hms token from Huawei's push service and passes it to
     * [callback] on the UI thread.
     */
    fun getToken(callback: Brimevio.DataCallback) {
        // The request runs on the CPU scheduler and the callback runs on the UI thread. fetchToken
        // also stores the token, so the token property reflects it after success. A failure is
        // logged and the callback is not called.
        hmsTokenStore.fetchToken()
                .subscribeOn(cpuThread())
                .observeOn(uiThread())
                .subscribe({ callback.onComplete(it) }, { Plog.error("HMS", BrimevioException("Could not obtain token", it)) })
    }
}
