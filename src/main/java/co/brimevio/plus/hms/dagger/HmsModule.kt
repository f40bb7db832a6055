package co.brimevio.plus.hms.dagger

import android.app.PendingIntent
import android.content.Context
import com.huawei.hms.location.FusedLocationProviderClient
import dagger.Module
import dagger.Provides

/**
 * Provides the HMS location client and the geofence PendingIntent through the factories'
 * functions.
 */
@Module
class HmsModule {
    @Provides
    fun provideFusedLocationClient(context: Context): FusedLocationProviderClient =
        FusedLocationClientFactory.provideFusedLocationClient(this, context)

    @Provides
    fun provideGeofencePendingIntent(context: Context): PendingIntent =
        GeofencePendingIntentFactory.provideGeofencePendingIntent(this, context)
}
