/*
 * Scan callback that appends each reported result to the owning BleManager's scanResults list
 * after a log call; the list is its only output, and every repeated report for one device is
 * appended.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import app.log.AppLog;
import app.log.Logger;

public final class ScanResultCallback extends ScanCallback {
    public final BleManager owner;

    public ScanResultCallback(BleManager manager) {
        this.owner = manager;
    }

    @Override
    public void onScanResult(int i, ScanResult scanResult) {
        super.onScanResult(i, scanResult);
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
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
        // Added even when scanResult is null, because only the reads above are guarded; the
        // callbackType argument is ignored.
        owner.scanResults.add(scanResult);
    }
}
