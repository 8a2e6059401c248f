/*
 * Event marking a finished service discovery; BleGattCallback sends it only on GATT_SUCCESS, so
 * its status is 0 there, and equality compares that field alone.
 */
package app.ble;

public final class ServicesDiscovered extends BleEvent {
    public final int status;

    public ServicesDiscovered(int i) {
        this.status = i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServicesDiscovered)) {
            return false;
        }
        return this.status == ((ServicesDiscovered) obj).status;
    }

    public int hashCode() {
        return Integer.hashCode(this.status);
    }

    public String toString() {
        return "ServicesDiscovered(status=" + this.status + ")";
    }
}
