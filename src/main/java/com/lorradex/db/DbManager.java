/*
 * Wraps SQLiteDatabase calls (raw SQL, query, update, insert, delete) in a lazily created
 * singleton whose helper swallows errors unless the database is inside a transaction. In that case
 * the error is rethrown so the caller's transaction can roll back. Each operation first passes the
 * caller's database through openIfAvailable. When that yields null, the operation does nothing and
 * returns its default value. A batch insert encrypts each event's JSON with the supplied cipher
 * and writes all rows in one transaction, and a failed query yields an EmptyCursor.
 */
package com.lorradex.db;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.api.AdEvent;
import com.lorradex.log.EventLogger;
import com.lorradex.log.Log2;
import com.lorradex.remote.CipherApi;
import com.app.storage.Logger2;

import java.util.List;

import org.json.JSONObject;

@Keep({0, 1, 717, 19})
public class DbManager {
    // Volatile is required for the double-checked locking in getInstance, so other threads never
    // see a partly built instance.
    public static volatile DbManager instance = null;

    // Builds the instance at most once. The outer check skips locking after the first call, and
    // the inner check stops two racing threads from each constructing one.
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    /**
     * 数据库操作类
     */
    public DbHelper dbHelper = null;

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    // Any throwable while building the helper is ignored, so dbHelper can stay null and
    // getDbHelper then returns null.
    private DbManager() {
        try {
            if (dbHelper == null) {
                dbHelper = new DbHelper();
            }
        } catch (Throwable ignore) {
        }
    }

    @Keep({0, 1, 717, 226})
    public class DbHelper {

        // Does nothing on a null or closed database. A failure is dropped outside a transaction
        // and rethrown inside one.
        public void execSql(SQLiteDatabase db, String sql, String message) throws SQLException {
            try {
                SQLiteDatabase _db = openIfAvailable(db);
                if (_db != null) {
                    _db.execSQL(sql);
                }
            } catch (Throwable e) {
                if (isInTransaction(db)) {
                    throw e;
                }
            }
        }

        // Returns null when the database is null or closed, an EmptyCursor when the query fails
        // outside a transaction, and the real cursor otherwise. Callers must handle both null and
        // a zero-row cursor.
        public Cursor query(SQLiteDatabase db, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            Cursor cursor = null;
            try {
                SQLiteDatabase _db = openIfAvailable(db);
                if (_db != null) {
                    cursor = _db.query(tableName, columns, selection, selectionArgs,
                            groupBy, having, orderBy);
                }
            } catch (Throwable e) {
                cursor = new EmptyCursor();
                if (isInTransaction(db)) {
                    throw e;
                }
            }
            return cursor;
        }

        // Returns the number of rows changed, or 0 when the database is unavailable or the update
        // failed outside a transaction.
        public int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
            int result = 0;
            try {
                SQLiteDatabase _db = openIfAvailable(db);
                if (_db != null) {
                    result = _db.update(table, values, whereClause, whereArgs);
                }
            } catch (Exception e) {
                if (isInTransaction(db)) {
                    throw e;
                }
            }
            return result;
        }

        // Returns the new row id, or -1 when the database is unavailable or the insert failed
        // outside a transaction.
        public long insert(SQLiteDatabase db, String tableName, String nullColumnHack, ContentValues values) {
            long result = -1;
            try {
                SQLiteDatabase _db = openIfAvailable(db);
                if (_db != null) {
                    result = _db.insert(tableName, nullColumnHack, values);
                }
            } catch (Exception e) {
                if (isInTransaction(db)) {
                    throw e;
                }
            }
            return result;
        }

