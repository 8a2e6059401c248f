package app.signalr

/** What the gateway hub talks to; the view model is one. */
interface GatewayHubListener
