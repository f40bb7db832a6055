/*
 * Stand-in for the push client library's core (co.brimevio.plus, not served), written from its
 * callers: the app's entry points, the manifest reader, the downstream parcel patches and the
 * provider that starts the core with the app.
 */
package co.brimevio.plus

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import co.brimevio.plus.internal.BrimevioInternals
import com.squareup.moshi.JsonAdapter

object Brimevio {
    interface DataCallback {
        fun onComplete(data: String)
    }

    /** A random id made at the first start and kept on this device. */
    @JvmStatic
    fun getDeviceId(): String = BrimevioInternals.core().deviceId

    @JvmStatic
    fun getCustomId(): String = BrimevioInternals.core().customId

    /** Stores the id and sends it to the push server with the device id. */
    @JvmStatic
    fun setCustomId(customId: String) = BrimevioInternals.core().updateCustomId(customId)

    @JvmStatic
    fun <T> getBrimevioService(service: Class<T>): T? = BrimevioInternals.getApi(service)
}

class AppManifest(private val context: Context) {
    /** The application's meta-data string under key, or default. */
    fun readString(key: String, default: String): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(key) ?: default
}

/** Reshapes a push message's data (all values strings) into a parcel. */
object ApiPatch {
    private val legacyFields = setOf("title", "content", "custom_content", "buttons")

    /** A value holding a JSON object or array becomes that object or array. */
    fun parseDownstreamParcelObjectStrings(map: Map<String, Any?>, adapter: JsonAdapter<Any>): Map<String, Any?> =
        map.mapValues { (_, value) ->
            if (value is String && (value.startsWith("{") || value.startsWith("["))) {
                try { adapter.fromJson(value) } catch (e: Exception) { value }
            } else value
        }

    /** Older messages carry the notification's fields at the root: they move into "notification". */
    fun extractLegacyStyleMessageFromRoot(map: Map<String, Any?>, adapter: JsonAdapter<Any>): Map<String, Any?> =
        if ("notification" in map || legacyFields.none { it in map }) map
        else map.filterKeys { it !in legacyFields } + ("notification" to map.filterKeys { it in legacyFields })

    /** A parcel without an id of its own takes messageId. */
    fun injectMessageIdInParcel(map: Map<String, Any?>, messageId: String): Map<String, Any?> =
        if (map["message_id"] != null) map else map + ("message_id" to messageId)
}

/** Declared in the app's manifest: Android creates it before Application.onCreate, and it starts the core once. */
class BrimevioInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        BrimevioInternals.core()
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
