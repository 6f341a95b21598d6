/*
 * Wraps android.util.Log and printStackTrace behind one switch. Each method returns at once unless
 * isDebug is true. With the constant set to false, nothing is logged or printed.
 */
package tw.com.lorredor.ipolice.app.widget.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    /**
     * A compile-time constant, so every logging call here is a no-op until it is changed and
     * rebuilt.
     */
    private static final boolean isDebug = false;

    /**
     * Joins the pieces with no separator and skips null or empty ones. For example, ("a", null,
     * "", "b") gives "ab".
     */
    private static String getLog(String... log) {
        StringBuilder sb = new StringBuilder();
        for (String item : log) {
            if (!TextUtils.isEmpty(item)) {
                sb.append(item);
            }
        }

        return sb.toString();
    }

    public static void v(String tag, String... log) {
        if (!isDebug) {
            return;
        }
        Log.v(tag, getLog(log));
    }

    public static void d(String tag, String... log) {
        if (!isDebug) {
            return;
        }
        Log.d(tag, getLog(log));
    }

    public static void w(String tag, String... log) {
        if (!isDebug) {
            return;
        }
        Log.w(tag, getLog(log));
    }

    public static void e(String tag, String... log) {
        if (!isDebug) {
            return;
        }
        Log.e(tag, getLog(log));
    }

    public static void i(String tag, String... log) {
        if (!isDebug) {
            return;
        }
        Log.i(tag, getLog(log));
    }

    /**
     * Both stack-trace helpers print to standard error only in debug mode.
     */
    public static void printE(Exception e) {
        if (!isDebug) {
            return;
        }
        e.printStackTrace();
    }

    public static void printT(Throwable e) {
        if (!isDebug) {
            return;
        }
        e.printStackTrace();
    }
}
