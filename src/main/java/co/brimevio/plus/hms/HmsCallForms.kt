package co.brimevio.plus.hms

import co.brimevio.plus.hms.utils.HuaweiLocationFetcher

/**
 * The module calls these properties in function form (and getLastLocation in property form).
 */
internal fun HmsServiceManager.getMessaging() = messaging

internal fun HmsServiceManager.getInstanceId() = instanceId

internal fun HmsServiceManager.isAvailable() = isAvailable

internal fun HmsTokenStore.getRegistrationState() = registrationState

internal fun HmsAppIdProvider.getAppId() = appId

internal val HuaweiLocationFetcher.lastLocation
    get() = getLastLocation()
