package app.coroutine;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.SendChannel;

/**
 * Sends to a channel from a callback thread, blocking while it is full.
 */
public final class ChannelSender {
    /** The channel's result: ChannelResult.Failed when the element was not sent. */
    public static Object sendBlocking(SendChannel channel, Object element) {
        return ChannelsKt.trySendBlocking(channel, element);
    }
}