        // Synchronized so two batches on this helper cannot interleave. Each item needs a non-null
        // event and JSON and a non-empty encrypted string to become a row. For example, three
        // events whose second has null JSON give two inserted rows.
        public synchronized void insert(SQLiteDatabase db, CipherApi cipherApi, String tableName, String nullColumnHack, List<AdEvent> adEventList) {
            SQLiteDatabase _db = null;
            try {
                _db = openIfAvailable(db);
                if (_db != null) {
                    _db.beginTransaction();
                    // One ContentValues is reused for every item. The clear at the end of each
                    // pass keeps one item's columns out of the next row.
                    ContentValues contentValues = new ContentValues();
                    for (int i = 0; i < adEventList.size(); i++) {
                        AdEvent item = adEventList.get(i);
                        if (item == null) {
                            Log2.d("DBHelper", "adEvent == null");
                            continue;
                        }
                        JSONObject eventJson = item.getEventJson();
                        if (eventJson == null) {
                            Log2.d("DBHelper", "event == null");
                            continue;
                        }
                        Log2.d("DBHelper", "table:" + tableName + " db:" + _db.getPath());
                        EventLogger.log(item, "_db");
                        contentValues.put("id", item.getLocalId());
                        String encryptEvent = cipherApi.encrypt(eventJson.toString());
                        if (!TextUtils.isEmpty(encryptEvent)) {
                            contentValues.put("value", encryptEvent);
                            contentValues.put("gen_time", System.currentTimeMillis());
                            //设置参数
                            contentValues.put("retry", 0);
                            contentValues.put("encrypt", 1);
                            long result = _db.insert(tableName, nullColumnHack, contentValues);
                            Log2.d("DBHelper", "insert:" + result);
                        } else {
                            Log2.d("DBHelper", "encryptEvent is null");
                        }
                        contentValues.clear();
                    }
                    // Success is marked only after the whole loop. Without it, endTransaction
                    // rolls back every row of the batch.
                    _db.setTransactionSuccessful();
                } else {
                    Logger2.e("DBHelper","db is null");
                }
            } catch (Exception e) {
                Logger2.e("DBHelper",e.getMessage());
                // An exception thrown after beginTransaction is rethrown here, because the
                // transaction is still open. The finally block then ends it unsuccessfully, which
                // discards the batch.
                if (isInTransaction(db)) {
                    throw e;
                }
            } finally {
                // Pairs with beginTransaction, which ran whenever _db was non-null.
                if (_db != null) {
                    _db.endTransaction();
                }
            }
        }

        // Returns the number of rows removed, or 0 when the database is unavailable or the delete
        // failed outside a transaction.
        public int delete(SQLiteDatabase db, String tableName, String whereClause, String[] whereArgs) {
            int result = 0;
            try {
                SQLiteDatabase _db = openIfAvailable(db);
                if (_db != null) {
                    result = _db.delete(tableName, whereClause, whereArgs);
                }
            } catch (Exception e) {
                if (isInTransaction(db)) {
                    throw e;
                }
            }
            return result;
        }

        // Hands back the database only when it is non-null and open, turning its locking off
        // first. Any error during these checks yields null, which every operation treats as a
        // reason to skip its work.
        private SQLiteDatabase openIfAvailable(SQLiteDatabase db) {
            SQLiteDatabase result = null;
            try {
                if (db != null && db.isOpen()) {
                    db.setLockingEnabled(false);
                    result = db;
                }
            } catch (Throwable ignore) {
            }
            return result;
        }

        // Decides whether an operation rethrows its error. It is false for a null or closed
        // database.
        private boolean isInTransaction(SQLiteDatabase db) {
            SQLiteDatabase _db = openIfAvailable(db);
            return _db != null && _db.inTransaction();
        }
    }

    @Keep({0, 1, 717, 220})
    private class EmptyCursor extends AbstractCursor {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            return new String[0];
        }

        @Override
        public String getString(int i) {
            return null;
        }

        @Override
        public short getShort(int i) {
            return 0;
        }

        @Override
        public int getInt(int i) {
            return 0;
        }

        @Override
        public long getLong(int i) {
            return 0;
        }

        @Override
        public float getFloat(int i) {
            return 0;
        }

        @Override
        public double getDouble(int i) {
            return 0;
        }

        @Override
        public boolean isNull(int i) {
            return true;
        }
    }
}
