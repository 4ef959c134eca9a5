// Stands for afinal's FinalDb (net.tsz.afinal, not served by any registry): a small ORM over SQLite. Each entity
// class is a table (see TableInfo); rows are written and read field by field, with the values bound as parameters.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.db.table.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> DBS = new HashMap<>();

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private Context context;
        private String dbName = "afinal.db";
        private int dbVersion = 1;
        private boolean debug;
        private DbUpdateListener dbUpdateListener;

        public void setContext(Context context) { this.context = context; }
        public void setDbName(String dbName) { this.dbName = dbName; }
        public void setDbVersion(int dbVersion) { this.dbVersion = dbVersion; }
        public void setDebug(boolean debug) { this.debug = debug; }
        public void setDbUpdateListener(DbUpdateListener listener) { this.dbUpdateListener = listener; }
    }

    private final SQLiteDatabase db;
    private final boolean debug;

    private FinalDb(final DaoConfig config) {
        debug = config.debug;
        db = new SQLiteOpenHelper(config.context.getApplicationContext(), config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (config.dbUpdateListener != null) {
                    config.dbUpdateListener.onUpgrade(database, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    /** One FinalDb per database name. */
    public static synchronized FinalDb create(DaoConfig config) {
        FinalDb finalDb = DBS.get(config.dbName);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(config);
            DBS.put(config.dbName, finalDb);
        }
        return finalDb;
    }

    /** Creates the entity's table, or adds the columns it lacks. */
    public synchronized void checkTableExist(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        if (table.isCheckDatabese()) {
            return;
        }
        List<String> existing = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.getTableName() + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
            for (Field field : table.getColumns()) {
                sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
                if (field.equals(table.getId())) {
                    sql.append(" PRIMARY KEY");
                }
                sql.append(',');
            }
            sql.setLength(sql.length() - 1);
            sql.append(')');
            exec(sql.toString());
        } else {
            for (Field field : table.getColumns()) {
                if (!existing.contains(field.getName())) {
                    exec("ALTER TABLE " + table.getTableName() + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
                }
            }
        }
        table.setCheckDatabese(true);
    }

    /** Inserts the entity, or replaces the row with its primary key. */
    public synchronized boolean addOrUpdate(Object entity) {
        checkTableExist(entity.getClass());
        TableInfo table = TableInfo.get(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.getColumns()) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), String.valueOf(value));
                }
            }
            return db.insertWithOnConflict(table.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            Log.e(TAG, "addOrUpdate " + e);
            return false;
        }
    }

    /** All rows, ordered by the given ORDER BY text (which may end in a LIMIT clause). */
    public synchronized <T> List<T> findAll(Class<T> clazz, String orderBy) {
        checkTableExist(clazz);
        return query(clazz, "SELECT * FROM " + TableInfo.get(clazz).getTableName()
                + (orderBy == null || orderBy.isEmpty() ? "" : " ORDER BY " + orderBy), null);
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) {
        return findAll(clazz, null);
    }

    public synchronized <T> T findById(Object id, Class<T> clazz) {
        checkTableExist(clazz);
        TableInfo table = TableInfo.get(clazz);
        List<T> rows = query(clazz, "SELECT * FROM " + table.getTableName() + " WHERE " + table.getId().getName() + " = ?",
                new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized void deleteById(Class<?> clazz, Object id) {
        checkTableExist(clazz);
        TableInfo table = TableInfo.get(clazz);
        db.delete(table.getTableName(), table.getId().getName() + " = ?", new String[]{String.valueOf(id)});
    }

    public synchronized void deleteAll(Class<?> clazz) {
        checkTableExist(clazz);
        db.delete(TableInfo.get(clazz).getTableName(), null, null);
    }

    private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        if (debug) {
            Log.d(TAG, sql);
        }
        List<T> rows = new ArrayList<>();
        TableInfo table = TableInfo.get(clazz);
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : table.getColumns()) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                rows.add(entity);
            }
        } catch (Exception e) {
            Log.e(TAG, "query " + e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return "INTEGER";
    }

    private void exec(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
        db.execSQL(sql);
    }
}
