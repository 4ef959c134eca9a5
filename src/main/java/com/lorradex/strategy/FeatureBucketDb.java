/*
 * Stores per-rule, per-group bucket rows in the SQLite table tt_feature_bucket and reads them back
 * as FeatureBucket objects. save fills in a missing id from the rule id, group key, bucket key and
 * name, then updates the row with that id or inserts it. query returns a rule's rows, optionally
 * narrowed by group and an inclusive bucket range, and deleteBefore removes a rule's lower
 * buckets. Each public method that reaches the database calls createTable first, so callers need
 * no setup step. toContentValues and fromCursor map the same twelve columns in opposite
 * directions, so a new field must be added to the CREATE statement and to both mappers.
 */
package com.lorradex.strategy;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.db.SqlHelper;
import com.app.storage.Logger2;

import java.util.ArrayList;
import java.util.List;

@Keep(value = {0, 1, 898, 8})
public class FeatureBucketDb {
    // The table is made on use, as the SDK's other tables are.
    private static void createTable() {
        // IF NOT EXISTS makes the repeated calls from every operation harmless, and id as PRIMARY
        // KEY allows at most one row per id.
        SqlHelper.execSQL(AppContext.getContext(), "CREATE TABLE IF NOT EXISTS tt_feature_bucket (id TEXT PRIMARY KEY,rule_id TEXT,rule_version INTEGER,group_key TEXT,bucket_key INTEGER,bucket_size INTEGER,as_name TEXT,value REAL,function TEXT,cnt INTEGER,result_value TEXT,timestamp INTEGER)", "tt_feature_bucket");
    }

    // Updates the bucket row by id, inserting it when no row was updated.
    public static void save(FeatureBucket featureBucket) {
        // A null bucket or an empty rule id or name does nothing; a null group key is allowed and
        // is stored as SQL NULL.
        if (featureBucket != null && !TextUtils.isEmpty(featureBucket.ruleId) && !TextUtils.isEmpty(featureBucket.asName)) {
            if (TextUtils.isEmpty(featureBucket.id)) {
                // ruleId "r1", groupKey "g", bucketKey 5 and asName "sum" give "r1_g_5_sum"; a
                // null group key becomes the text "null" in the id. The id is written back onto
                // the caller's object, and an id the caller already set is kept.
                featureBucket.id = FeatureBucket.buildId(featureBucket.ruleId, featureBucket.groupKey, featureBucket.bucketKey, featureBucket.asName);
            }
            createTable();
            ContentValues featureBucketCV = toContentValues(featureBucket);
            // Updating first lets a repeated save of the same id replace its values instead of
            // clashing on the primary key; the insert runs only when the update reports zero or
            // fewer rows changed.
            if (SqlHelper.update(AppContext.getContext(), "tt_feature_bucket", featureBucketCV, "id=?", new String[]{featureBucket.id}) <= 0) {
                SqlHelper.insert(AppContext.getContext(), "tt_feature_bucket", featureBucketCV);
            }
        }
    }

    // A negative bucket bound leaves that side of the range open.
    public static List<FeatureBucket> query(String ruleId, String groupKey, long minBucketKey, long maxBucketKey) {
        // The result is never null: an empty rule id or an error gives an empty list, or the rows
        // read before the error.
        List<FeatureBucket> featureBucketList = new ArrayList<>();
        if (TextUtils.isEmpty(ruleId)) {
            return featureBucketList;
        }
        StringBuilder where = new StringBuilder("rule_id=?");
        List<String> whereList = new ArrayList<>();
        whereList.add(ruleId);
        // A null group key adds no group filter, so rows of every group come back; that is also
        // the only way to reach rows saved with a null group, since group_key=? never matches SQL
        // NULL.
        if (groupKey != null) {
            where.append(" AND group_key=?");
            whereList.add(groupKey);
        }
        // Both bounds are inclusive. With minBucketKey=10 and maxBucketKey=20, buckets 10 through 20 are returned;
        // passing -1 for either leaves that side open.
        if (minBucketKey >= 0) {
            where.append(" AND bucket_key>=?");
            // The bound is passed as text, and bucket_key's INTEGER affinity makes SQLite compare
            // it as a number.
            whereList.add(String.valueOf(minBucketKey));
        }
        if (maxBucketKey >= 0) {
            where.append(" AND bucket_key<=?");
            whereList.add(String.valueOf(maxBucketKey));
        }
        Cursor cursor = null;
        try {
            // createTable sits inside the try, so a failure there is logged and yields an empty
            // list.
            createTable();
            // A null projection selects all columns, which fromCursor needs, and the rows come
            // back in ascending bucket order.
            cursor = SqlHelper.query(AppContext.getContext(), "tt_feature_bucket", null, where.toString(), whereList.toArray(new String[0]), null, null, "bucket_key ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    featureBucketList.add(fromCursor(cursor));
                }
            }
        } catch (Throwable error) {
            Logger2.error("Tme_feature_center-FeaCacheDb", "query error", error);
        } finally {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return featureBucketList;
    }

