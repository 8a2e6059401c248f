package app.util;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null and equality checks, named as the callers name them.
 */
public final class Checks {
    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
