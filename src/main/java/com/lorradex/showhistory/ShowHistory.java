/*
 * Keeps per-day show counts in the SQLite table hty_show, one row per day, load component id, page
 * name and tab name, and reads them back split into today's rows and earlier days' rows. saveShow
 * overwrites or inserts the row for its key. loadHistory takes earlier days from ShowHistoryCache,
 * or from the table when the cache yields none and then refills the cache, and reads those days
 * plus today in one IN query. trimHistory deletes rows outside the most recent days. Each public
 * method creates the table if needed before touching it.
 */
package com.lorradex.showhistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.db.SqlHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

@Keep({0, 1, 339, 193})
public final class ShowHistory {

    // Stores count as the new total for the key rather than adding to it; null records,
    // non-positive counts and empty ids are dropped before any database work.
    public static void saveShow(long day, ShowHistoryCache.ShowRecord record, int count) {
        if (record == null || count <= 0) {
            return;
        }
        String loadComponentId = record.loadCompId;
        String showId          = record.showId;
        if (TextUtils.isEmpty(loadComponentId) || TextUtils.isEmpty(showId)) {
            return;
        }

        ensureTable();
        // Null page and tab names become "" so the equality test in the where clause can match
        // them; a stored NULL would never equal a bound argument.
        String pageName = record.pageName != null ? record.pageName : "";
        String tabName  = record.tabName  != null ? record.tabName  : "";

        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("load_component_id", loadComponentId);
        values.put("s_page_name", pageName);
        values.put("s_t_name", tabName);
        values.put("show_id", showId);
        values.put("show_count", count);
        values.put("update_time", System.currentTimeMillis());
        String whereClause = "day=? AND load_component_id=? AND s_page_name=? AND s_t_name=?";
        String[] whereArgs = {String.valueOf(day), loadComponentId, pageName, tabName};
        // The where clause covers the whole primary key, so at most one row is updated; insert
        // runs only when none was, and show_id is overwritten for an existing key.
        int updated = SqlHelper.update(AppContext.getContext(), "hty_show", values, whereClause, whereArgs);
        if (updated <= 0) {
            SqlHelper.insert(AppContext.getContext(), "hty_show", values);
        }
    }

    // Picks up to limit of the largest day keys below beforeDayKey; the result is not sorted.
    private static long[] topDaysBefore(long[] dayKeys, int limit, long beforeDayKey) {
        // Keeps a buffer of topSize values plus the index of its smallest; once full, a larger key
        // replaces that smallest and the index is found again by a scan. Example: keys {5,9,3,7},
        // limit 2, before 8: 5 fills slot 0, 9 is skipped, 3 fills slot 1 and becomes the minimum,
        // 7 replaces 3, giving {5,7}. Duplicate keys are not removed.
        if (dayKeys == null || dayKeys.length == 0 || limit <= 0) return new long[0];

        int topSize = Math.min(dayKeys.length, limit);
        long[] top = new long[topSize];
        int size = 0;
        int minIdx = 0;

        for (long dk : dayKeys) {
            if (dk >= beforeDayKey) {
                continue;
            }
            if (size < topSize) {
                top[size] = dk;
                // On the first kept key top[0] was just set to dk, so the comparison is false and
                // minIdx stays 0.
                if (dk < top[minIdx]) {
                    minIdx = size;
                }
                size++;
            } else if (dk > top[minIdx]) {
                top[minIdx] = dk;
                minIdx = 0;
                for (int i = 1; i < topSize; i++) {
                    if (top[i] < top[minIdx]) {
                        minIdx = i;
                    }
                }
            }
        }

        // Fewer keys than topSize passed the filter, so the unused tail is cut off.
        if (size == topSize) {
            return top;
        }

        long[] dst = new long[size];
        System.arraycopy(top, 0, dst, 0, size);
        return dst;
    }

