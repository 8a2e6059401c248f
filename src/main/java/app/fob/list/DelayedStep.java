/*
 * Runs one of two delayed steps on the target it was posted with, chosen by kind. Kind 8 takes a
 * FobScanViewModel and disconnects it; any other kind takes a BleManager. That other path stops
 * the BLE scan, turns each new matching ScanResult into a FobModel in the view model's fob list,
 * clears the raw results, and publishes the list and the DISCONNECTED state.
 */
package app.fob.list;

import android.bluetooth.le.ScanResult;

import app.ble.BleManager;
import app.ble.ScanRecordParser;
import app.log.Logger;
import app.model.FobModel;

/**
 * A step posted with a delay. Kind 8 ends an update that has run too long; kind 9 ends a scan and
 * publishes the fobs it found.
 */
public final class DelayedStep implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedStep(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8:
                Logger.i("Update timed out");
                ((FobScanViewModel) this.target).disconnect();
                return;
            default:
                BleManager bluetooth = (BleManager) this.target;
                FobScanViewModel viewModel = bluetooth.viewModel;
                // The scanner is null while Bluetooth is off, and then there is no scan to stop.
                if (bluetooth.bluetoothAdapter != null && bluetooth.bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetooth.bluetoothAdapter.getBluetoothLeScanner().stopScan(bluetooth.scanCallback);
                }
                for (ScanResult result : bluetooth.scanResults) {
                    if (result == null || result.getScanRecord() == null || result.getDevice() == null) {
                        continue;
                    }
                    String address = result.getDevice().getAddress();
                    ScanRecordParser parser = new ScanRecordParser();
                    // Skips addresses already listed and records that matchPrefix rejects, so a
                    // fob seen many times is added once.
                    if (bluetooth.foundDevices.contains(address) || !parser.matchPrefix(result.getScanRecord())) {
                        continue;
                    }
                    // Record bytes after the 4d06 marker (bytes 5-6), big-endian: 7-10 the serial,
                    // 11-13 the key number, 14-17 the system number, 18 the battery level.
                    byte[] bytes = result.getScanRecord().getBytes();
                    parser.label = String.format("%08x", ScanRecordParser.readBigEndian(bytes, 2, 4));
                    // Five zero-padded decimal digits: a value of 42 gives 00042.
                    parser.prefix = String.format("%05d", ScanRecordParser.readBigEndian(bytes, 6, 3));
                    parser.data = String.valueOf(ScanRecordParser.readBigEndian(bytes, 9, 4));
                    parser.flags = (int) ScanRecordParser.readBigEndian(bytes, 13, 1);
                    bluetooth.foundDevices.add(address);
                    viewModel.fobList.values.add(new FobModel(address, parser));
                }
                // Emptied so that the next scan's results start afresh.
                bluetooth.scanResults.clear();
                // Set before the LiveData below, whose setValue notifies observers at once, so
                // they already read DISCONNECTED here.
                viewModel.connectionState = ConnectionState.DISCONNECTED;
                viewModel.nearbyFobs.setValue(viewModel.fobList.values);
                viewModel.connectionStateLive.setValue(ConnectionState.DISCONNECTED);
        }
    }
}
