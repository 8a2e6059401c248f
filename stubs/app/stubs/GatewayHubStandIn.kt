// Stands in for the gateway hub: a SignalR server (JSON protocol over a WebSocket) that answers
// Register, sends the fob's jobs (DataToGatewayApp) one at a time, takes each reply
// (DataFromGatewayApp), and says NoMoreJobs after the last.
package app.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString

class GatewayHubStandIn(vararg jobs: String) : Dispatcher() {
    /** What each connection is sent after Register, one job after each reply. */
    @Volatile var jobs: List<String> = jobs.toList()
    /** The argument of each Register ({"DeviceID":..,"Type":..}). */
    val registrations = CopyOnWriteArrayList<JsonObject>()
    /** The fob's replies, in order. */
    val replies = CopyOnWriteArrayList<String>()

    /** Serves the hub; the app connects to https://localhost:<port>/<any path>. */
    fun start(port: Int = 0): MockWebServer = startOverTls(this, port)

    override fun dispatch(request: RecordedRequest): MockResponse =
        if (request.requestUrl!!.encodedPath.endsWith("/negotiate")) {
            MockResponse().setBody(NEGOTIATE)
        } else {
            MockResponse().withWebSocketUpgrade(Session())
        }

    private inner class Session : WebSocketListener() {
        private var next = 0

        // The client sends its records as binary frames.
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = onMessage(webSocket, bytes.utf8())

        override fun onMessage(webSocket: WebSocket, text: String) {
            for (record in text.split(SEPARATOR).filter { it.isNotEmpty() }) {
                val message = JsonParser.parseString(record).asJsonObject
                if (message.has("protocol")) {
                    webSocket.send("{}$SEPARATOR")
                } else if (message.get("type").asInt == 1) {
                    val argument = message.getAsJsonArray("arguments")[0]
                    when (message.get("target").asString) {
                        "Register" -> {
                            registrations.add(argument.asJsonObject)
                            invoke(webSocket, "Registered", 0, "Registered")
                            sendNext(webSocket)
                        }
                        "DataFromGatewayApp" -> {
                            replies.add(argument.asString)
                            sendNext(webSocket)
                        }
                    }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        private fun sendNext(webSocket: WebSocket) {
            if (next < jobs.size) invoke(webSocket, "DataToGatewayApp", jobs[next++]) else invoke(webSocket, "NoMoreJobs")
        }

        private fun invoke(webSocket: WebSocket, target: String, vararg arguments: Any) {
            val message = JsonObject()
            message.addProperty("type", 1)
            message.addProperty("target", target)
            message.add("arguments", Gson().toJsonTree(arguments))
            webSocket.send(message.toString() + SEPARATOR)
        }
    }

    private companion object {
        const val SEPARATOR = "\u001e"
        const val NEGOTIATE = """{"negotiateVersion":1,"connectionId":"stand-in","connectionToken":"stand-in",""" +
            """"availableTransports":[{"transport":"WebSockets","transferFormats":["Text","Binary"]}]}"""
    }
}