    public static LoadResult loadHistory(int days, long todayDay) {
        ensureTable();
        long[] dayKeys;
        if (days <= 0) {
            dayKeys = new long[0];
        } else {
            long[] cachedDayKeys = ShowHistoryCache.getDayKeyArray();
            dayKeys = topDaysBefore(cachedDayKeys, days, todayDay);
            if (dayKeys.length == 0) {
                // Cache has no earlier days, fall back to the table and refill the cache.
                dayKeys = recentDays(days, todayDay);
                // recentDays returns null when the query could not run, which is treated like
                // finding no days.
                if (dayKeys != null && dayKeys.length > 0) {
                    ArrayList<Long> dayList = new ArrayList<>(dayKeys.length);
                    for (long dayKey : dayKeys) {
                        dayList.add(dayKey);
                    }
                    // The days go to the cache newest first, the order recentDays produced.
                    ShowHistoryCache.setDays(dayList, days);
                } else {
                    dayKeys = new long[0];
                }
            }
        }

        // Today is put first so its rows are read even when no earlier day exists. Example: today
        // 12, earlier {10,11} gives {12,10,11} and "day IN (?,?,?)".
        long[] queryDays = new long[dayKeys.length + 1];
        queryDays[0] = todayDay;
        System.arraycopy(dayKeys, 0, queryDays, 1, dayKeys.length);
        String where = dayInClause(queryDays);
        String[] args = toStrings(queryDays);
        return queryShows(where, args, todayDay);
    }

