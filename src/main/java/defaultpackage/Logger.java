/*
 * Thin static wrappers over android.util.Log. d, debug and log write at debug level and e writes
 * at error level; String.valueOf turns a null msg into "null".
 */
package defaultpackage;

import android.util.Log;

/**
 * Debug logging to logcat.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
