package app.signalr

import app.fob.list.FobScanViewModel
import app.log.AppLog
import app.model.UpdateStatus
import com.microsoft.signalr.Action
import com.microsoft.signalr.Action1
import com.microsoft.signalr.Action2
import com.microsoft.signalr.OnClosedCallback

/** The hub's "Log" messages go to the app's log. */
class LogHandler : Action1<String> {
    override fun invoke(message: String) {
        AppLog.i("Log: $message")
    }
}

/** The hub's answer to Register. */
class RegisteredHandler(private val hub: GatewayHubConnection) : Action2<Int, String> {
    override fun invoke(code: Int, message: String) {
        AppLog.i("Registered: $code $message, Connection_Status = ${hub.connectionState}")
    }
}

/**
 * Data from the hub is written to the fob; NoMoreJobs means the fob is updated, and ends the
 * connection. Both run on the main thread.
 */
class DataHandler(private val vm: FobScanViewModel) : Action1<String>, Action {
    override fun invoke(data: String) {
        vm.bluetooth.handler.post { vm.bluetooth.write(data) }
    }

    override fun invoke() {
        vm.bluetooth.handler.post {
            vm.pendingFob?.applyStatus(UpdateStatus.UPDATED)
            vm.disconnect()
        }
    }
}

/** A hub connection that closes while connected ends the fob's update too. */
class ClosedHandler(private val hub: GatewayHubConnection, private val vm: FobScanViewModel) : OnClosedCallback {
    override fun invoke(exception: Exception?) {
        if (hub.connectionState == ConnectionStatus.CONNECTED) {
            hub.connectionState = ConnectionStatus.DISCONNECTED
            AppLog.i("Closed, Connection_Status = Disconnect")
            vm.bluetooth.handler.post { vm.disconnect() }
        }
    }
}
