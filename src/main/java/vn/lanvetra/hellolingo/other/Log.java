/*
 * Wraps Android's log behind one switch, isDebug, which starts false, so messages are dropped
 * until it is set.
 */
package vn.lanvetra.hellolingo.other;

/**
 * Debug log of the app: writes only while debugging
 */

public class Log {
    public static boolean isDebug = false;

    public static void show(String message) {
        if (isDebug) {
            android.util.Log.d("HelloLingo", message);
        }
    }
}
