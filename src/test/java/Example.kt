/** Does the app runtime's part: args are the URL, then header names and values. */
import io.dcloud.uts.UTSJSONObject
import uts.sdk.modules.DCloudUniSse.*

fun main(args: Array<String>) {
    val header = UTSJSONObject(args.drop(1).chunked(2).associate { it[0] to it[1] })
    with(connectEventSource(ConnectEventSourceOptions(args[0], header))) {
        onOpen { println(it.type) }
        onMessage { println("${it.type}: ${it.data}") }
        onError { println("error ${it.errCode}: ${it.errMsg}") }
        readLine()
        close()
    }
    System.exit(0)
}
