/*
 * Stand-in for the push library core's internals (co.brimevio.plus.internal, not served): the
 * registry of components, APIs and debug commands, the core's start, its JSON adapters and threads.
 */
package co.brimevio.plus.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.brimevio.plus.AppManifest
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.messaging.Courier
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.ParcelParseException
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.notification.BrimevioNotification
import co.brimevio.plus.notification.NotificationData
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

open class BrimevioException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ComponentNotAvailableException(name: String) : BrimevioException("Component $name is not available")

interface BrimevioServiceApi

interface BrimevioComponent

abstract class BrimevioComponentInitializer {
    abstract fun preInitialize(context: Context)
    abstract fun postInitialize(context: Context): Completable
}

interface DebugInput {
    fun prompt(title: String, message: String, default: String?): Single<String>
}

fun cpuThread(): Scheduler = Schedulers.computation()

fun ioThread(): Scheduler = Schedulers.io()

fun uiThread(): Scheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

fun cpuThread(block: () -> Unit) {
    Schedulers.computation().scheduleDirect { block() }
}

object BrimevioInternals {
    /** The modules the core starts when their classes are in the app. */
    private val modules = listOf("co.brimevio.plus.hms.HmsInitializer")
    private val components = ConcurrentHashMap<Class<*>, Any>()
    private val apis = ConcurrentHashMap<Class<*>, Any>()
    private val debugCommands = ConcurrentHashMap<Class<*>, DebugCommandProvider>()

    fun <T> getComponent(cls: Class<T>): T? = components[cls]?.let(cls::cast)

    fun <T : BrimevioComponent> registerComponent(name: String, cls: Class<T>, component: T) {
        components[cls] = component
        Plog.trace("Core", "Component registered", "Name" to name)
    }

    fun <T> getApi(cls: Class<T>): T? {
        core()
        return apis[cls]?.let(cls::cast)
    }

    fun <T : BrimevioServiceApi> registerApi(name: String, cls: Class<T>, api: T) {
        apis[cls] = api
    }

    fun registerDebugCommands(provider: DebugCommandProvider) {
        debugCommands[provider.javaClass] = provider
    }

    /** The debug menu's entry: the module that knows commandId runs it; false if none does. */
    fun handleDebugCommand(commandId: String, input: DebugInput): Boolean =
        debugCommands.values.any { it.handleCommand(commandId, input) }

    internal fun core(): Core = (running(currentApplication()) ?: startWithApp()) as Core

    private fun currentApplication() =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    /** The core started for this app (a host such as Robolectric makes a new app per test). */
    private fun running(app: Context): CoreComponent? =
        getComponent(CoreComponent::class.java)?.takeIf { it.context() === app.applicationContext }

    /** Where the host creates no manifest providers (as Robolectric), the core starts at its first use. */
    @Synchronized
    private fun startWithApp(): CoreComponent = running(currentApplication()) ?: run {
        start(currentApplication())
        getComponent(CoreComponent::class.java) ?: throw ComponentNotAvailableException("core")
    }

    /** Builds the core, starts the modules found, then registers their tokens. */
    @Synchronized
    fun start(context: Context) {
        val core = Core(context.applicationContext)
        registerComponent("core", CoreComponent::class.java, core)
        registerApi("notification", BrimevioNotification::class.java, core.notification)
        val started = modules.mapNotNull { name ->
            try {
                (Class.forName(name).getDeclaredConstructor().newInstance() as BrimevioComponentInitializer)
                    .also { it.preInitialize(context) }
            } catch (e: Exception) {
                Plog.error("Core", "Initialization", "Module not started", e, "Module" to name)
                null
            }
        }
        Completable.merge(started.map { it.postInitialize(context) })
            .subscribeOn(ioThread())
            .subscribe({ core.startRegistration() }, { Plog.error("Core", it) })
    }
}

internal class Core(private val context: Context) : CoreComponent {
    private val moshi = BrimevioMoshi()
    private val storage = BrimevioStorage(context.getSharedPreferences("brimevio", Context.MODE_PRIVATE), moshi)
    private val manifest = AppManifest(context)
    private val lounge = CourierLounge()
    val notification = BrimevioNotification(context, moshi.adapter(NotificationData::class.java))
    private val postOffice = PostOffice(lounge, notification, moshi)
    private var storedDeviceId by storage.storedString("device_id", "")
    var customId by storage.storedString("custom_id", "")
        private set

    val deviceId: String
        @Synchronized get() = storedDeviceId.ifEmpty { UUID.randomUUID().toString().also { storedDeviceId = it } }

    override fun context() = context
    override fun appManifest() = manifest
    override fun storage() = storage
    override fun postOffice() = postOffice
    override fun moshi() = moshi
    override fun courierLounge() = lounge

    fun updateCustomId(id: String) {
        customId = id
        postOffice.send(UpstreamParcel("custom_id", identity()))
            .subscribe({}, { Plog.warn("Core", "Custom id not sent", "Cause" to it.toString()) })
    }

    /** Each courier's token goes to the push server (an upstream parcel) whenever it is new. */
    fun startRegistration() {
        for (courier in lounge.inboundCouriers) {
            courier.observeRegistrationState()
                .observeOn(cpuThread())
                .filter { it == RegistrationState.NEW_REGISTRATION }
                .subscribe { register(courier) }
            // A sync cut short last time is done again.
            courier.revalidateRegistrationState()
                .subscribeOn(ioThread())
                .subscribe({ if (it == RegistrationState.REGISTRATION_SYNCING) register(courier) },
                    { Plog.error("Core", "Registration", "Token check failed", it, "Courier" to courier.courierId) })
        }
    }

    private fun register(courier: Courier) {
        courier.onTokenSyncing()
        courier.getParcelData()
            .flatMapCompletable { postOffice.send(UpstreamParcel("registration", it + identity() + ("courier" to courier.courierId))) }
            .subscribe({ courier.onTokenSynced() },
                { Plog.error("Core", "Registration", "Registration not sent", it, "Courier" to courier.courierId) })
    }

    private fun identity() = mapOf("device_id" to deviceId, "custom_id" to customId)
}

/** The core's JSON adapters; a downstream parcel that does not parse throws ParcelParseException. */
class BrimevioMoshi {
    private val moshi = Moshi.Builder().add(object : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
            if (type != DownstreamParcel::class.java) null
            else checkedParcelAdapter(moshi.nextAdapter(this, type, annotations))
    }).build()

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    private fun checkedParcelAdapter(next: JsonAdapter<DownstreamParcel>) = object : JsonAdapter<DownstreamParcel>() {
        override fun fromJson(reader: JsonReader): DownstreamParcel? {
            val parcel = try {
                next.fromJson(reader)
            } catch (e: Exception) {
                throw ParcelParseException("Malformed parcel", e)
            }
            if (parcel != null && parcel.messageId == null) throw ParcelParseException("Parcel without message id", null)
            return parcel
        }

        override fun toJson(writer: JsonWriter, value: DownstreamParcel?) = next.toJson(writer, value)
    }
}
