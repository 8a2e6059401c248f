package app.httputil;

import app.compare.StringComparator;

import java.util.ArrayList;
import java.util.List;

public final class Util {
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** TLS version names ("TLSv1.2", "TLSv1.3") in plain string order. */
    public static final StringComparator PROTOCOL_ORDER = String::compareTo;

    /** The names of first that other also holds, in first's order. */
    public static String[] intersect(StringComparator comparator, String[] first, String[] other) {
        List<String> result = new ArrayList<>();
        for (String name : first) {
            for (String candidate : other) {
                if (comparator.compare(name, candidate) == 0) {
                    result.add(name);
                    break;
                }
            }
        }
        return result.toArray(new String[0]);
    }
}
