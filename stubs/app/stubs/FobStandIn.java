package app.stubs;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.iloq.fobapplication.blemodule.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stands for a BLE key fob, played through Robolectric's Bluetooth shadows: it advertises a scan
 * record carrying its values, and over its GATT channel 38bafb04-... answers each framed request
 * (STX, message text, CRC-16 as four lowercase hex digits, ETX) with a framed reply holding the
 * server URL ("8a") or the customer code ("8c"), and any other request (a job from the hub) with an
 * empty reply of the request's number. It also hands out the app's BleService to
 * bindService, as the system does on a device.
 */
public final class FobStandIn {
    static final UUID SERVICE = UUID.fromString("0000feed-0000-1000-8000-00805f9b34fb");
    static final UUID CHANNEL = UUID.fromString("38bafb04-74c6-402b-b284-3bb7de2e064d");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final String serverUrl;
    public final String customerCode;
    /** Record bytes 7-10, 11-13, 14-17 and 18, after the marker at bytes 5-6. */
    public int serial = 0x1234abcd;
    public int keyNumber = 42;
    public int systemNumber = 1001;
    public int battery = 90;
    public byte[] marker = {0x4d, 0x06};
    /** Each reply is sent in this many notifications. */
    public int chunks = 1;
    public boolean wrongCrc;
    /** Every connection attempt ends with newState 0 instead of 2. */
    public boolean dropConnection;
    /** The text of each request written to the channel, in order. */
    public final List<String> requests = new ArrayList<>();
    public int connections;

    public FobStandIn(String address, String serverUrl, String customerCode) {
        this.address = address;
        this.serverUrl = serverUrl;
        this.customerCode = customerCode;
    }

    /** Turns Bluetooth on and puts this fob's record in the scanner's results. */
    public void advertise() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        shadowDevice.setGattConnectionInterceptor(this::connected);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record()), -60, 0L));
        ((ShadowApplication) Shadow.extract(app)).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(null));
    }

    /** Flags, then manufacturer data: the marker and the values, big-endian; 26 bytes. */
    private byte[] record() {
        ByteBuffer record = ByteBuffer.allocate(26);
        record.put(new byte[] {2, 1, 6, 22, (byte) 0xff}).put(marker).putInt(serial);
        record.put((byte) (keyNumber >> 16)).put((byte) (keyNumber >> 8)).put((byte) keyNumber);
        record.putInt(systemNumber).put((byte) battery);
        return record.array();
    }

    /** A new GATT to this fob: its service is offered, and the link comes up after connectGatt returns. */
    private void connected(BluetoothGatt gatt) {
        connections++;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        BluetoothGattCharacteristic channel = new BluetoothGattCharacteristic(CHANNEL,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        channel.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(channel);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(channel);
        // The shadow reports writes to its callback: this one passes everything on and answers.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(gatt, characteristic, status);
                answer(gatt, app, characteristic, new String(characteristic.getValue(), StandardCharsets.US_ASCII));
            }
        });
        int newState = dropConnection ? BluetoothGatt.STATE_DISCONNECTED : BluetoothGatt.STATE_CONNECTED;
        new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(gatt, 0, newState));
    }

    /** Answers a request with a valid CRC, once notifications are on, in chunks notified one by one. */
    private void answer(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic channel, String request) {
        String text = request.substring(1, request.length() - 5);
        requests.add(text);
        String number = text.substring(0, 2);
        String value = number.equals("8a") ? serverUrl : number.equals("8c") ? customerCode : "";
        byte[] notifications = channel.getDescriptor(CLIENT_CONFIG).getValue();
        if (!request.equals(frame(text, false))
                || !Arrays.equals(notifications, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        StringBuilder field = new StringBuilder();
        for (char character : value.toCharArray()) {
            field.append(String.format("%02x", (int) character));
        }
        // The message number at chars 4..6, the value as hex of ASCII after char 28, ended by "00".
        String reply = "0000" + number + "0".repeat(22) + field + "00";
        byte[] bytes = frame(reply, wrongCrc).getBytes(StandardCharsets.US_ASCII);
        Handler main = new Handler(Looper.getMainLooper());
        for (int part = 0; part < chunks; part++) {
            byte[] chunk = Arrays.copyOfRange(bytes, part * bytes.length / chunks, (part + 1) * bytes.length / chunks);
            main.post(() -> {
                channel.setValue(chunk);
                app.onCharacteristicChanged(gatt, channel, chunk);
            });
        }
    }

    /** STX, the text, its CRC-16 as four lowercase hex digits (the last bit flipped if wrong), ETX. */
    public static String frame(String text, boolean wrongCrc) {
        return "\u0002" + text + String.format("%04x", crc16(text) ^ (wrongCrc ? 1 : 0)) + "\u0003";
    }

    /** CRC-16 (reflected polynomial 0xA001, initial 0) of the text's bytes. */
    static int crc16(String text) {
        int crc = 0;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return crc;
    }
}
