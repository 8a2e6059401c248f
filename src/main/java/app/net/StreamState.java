package app.net;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Route;

/** Failure counts of a connection's streams; lock guards them and hears of failed calls. */
public final class StreamState {
    public final EventListener lock;
    public final Call call;
    public Route route;
    public int allocationCount;
    public int refusedStreamCount;
    public int errorCount;
    public boolean noNewStreams;

    public StreamState(EventListener lock, Call call) {
        this.lock = lock;
        this.call = call;
    }
}
