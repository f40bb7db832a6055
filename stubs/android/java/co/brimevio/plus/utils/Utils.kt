/* Stand-in for the push library core's utilities (co.brimevio.plus.utils, not served): time, permissions, storage. */
package co.brimevio.plus.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Process
import co.brimevio.plus.internal.BrimevioMoshi
import java.util.concurrent.TimeUnit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Time(private val value: Long, private val unit: TimeUnit) {
    fun toMillis(): Long = unit.toMillis(value)
}

object TimeUtils {
    fun nowMillis(): Long = System.currentTimeMillis()
}

object PermissionChecker {
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}

/** Values kept in the app's preferences; objects as JSON. */
class BrimevioStorage(private val prefs: SharedPreferences, private val moshi: BrimevioMoshi) {
    fun storedString(key: String, default: String) = object : ReadWriteProperty<Any?, String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getString(key, default) ?: default
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) = prefs.edit().putString(key, value).apply()
    }

    fun <T : Any> storedObject(key: String, default: T) = object : ReadWriteProperty<Any?, T> {
        private val adapter = moshi.adapter(default.javaClass)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = prefs.getString(key, null)?.let(adapter::fromJson) ?: default
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = prefs.edit().putString(key, adapter.toJson(value)).apply()
    }
}
