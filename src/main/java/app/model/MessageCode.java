/*
 * Lists message types with their eight-character hex codes, and types with no code carry an empty
 * string.
 */
package app.model;

public enum MessageCode {
    SERVER_URL("8a", "8a002011"),
    BAD_URL("", ""),
    CUSTOMER_CODE("8c", "8c002011"),
    ASK_STATUS("10", "10002000"),
    CONNECTION_END_REQUEST("8d", "8d002011"),
    ACK("19", ""),
    PARTIAL_MESSAGE("", ""),
    UNKNOWN_MESSAGE_NUMBER("", ""),
    INVALID_CRC("", ""),
    ;
    public final String code;

    /**
     * Only the second argument is kept, so the first has no effect.
     */
    MessageCode(String str, String str2) {
        this.code = str2;
    }
}