    // Rows of todayDay go to the first map, all other days to the second; counts are summed per show id.
    private static LoadResult queryShows(String where, String[] args, long todayDay) {
        Map<String, Map<String, ShowHistoryCache.ShowRecord>> todayRows = new HashMap<>();
        Map<String, Map<String, ShowHistoryCache.ShowRecord>> preRows = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = SqlHelper.query(AppContext.getContext(), "hty_show", null, where, args,
                    null, null, null);
            // A failed query raises instead of returning an empty result, so callers cannot
            // mistake it for no history.
            if (cursor == null) {
                throw new IllegalStateException("history_show query failed");
            }

            // A missing column gives index -1 and the defaults below; rows then lacking a load id
            // or show id, or with a count of 0, are skipped.
            int dayIdx = cursor.getColumnIndex("day");
            int loadIdx = cursor.getColumnIndex("load_component_id");
            int pageIdx = cursor.getColumnIndex("s_page_name");
            int tabIdx = cursor.getColumnIndex("s_t_name");
            int showIdx = cursor.getColumnIndex("show_id");
            int cntIdx = cursor.getColumnIndex("show_count");

            while (true) {
                if (!cursor.moveToNext()) {
                    // The result is built only once the cursor is exhausted; the finally block
                    // closes the cursor on this return and on any exception.
                    return new LoadResult(toLists(todayRows), toLists(preRows));
                }
                long day = dayIdx >= 0 ? cursor.getLong(dayIdx) : -1L;
                String loadCompId = loadIdx >= 0 ? cursor.getString(loadIdx) : null;
                String pageName = pageIdx >= 0 ? cursor.getString(pageIdx) : "";
                String tabName = tabIdx >= 0 ? cursor.getString(tabIdx) : "";
                String showId = showIdx >= 0 ? cursor.getString(showIdx) : null;
                int count = cntIdx >= 0 ? cursor.getInt(cntIdx) : 0;
                DebugLog.logDebug("queryByWhereSplit,row=(" + day + "," + loadCompId + "," + pageName + "," + tabName + ","
                    + showId + "," + count + ")");
                if (TextUtils.isEmpty(loadCompId) || TextUtils.isEmpty(showId) || count <= 0) {
                    continue;
                }

                // A row whose day column is missing carries -1 and so lands in the earlier-days
                // map.
                Map<String, Map<String, ShowHistoryCache.ShowRecord>> target = (day == todayDay) ? todayRows : preRows;
                Map<String, ShowHistoryCache.ShowRecord> byShow = target.get(loadCompId);
                if (byShow == null) {
                    byShow = new HashMap<>();
                    target.put(loadCompId, byShow);
                }
                ShowHistoryCache.ShowRecord old = byShow.get(showId);
                // Rows with the same load id and show id but a different day, page or tab are
                // summed, e.g. 3 and 4 give 7; the page and tab of the last row read are kept.
                int mergeCount = old == null ? count : old.count + count;
                byShow.put(showId, new ShowHistoryCache.ShowRecord(loadCompId, showId, pageName, tabName, mergeCount));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Flattens each inner map to a list; the order follows HashMap iteration and is not defined.
    private static Map<String, ArrayList<ShowHistoryCache.ShowRecord>> toLists(Map<String, Map<String, ShowHistoryCache.ShowRecord>> rows) {
        Map<String, ArrayList<ShowHistoryCache.ShowRecord>> result = new HashMap<>();
        for (Map.Entry<String, Map<String, ShowHistoryCache.ShowRecord>> entry : rows.entrySet()) {
            String key = entry.getKey();
            Collection<ShowHistoryCache.ShowRecord> values = entry.getValue().values();
            result.put(key, new ArrayList<ShowHistoryCache.ShowRecord>(values));
        }
        return result;
    }

    public static void trimHistory(int days) {
        ensureTable();
        // A non-positive day count deletes every row.
        if (days <= 0) {
            SqlHelper.delete(AppContext.getContext(), "hty_show", null, null);
            return;
        }
        // Long.MAX_VALUE as the bound lets every stored day qualify, so the newest days are kept.
        long[] keepDays = recentDays(days, Long.MAX_VALUE);
        // If the query failed or the table is empty, nothing is deleted.
        if (keepDays == null || keepDays.length == 0) {
            return;
        }
        // Example: days 3 with kept days {12,11,10} deletes with "day NOT IN (?,?,?)".
        String where = "day NOT IN " + placeholders(keepDays.length);
        SqlHelper.delete(AppContext.getContext(), "hty_show", where, toStrings(keepDays));
    }

    // Returns up to limit distinct days below beforeDayExclusive, newest first, or null if the query failed.
    private static long[] recentDays(int limit, long beforeDayExclusive) {
        Cursor cursor = null;
        long[] found;
        try {
            cursor = SqlHelper.query(
                    AppContext.getContext(),
                    "hty_show",
                    new String[]{"day"},
                    "day<?",
                    new String[]{String.valueOf(beforeDayExclusive)},
                    "day",
                    null,
                    "day DESC"
            );
            if (cursor == null) {
                return null;
            }
            // GROUP BY day already yields one row per day; the set also keeps the newest-first
            // order from "day DESC".
            LinkedHashSet<Long> days = new LinkedHashSet<>(Math.max(limit * 2, 8));
            while (cursor.moveToNext()) {
                if (!days.add(cursor.getLong(0))) {
                    continue;
                }
                // Stops reading once limit distinct days are collected.
                if (days.size() >= limit) {
                    break;
                }
            }
            long[] result = new long[days.size()];
            int index = 0;
            for (Long day : days) {
                result[index++] = day.longValue();
            }
            // found is set only after the cursor was read in full; the early null return skips it.
            found = result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    private static String dayInClause(long[] days) {
        return "day IN " + placeholders(days.length);
    }

    private static String placeholders(int count) {
        // The capacity covers two parentheses plus a question mark and comma per item; count 3
        // builds "(?,?,?)", 7 characters.
        StringBuilder sb = new StringBuilder(2 + count * 2);
        sb.append('(');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        sb.append(')');
        return sb.toString();
    }

    private static String[] toStrings(long[] values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    private static void ensureTable() {
        // IF NOT EXISTS makes repeated calls harmless; the primary key is what saveShow's where
        // clause matches.
        SqlHelper.execSQL(AppContext.getContext(), "CREATE TABLE IF NOT EXISTS hty_show (day INTEGER,load_component_id TEXT,s_page_name TEXT,s_t_name TEXT,show_id TEXT,show_count INTEGER,update_time INTEGER,PRIMARY KEY(day,load_component_id,s_page_name,s_t_name))", "hty_show");
        Cursor cursor = null;
        try {
            // Opens a query whose "1=0" condition matches no rows; the cursor is closed at once
            // without being read.
            cursor = SqlHelper.query(AppContext.getContext(), "hty_show", new String[]{"day"}, "1=0", null,
                    null, null, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Holds today's records and earlier days' records, each map keyed by load component id with
    // one record per show id.
    @Keep({0, 1, 339, 855})
    public static final class LoadResult {
        public final Map<String, ArrayList<ShowHistoryCache.ShowRecord>> today;
        public final Map<String, ArrayList<ShowHistoryCache.ShowRecord>> previous;

        public LoadResult(Map<String, ArrayList<ShowHistoryCache.ShowRecord>> today, Map<String, ArrayList<ShowHistoryCache.ShowRecord>> previous) {
            this.today = today;
            this.previous = previous;
        }
    }

}
