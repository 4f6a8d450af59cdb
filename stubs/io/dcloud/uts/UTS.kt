/** Stand-ins for the runtime's UTS helpers: no Android app runs here. */
package io.dcloud.uts

object UTSAndroid {
    val appContext: Any? = Any()
    fun getWebViewInfo(context: Any) = mapOf("ua" to "Java/" + System.getProperty("java.version"))
}

/** toMap() gives itself: its forEach hands (value, key), as the runtime's Map does. */
class UTSJSONObject(private val values: Map<String, Any?>) {
    fun toMap() = this
    fun forEach(callback: (value: Any?, key: String) -> Unit) = values.forEach { (key, value) -> callback(value, key) }
}

/** As a script's String(): 2.0 gives "2". */
fun Any?.toString_number_nullable() = if (this is Double && this % 1.0 == 0.0) toLong().toString() else toString()
