package com.iloq.fobapplication.blemodule;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;

import app.ble.BleBinder;

/**
 * Bound service that holds the fob's GATT connection; BleManager binds it and BleServiceConnection
 * fills in the manager and adapter.
 */
public class BleService extends Service {
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public String deviceAddress;

    /** The characteristic's value as lowercase hex, two digits a byte. */
    public static String decodeValue(BleService service, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            for (byte b : value) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BleBinder(this);
    }
}
