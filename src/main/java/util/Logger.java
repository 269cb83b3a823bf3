/*
 * Writes to logcat under one tag: d at debug level, e at error level, logThrowable at warning
 * level.
 */
package util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Launcher";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logThrowable(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }
}
