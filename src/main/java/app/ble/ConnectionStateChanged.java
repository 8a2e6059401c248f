/*
 * Event holding a BluetoothProfile connection state; BleGattCallback creates it with 0
 * (disconnected) or 2 (connected), and equality compares only that number.
 */
package app.ble;

public final class ConnectionStateChanged extends BleEvent {
    public final int newState;

    public ConnectionStateChanged(int i) {
        this.newState = i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionStateChanged)) {
            return false;
        }
        return this.newState == ((ConnectionStateChanged) obj).newState;
    }

    public int hashCode() {
        return Integer.hashCode(this.newState);
    }

    public String toString() {
        return "ConnectionStateChanged(newState=" + this.newState + ")";
    }
}
