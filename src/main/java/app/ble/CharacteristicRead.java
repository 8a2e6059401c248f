/*
 * Event carrying a characteristic value decoded to text; status is always set to 0 by the
 * constructor, so equality in effect depends on data alone.
 */
package app.ble;

import app.util.Checks;

public final class CharacteristicRead extends BleEvent {
    public final String data;
    public final int status;

    public CharacteristicRead(String data) {
        Checks.checkParameter("data", data);
        this.data = data;
        this.status = 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CharacteristicRead)) return false;
        CharacteristicRead other = (CharacteristicRead) obj;
        if (!Checks.areEqual(this.data, other.data)) return false;
        return this.status == other.status;
    }

    public int hashCode() {
        // Calls data.hashCode() directly, so it relies on data being non-null; the result is
        // data.hashCode() * 31 plus status.
        return Integer.hashCode(this.status) + (this.data.hashCode() * 31);
    }

    public String toString() {
        return "CharacteristicRead(data=" + this.data + ", status=" + this.status + ")";
    }
}
