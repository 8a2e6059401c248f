package app.fob.list;

import app.model.MessageCode;

/**
 * One reassembled fob reply: its MessageCode and the text it carries.
 */
public final class ParsedReply {
    public final MessageCode code;
    public final int kind;
    public final String text;

    public ParsedReply(MessageCode code, int kind, String text) {
        this.code = code;
        this.kind = kind;
        this.text = text;
    }
}
