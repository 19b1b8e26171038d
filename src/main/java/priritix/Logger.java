package priritix;

import android.util.Log;

/**
 * Debug log of this library.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
