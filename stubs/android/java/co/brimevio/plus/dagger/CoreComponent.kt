/* Stand-in for the push library core's component (co.brimevio.plus.dagger, not served): what the core hands its modules. */
package co.brimevio.plus.dagger

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.BrimevioStorage

interface CoreComponent : BrimevioComponent {
    fun context(): Context
    fun appManifest(): AppManifest
    fun storage(): BrimevioStorage
    fun postOffice(): PostOffice
    fun moshi(): BrimevioMoshi
    fun courierLounge(): CourierLounge
}
