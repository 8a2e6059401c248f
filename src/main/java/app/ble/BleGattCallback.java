/*
 * Bridges Android GATT callbacks for one BleService connection to a coroutine SendChannel.
 * Characteristic reads and notifications are decoded through BleService.decodeValue and sent as
 * CharacteristicRead. Connection changes become ConnectionStateChanged, and discovery results
 * become ServicesDiscovered, or a disconnected event when discovery fails. Connection handling
 * reads the service's bluetoothAdapter, deviceAddress and bluetoothGatt and checks the bond state
 * first. Only a bonded device is reported as connected and then has discovery started; an unbonded
 * one is asked to bond and produces no event.
 */
package app.ble;

import app.channel.ChannelResults;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.channels.ChannelResult;
import app.coroutine.ChannelSender;
import app.log.AppLog;
import app.log.Logger;
import app.util.Checks;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.iloq.fobapplication.blemodule.BleService;

/**
 * Turns GATT callbacks into BleEvent values on the channel; when a send returns FailedResult,
 * errorOf and Logger.e are called and the event is not resent.
 */
public final class BleGattCallback extends BluetoothGattCallback {
    /**
     * Channel that receives every BleEvent these callbacks produce; a failed send is only reported
     * through errorOf and Logger.e, so that event is lost.
     */
    public final SendChannel callback;
    /**
     * Supplies the adapter, device address and stored BluetoothGatt used by
     * onConnectionStateChange, and the decoder for characteristic values.
     */
    public final BleService service;

    public BleGattCallback(BleService service, SendChannel callback) {
        super();
        this.service = service;
        this.callback = callback;
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Checks.checkParameter("gatt", gatt);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
        // Notifications carry no status, so any non-null characteristic is forwarded; a null one
        // produces no event.
        if (characteristic != null) {
            Object result = ChannelSender.sendBlocking(this.callback, new CharacteristicRead(BleService.decodeValue(this.service, characteristic)));
            if (result instanceof ChannelResult.Failed) {
                ChannelResults.errorOf(result);
                Logger.e();
            }
        }
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Checks.checkParameter("gatt", gatt);
        Checks.checkParameter("characteristic", characteristic);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
        // Only GATT_SUCCESS (0) reads are forwarded; a failed read sends nothing, so the channel
        // gets no event for it.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Object result = ChannelSender.sendBlocking(this.callback, new CharacteristicRead(BleService.decodeValue(this.service, characteristic)));
            if (result instanceof ChannelResult.Failed) {
                ChannelResults.errorOf(result);
                Logger.e();
            }
        }
    }

    /**
     * Write completions, successful or not, are only logged and never reach the channel.
     */
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Checks.checkParameter("gatt", gatt);
        Checks.checkParameter("characteristic", characteristic);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
    }

    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Checks.checkParameter("gatt", gatt);
        BleService service = this.service;
        Checks.checkNotNull(service.bluetoothAdapter);
        // The bond state of the remote device at service.deviceAddress is read once, before any
        // branching, and is used by the connected branch below.
        BluetoothDevice remoteDevice = service.bluetoothAdapter.getRemoteDevice(service.deviceAddress);
        int bondState = remoteDevice.getBondState();
        Logger log = AppLog.tree;
        Object[] obj = new Object[0];
        log.getClass();
        Logger.i(obj);
        // Disconnection is forwarded whatever the status or bond state; states other than
        // disconnected and connected fall through with only the log call.
        SendChannel channel = this.callback;
        // 0 = disconnected
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Object result = ChannelSender.sendBlocking(channel, new ConnectionStateChanged(newState));
            if (result instanceof ChannelResult.Failed) {
                ChannelResults.errorOf(result);
                Logger.e();
                return;
            }
            return;
        }
        // 2 = connected
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // A connected link is reported only for a bonded device; for BOND_NONE the code below
            // requests bonding instead.
            Object[] empty = new Object[0];
            Logger.i(empty);
            // 10 = not bonded, 12 = bonded
            if (bondState != BluetoothDevice.BOND_NONE) {
                // Reached for any bond state other than BOND_NONE and BOND_BONDED, such as
                // BOND_BONDING (11), which returns with no event and no discovery.
                if (bondState != BluetoothDevice.BOND_BONDED) {
                    return;
                }
                Logger.i();
                // A failed send here does not stop service discovery below, unlike the
                // disconnected branch, which returns.
                Object result = ChannelSender.sendBlocking(channel, new ConnectionStateChanged(newState));
                if (result instanceof ChannelResult.Failed) {
                    ChannelResults.errorOf(result);
                    Logger.e();
                }
                BluetoothGatt _gatt = service.bluetoothGatt;
                if (_gatt != null) {
                    // Discovery is started on the service's stored BluetoothGatt, not on the gatt
                    // argument; if that field is null, no discovery is requested.
                    _gatt.discoverServices();
                    return;
                }
                return;
            }
            // Reached only when the first bond-state read returned BOND_NONE.
            if (service.bluetoothAdapter == null) {
                Logger.d();
                return;
            }
            Checks.checkNotNull(service.bluetoothAdapter);
            BluetoothDevice bluetoothDevice = service.bluetoothAdapter.getRemoteDevice(service.deviceAddress);
            BluetoothAdapter bluetoothAdapter = service.bluetoothAdapter;
            Checks.checkNotNull(bluetoothAdapter);
            // The bond state is read again rather than reusing bondState, so a bond completed
            // since the first read skips createBond; createBond's result is ignored and no event
            // is sent either way.
            int _state = bluetoothAdapter.getRemoteDevice(service.deviceAddress).getBondState();
            if (_state != BluetoothDevice.BOND_BONDED) {
                bluetoothDevice.createBond();
                Logger.d();
            } else {
                Logger.d();
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Checks.checkParameter("gatt", gatt);
        Checks.checkParameter("descriptor", descriptor);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Checks.checkParameter("gatt", gatt);
        Checks.checkParameter("descriptor", descriptor);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
    }

    /**
     * MTU, RSSI, descriptor and reliable-write callbacks only call Logger.d; none sends an event.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Checks.checkParameter("gatt", gatt);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int _status) {
        Checks.checkParameter("gatt", gatt);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        Checks.checkParameter("gatt", gatt);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Checks.checkParameter("gatt", gatt);
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.i(empty);
        // Both outcomes are sent: success as ServicesDiscovered and failure as
        // ConnectionStateChanged(0), which consumers cannot tell apart from a real disconnect.
        SendChannel channel = this.callback;
        // ServicesDiscovered is built here only with GATT_SUCCESS, so the status it carries is 0.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Object result = ChannelSender.sendBlocking(channel, new ServicesDiscovered(status));
            if (result instanceof ChannelResult.Failed) {
                ChannelResults.errorOf(result);
                Logger.e();
                return;
            }
            return;
        }
        // Discovery failed: report as disconnected.
        Object result = ChannelSender.sendBlocking(channel, new ConnectionStateChanged(BluetoothProfile.STATE_DISCONNECTED));
        if (result instanceof ChannelResult.Failed) {
            ChannelResults.errorOf(result);
            Logger.e();
        }
    }
}
