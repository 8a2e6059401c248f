package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import app.log.Logger
import com.iloq.fobapplication.blemodule.BleService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.Objects

fun BleService.connectGatt(address: String): Flow<Any?> = callbackFlow {
    val self = this@connectGatt
    val callback = BleGattCallback(self, this)
    // The address is stored before the connect attempt, even if that attempt fails.
    self.deviceAddress = address
    try {
        if (self.bluetoothAdapter == null) {
            Logger.i()
        } else if (self.bluetoothGatt != null) {
            Logger.i()
            // The old handle reports to an earlier collection's channel: close it and connect anew.
            self.bluetoothGatt!!.close()
            self.bluetoothGatt = self.bluetoothAdapter!!.getRemoteDevice(address).connectGatt(self, false, callback, BluetoothDevice.TRANSPORT_LE)
        } else {
            self.bluetoothAdapter!!.getRemoteDevice(address)?.apply {
                // This connects directly over LE without autoConnect.
                self.bluetoothGatt = connectGatt(self, false, callback, BluetoothDevice.TRANSPORT_LE)
                Objects.toString(self.bluetoothGatt)
                Logger.d()
            }
        }
    } catch (e: Exception) {
        Logger.e()
        // A failed connect reaches the collector as a disconnect; the flow stays open until it cancels.
        trySend(ConnectionStateChanged(BluetoothProfile.STATE_DISCONNECTED))
    }
    awaitClose { }
}
