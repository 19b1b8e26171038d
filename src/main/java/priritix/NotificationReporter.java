/*
 * Writes one timestamped row per event into the reports table of DatabaseHelper. Push rows carry
 * the push type and an optional message. Error rows carry a null push type and a message prefixed
 * with the report type's name, for example "NOTIFICATION: ...".
 */
package priritix;

import android.content.ContentValues;
import android.content.Context;

/**
 * Stores a row in the reports table for each push and each error.
 */
public class NotificationReporter {

    public enum ReportType {
        NOTIFICATION
    }

    public static void reportPush(Context context, String type) {
        reportPush(context, type, null);
    }

    public static void reportPush(Context context, String type, String message) {
        report(context, "push", type, message);
    }

    public static void reportError(Context context, ReportType reportType, String message) {
        report(context, "error", null, reportType + ": " + message);
    }

    private static void report(Context context, String kind, String pushType, String message) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("push_type", pushType);
        values.put("message", message);
        values.put("time", System.currentTimeMillis());
        // The insert runs synchronously on the caller's thread. SQLiteDatabase.insert returns -1
        // on failure instead of throwing, and that value is ignored here.
        DatabaseHelper.getInstance(context).getWritableDatabase().insert("reports", null, values);
    }
}
