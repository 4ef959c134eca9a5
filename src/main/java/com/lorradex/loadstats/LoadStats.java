/*
 * Classifies a pid from cached load-time statistics into two small codes, returned together in a
 * Result2. evaluate reads an average and a show count from CacheManager and compares the average
 * with the StatsConfig base time to set level. When the average also exceeds a separate threshold,
 * it fetches three cached sequences and sets ratio from the sign of a position correlation between
 * the show and price sequences.
 */
package com.lorradex.loadstats;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.config.StatsConfig;
import com.lorradex.strategy.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep(value = {0, 1, 1081, 101})
public final class LoadStats {

    @Keep(value = {0, 1, 1081, 142})
    public static final class Result2 {
        public int level = 0;
        public int ratio = 0;
    }

    // Never throws and never returns null: an empty pid, a non-positive base time, a cache entry
    // that is not a JSONObject, or any Throwable yields the defaults or whatever was set before
    // the failure.
    public static com.lorradex.loadstats.LoadStats.Result2 evaluate(String pid) {
        Result2 r = new Result2();
        if (TextUtils.isEmpty(pid)) {
            return r;
        }
        try {
            int baseTime = StatsConfig.getBaseTime();
            if (baseTime <= 0) {
                return r;
            }
            Object loadObj = CacheManager.getInstance().get(
                    "cache_fea_load_send_time", new String[]{"show_load_time", pid});

            if (loadObj instanceof JSONObject) {
                JSONObject json = (JSONObject) loadObj;
                double avg = json.optDouble("time_avg", -1);
                int cnt = json.optInt("show_cnt", 0);
                int minCount = StatsConfig.getShowCountLimit();
                // A non-positive limit disables the count check; with limit 5 and cnt 3, neither
                // level nor ratio is set.
                boolean countOk = minCount <= 0 || cnt >= minCount;
                // time_avg defaults to -1 when absent, which marks the average as unusable.
                boolean reasonable = avg >= 0;
                if (countOk && reasonable) {
                    // 1 = above the base time, 2 = at or below it
                    r.level = avg > baseTime ? 1 : 2;
                }

                int timeThreshold = StatsConfig.getTimeThreshold();
                // A missing average of -1 can never exceed a positive threshold, so ratio needs a
                // real average even without the reasonable check.
                if (countOk && timeThreshold > 0 && avg > timeThreshold) {
                    Object recS = CacheManager.getInstance().get("cache_fea_send_seq", "send_show_seq", pid);
                    Object recP = CacheManager.getInstance().get("cache_fea_send_price_seq", "send_show_seq", pid);
                    Object recW = CacheManager.getInstance().get("cache_fea_show_seq", "send_show_seq", pid);

                    JSONArray send = recS instanceof JSONObject ? ((JSONObject) recS).optJSONArray("send_seq") : null;
                    JSONArray price = recP instanceof JSONObject ? ((JSONObject) recP).optJSONArray("send_price_seq") : null;
                    JSONArray show = recW instanceof JSONObject ? ((JSONObject) recW).optJSONArray("show_seq") : null;

                    // Each sequence needs at least two entries before a correlation is attempted.
                    boolean enough = hasEnoughItems(send) && hasEnoughItems(price) && hasEnoughItems(show);
                    if (enough) {
                        // ratio is set only when the send and price sequences differ at some
                        // position or in length.
                        boolean changed = !sameSequence(send, price);
                        Double rho = correlation(show, price);
                        if (changed && rho != null) {
                            // Any positive correlation gives 1; zero or a negative value gives 2.
                            r.ratio = rho > 0 ? 1 : 2;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return r;
    }

    private static boolean hasEnoughItems(JSONArray arr) {
        return arr != null && arr.length() >= 2;
    }

    // Null arrays never match. Otherwise the lengths must agree and each index must hold equal
    // strings, with two missing entries counting as equal.
    private static boolean sameSequence(JSONArray a, JSONArray b) {
        if (a == null || b == null) return false;
        if (a.length() != b.length()) return false;
        for (int i = 0; i < a.length(); i++) {
            String va = a.optString(i, null);
            String vb = b.optString(i, null);
            if (va == null ? vb != null : !va.equals(vb)) return false;
        }
        return true;
    }

    // Pearson correlation between the positions of shared items in both sequences
    private static Double correlation(JSONArray show, JSONArray price) {
        if (show == null || price == null) return null;
        Map<String, Integer> pricePos = new HashMap<>();
        for (int i = 0; i < price.length(); i++) {
            String p = price.optString(i, null);
            // Empty items are skipped, and a repeated item keeps its earliest index.
            if (!TextUtils.isEmpty(p) && !pricePos.containsKey(p)) pricePos.put(p, i);
        }

        List<Integer> shows = new ArrayList<>();
        List<Integer> prices = new ArrayList<>();
        // Pairs each show index with the price index of the same item. For example, show [a,b,c]
        // and price [c,a,b] give the pairs (0,1), (1,2) and (2,0).
        for (int i = 0; i < show.length(); i++) {
            String s = show.optString(i, null);
            if (TextUtils.isEmpty(s)) continue;
            Integer p = pricePos.get(s);
            if (p != null) {
                shows.add(i);
                prices.add(p);
            }
        }

        int n = shows.size();
        // Fewer than two shared items cannot give a correlation.
        if (n < 2) return null;

        double meanX = 0, meanY = 0;
        for (int i = 0; i < n; i++) {
            meanX += shows.get(i);
            meanY += prices.get(i);
        }
        meanX /= n; meanY /= n;

        double num = 0, denX = 0, denY = 0;
        for (int i = 0; i < n; i++) {
            double dx = shows.get(i) - meanX;
            double dy = prices.get(i) - meanY;
            num += dx * dy;
            denX += dx * dx;
            denY += dy * dy;
        }
        // Returns null when every shared item sits at one position in either sequence, which would
        // divide by zero.
        if (denX <= 0 || denY <= 0) return null;
        // For the example pairs, both means are 1, num is -1 and both denominators are 2, giving
        // -0.5.
        return num / Math.sqrt(denX * denY);
    }
}
