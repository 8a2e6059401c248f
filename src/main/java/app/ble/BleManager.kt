/*
 * Keeps the Bluetooth state that the fob scan and the fob connection share. connect binds
 * BleService, write sends ASCII text to the CHANNEL characteristic of the service's GATT and does
 * nothing until that GATT exists, and disconnect closes the GATT and unbinds. Results that
 * scanCallback gathers wait in scanResults until DelayedStep turns them into fobs for viewModel.
 */
package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.fob.list.FobScanViewModel
import app.log.Logger
import app.model.CrcUtils
import app.model.MessageCode
import com.iloq.fobapplication.blemodule.BleService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.Locale
import java.util.UUID

/**
 * The app's side of Bluetooth: the scan, and the bound BleService whose GATT events reach events.
 */
class BleManager(private val context: Context) {
    @JvmField var service: BleService? = null
    @JvmField var address: String = ""
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and children run on the
     * main thread.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * With no subscriber an event is dropped; the 64 extra slots absorb bursts before emit
     * suspends.
     */
    @JvmField val events = MutableSharedFlow<BleEvent>(extraBufferCapacity = 64)
    @JvmField var viewModel: FobScanViewModel? = null
    @JvmField val bluetoothAdapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
    /**
     * Addresses already turned into fobs; DelayedStep skips any result whose address is here.
     */
    @JvmField val foundDevices = ArrayList<String>()
    @JvmField val scanResults = ArrayList<ScanResult?>()
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val scanCallback = ScanResultCallback(this)
    private var connection: BleServiceConnection? = null

    /** Binds BleService; BleServiceConnection then connects to the fob's address. */
    fun connect(fob: app.model.FobModel) {
        Logger.d()
        address = fob.name
        val bound = BleServiceConnection(this)
        connection = bound
        context.bindService(Intent(context, BleService::class.java), bound, Context.BIND_AUTO_CREATE)
    }

    fun disconnect() {
        Logger.d()
        // Cancels the coroutines launched in scope but not scope itself, so it stays usable for
        // the next connect.
        scope.coroutineContext.cancelChildren()
        service?.bluetoothGatt?.let {
            it.disconnect()
            it.close()
        }
        service?.bluetoothGatt = null
        // Unbinds only a binding that connect made; clearing connection keeps a second disconnect
        // from unbinding again.
        connection?.let { context.unbindService(it) }
        connection = null
        service = null
    }

    /** Writes STX, the code with its CRC as four lowercase hex digits, and ETX to the fob. */
    fun requestMessage(message: MessageCode) {
        // For example, a CRC of 0x1A2B becomes 1a2b.
        val crc = String.format("%04X", CrcUtils.computeCrc(message.code)).lowercase(Locale.getDefault())
        write("\u0002" + message.code + crc + "\u0003")
    }

    /** Writes the text as it is to the fob's 38bafb04 characteristic. */
    fun write(text: String) {
        val gatt = service?.bluetoothGatt ?: return
        // Takes the first service that has the CHANNEL characteristic; with none, the text is
        // dropped.
        val characteristic = gatt.services.firstNotNullOfOrNull { it.getCharacteristic(CHANNEL) } ?: return
        val bytes = text.toByteArray(Charsets.US_ASCII)
        Logger.d(text)
        // API 33 passes the value to the write call, while older releases set it on the
        // characteristic first.
        if (Build.VERSION.SDK_INT >= 33) {
            gatt.writeCharacteristic(characteristic, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
        } else {
            characteristic.setValue(bytes)
            gatt.writeCharacteristic(characteristic)
        }
    }

    companion object {
        @JvmField val CHANNEL: UUID = UUID.fromString("38bafb04-74c6-402b-b284-3bb7de2e064d")
    }
}
