/*
 * Links the bound BLE service to a BleManager: on connect it stores the service, ensures it has a
 * BluetoothManager and adapter, then collects connectGatt events for the manager's address into an
 * EventCollector on the manager's scope. On disconnect it clears the stored service.
 */
package app.ble

import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import app.fob.list.EventCollector
import app.log.Logger
import com.iloq.fobapplication.blemodule.BleService
import kotlinx.coroutines.launch
import java.util.Objects

class BleServiceConnection(private val self: BleManager) : ServiceConnection {

    override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
        self.service = (service as BleBinder).service
        Objects.toString(self.service)
        Logger.d()

        // Initializes a Bluetooth adapter through BluetoothManager.
        if (self.service!!.bluetoothManager == null) {
            self.service!!.bluetoothManager = self.service!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        }

        self.service!!.bluetoothAdapter = self.service!!.bluetoothManager!!.adapter
        if (self.service!!.bluetoothAdapter == null) {
            Logger.i()
            Logger.w()
            return
        }

        // The connectGatt flow ends in awaitClose, so this collection runs until self.scope is
        // cancelled.
        self.scope.launch {
            self.service!!.connectGatt(self.address).collect(EventCollector(1, self))
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        Logger.d()
        self.service = null
    }
}
