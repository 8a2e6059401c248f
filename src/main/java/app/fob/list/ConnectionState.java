/*
 * Connection and scan phases that the fob scan view model stores and compares against.
 */
package app.fob.list;

public enum ConnectionState {
	CONNECTING,
    CONNECTED,
    DISCONNECTED,
    SCANNING_STARTED,
    SCANNING_STOPPED,
    BLUETOOTH_DISABLED,
    INVALID_SERVER_ADDRESS
}
