package com.lorradex.usage;

import android.content.ContentValues;
import android.database.Cursor;

import com.lorradex.app.AppContext;
import com.lorradex.db.SqlHelper;

import java.util.ArrayList;
import java.util.List;

/** The stored usage events, in the SDK's database (table tt_usage_record). */
public class UsageDao {
    private static final String TABLE = "tt_usage_record";
    private static volatile boolean created;

    public UsageDao() {
        if (!created && AppContext.getContext() != null) {
            SqlHelper.execSQL(AppContext.getContext(), "CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (created_at INTEGER, duration_ms INTEGER, end_time INTEGER, start_time INTEGER, item_id INTEGER,"
                    + " session_start INTEGER, stop_time INTEGER, event_type INTEGER)", TABLE);
            created = true;
        }
    }

    public void insert(UsageRecord record) {
        ContentValues values = new ContentValues();
        values.put("created_at", record.getCreatedAt());
        values.put("duration_ms", record.getDurationMs());
        values.put("end_time", record.getEndTime());
        values.put("start_time", record.getStartTime());
        values.put("item_id", record.getItemId());
        values.put("session_start", record.getSessionStart());
        values.put("stop_time", record.getStopTime());
        values.put("event_type", record.getEventType());
        SqlHelper.insert(AppContext.getContext(), TABLE, values);
    }

    /** The events created at or after the time. */
    public List<UsageRecord> findEventsSince(long time) {
        List<UsageRecord> list = new ArrayList<>();
        Cursor cursor = SqlHelper.query(AppContext.getContext(), TABLE, null, "created_at>=?",
                new String[]{String.valueOf(time)}, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                UsageRecord r = new UsageRecord();
                r.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
                r.setDurationMs(cursor.getLong(cursor.getColumnIndex("duration_ms")));
                r.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
                r.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                r.setItemId(cursor.getLong(cursor.getColumnIndex("item_id")));
                r.setSessionStart(cursor.getLong(cursor.getColumnIndex("session_start")));
                r.setStopTime(cursor.getLong(cursor.getColumnIndex("stop_time")));
                r.setEventType(cursor.getInt(cursor.getColumnIndex("event_type")));
                list.add(r);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Nothing is held open between calls: the database stays with SqlHelper. */
    public void close() {
    }
}
