/*
 * Runs one delayed step of the fob connection, picked by kind when the action fires, and works
 * only through the view model's public fields. EventCollector schedules kind 1 on a 700 ms timer
 * after a disconnect and kind 2 on a 1000 ms timer after service discovery, both on the Android
 * main thread. The setup step is what moves connectionState from CONNECTING to CONNECTED and sends
 * the first request, for SERVER_URL. EventCollector then chains that reply into the customer code
 * request. Retries share retryCount with EventCollector, which schedules them only while the count
 * is below 3.
 */
package app.fob.list;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import app.ble.BleManager;
import app.compat.GattCompat;
import app.log.Logger;
import app.model.FobModel;
import app.model.MessageCode;

import com.iloq.fobapplication.blemodule.BleService;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Deferred step of the connection flow, chosen by kind. Kind 0 stops the gateway hub connection, 1 retries
 * the BLE connection, and any other value sets up notifications after service discovery.
 */
public final class ConnectionRunnable implements io.reactivex.rxjava3.functions.Action {

    public final FobScanViewModel presenter;
    public final int kind;

    public ConnectionRunnable(FobScanViewModel presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        FobScanViewModel viewModel = this.presenter;
        Object[] args;

        switch (this.kind) {
            case 0:
                viewModel.serverApi.disconnect();
                break;
            case 1:
                // Counted before the reconnect is attempted, so the limit checked in
                // EventCollector includes this attempt even if connect later fails.
                viewModel.retryCount++;
                args = new Object[0];
                Logger.d(args);
                BleManager manager = viewModel.bluetooth;
                // disconnect is called even when pendingFob is null, in which case nothing
                // reconnects and only retryCount has changed.
                manager.disconnect();
                FobModel item = viewModel.pendingFob;

                if (item != null) {
                    manager.connect(item);
                }
                break;
            default:
                Objects.toString(viewModel.connectionState);
                args = new Object[0];
                Logger.d(args);
                // Setup acts only while still CONNECTING, so if a disconnect or another step
                // changed the state during the 1000 ms delay, this step does nothing.
                if (viewModel.connectionState == ConnectionState.CONNECTING) {
                    BleManager bluetooth = viewModel.bluetooth;
                    BleService service = bluetooth.service;
                    if (service != null) {
                        BluetoothGatt gatt = service.bluetoothGatt;
                        // Both bluetoothGatt and its service list must be present. The list is
                        // read once for this check and again below.
                        if ((gatt == null ? null : gatt.getServices()) != null) {
                            BleService bleService = bluetooth.service;
                            BluetoothGatt currentGatt = bleService.bluetoothGatt;
                            List<BluetoothGattService> gattServices = currentGatt == null ? null : currentGatt.getServices();
                            if (gattServices != null) {
                                boolean foundCrcChannel = false;
                                // Every discovered service is searched, and each one holding the
                                // channel characteristic gets notifications enabled. The flag
                                // therefore means at least one was found.
                                for (BluetoothGattService gattService : gattServices) {
                                    Objects.toString(gattService);
                                    Object[] serviceArgs = new Object[0];
                                    Logger.d(serviceArgs);
                                    Iterable characteristics = gattService.getCharacteristics();
                                    Iterator iterator = characteristics.iterator();
                                    Object found;
                                    // Linear search for the first characteristic whose UUID equals
                                    // BleManager.CHANNEL. found stays null when the service has
                                    // none.
                                    while (true) {
                                        if (iterator.hasNext()) {
                                            Object candidate = iterator.next();
                                            if (!kotlin.jvm.internal.Intrinsics.areEqual(((BluetoothGattCharacteristic) candidate).getUuid(), BleManager.CHANNEL)) {
                                                continue;
                                            }

                                            found = candidate;
                                            break;
                                        }

                                        found = null;
                                        break;
                                    }

                                    BluetoothGattCharacteristic crcChannel = (BluetoothGattCharacteristic) found;
                                    if (crcChannel != null) {
                                        args = new Object[0];
                                        Logger.d(args);

                                        BleService notifyService = bluetooth.service;
                                        BluetoothGattCharacteristic characteristicFromService = gattService.getCharacteristic(crcChannel.getUuid());
                                        // Enable notifications on the channel and its descriptors
                                        if (notifyService.bluetoothAdapter != null && notifyService.bluetoothGatt != null) {
                                            try {
                                                Logger.d();
                                                // Enables local delivery of notifications for the
                                                // characteristic. The loop then writes the enable
                                                // value to every descriptor of that characteristic,
                                                // not only to one picked by UUID.
                                                notifyService.bluetoothGatt.setCharacteristicNotification(characteristicFromService, true);
                                                for (BluetoothGattDescriptor descriptor : characteristicFromService.getDescriptors()) {
                                                    Object[] descriptorArgs = new Object[0];
                                                    Logger.d(descriptorArgs);
                                                    // From API 33 the value is passed with the write
                                                    // through GattCompat, because setValue followed by
                                                    // writeDescriptor(descriptor) is deprecated there.
                                                    // Older versions use that pair.
                                                    if (Build.VERSION.SDK_INT >= 33) {
                                                        GattCompat.writeDescriptor(notifyService.bluetoothGatt, descriptor,
                                                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                                        continue;
                                                    }
                                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                                    notifyService.bluetoothGatt.writeDescriptor(descriptor);
                                                }
                                            } catch (Exception exception) {
                                                // Any exception during setup is only logged, and the
                                                // channel still counts as found, so the state still
                                                // becomes CONNECTED.
                                                Logger.e();
                                            }
                                        } else {
                                            // Without an adapter or gatt, no notifications are
                                            // enabled, but the channel still counts as found.
                                            Logger.i();
                                        }
                                        foundCrcChannel = true;
                                    }
                                }

                                // Once any service had the channel, the state moves to CONNECTED,
                                // which also makes later setup runs do nothing, and SERVER_URL is
                                // requested from the fob.
                                if (foundCrcChannel) {
                                    viewModel.connectionState = ConnectionState.CONNECTED;
                                    bluetooth.requestMessage(MessageCode.SERVER_URL);
                                }
                            }
                        }
                    }
                }
        }
    }
}
