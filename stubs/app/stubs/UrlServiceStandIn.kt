// Stands in for the web service that tells a device's server address: it answers GETURL
// (POST <base>deviceapi/v1/url/GETURL) with the URL it was given, as a quoted string.
package app.stubs

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class UrlServiceStandIn(@Volatile var answer: String) : Dispatcher() {
    /** When set, every request gets a 500. */
    @Volatile var fail = false
    /** The path and the body of each request, in order. */
    val paths = CopyOnWriteArrayList<String>()
    val bodies = CopyOnWriteArrayList<String>()

    fun start(port: Int = 0): MockWebServer = startOverTls(this, port)

    override fun dispatch(request: RecordedRequest): MockResponse {
        paths.add(request.path)
        bodies.add(request.body.readUtf8())
        return if (fail) MockResponse().setResponseCode(500) else MockResponse().setBody("\"$answer\"")
    }
}
