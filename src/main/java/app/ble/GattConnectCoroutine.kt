package app.ble

import android.bluetooth.BluetoothDevice
import com.google.android.material.datepicker.j_2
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
            j_2.n()
        } else if (self.bluetoothGatt != null) {
            j_2.n()
            self.bluetoothGatt!!.connect()
        } else {
            self.bluetoothAdapter!!.getRemoteDevice(address)?.apply {
                // This connects directly over LE without autoConnect.
                self.bluetoothGatt = connectGatt(self, false, callback, BluetoothDevice.TRANSPORT_LE)
                Objects.toString(self.bluetoothGatt)
                j_2.h()
            }
        }
    } catch (e: Exception) {
        j_2.m()
    }
    // The flow stays open after a connect failure until the collector cancels.
    awaitClose { }
}
