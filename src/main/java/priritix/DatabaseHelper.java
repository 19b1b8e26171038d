/*
 * Opens the SQLite file weather_notifier.db at schema version 1 through one process-wide helper.
 * The helper creates the reports table on first open and drops and recreates it, losing its rows,
 * when the version number is raised.
 */
package priritix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The library's database: table reports, one row per reported push or error.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "weather_notifier.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton does not hold on to an activity
            // passed in as context.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reports (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT,"
                + " push_type TEXT, message TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS reports");
        onCreate(db);
    }
}
