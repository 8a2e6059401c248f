/*
 * Holds the state of the fob-list screen and links the BLE manager with the gateway hub
 * connection. The init block restores saved serial numbers from preferences into fobList.names as
 * LOST fobs, publishes them on myFobs and starts collecting bluetooth.events. startScan clears the
 * nearby lists and starts a low-latency BLE scan, but only when Bluetooth is on and
 * connectionState is DISCONNECTED. connectServer needs customerCode and serverAddress set first;
 * it validates the address, connects and registers this object as hub listener. disconnect resets
 * connectionState, settles pendingFob and posts DISCONNECTED, and it is called whenever a step in
 * connectServer fails.
 */
package app.fob.list

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ble.BleManager
import app.ble.ScanRecordParser
import app.log.Logger
import app.model.FobModel
import app.model.ItemGroups
import app.model.UpdateStatus
import app.signalr.GatewayHubConnection
import app.signalr.GatewayHubListener
import app.url.UrlResolver
import app.url.UrlResolverPreferences
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class FobScanViewModel(
    @JvmField val bluetooth: BleManager,
    @JvmField val fobList: ItemGroups,
    @JvmField val serverApi: GatewayHubConnection,
    @JvmField val preferences: UrlResolverPreferences,
    private val authClient: UrlResolver,
) : ViewModel(), GatewayHubListener {

    @JvmField var pendingFob: FobModel? = null
    @JvmField var retryCount: Int = 0

    @JvmField var timeoutHandler: Handler? = null
    lateinit var customerCode: String
    lateinit var serverAddress: String

    @JvmField var connectionState: ConnectionState = ConnectionState.DISCONNECTED

    suspend fun connectServer() {
        Logger.d()

        val trimmedAddress = serverAddress.replace(Regex("\\s"), "")
        serverAddress = trimmedAddress
        Logger.d()

        // Only https addresses are accepted; setValue, unlike postValue, has to run on the main
        // thread.
        if (!trimmedAddress.startsWith("https://")) {
            Logger.d()
            disconnect()
            connectionStateLive.setValue(ConnectionState.INVALID_SERVER_ADDRESS)
            return
        }

        Logger.d()
        try {
            // A malformed address makes URI throw here, and the catch below turns that into a
            // disconnect.
            val uri = URI(serverAddress)
            val resolved = authClient.resolveUrl(serverAddress, customerCode)
            // Drop the last character of the resolved address before appending the path.
            val base = resolved.substring(0, resolved.lastIndex)
            // The path comes from the entered address and the host part from the resolver, e.g.
            // resolved "X/" and path "/p" give "X/p"; an empty resolved string makes substring
            // throw and ends in a disconnect.
            val config = base + uri.path
            serverApi.connect(config)
        } catch (e: Exception) {
            e.message
            Logger.d()
            disconnect()
            return
        }

        try {
            Logger.d()
            // Registration is only reached when connect did not throw.
            serverApi.register(this, customerCode)
        } catch (e: Exception) {
            e.message
            Logger.d()
            disconnect()
        }
    }

    fun disconnect() {
        Logger.d()
        connectionState = ConnectionState.DISCONNECTED
        bluetooth.disconnect()

        // ConnectionRunnable runs one second later on the main thread, after the state has already
        // been set to DISCONNECTED.
        Completable.timer(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(ConnectionRunnable(this@FobScanViewModel, 0))

        val pending = pendingFob
        // A fob that finished as UPDATED keeps that status; any other pending fob is marked
        // NOT_UPDATED.
        if (pending != null && pending.status != UpdateStatus.UPDATED) {
            pending.applyStatus(UpdateStatus.NOT_UPDATED)
        }
        pendingFob = null

        // A null token removes every callback on this handler, including the 120-second timeout
        // posted when a fob is tapped.
        timeoutHandler?.removeCallbacksAndMessages(null)
        connectionStateLive.postValue(ConnectionState.DISCONNECTED)
    }

    fun startScan() {
        Logger.d()
        bluetooth.viewModel = this@FobScanViewModel
        // A missing adapter counts as disabled.
        val isEnabled = bluetooth.bluetoothAdapter?.isEnabled ?: false
        if (!isEnabled) {
            connectionStateLive.setValue(ConnectionState.BLUETOOTH_DISABLED)
        }
        // Any state other than DISCONNECTED means a scan or connection is running, so the call
        // returns without changes.
        if (!isEnabled || connectionState != ConnectionState.DISCONNECTED) {
            return
        }

        Logger.d()
        connectionState = ConnectionState.SCANNING_STARTED
        // Results from an earlier scan are dropped before the new one begins.
        fobList.codes.clear()
        fobList.values.clear()
        bluetooth.foundDevices.clear()

        val adapter = bluetooth.bluetoothAdapter
        if (adapter == null) {
            Logger.d()
        } else if (!adapter.isEnabled) {
            Logger.d()
        } else {
            bluetooth.handler.postDelayed(DelayedStep(9, bluetooth), 5000L)
            val scanner = adapter.bluetoothLeScanner
            if (scanner != null) {
                // An empty filter matches every advertisement, and a report delay of 0 delivers
                // each result at once instead of batching.
                val filter = ScanFilter.Builder().build()
                scanner.startScan(
                    listOf(filter),
                    ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0L).build(),
                    bluetooth.scanCallback,
                )
            }
        }

        connectionStateLive.setValue(ConnectionState.SCANNING_STARTED)
        // The live data holds the same list object that the scan fills, not a copy.
        nearbyFobs.setValue(fobList.values)
    }

    @JvmField val myFobs: MutableLiveData<List<FobModel>>
    @JvmField val nearbyFobs: MutableLiveData<List<FobModel>>
    @JvmField val connectionStateLive: MutableLiveData<ConnectionState>
    init {
        myFobs = MutableLiveData()
        nearbyFobs = MutableLiveData()
        connectionStateLive = MutableLiveData()

        val prefs = preferences.prefs
        val serialCodes = prefs.getStringSet("serialNumbers", emptySet())!!
        // The saved set has no defined order, so restored fobs follow its iteration order.
        val serials = serialCodes.toList()
        // Saved fobs are only restored into an empty list; each entry ends with a five-character suffix.
        if (fobList.names.isEmpty()) {
            for (serial in serials) {
                // For a saved "ABCDEFG12345" this gives prefix "12345" and data "ABCDEFG"; a
                // string shorter than five characters makes substring throw.
                val prefix = serial.substring(serial.length - 5)
                val data = serial.substring(0, serial.length - 5)
                val parser = ScanRecordParser()
                parser.matched = false
                parser.flags = -1
                parser.prefix = prefix
                parser.data = data
                parser.label = "ffffffff"
                val paired = FobModel("", parser)
                // Restored fobs start as LOST, and taps on LOST fobs are ignored by
                // MainActivityObserver.
                paired.applyStatus(UpdateStatus.LOST)
                fobList.names.add(paired)
            }
        }
        myFobs.setValue(fobList.names)

        // Collection runs in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            bluetooth.events.collect(EventCollector(0, this@FobScanViewModel))
        }
    }
}
