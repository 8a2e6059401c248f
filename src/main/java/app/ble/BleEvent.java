package app.ble;

/**
 * What the GATT callback reports: CharacteristicRead, ConnectionStateChanged or ServicesDiscovered.
 */
public abstract class BleEvent {
}
