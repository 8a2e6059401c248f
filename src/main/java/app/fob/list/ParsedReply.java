package app.fob.list;

/**
 * One reassembled fob reply: f is its MessageCode, g the text it carries.
 */
public final class ParsedReply {
    public final Object f;
    public final int kind;
    public final Object g;

    public ParsedReply(Object f, int kind, Object g) {
        this.f = f;
        this.kind = kind;
        this.g = g;
    }
}
