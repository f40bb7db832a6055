package co.brimevio.plus.hms.utils

import android.content.Context
import com.huawei.hms.api.HuaweiApiAvailability

/**
 * Checks whether Huawei Mobile Services (HMS Core) are available on the device.
 */
internal object HmsAvailabilityChecker {

    /**
     * Checked before each HMS call in this package, so devices without HMS Core get an empty or
     * false result.
     */
    fun isHmsAvailable(context: Context): Boolean {
        // A result code of 0 means the services are available
        return HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context) == 0
    }
}
