/*
 * Tests connectEventSource against a MockWebServer by collecting each callback as a string in a
 * blocking queue, which the assertions poll with timeouts. One test streams events and closes
 * mid-body; the other checks that an HTTP error status reaches onError.
 */
package uts.sdk.modules.DCloudUniSse

import io.dcloud.uts.UTSJSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.mockwebserver.*
import org.junit.Assert.assertEquals
import org.junit.Test

class UniSseTest {
    private val server = MockWebServer()
    private val seen = LinkedBlockingQueue<String>()

    private fun connect(vararg header: Pair<String, Any?>) =
        connectEventSource(ConnectEventSourceOptions("${server.url("/")}", UTSJSONObject(mapOf(*header)))).apply {
            onOpen { seen.add(it.type) }
            onMessage { seen.add(it.type + ": " + it.data) }
            onError { seen.add("error " + it.errCode) }
        }

    @Test
    fun streamsUntilClosed() {
        val source = connect("User-Agent" to "mine")
        // The first 27 bytes hold exactly the first two events, then a 2-second pause follows, so
        // close() runs before "data: 3" arrives.
        server.enqueue(MockResponse().addHeader("Content-Type: text/event-stream")
            .setBody("event: a\ndata: 1\n\ndata: 2\n\ndata: 3\n\n").throttleBody(27, 2, SECONDS))
        // An event with no "event:" line is expected with type "message".
        assertEquals(listOf("open", "a: 1", "message: 2"), List(3) { seen.poll(5, SECONDS) })
        source.close()
        assertEquals("mine", server.takeRequest().getHeader("User-Agent"))
        // Closing is expected to report errCode -1 through onError.
        assertEquals("error -1", seen.poll(3, SECONDS))
    }

    @Test
    fun reportsErrorStatus() {
        connect()
        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals("error 404", seen.poll(5, SECONDS))
    }
}
