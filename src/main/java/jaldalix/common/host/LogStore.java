package jaldalix.common.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/** The events waiting to be sent, kept in a small SQLite table (one row per event). */
public class LogStore extends SQLiteOpenHelper {
    private static volatile LogStore instance;

    private LogStore(Context context) {
        super(context, "host_event_log.db", null, 1);
    }

    public static LogStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LogStore.class) {
                if (instance == null) {
                    instance = new LogStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT, name TEXT, country TEXT, payload TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(String appId, List<LogRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (LogRecord r : records) {
                ContentValues values = new ContentValues();
                values.put("app_id", appId);
                values.put("name", r.eventName);
                values.put("country", r.country);
                values.put("payload", r.payload);
                values.put("time", r.timestamp);
                db.insert("event", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
