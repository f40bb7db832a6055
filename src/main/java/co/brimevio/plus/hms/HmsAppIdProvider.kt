/*
 * Reads the HMS app id from a manifest value and returns the text after its first separator.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.AppManifest
import javax.inject.Inject

class HmsAppIdProvider @Inject constructor(private val appManifest: AppManifest) {
    val appId: String
        get() {
            val manifestValue = appManifest.readString("com.huawei.hms.client.appid", "nothing")
            val split = manifestValue.split("=", "#", ":")
            // For example, "appid=12345" splits into two parts and gives "12345", while a value
            // with no separator gives "".
            return if (split.size < 2) "" else split[1]
        }
}
