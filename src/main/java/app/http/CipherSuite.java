package app.http;

import app.compare.StringComparator;

/** Cipher suite names as sockets report them. */
public final class CipherSuite {
    /**
     * Orders suite names past their "TLS_" or "SSL_" prefix, so that the two spellings of one suite
     * (for example SSL_RSA_WITH_3DES_EDE_CBC_SHA and TLS_RSA_WITH_3DES_EDE_CBC_SHA) compare equal.
     */
    public static final StringComparator ORDER = (first, second) -> {
        int length = Math.min(first.length(), second.length());
        for (int i = 4; i < length; i++) {
            char a = first.charAt(i);
            char b = second.charAt(i);
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return Integer.compare(first.length(), second.length());
    };
}
