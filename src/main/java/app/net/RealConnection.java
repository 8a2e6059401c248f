package app.net;

/** A connection that exchanges share; once noNewExchanges is set it takes no more. */
public final class RealConnection {
    public final Object lock = new Object();
    public boolean noNewExchanges;
}
