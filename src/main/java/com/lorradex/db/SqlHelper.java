package com.lorradex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's database; each caller creates its own tables (CREATE TABLE IF NOT EXISTS). */
public final class SqlHelper {
    public static final String DB_NAME = "lorradex_sdk.db";
    public static volatile SQLiteOpenHelper helper;

    private SqlHelper() {
    }

    public static SQLiteDatabase db(Context context) {
        if (helper == null) {
            synchronized (SqlHelper.class) {
                if (helper == null) {
                    helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
                        @Override
                        public void onCreate(SQLiteDatabase db) {
                        }

                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        }
                    };
                }
            }
        }
        return helper.getWritableDatabase();
    }

    public static void execSQL(Context context, String sql, String table) {
        db(context).execSQL(sql);
    }

    public static Cursor query(Context context, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy) {
        return db(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static long insert(Context context, String table, ContentValues values) {
        return db(context).insert(table, null, values);
    }

    public static int update(Context context, String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db(context).update(table, values, whereClause, whereArgs);
    }

    public static int delete(Context context, String table, String whereClause, String[] whereArgs) {
        return db(context).delete(table, whereClause, whereArgs);
    }
}
