/*
 * Wraps a source to count response body bytes against an expected length, where -1 means the
 * length is unknown. Reaching end of stream, reading exactly the expected count, closing, or any
 * I/O failure reports completion to the Exchange through complete. hasErrored lets only the first
 * such report reach the exchange.
 */
package app.net;

import okio.Buffer;
import app.stream.ForwardingSource;
import okio.Source;

import java.io.IOException;
import java.net.ProtocolException;

public final class CountingSource extends ForwardingSource {
    public final long expectedLength;
    public long bytesRead;
    public boolean hasErrored;
    public boolean closed;
    public final Exchange exchange;

    public CountingSource(Exchange exchange, Source delegate, long expectedLength) {
        super(delegate);
        this.exchange = exchange;
        this.expectedLength = expectedLength;

        // An empty body is reported complete at once, before any read.
        if (expectedLength == 0L) {
            this.complete(null);
        }
    }

    public final IOException complete(IOException e) {
        if (this.hasErrored) {
            // After the first report, later exceptions are handed back unchanged and the exchange
            // is not told again.
            return e;
        } else {
            this.hasErrored = true;
            // Reports the response side done and the request side not done.
            return this.exchange.finish(false, true, e);
        }
    }

    @Override
    public final void close() throws IOException {
        // Repeat closes do nothing. The delegate is closed before completion is reported, and if
        // closing fails, that failure is reported instead.
        if (this.closed) {
            return;
        } else {
            this.closed = true;

            try {
                super.close();
                this.complete(null);
            } catch (IOException e) {
                throw this.complete(e);
            }
        }
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        } else {
            try {
                long bytesRead = this.delegate.read(sink, byteCount);
                if (bytesRead == -1L) {
                    this.complete((IOException)null);
                    return -1L;
                } else {
                    long newTotalBytesRead = this.bytesRead + bytesRead;
                    long localExpectedLength = expectedLength;

                    // Example: when 10 bytes are expected, reads of 6 then 4 reach 10 and report
                    // completion. One more byte makes 11 and throws "expected 10 bytes but
                    // received 11".
                    if (localExpectedLength == -1L || newTotalBytesRead <= localExpectedLength) {
                        this.bytesRead = newTotalBytesRead;
                        if (newTotalBytesRead == localExpectedLength) {
                            this.complete((IOException)null);
                        }

                        return bytesRead;
                    } else {
                        throw new ProtocolException("expected " + localExpectedLength + " bytes but received " + newTotalBytesRead);
                    }
                }
            } catch (IOException e) {
                // ProtocolException is an IOException, so the length error is also reported
                // through complete before it is rethrown.
                throw sneakyThrow(this.complete(e));
            }
        }
    }

    // Rethrows a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
