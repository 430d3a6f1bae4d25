/*
 * Static logging facade with i, w, e, d and v levels, each overloaded to take a String or an
 * Object message.
 */
package zmds.xjhuahu.com.utils;

// Logging is disabled: every method is a no-op.
public class LogUtil {
    private static final boolean isPrint=false;

    /**
     * Callers still build their message arguments before the call, so string concatenation at call
     * sites costs time even though nothing is written.
     */
    public static void i(String tag, String msg) {
    }

    public static void i(String tag, Object msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, Object msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, Object msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, Object msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void v(String tag, Object msg) {
    }
}
