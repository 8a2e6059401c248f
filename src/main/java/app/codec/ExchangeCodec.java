package app.codec;

import app.http.Response;
import app.net.StreamState;

import java.io.IOException;

/** Reads and writes one exchange's messages on a connection. */
public interface ExchangeCodec {
    /** Reads the status line and headers; null when expectContinue and the server sent 100. */
    Response readResponseHeaders(boolean expectContinue) throws IOException;

    /** The stream state of the connection this codec uses. */
    StreamState connection();
}
