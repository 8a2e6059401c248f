package com.google.android.material.datepicker;

import android.util.Log;

/**
 * The app's log facade over android.util.Log, under the name its callers import: h debug, n info,
 * j warn, f and m error.
 */
public final class j_2 {
    public static final String TAG = "FobApp";

    public static void h(Object... args) {
        Log.d(TAG, text(args));
    }

    public static void n(Object... args) {
        Log.i(TAG, text(args));
    }

    public static void j(Object... args) {
        Log.w(TAG, text(args));
    }

    public static void f(Object... args) {
        Log.e(TAG, text(args));
    }

    public static void m(Object... args) {
        Log.e(TAG, text(args));
    }

    private static String text(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(sb.length() == 0 ? "" : " ").append(arg);
        }
        return sb.toString();
    }
}
