/*
 * Provides debug commands for inspecting and revoking the HMS push token and for mocking the
 * device location through the HMS fused location client. The commands map pairs menu labels with
 * ids, and handleCommand dispatches on those ids. Token commands read from the instance id object
 * and the token store. The mock-location command chains the last known location, a prompt through
 * DebugInput and the location client's mock mode. Asynchronous work is subscribed without keeping
 * the subscription.
 */
package co.brimevio.plus.hms

import android.content.Context
import android.location.Location
import co.brimevio.plus.hms.utils.HmsAvailabilityChecker
import co.brimevio.plus.internal.DebugCommandProvider
import co.brimevio.plus.internal.DebugInput
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.subscribeBy
import com.huawei.hms.location.FusedLocationProviderClient
import io.reactivex.Single
import javax.inject.Inject

class HmsDebugCommands @Inject constructor(
        val context: Context,
        val appIdProvider: HmsAppIdProvider,
        val serviceManager: HmsServiceManager,
        val tokenStore: HmsTokenStore,
        val geoProvider: HmsGeoProvider,
        val locationClient: FusedLocationProviderClient
) : DebugCommandProvider {
    /**
     * Rebuilt on every read. Outer keys are group names, and each inner map pairs a visible label
     * with the command id that handleCommand matches.
     */
    override val commands
        get() = mapOf(
            "HMS" to mapOf(
                    "Log HMS Details" to "log_hms",
                    "Revoke HMS Token" to "revoke_hms",
                    "Get cached token" to "hms_token_value",
                    "Fetch token" to "hms_token_fetch"
            ),
            "Location" to mapOf(
                    "Mock LocationKit" to "hms_mock_location",
                    "Disable LocationKit Mock" to "hms_disable_mock"
            )
    )

    /**
     * Returns true once a known id has run, and false for any other id. Asynchronous commands only
     * start their work before returning.
     */
    override fun handleCommand(commandId: String, input: DebugInput): Boolean {
        when (commandId) {
            "log_hms" -> {
                val appId = appIdProvider.getAppId()
                // getInstanceId is called once per field, and each safe call logs null for that
                // field when no instance id object is returned.
                Plog.debug("HMS", "Hms details",
                        data = *arrayOf(
                                "AppId" to appId,
                                "Hms Token" to serviceManager.getInstanceId()?.getToken(appId, "HMS"),
                                "Instance id" to serviceManager.getInstanceId()?.id,
                                "Creation Time" to serviceManager.getInstanceId()?.creationTime
                        ))
            }

            "revoke_hms" -> {
                val appId = appIdProvider.getAppId()
                Plog.debug("Debug", "Revoking hms token",
                        data = *arrayOf("AppId" to appId,
                        "Previous Token" to serviceManager.getInstanceId()?.getToken(appId, "HMS")))
                // Deletes the token for the app id under the HMS scope after the log above has
                // captured it. Nothing happens if getInstanceId returns null.
                serviceManager.getInstanceId()?.deleteToken(appId, "HMS")
            }

            "hms_token_fetch" -> {
                // Errors become an empty string, so the subscriber still runs. It logs the stored
                // token, which fetchToken changes only on success with a different token.
                tokenStore.fetchToken()
                        .onErrorReturnItem("")
                        .subscribeOn(cpuThread())
                        .subscribeBy {
                            Plog.debug("HMS", "HMS token fetched",
                                    "Token" to tokenStore.token)
                        }
            }

            "hms_token_value" -> Plog.debug("HMS", "HMS token",
                    "Token" to tokenStore.token)

            "hms_mock_location" -> {
                // Without HMS, the location client is left untouched and only a log line is
                // written.
                if (HmsAvailabilityChecker.isHmsAvailable(context)) {
                    // An empty Maybe becomes an error in toSingle, and the fixed fallback
                    // coordinates below replace it, so the prompt always has a default.
                    geoProvider.getLastKnownLocation().toSingle()
                            .onErrorReturnItem(Location("").apply {
                                latitude = 32.427900
                                longitude = 53.688000
                            })
                            .flatMap { promptMockLocation(input, it) }
                            .subscribeBy(LocationErrorLogger) {
                                // Only input with exactly two comma-separated parts is applied.
                                // For example, "10.5,20.25" sets a mock location, while "10.5" or
                                // "1,2,3" is ignored without a log.
                                val parts = it.split(",")
                                if (parts.size == 2) {
                                    Plog.debug("Debug", "Location is mocked to $it")
                                    locationClient.setMockMode(true)
                                    locationClient.setMockLocation(Location("debug").apply {
                                        latitude = parts[0].toDouble()
                                        longitude = parts[1].toDouble()
                                    })
                                }
                            }
                } else {
                    Plog.debug("HMS", "Can't mock LocationKit. Hms is not available")
                }
            }

            "hms_disable_mock" -> locationClient.setMockMode(false)
            else -> return false
        }
        return true
    }

    private fun promptMockLocation(input: DebugInput, location: Location): Single<String> {
        val lat = location.latitude
        val lng = location.longitude

        // Prefilled as "lat,lng", the same format the subscriber splits on the comma.
        return input.prompt("Mock location", "Enter lat,lng format", "$lat,$lng")
    }

    /**
     * Error handler for the mock-location chain, and it does not log the throwable itself.
     */
    object LocationErrorLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Plog.warn("Debug", "Failed to handle location")
        }
    }
}
