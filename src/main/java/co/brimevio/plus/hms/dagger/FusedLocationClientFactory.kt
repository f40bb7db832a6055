/*
 * Builds the HMS fused location client for dependency injection. get() takes a Context from the
 * injected provider, passes it with the module to the companion function and fails through
 * checkNotNullFromProvides if a null comes back; HmsModule calls the same companion function
 * directly.
 */
package co.brimevio.plus.hms.dagger

import android.content.Context
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationServices
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

/**
 * Factory class for [FusedLocationProviderClient].
 */
class FusedLocationClientFactory(
        val module: HmsModule,
        val contextProvider: Provider<Context>
): Factory<FusedLocationProviderClient> {
    override fun get(): FusedLocationProviderClient = Preconditions.checkNotNullFromProvides(
            provideFusedLocationClient(module, contextProvider.get()))

    companion object {
        fun provideFusedLocationClient(hmsModule: HmsModule, context: Context): FusedLocationProviderClient {
            // The client comes only from the context; the module argument is not read here.
            return LocationServices.getFusedLocationProviderClient(context)
        }
    }
}
