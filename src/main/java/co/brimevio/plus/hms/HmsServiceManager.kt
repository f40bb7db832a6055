/*
 * Gives the HMS instance id and messaging objects only when HMS is usable, and returns null from
 * both getters otherwise. Availability is decided once per instance.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.hms.utils.HmsAvailabilityChecker
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import javax.inject.Inject

class HmsServiceManager @Inject constructor(private val context: Context,
                                            private val appIdProvider: HmsAppIdProvider) {
    /**
     * This is evaluated on first use only. It needs a non-blank manifest app id and HMS reported
     * as available; any exception counts as unavailable.
     */
    private val servicesAvailable = lazy {
        try {
            appIdProvider.appId.isNotBlank() && HmsAvailabilityChecker.isHmsAvailable(context)
        } catch (e: Exception) {
            false
        }
    }

    val instanceId: HmsInstanceId?
        get() = if (!isAvailable) {
            null
        } else {
            HmsInstanceId.getInstance(context)
        }

    val messaging: HmsMessaging?
        get() = if (!isAvailable) {
            null
        } else {
            HmsMessaging.getInstance(context)
        }

    val isAvailable: Boolean by servicesAvailable
}
