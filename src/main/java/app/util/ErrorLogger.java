package app.util;

import android.util.Log;

/**
 * Writes a caught exception to the log; the app's catch blocks call it and go on.
 */
public class ErrorLogger {
    public static void log(Throwable ex) {
        Log.e("ErrorLogger", String.valueOf(ex), ex);
    }
}
