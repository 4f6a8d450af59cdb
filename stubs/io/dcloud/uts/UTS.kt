/** Stand-ins for the runtime's UTS helpers. */
package io.dcloud.uts

object UTSAndroid {
    val appContext: Any? = Any()
    fun getWebViewInfo(context: Any) = mapOf("ua" to "Java/" + System.getProperty("java.version"))
}

/** Its forEach hands (value, key), as the runtime's Map does. */
class UTSJSONObject(private val values: Map<String, Any?>) {
    fun toMap() = this
    fun forEach(callback: (value: Any?, key: String) -> Unit) = values.forEach { (key, value) -> callback(value, key) }
}

fun Any?.toString_number_nullable() = toString()
