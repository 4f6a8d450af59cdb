/*
 * Declares the SSE API: options carry a URL and optional headers, and connectEventSource returns a
 * UniEventSourceImpl. That object starts connecting in its constructor, so callbacks are
 * registered after connecting has begun.
 */
package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSJSONObject

/** 连接参数 */
class ConnectEventSourceOptions(val url: String, val header: UTSJSONObject? = null)

/** SSE 事件 */
class UniMessageEvent(val type: String, val data: String)

/** SSE 连接 */
interface UniEventSource {
    fun onMessage(callback: (UniMessageEvent) -> Unit)
    fun onError(callback: (UniError) -> Unit)
    fun onOpen(callback: (UniMessageEvent) -> Unit)
    fun close()
}

/**
 * 创建 SSE 连接
 */
val connectEventSource: (options: ConnectEventSourceOptions) -> UniEventSource = { options ->
    UniEventSourceImpl(options.url, options.header)
}
