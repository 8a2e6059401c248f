/*
 * Wraps a SignalR hub connection for the gateway. connect builds and starts the connection for a
 * URL, register announces the device and attaches handlers for incoming hub messages, sendData
 * forwards fob replies, and disconnect stops the connection. connectionState becomes CONNECTED
 * after a successful start and DISCONNECTED on disconnect. connect must run first, because
 * hubConnection is only assigned there.
 */
package app.signalr

import app.fob.list.FobScanViewModel
import app.log.AppLog
import com.iloq.fobapplication.hubconnection.RegisterParam
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import kotlinx.coroutines.rx3.await

class GatewayHubConnection {

    @JvmField var connectionState: ConnectionStatus? = null
    private lateinit var hubConnection : HubConnection


     fun disconnect() {
        // Only a connected instance is stopped, so a second call, or a call before connect (state
        // still null), does nothing.
        if (connectionState == ConnectionStatus.CONNECTED) {
            connectionState = ConnectionStatus.DISCONNECTED
            AppLog.i("Disconnect, Connection_Status = Disconnect")
            hubConnection.stop()
        }
    }
    /*
        SignalR Hub Functionality
     */
     fun register(vm: FobScanViewModel, deviceId: String) {
        hubConnection.send("Register", RegisterParam(deviceId, 1))
        hubConnection.on("Log", LogHandler(), String::class.java)
        hubConnection.on("Registered", RegisteredHandler(this@GatewayHubConnection),Int::class.java, String::class.java)
        hubConnection.on("DataToGatewayApp", DataHandler(vm), String::class.java)
        hubConnection.on("NoMoreJobs", DataHandler(vm))
        // The closed handler gets this instance and the view model.
        hubConnection.onClosed(ClosedHandler(this@GatewayHubConnection,vm))
    }


     suspend fun connect(url: String) {
        AppLog.i("Connection_Status: Connect")
        hubConnection = HubConnectionBuilder.create(url).build()
        // Suspends until the hub connection has started; a failed start is thrown here
        hubConnection.start().await()
        // Reached only after start completes, so a failed start leaves the previous state
        // unchanged.
        connectionState = ConnectionStatus.CONNECTED
    }

    /** Hands a reply of the fob to the hub. */
    fun sendData(data: String) {
        hubConnection.send("DataFromGatewayApp", data)
    }

}
