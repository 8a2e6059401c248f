package app.channel;

import kotlinx.coroutines.channels.ChannelResult;

/**
 * Reads a failed channel result.
 */
public final class ChannelResults {
    /** The cause of a closed channel's failure, or null. */
    public static Throwable errorOf(Object result) {
        return result instanceof ChannelResult.Closed ? ((ChannelResult.Closed) result).cause : null;
    }
}
