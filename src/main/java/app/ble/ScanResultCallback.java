package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.google.android.material.datepicker.j_2;

import app.log.AppLog;

public final class ScanResultCallback extends ScanCallback {
    public final BleManager owner;

    public ScanResultCallback(BleManager manager) {
        this.owner = manager;
    }

    @Override
    public void onScanResult(int i, ScanResult scanResult) {
        super.onScanResult(i, scanResult);
        // Null results, devices and records still get through; only these reads are guarded.
        if (scanResult != null) {
            BluetoothDevice device = scanResult.getDevice();
            if (device != null) {
                device.getName();
            }
        }
        if (scanResult != null) {
            BluetoothDevice device = scanResult.getDevice();
            if (device != null) {
                device.getAddress();
            }
        }
        if (scanResult != null) {
            ScanRecord scanRecord = scanResult.getScanRecord();
            if (scanRecord != null) {
                scanRecord.getDeviceName();
            }
        }
        j_2 log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        j_2.h(empty);
        // Every callback is appended, including a null scanResult, so scanResults may hold nulls.
        owner.scanResults.add(scanResult);
    }
}
