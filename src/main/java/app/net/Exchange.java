/*
 * Ties one call's request and response to a connection and codec, and turns I/O failures into
 * connection state. Body sources call finish when a side is done. readResponseHeaders and finish
 * both route errors through trackFailure, which marks the connection and its stream state so they
 * stop taking new work.
 */
package app.net;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import app.http.Response;

import app.codec.ExchangeCodec;

import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import app.platform.Platform;

import java.io.IOException;
import java.net.ProtocolException;

public final class Exchange {
    public final Object call;
    public final Object eventListener;
    public final Object realConnection;
    public final ExchangeCodec codec;
    public boolean noNewExchanges;

    public Object connectionRef;

    /**
     * The connection pool argument is not stored.
     */
    public Exchange(
            RealCall call,
            ConnectionPool connectionPool,
            EventListener eventListener,
            RealConnection realConnection,
            ExchangeCodec codec) {
        this.call = call;
        this.eventListener = eventListener;
        this.realConnection = realConnection;
        this.codec = codec;
    }

    public final IOException finish(
            boolean requestDone, boolean responseDone, IOException e) {
        if (e != null) {
            trackFailure(e);
        }

        EventListener listener = (EventListener) this.eventListener;

        if (responseDone) {
            listener.getClass();
        }

        if (requestDone) {
            listener.getClass();
        }

        // The call receives the flags in the opposite order to finish's parameters: responseDone
        // first, then requestDone.
        return ((RealCall) call).exchangeDone(this, responseDone, requestDone, e);
    }

    public final Response readResponseHeaders(boolean expectContinue) throws ProtocolException {
        try {
            Response response = this.codec.readResponseHeaders(expectContinue);
            // A null response is passed back as is, without being linked to this exchange.
            if (response != null) {
                Platform.instance.getClass();
                response.exchange = this;
            }

            return response;
        } catch (IOException e) {
            ((EventListener) this.eventListener).getClass();
            trackFailure(e);
            // The original IOException is rethrown unchecked, so callers may get exceptions other
            // than the declared ProtocolException.
            throw sneakyThrow(e);
        }
    }


    public final void trackFailure(IOException e) {
        RealConnection rc_connection = (RealConnection) realConnection;

        synchronized (rc_connection.lock) {
            // Every failure, whatever its kind, stops new exchanges on this connection.
            rc_connection.noNewExchanges = true;
        }

        StreamState connStream = codec.connection();
        synchronized (connStream.lock) {
            if (e instanceof StreamResetException) {
                ErrorCode errorCode = ((StreamResetException)e).errorCode;
                // A refused stream is tolerated once. The first leaves only refusedStreamCount at
                // 1, while the second and each later one set noNewStreams and add an error. A
                // CANCEL reset changes nothing.
                if (errorCode == ErrorCode.REFUSED_STREAM) {
                    ++connStream.refusedStreamCount;
                    if (connStream.refusedStreamCount > 1) {
                        connStream.noNewStreams = true;
                        connStream.errorCount++;
                    }
                } else if (errorCode != ErrorCode.CANCEL) {
                    connStream.noNewStreams = true;
                    connStream.errorCount++;
                }
            } else if (connStream.route == null || e instanceof ConnectionShutdownException) {
                connStream.noNewStreams = true;

                if (connStream.allocationCount == 0) {
                    if (e != null) {
                        connStream.lock.callFailed(connStream.call, e);
                    }

                    connStream.errorCount++;
                }
            }
        }
    }

    // Rethrows a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
