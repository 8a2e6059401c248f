package app.signalr

/** Whether the gateway hub connection has started and not been stopped. */
enum class ConnectionStatus {
    CONNECTED,
    DISCONNECTED,
}
