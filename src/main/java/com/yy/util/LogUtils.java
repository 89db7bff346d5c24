/*
 * Each of the five levels has a default-tag overload that forwards to its tagged form. The tagged
 * form checks DEBUG, then passes the text, and the message itself when it is a Throwable, to
 * android.util.Log.
 */
package com.yy.util;

import android.util.Log;

/** Log output, written only while DEBUG is on; a Throwable is logged with its stack trace. */
public class LogUtils {

    /**
     * A public, mutable switch that every call reads. It starts false, so nothing is logged until
     * some caller sets it.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "YY";

    public static void v(Object msg) {
        v(TAG, msg);
    }

    public static void v(String tag, Object msg) {
        if (DEBUG) {
            Log.v(tag, text(msg), cause(msg));
        }
    }

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (DEBUG) {
            Log.d(tag, text(msg), cause(msg));
        }
    }

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (DEBUG) {
            Log.i(tag, text(msg), cause(msg));
        }
    }

    public static void w(Object msg) {
        w(TAG, msg);
    }

    public static void w(String tag, Object msg) {
        if (DEBUG) {
            Log.w(tag, text(msg), cause(msg));
        }
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (DEBUG) {
            Log.e(tag, text(msg), cause(msg));
        }
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    /**
     * Any other message gives null here, so Log prints only the text. String.valueOf in text turns
     * a null message into "null".
     */
    private static Throwable cause(Object msg) {
        return msg instanceof Throwable ? (Throwable) msg : null;
    }
}
