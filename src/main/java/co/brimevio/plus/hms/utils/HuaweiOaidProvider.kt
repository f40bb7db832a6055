/*
 * Reads the Huawei advertising id (OAID) as a Single whose errors are replaced by an empty string.
 * Without HMS, or when the client returns no info or id, the value also stays empty, and
 * exceptions thrown while reading are logged before the fallback is emitted.
 */
package co.brimevio.plus.hms.utils

import android.content.Context
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single
import io.reactivex.SingleEmitter

internal object HuaweiOaidProvider {
    fun fetchOaid(context: Context): Single<String> {
        return Single.create<String> { emitter -> fetchAdvertisingId(context, emitter) }
            .onErrorReturn { logOaidError(it) }
    }

    private fun fetchAdvertisingId(context: Context, emitter: SingleEmitter<String>) {
        // Stays empty unless HMS is present and an id is returned.
        var oaid = ""
        try {
            if (HmsAvailabilityChecker.isHmsAvailable(context)) {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                oaid = info?.id ?: ""
            }
        } catch (e: Exception) {
            // onErrorReturn logs the failure and emits the empty id.
            emitter.onError(e)
            return
        }
        emitter.onSuccess(oaid)
    }

    /**
     * Its return value becomes the Single's result through onErrorReturn.
     */
    private fun logOaidError(throwable: Throwable): String {
        Plog.warn.withTag("HMS")
            .useLogCatLevel(LogLevel.DEBUG)
            .message("Failed to fetch Huawei OAID")
            .withData("Cause", throwable.message)
            .log()
        return ""
    }
}
