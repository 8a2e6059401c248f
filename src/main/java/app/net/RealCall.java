package app.net;

import java.io.IOException;

/** The call an Exchange belongs to; each side of the exchange reports here when done. */
public final class RealCall {
    public boolean requestDone;
    public boolean responseDone;

    /** Records the sides now done and hands back e for the caller to throw. */
    public synchronized IOException exchangeDone(
            Exchange exchange, boolean responseDone, boolean requestDone, IOException e) {
        this.requestDone |= requestDone;
        this.responseDone |= responseDone;
        return e;
    }
}
