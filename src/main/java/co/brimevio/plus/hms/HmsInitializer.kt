/*
 * Sets up the HMS module during startup. preInitialize requires the core component to be
 * registered already, and throws ComponentNotAvailableException otherwise. It builds the HMS
 * dependency graph on top of that core component and registers one courier instance as both the
 * inbound and the outbound courier, along with a geo provider. It then publishes the component,
 * the API and the debug commands under "hms", which is how HmsService later finds its handler.
 * postInitialize only logs and completes immediately.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.hms.dagger.DaggerHmsComponent
import co.brimevio.plus.hms.dagger.HmsComponent
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable

class HmsInitializer : BrimevioComponentInitializer() {
    /**
     * Assigned only in preInitialize. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hmsComponent: HmsComponent

    override fun preInitialize(context: Context) {
        Plog.trace("HMS", "Initialization", "Initializing Brimevio hms component")
        val coreComponent: CoreComponent = BrimevioInternals.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("core")

        hmsComponent = DaggerHmsComponent.builder()
            .coreComponent(coreComponent)
            .build()

        // Register courier
        Plog.trace("HMS", "Registering HMS to core")
        val hmsCourier = hmsComponent.hmsCourier()
        coreComponent.courierLounge().registerInboundCourier(hmsCourier)
        coreComponent.courierLounge().registerOutboundCourier(hmsCourier)
        coreComponent.courierLounge().registerGeoProvider(hmsComponent.geoProvider())

        // Expose HmsComponent, BrimevioHms, and debug commands for this component
        BrimevioInternals.registerComponent("hms", HmsComponent::class.java, hmsComponent)
        BrimevioInternals.registerApi("hms", BrimevioHMS::class.java, hmsComponent.brimevioHms())
        BrimevioInternals.registerDebugCommands(hmsComponent.debugCommands())
    }

    override fun postInitialize(context: Context): Completable {
        Plog.trace("HMS", "Post initializing hms component")
        return Completable.complete()
    }
}
