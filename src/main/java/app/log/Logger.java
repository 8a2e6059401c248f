/*
 * Sends every message to android.util.Log under the one tag FobApp, at the level the method names.
 */
package app.log;

import android.util.Log;

/**
 * The app's log facade over android.util.Log: d debug, i info, w warn, e error.
 */
public final class Logger {
    public static final String TAG = "FobApp";

    public static void d(Object... args) {
        Log.d(TAG, text(args));
    }

    public static void i(Object... args) {
        Log.i(TAG, text(args));
    }

    public static void w(Object... args) {
        Log.w(TAG, text(args));
    }

    public static void e(Object... args) {
        Log.e(TAG, text(args));
    }

    private static String text(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            // Joins the arguments with single spaces and writes a null as null: d("id", 7) logs id
            // 7, and no arguments log an empty line.
            sb.append(sb.length() == 0 ? "" : " ").append(arg);
        }
        return sb.toString();
    }
}
