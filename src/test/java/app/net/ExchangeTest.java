/*
 * Checks how Exchange reports failures for two cases: a response body longer than its declared
 * length, and a stream refused twice. The codec hands back the StreamState under test as its
 * connection, and that StreamState reports callFailed through its EventListener, so the asserts
 * read counters and failures that Exchange produced.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.codec.ExchangeCodec;
import app.http.Response;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;
import okio.Buffer;

import org.junit.Test;

public class ExchangeTest {
    private final List<IOException> failures = new ArrayList<>();
    /**
     * Each failure passed to callFailed is kept, so the test can check that it was reported only
     * once.
     */
    private final StreamState streams = new StreamState(new EventListener() {
        @Override
        public void callFailed(Call call, IOException ioe) {
            failures.add(ioe);
        }
    }, null);
    private final RealCall call = new RealCall();
    private final RealConnection connection = new RealConnection();
    private final Exchange exchange = new Exchange(call, null, EventListener.NONE, connection, new ExchangeCodec() {
        public Response readResponseHeaders(boolean expectContinue) { return new Response(); }
        public StreamState connection() { return streams; }
    });

    @Test
    public void bodyLongerThanDeclaredFailsAndIsReportedOnce() throws Exception {
        // Declares 5 bytes over an 11-byte buffer.
        CountingSource source = new CountingSource(exchange, new Buffer().writeUtf8("hello world"), 5);

        // Three bytes are read, within the 5 declared.
        assertEquals(3, source.read(new Buffer(), 3));
        // Three more would bring the total to 6, one past 5, so the read is refused.
        ProtocolException e = assertThrows(ProtocolException.class, () -> source.read(new Buffer(), 3));
        assertEquals("expected 5 bytes but received 6", e.getMessage());
        // The second overrun is thrown again but not reported again.
        assertThrows(ProtocolException.class, () -> source.read(new Buffer(), 3));
        // Only the response side is finished by the overrun.
        assertTrue(call.responseDone);
        assertFalse(call.requestDone);
        assertEquals(List.of(e), failures);
        assertEquals(1, streams.errorCount);
    }

    @Test
    public void secondRefusedStreamStopsNewStreams() {
        StreamResetException refused = new StreamResetException(ErrorCode.REFUSED_STREAM);

        // finish returns the exception passed in.
        assertSame(refused, exchange.finish(false, true, refused));
        assertTrue(call.responseDone);
        // One refusal stops new exchanges on the connection but not new streams.
        assertTrue(connection.noNewExchanges);
        assertFalse(streams.noNewStreams);
        assertEquals(0, streams.errorCount);

        exchange.trackFailure(refused);
        // The second refusal, recorded through trackFailure, brings the count to 2 and stops new
        // streams, and only this one counts as an error.
        assertEquals(2, streams.refusedStreamCount);
        assertTrue(streams.noNewStreams);
        assertEquals(1, streams.errorCount);
    }
}
