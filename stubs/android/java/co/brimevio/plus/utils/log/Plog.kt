/* Stand-in for the push library core's logger (co.brimevio.plus.utils.log, not served): writes to logcat. */
package co.brimevio.plus.utils.log

import android.util.Log

enum class LogLevel(val priority: Int) { TRACE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR) }

object Plog {
    @JvmField val trace = Logger(LogLevel.TRACE)
    @JvmField val debug = Logger(LogLevel.DEBUG)
    @JvmField val info = Logger(LogLevel.INFO)
    @JvmField val warn = Logger(LogLevel.WARN)
    @JvmField val error = Logger(LogLevel.ERROR)
}

class Logger(private val level: LogLevel) {
    operator fun invoke(tag: String, message: String, vararg data: Pair<String, Any?>) =
        LogItem(level).withTag(tag).message(message).withData(*data).log()

    operator fun invoke(tag1: String, tag2: String, message: String, vararg data: Pair<String, Any?>) =
        LogItem(level).withTag(tag1).withTag(tag2).message(message).withData(*data).log()

    operator fun invoke(tag: String, error: Throwable) = LogItem(level).withTag(tag).withError(error).log()

    operator fun invoke(tag1: String, tag2: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
        LogItem(level).withTag(tag1).withTag(tag2).message(message).withError(error).withData(*data).log()

    fun message(message: String) = LogItem(level).message(message)
    fun withTag(tag: String) = LogItem(level).withTag(tag)
    fun withData(key: String, value: Any?) = LogItem(level).withData(key to value)
    fun withError(error: Throwable) = LogItem(level).withError(error)
    fun useLogCatLevel(logCatLevel: LogLevel) = LogItem(level).useLogCatLevel(logCatLevel)
}

class LogItem(private var level: LogLevel) {
    private val tags = mutableListOf<String>()
    private val data = mutableListOf<Pair<String, Any?>>()
    private var message = ""
    private var error: Throwable? = null

    fun message(message: String) = apply { this.message = message }
    fun withTag(tag: String) = apply { tags += tag }
    fun withData(key: String, value: Any?) = apply { data += key to value }
    fun withData(vararg pairs: Pair<String, Any?>) = apply { data += pairs }
    fun withError(error: Throwable) = apply { this.error = error }
    fun useLogCatLevel(logCatLevel: LogLevel) = apply { level = logCatLevel }

    fun log() {
        val text = tags.joinToString("") { "[$it] " } + message + data.joinToString("") { "\n  ${it.first}: ${it.second}" }
        Log.println(level.priority, "Brimevio", if (error == null) text else text + "\n" + Log.getStackTraceString(error))
    }
}
