package uts.sdk.modules.DCloudUniSse

import io.dcloud.uts.UTSJSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class UniSseTest {
    private val server = MockWebServer()
    private val seen = LinkedBlockingQueue<String>()

    private fun connect(header: Map<String, Any?>) =
        connectEventSource(ConnectEventSourceOptions("${server.url("/")}", UTSJSONObject(header))).apply {
            onOpen { seen.add(it.type) }
            onMessage { seen.add(it.type + ": " + it.data) }
            onError { seen.add("error " + it.errCode) }
        }

    @Test
    fun streamsUntilClosed() {
        server.enqueue(MockResponse().addHeader("Content-Type: text/event-stream")
            .setBody("event: a\ndata: 1\n\ndata: 2\n\ndata: 3\n\n").throttleBody(27, 2, SECONDS))
        val source = connect(mapOf("X-Num" to 2.0, "User-Agent" to "mine"))
        assertEquals(listOf("open", "a: 1", "message: 2"), List(3) { seen.poll(5, SECONDS) })
        source.close()
        assertEquals("2 mine", server.takeRequest().headers.let { it["X-Num"] + " " + it["User-Agent"] })
        assertEquals(null, seen.poll(3, SECONDS))
    }

    @Test
    fun reportsErrorStatus() {
        server.enqueue(MockResponse().setResponseCode(404))
        connect(mapOf())
        assertEquals("error 404", seen.poll(5, SECONDS))
    }
}
