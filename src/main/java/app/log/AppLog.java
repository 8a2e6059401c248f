package app.log;

import com.google.android.material.datepicker.j_2;

/**
 * The app's log: one shared facade instance and plain-text shortcuts.
 */
public final class AppLog {
    public static final j_2 tree = new j_2();

    public static void i(String message) {
        j_2.n(message);
    }

    public static void log(String message) {
        j_2.h(message);
    }
}
