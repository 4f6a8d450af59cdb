/*
 * Bridges OkHttp's server-sent-events client to the UniEventSource interface. The constructor
 * stores the URL and headers, then calls connect(). connect() builds a client, adds the WebView
 * user agent and the caller's headers, and opens the event source. OkHttp events reach
 * EventSourceListenerImpl, which wraps them as UniMessageEvent or UniError and passes them to the
 * shared MessageEventHandler. Registering a callback replaces one of that handler's fields, so
 * events that arrive before registration go to the empty defaults.
 */
package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.common.cookie.CookieInterceptor
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.toString_number_nullable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

/** 接口实现类 */
open class UniEventSourceImpl(
    url: String,
    headers: UTSJSONObject?
) : UniEventSource {
    private var connectUrl: String? = null
    private var headers: UTSJSONObject? = null
    private var messageEventHandler = MessageEventHandler()
    private var eventSource: EventSource? = null

    /**
     * The assignments must come before connect(), which reads connectUrl and headers.
     * messageEventHandler is already set because its declaration comes before this block.
     */
    init {
        connectUrl = url
        this.headers = headers
        connect()
    }

    override fun onMessage(callback: (res: UniMessageEvent) -> Unit) {
        messageEventHandler.setMessage(callback)
    }

    override fun onError(callback: (res: UniError) -> Unit) {
        messageEventHandler.setError(callback)
    }

    override fun onOpen(callback: (res: UniMessageEvent) -> Unit) {
        messageEventHandler.setOpen(callback)
    }

    /**
     * Does nothing if eventSource is null.
     */
    override fun close() {
        eventSource?.cancel()
    }

    private fun connect() {
        // A read timeout of 0 means no timeout, so a stream that stays idle is not cut off.
        val client = OkHttpClient.Builder()
                        .readTimeout(0, TimeUnit.MILLISECONDS)
                        .addInterceptor(CookieInterceptor())
                        .build()
        val ua = UTSAndroid.getWebViewInfo(
                UTSAndroid.appContext!!
            )["ua"].toString_number_nullable()
        val requestBuilder = Request.Builder()
                    .url(connectUrl!!)
                    .header("User-Agent", ua)
        // These headers are set after User-Agent with header(), which replaces an existing value.
        // A User-Agent key here therefore overrides the WebView one.
        if(headers != null) {
            // 回调参数顺序为 (value, key)
            headers!!.toMap().forEach { 
                value, key -> requestBuilder.header(key.toString(), value.toString_number_nullable())
            }
        }
        val request = requestBuilder.build()
        val listener = EventSourceListenerImpl(messageEventHandler)
        eventSource = EventSources.createFactory(client).newEventSource(request, listener)
    }
}

/** 保存回调 */
class MessageEventHandler {
    var onOpen: (UniMessageEvent) -> Unit = {}
    var onMessage: (UniMessageEvent) -> Unit = {}
    var onError: (UniError) -> Unit = {}
    fun setOpen(callback: (UniMessageEvent) -> Unit) { onOpen = callback }
    fun setMessage(callback: (UniMessageEvent) -> Unit) { onMessage = callback }
    fun setError(callback: (UniError) -> Unit) { onError = callback }
}

/** 把 OkHttp 的回调转给 handler */
class EventSourceListenerImpl(private val handler: MessageEventHandler) : EventSourceListener() {
    /**
     * The open event always has empty data.
     */
    override fun onOpen(eventSource: EventSource, response: Response) = handler.onOpen(UniMessageEvent("open", ""))
    /**
     * An event without a type is reported as "message".
     */
    override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) =
        handler.onMessage(UniMessageEvent(type ?: "message", data))
    /**
     * A throwable gives code -1 and its message, or an empty message if it has none. Otherwise the
     * error takes the HTTP status code and message.
     */
    override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) =
        handler.onError(if (t != null) UniError(-1, t.message ?: "") else UniError(response!!.code, response.message))
}