    // Deletes buckets strictly below bucketKey, so with bucketKey=10 bucket 10 is kept. An empty
    // rule id deletes nothing and returns 0.
    public static int deleteBefore(String ruleId, long bucketKey) {
        if (TextUtils.isEmpty(ruleId)) {
            return 0;
        }
        createTable();
        // Returns the count that SqlHelper.delete reports.
        return SqlHelper.delete(AppContext.getContext(), "tt_feature_bucket", "rule_id=? AND bucket_key<?", new String[]{ruleId, String.valueOf(bucketKey)});
    }

    // Keys must match the column names in the CREATE statement exactly, or the values miss their
    // columns.
    private static ContentValues toContentValues(FeatureBucket featureBucket) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", featureBucket.id);
        contentValues.put("rule_id", featureBucket.ruleId);
        contentValues.put("rule_version", Integer.valueOf(featureBucket.ruleVersion));
        contentValues.put("group_key", featureBucket.groupKey);
        contentValues.put("bucket_key", Long.valueOf(featureBucket.bucketKey));
        contentValues.put("bucket_size", Long.valueOf(featureBucket.bucketSize));
        contentValues.put("as_name", featureBucket.asName);
        contentValues.put("value", Double.valueOf(featureBucket.value));
        contentValues.put("function", featureBucket.function);
        contentValues.put("cnt", Long.valueOf(featureBucket.cnt));
        contentValues.put("result_value", featureBucket.resultValue);
        contentValues.put("timestamp", Long.valueOf(featureBucket.timestamp));
        return contentValues;
    }

    // Columns are found by name, so their order in the table does not matter.
    private static FeatureBucket fromCursor(Cursor cursor) {
        FeatureBucket featureBucket = new FeatureBucket();
        featureBucket.id = cursor.getString(cursor.getColumnIndex("id"));
        featureBucket.ruleId = cursor.getString(cursor.getColumnIndex("rule_id"));
        featureBucket.ruleVersion = cursor.getInt(cursor.getColumnIndex("rule_version"));
        featureBucket.groupKey = cursor.getString(cursor.getColumnIndex("group_key"));
        featureBucket.bucketKey = cursor.getLong(cursor.getColumnIndex("bucket_key"));
        featureBucket.bucketSize = cursor.getLong(cursor.getColumnIndex("bucket_size"));
        featureBucket.asName = cursor.getString(cursor.getColumnIndex("as_name"));
        featureBucket.value = cursor.getDouble(cursor.getColumnIndex("value"));
        featureBucket.function = cursor.getString(cursor.getColumnIndex("function"));
        featureBucket.cnt = cursor.getLong(cursor.getColumnIndex("cnt"));
        featureBucket.resultValue = cursor.getString(cursor.getColumnIndex("result_value"));
        featureBucket.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        return featureBucket;
    }

    // One bucket row: an aggregate value, its count and result for one rule, group, bucket and
    // name. Its fields are public and mutable, and save may assign id.
    @Keep(value = {0, 1, 898, 546})
    public static class FeatureBucket {
        public String asName;
        public long bucketKey;
        public long bucketSize;
        public long cnt;
        public String function;
        public String groupKey;
        public String id;
        public String resultValue;
        public String ruleId;
        public int ruleVersion;
        public long timestamp;
        public double value;

        public static String buildId(String ruleId, String groupKey, long bucketKey, String asName) {
            return ruleId + "_" + groupKey + "_" + bucketKey + "_" + asName;
        }

        @Override
        public String toString() {
            // Lists every field in column order, for log output.
            return "id :" + this.id
                    + " ruleId :" + this.ruleId
                    + " ruleVersion :" + this.ruleVersion
                    + " groupKey :" + this.groupKey
                    + " bucketKey :" + this.bucketKey
                    + " bucketSize :" + this.bucketSize
                    + " asName :" + this.asName
                    + " value :" + this.value
                    + " function :" + this.function
                    + " cnt :" + this.cnt
                    + " resultValue :" + this.resultValue
                    + " timestamp :" + this.timestamp;
        }
    }
}
