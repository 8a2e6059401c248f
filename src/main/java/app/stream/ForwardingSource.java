package app.stream;

import java.io.IOException;

import okio.Source;
import okio.Timeout;

/** A Source that hands its work to delegate; subclasses say how reads go. */
public abstract class ForwardingSource implements Source {
    protected final Source delegate;

    public ForwardingSource(Source delegate) {
        this.delegate = delegate;
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }
}
