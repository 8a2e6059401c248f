package app.fob.list;

/**
 * Branch of MainActivityObserver's state switch for each ConnectionState ordinal; 0 takes no
 * branch.
 */
public final class ConnectionStateSwitchMap {
    public static final int[] map = new int[ConnectionState.values().length];

    static {
        map[ConnectionState.SCANNING_STARTED.ordinal()] = 1;
        map[ConnectionState.SCANNING_STOPPED.ordinal()] = 2;
        map[ConnectionState.DISCONNECTED.ordinal()] = 3;
        map[ConnectionState.INVALID_SERVER_ADDRESS.ordinal()] = 4;
        map[ConnectionState.BLUETOOTH_DISABLED.ordinal()] = 5;
    }
}
