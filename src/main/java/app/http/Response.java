package app.http;

import app.net.Exchange;

/** A response as its codec read it. */
public final class Response {
    /** The exchange that read this response. */
    public Exchange exchange;
}
