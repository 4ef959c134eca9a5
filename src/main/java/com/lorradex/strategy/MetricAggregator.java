/*
 * Collects raw samples of one metric and folds them into time buckets stored through
 * FeatureBucketDb. Samples wait in four lists: points for sum, avg, max and min, timestamps for
 * count, valuePoints for quantile and sequenceItems for sequence. advance moves the samples of a
 * new bucket into bucket records when time crosses a bucket boundary, and evictExpired drops
 * samples older than retentionSeconds and then drains what is left one bucket at a time. Each
 * record is found or created in an in-memory list by bucket key, merged according to its function
 * and saved. Quantile values and sequences are kept inside a record as JSON array strings.
 */
package com.lorradex.strategy;

import com.lorradex.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep({0, 1, 898, 19})
public class MetricAggregator {
    // Copied into each new record as ruleId; dimension, label and operation likewise become
    // groupKey, asName and function.
    public String metricName;
    public String dimension;
    public String label;
    public String operation;
    // Seconds per bucket; every bucket index is a time in seconds divided by this value.
    public long bucketSize;
    public Boolean sampleCount;
    public Object defaultValue;
    public Object extra;
    // How far back, in seconds, samples and bucket records are kept.
    public long retentionSeconds;
    // Gates both the storing in advance and evictOldBuckets.
    public boolean enabled;

    public double lastValue;
    // Time of the latest advance call, in milliseconds, since advance divides it by 1000 to get
    // seconds.
    public long lastTimestamp;
    public boolean active = true;

    // Sample times in milliseconds, one per counted event.
    public List<Long> timestamps = new CopyOnWriteArrayList<>();
    public Map<String, JSONObject> pending = new ConcurrentHashMap<>();
    public StringBuilder builder = new StringBuilder();
    // In-memory bucket records shared by all four aggregations, so a bucket key has a single
    // record whatever list its samples came from.
    public List<FeatureBucketDb.FeatureBucket> buckets = new CopyOnWriteArrayList<>();

    // Highest bucket index handled so far; advance flushes only when the new index is above it.
    public long lastBucket = 0;
    public List<Point2> points = new CopyOnWriteArrayList<>();

    public List<Point2> valuePoints = new CopyOnWriteArrayList<>();

    public List<SequenceItem> sequenceItems = new CopyOnWriteArrayList<>();

    // Records the time without storing any bucket.
    public void advanceTo(long timestamp) {
        advance(timestamp, false);
    }

    // With bucketSize 60, a timestamp of 125000 ms is second 125 and bucket 2; if lastBucket is 1,
    // samples falling in bucket 2 are taken from each list, merged and saved, while samples in
    // other buckets stay pending.
    public void advance(long timestamp, boolean store) {
        if (enabled && store) {
            long second = timestamp / 1000;
            long bucket = second / bucketSize;
            if (bucket > lastBucket) {
                evictOldBuckets();

                List<Point2> bucketPoints = takePoints(bucket);
                if (bucketPoints != null && !bucketPoints.isEmpty()) {
                    // New records get the previous lastTimestamp as their timestamp, because
                    // lastTimestamp changes only at the end of this method.
                    FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, lastTimestamp);
                    aggregateScalar(bucketPoints, featureBucket);
                    FeatureBucketDb.save(featureBucket);
                }

                List<Long> ts = takeTimestamps(bucket);
                if (ts != null && !ts.isEmpty()) {
                    FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, lastTimestamp);
                    aggregateCount(ts, featureBucket);
                    FeatureBucketDb.save(featureBucket);
                }

                List<Point2> valueBucketPoints = takeValuePoints(bucket);
                if (valueBucketPoints != null && !valueBucketPoints.isEmpty()) {
                    FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, lastTimestamp);
                    aggregateQuantile(valueBucketPoints, featureBucket);
                    FeatureBucketDb.save(featureBucket);
                }

                List<SequenceItem> sequenceBucketItems = takeSequence(bucket);
                if (sequenceBucketItems != null && !sequenceBucketItems.isEmpty()) {
                    FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, lastTimestamp);
                    aggregateSequence(sequenceBucketItems, featureBucket);
                    FeatureBucketDb.save(featureBucket);
                }

                lastBucket = bucket;
            }
        }
        // Updated on every call, even when storing is off or no bucket boundary was crossed.
        lastTimestamp = timestamp;
    }

    public long getLastTimestamp() {
        return this.lastTimestamp;
    }

    // Linear search by bucketKey; a new record gets a random UUID id and ruleVersion 0 and is
    // added to the list before being returned, so later merges for the same key update this same
    // object.
    private FeatureBucketDb.FeatureBucket getOrCreateBucket(long bucket, long timestamp) {
        for (FeatureBucketDb.FeatureBucket bucketItem : buckets) {
            if (bucketItem.bucketKey == bucket) {
                return bucketItem;
            }
        }

        FeatureBucketDb.FeatureBucket newBucket = new FeatureBucketDb.FeatureBucket();
        newBucket.id = UUID.randomUUID().toString();
        newBucket.ruleId = metricName;
        newBucket.ruleVersion = 0;
        newBucket.groupKey = dimension;
        newBucket.bucketKey = bucket;
        newBucket.bucketSize = bucketSize;
        newBucket.asName = label;
        newBucket.function = operation;
        newBucket.timestamp = timestamp;
        buckets.add(newBucket);

        return newBucket;
    }

    // With nowSec 10000, retentionSeconds 3600 and bucketSize 600, fromTime is 6400 and fromBucket
    // 10, so records with keys up to 10 leave the in-memory list; nothing is deleted from
    // FeatureBucketDb here.
    public void evictOldBuckets() {
        if (!enabled) {
            return;
        }
        long nowSec = System.currentTimeMillis() / 1000;
        long fromTime = nowSec - retentionSeconds;
        long fromBucket = fromTime / bucketSize;

        // Removing inside the loop is allowed because a CopyOnWriteArrayList iterator walks a
        // snapshot.
        for (FeatureBucketDb.FeatureBucket bucket : buckets) {
            if (bucket.bucketKey <= fromBucket) {
                buckets.remove(bucket);
            }
        }
    }

    public void cleanup() {
        evictOldBuckets();
    }

    // The cutoff is in milliseconds: retentionSeconds 3600 drops samples taken more than 3600000
    // ms ago; null entries are skipped, and the remaining samples are then merged by drainAll.
    public void evictExpired() {
        if (points != null && !points.isEmpty()) {
            long milliseconds = System.currentTimeMillis() - retentionSeconds * 1000;
            for (Point2 point : points) {
                if (point == null) {
                    continue;
                }
                if (point.time < milliseconds) {
                    points.remove(point);
                }
            }
        }


        if (timestamps != null && !timestamps.isEmpty()) {
            long milliseconds = System.currentTimeMillis() - retentionSeconds * 1000;
            for (Long ts : timestamps) {
                if (ts == null) continue;
                if (ts < milliseconds) {
                    timestamps.remove(ts);
                }
            }
        }

        if (valuePoints != null && !valuePoints.isEmpty()) {
            long milliseconds = System.currentTimeMillis() - retentionSeconds * 1000;
            for (Point2 point : valuePoints) {
                if (point == null) {
                    continue;
                }
                if (point.time < milliseconds) {
                    valuePoints.remove(point);
                }
            }
        }

        if (sequenceItems != null && !sequenceItems.isEmpty()) {
            long milliseconds = System.currentTimeMillis() - retentionSeconds * 1000;
            for (SequenceItem item : sequenceItems) {
                if (item == null) {
                    continue;
                }
                if (item.time < milliseconds) {
                    sequenceItems.remove(item);
                }
            }
        }
        drainAll();

    }

    // Each loop takes the bucket of the first sample still pending, merges all samples of that
    // bucket and repeats until the list is empty; a null head comes back as an empty list after
    // being removed, so the loop still moves on.
    private void drainAll() {
        // 排空标量 MIN/MAX/SUM/AVG：按 bucket 成组聚合
        while (!points.isEmpty()) {
            List<Point2> bucketPoints = pollFirstBucketPoints();
            if (bucketPoints != null && !bucketPoints.isEmpty()) {
                // With bucketSize 60, samples at 61000, 62000 and 130000 ms give bucket 1 for the
                // first two in one pass and bucket 2 for the last in the next.
                long bucket = bucketPoints.get(0).time / 1000 / bucketSize;
                // New records made while draining are stamped with the current time rather than
                // the time of their samples.
                long now = System.currentTimeMillis();

                FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, now);
                aggregateScalar(bucketPoints, featureBucket);
                FeatureBucketDb.save(featureBucket);

                // Only raises lastBucket, so draining an older bucket does not move it back.
                if (bucket > lastBucket) {
                    lastBucket = bucket;
                }
            }
        }

        // 排空计数 COUNT：按 bucket 成组聚合
        while (timestamps != null && !timestamps.isEmpty()) {
            List<Long> bucketTs = pollTimestamps();
            if (bucketTs != null && !bucketTs.isEmpty()) {
                long bucket = bucketTs.get(0) / 1000 / bucketSize;
                long now = System.currentTimeMillis();

                FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, now);
                aggregateCount(bucketTs, featureBucket);
                FeatureBucketDb.save(featureBucket);

                if (bucket > lastBucket) {
                    lastBucket = bucket;
                }
            }
        }

        // 排空 QUANTILE：按 bucket 成组聚合
        while (valuePoints != null && !valuePoints.isEmpty()) {
            List<Point2> bucketValues = pollValuePoints();
            if (bucketValues != null && !bucketValues.isEmpty()) {
                long bucket = bucketValues.get(0).time / 1000 / bucketSize;
                long now = System.currentTimeMillis();

                FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, now);
                aggregateQuantile(bucketValues, featureBucket);
                FeatureBucketDb.save(featureBucket);

                if (bucket > lastBucket) {
                    lastBucket = bucket;
                }
            }
        }

        // 排空 SEQUENCE：按 bucket 成组聚合
        while (sequenceItems != null && !sequenceItems.isEmpty()) {
            List<SequenceItem> bucketSeq = pollSequence();
            if (bucketSeq != null && !bucketSeq.isEmpty()) {
                long bucket = bucketSeq.get(0).time / 1000 / bucketSize;
                long now = System.currentTimeMillis();

                FeatureBucketDb.FeatureBucket featureBucket = getOrCreateBucket(bucket, now);
                aggregateSequence(bucketSeq, featureBucket);
                FeatureBucketDb.save(featureBucket);

                if (bucket > lastBucket) {
                    lastBucket = bucket;
                }
            }
        }
    }

    // Groups every sample sharing the first sample's bucket, wherever it sits in the list, and
    // removes them from points.
    private List<Point2> pollFirstBucketPoints() {
        if (points.isEmpty()) return null;

        List<Point2> bucketPoints = new ArrayList<>();
        Point2 firstPoint = points.get(0);
        if (firstPoint == null) {
            points.remove(null);
            return bucketPoints;
        }
        long bucketKey = firstPoint.time / 1000 / bucketSize;

        for (Point2 point : points) {
            if (point == null) continue;
            if (point.time / 1000 / bucketSize == bucketKey) {
                bucketPoints.add(point);
                points.remove(point);
            }
        }

        return bucketPoints;
    }

    // Returns null when points is empty and an empty list when no sample falls in the bucket;
    // callers check both.
    private List<Point2> takePoints(long bucket) {
        if (points.isEmpty()) {
            return null;
        }
        List<Point2> bucketPoints = new CopyOnWriteArrayList<>();
        for (Point2 point : points) {
            if (point == null) continue;
            long currentBucket = point.time / 1000 / bucketSize;
            if (currentBucket == bucket) {
                bucketPoints.add(point);
                points.remove(point);
            }
        }
        return bucketPoints;
    }

    // Same grouping as takePoints, applied to the count timestamps.
    private List<Long> takeTimestamps(long bucket) {
        if (timestamps == null || timestamps.isEmpty()) {
            return null;
        }
        List<Long> bucketTs = new CopyOnWriteArrayList<>();
        for (Long ts : timestamps) {
            if (ts == null) continue;
            long currentBucket = ts / 1000 / bucketSize;
            if (currentBucket == bucket) {
                bucketTs.add(ts);
                timestamps.remove(ts);
            }
        }
        return bucketTs;
    }

    // Same as pollFirstBucketPoints, for the count timestamps.
    private List<Long> pollTimestamps() {
        if (timestamps == null || timestamps.isEmpty()) return null;

        List<Long> bucketTs = new ArrayList<>();
        Long firstTs = timestamps.get(0);
        if (firstTs == null) {
            timestamps.remove(null);
            return bucketTs;
        }

        long bucketKey = firstTs / 1000 / bucketSize;

        for (Long ts : timestamps) {
            if (ts == null) continue;
            if (ts / 1000 / bucketSize == bucketKey) {
                bucketTs.add(ts);
                timestamps.remove(ts);
            }
        }

        return bucketTs;
    }

    // Acts only on records whose function is "count": a record with cnt 5 and three new timestamps
    // ends with cnt 8, and its timestamp becomes the latest of its own and the samples' times.
    private void aggregateCount(List<Long> bucketTs, FeatureBucketDb.FeatureBucket featureBucket) {
        if (bucketTs == null || bucketTs.isEmpty()) return;
        if (featureBucket == null) return;
        if (!"count".equals(featureBucket.function)) return;

        long count = featureBucket.cnt;
        long latestTime = featureBucket.timestamp;

        long addCount = 0;
        for (Long ts : bucketTs) {
            if (ts == null) continue;
            addCount++;
            if (ts > latestTime) latestTime = ts;
        }

        featureBucket.cnt = count + addCount;
        featureBucket.timestamp = latestTime;
    }

    // Merges into the stored value and cnt: for avg, a value of 4 with cnt 2 plus samples 6 and 10
    // gives (4 * 2 + 16) / 4 = 6 with cnt 4. A function other than sum, avg, max or min leaves the
    // record unchanged, timestamp included.
    private void aggregateScalar(List<Point2> bucketPoints, FeatureBucketDb.FeatureBucket featureBucket) {
        if (bucketPoints == null || bucketPoints.isEmpty()) return;
        if (featureBucket == null) return;

        String op = featureBucket.function;
        if (op == null) return;
        double value = featureBucket.value;
        long count = featureBucket.cnt;
        long latestTime = featureBucket.timestamp;

        switch (op) {
            case "sum": {
                double sum = 0;
                long addCount = 0;
                for (Point2 p : bucketPoints) {
                    if (p == null) continue;
                    sum += p.value;
                    addCount++;
                    if (p.time > latestTime) latestTime = p.time;
                }
                featureBucket.value = value + sum;
                featureBucket.cnt = count + addCount;
                break;
            }
            case "avg": {
                double sum = 0;
                long addCount = 0;
                for (Point2 p : bucketPoints) {
                    if (p == null) continue;
                    sum += p.value;
                    addCount++;
                    if (p.time > latestTime) latestTime = p.time;
                }
                long totalCount = count + addCount;
                if (totalCount > 0) {
                    featureBucket.value = (value * count + sum) / totalCount;
                }
                featureBucket.cnt = totalCount;
                break;
            }
            case "max": {
                // With no earlier samples the stored value is ignored and the search starts from
                // negative infinity, so the first sample sets the maximum.
                double maxVal = count > 0 ? value : Double.NEGATIVE_INFINITY;
                long addCount = 0;
                for (Point2 p : bucketPoints) {
                    if (p == null) continue;
                    if (p.value > maxVal) maxVal = p.value;
                    addCount++;
                    if (p.time > latestTime) latestTime = p.time;
                }
                featureBucket.value = maxVal;
                featureBucket.cnt = count + addCount;
                break;
            }
            case "min": {
                // With no earlier samples the stored value is ignored and the search starts from
                // positive infinity.
                double minVal = count > 0 ? value : Double.POSITIVE_INFINITY;
                long addCount = 0;
                for (Point2 p : bucketPoints) {
                    if (p == null) continue;
                    if (p.value < minVal) minVal = p.value;
                    addCount++;
                    if (p.time > latestTime) latestTime = p.time;
                }
                featureBucket.value = minVal;
                featureBucket.cnt = count + addCount;
                break;
            }
            default:
                return;
        }
        featureBucket.timestamp = latestTime;
    }

    // Same grouping as takePoints, applied to the quantile samples.
    private List<Point2> takeValuePoints(long bucket) {
        if (valuePoints == null || valuePoints.isEmpty()) {
            return null;
        }
        List<Point2> bucketPoints = new CopyOnWriteArrayList<>();
        for (Point2 point : valuePoints) {
            if (point == null) continue;
            long currentBucket = point.time / 1000 / bucketSize;
            if (currentBucket == bucket) {
                bucketPoints.add(point);
                valuePoints.remove(point);
            }
        }
        return bucketPoints;
    }

    // Same as pollFirstBucketPoints, for the quantile samples.
    private List<Point2> pollValuePoints() {
        if (valuePoints == null || valuePoints.isEmpty()) return null;

        List<Point2> bucketValues = new ArrayList<>();
        Point2 firstPoint = valuePoints.get(0);
        if (firstPoint == null) {
            valuePoints.remove(null);
            return bucketValues;
        }

        long bucketKey = firstPoint.time / 1000 / bucketSize;

        for (Point2 point : valuePoints) {
            if (point == null) continue;
            if (point.time / 1000 / bucketSize == bucketKey) {
                bucketValues.add(point);
                valuePoints.remove(point);
            }
        }

        return bucketValues;
    }

    // Acts only on records whose function is "quantile"; every raw value is kept, so a stored list
    // of 1.0 and 2.5 plus a sample of 4.0 becomes three values and cnt grows by one. No quantile
    // is computed here.
    private void aggregateQuantile(List<Point2> bucketPoints, FeatureBucketDb.FeatureBucket featureBucket) {
        if (bucketPoints == null || bucketPoints.isEmpty()) return;
        if (featureBucket == null) return;
        if (!"quantile".equals(featureBucket.function)) return;

        List<Double> current = parseDoubles(featureBucket.resultValue);
        long latestTime = featureBucket.timestamp;

        long addCount = 0;
        for (Point2 point : bucketPoints) {
            if (point == null) continue;
            current.add(point.value);
            addCount++;
            if (point.time > latestTime) latestTime = point.time;
        }

        featureBucket.resultValue = serializeDoubles(current);
        featureBucket.cnt = featureBucket.cnt + addCount;
        featureBucket.timestamp = latestTime;
    }

    // Null or empty text gives an empty list, text that does not parse as a JSON array gives an
    // empty list, and entries that are not numbers become 0.
    public static List<Double> parseDoubles(String json) {
        List<Double> list = new ArrayList<>();
        if (json == null || json.length() == 0) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                double value = array.optDouble(i, 0);
                list.add(value);
            }
        } catch (Throwable throwable) {
            
        }
        return list;
    }

    // Null entries are skipped, and values JSONArray rejects, such as NaN or infinities, are
    // dropped; a null list gives an empty array.
    public static String serializeDoubles(List<Double> values) {
        JSONArray array = new JSONArray();
        if (values == null) return array.toString();
        for (Double d : values) {
            if (d == null) continue;
            try {
                array.put(d.doubleValue());
            } catch (Throwable throwable) {
                
            }
        }
        return array.toString();
    }

    // Same grouping as takePoints, applied to the sequence items.
    private List<SequenceItem> takeSequence(long bucket) {
        if (sequenceItems == null || sequenceItems.isEmpty()) {
            return null;
        }
        List<SequenceItem> bucketItems = new CopyOnWriteArrayList<>();
        for (SequenceItem item : sequenceItems) {
            if (item == null) continue;
            long currentBucket = item.time / 1000 / bucketSize;
            if (currentBucket == bucket) {
                bucketItems.add(item);
                sequenceItems.remove(item);
            }
        }
        return bucketItems;
    }

    // Same as pollFirstBucketPoints, for the sequence items.
    private List<SequenceItem> pollSequence() {
        if (sequenceItems == null || sequenceItems.isEmpty()) return null;

        List<SequenceItem> bucketItems = new ArrayList<>();
        SequenceItem firstItem = sequenceItems.get(0);
        if (firstItem == null) {
            sequenceItems.remove(null);
            return bucketItems;
        }

        long bucketKey = firstItem.time / 1000 / bucketSize;

        for (SequenceItem item : sequenceItems) {
            if (item == null) continue;
            if (item.time / 1000 / bucketSize == bucketKey) {
                bucketItems.add(item);
                sequenceItems.remove(item);
            }
        }

        return bucketItems;
    }

    // Acts only on records whose function is "sequence"; cnt is set to the total number of stored
    // items, so two stored items plus three new ones give cnt 5.
    private void aggregateSequence(List<SequenceItem> bucketItems, FeatureBucketDb.FeatureBucket featureBucket) {
        if (bucketItems == null || bucketItems.isEmpty()) return;
        if (featureBucket == null) return;
        if (!"sequence".equals(featureBucket.function)) return;

        List<SequenceItem> current = parseSequence(featureBucket.resultValue);
        long latestTime = featureBucket.timestamp;

        for (SequenceItem item : bucketItems) {
            if (item == null) continue;
            current.add(item);
            if (item.time > latestTime) latestTime = item.time;
        }

        featureBucket.resultValue = serializeSequence(current);
        featureBucket.cnt = current.size();
        featureBucket.timestamp = latestTime;
    }

    // Reads items written by serializeSequence as [time, value, weight]; entries that are not
    // arrays or have fewer than three elements are skipped, and missing numbers become 0.
    public static List<SequenceItem> parseSequence(String json) {
        List<SequenceItem> list = new ArrayList<>();
        if (json == null || json.length() == 0) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.optJSONArray(i);
                if (item == null) continue;
                if (item.length() < 3) continue;
                long time = item.optLong(0, 0);
                Object value = item.opt(1);
                double weight = item.optDouble(2, 0);
                list.add(new SequenceItem(time, value, weight));
            }
        } catch (Throwable throwable) {
            
        }
        return list;
    }

    // An item whose weight JSONArray rejects, such as NaN, is left out entirely.
    public static String serializeSequence(List<SequenceItem> items) {
        JSONArray array = new JSONArray();
        if (items == null) return array.toString();
        for (SequenceItem item : items) {
            if (item == null) continue;
            JSONArray arr = new JSONArray();
            arr.put(item.time);
            arr.put(item.value);
            try {
                arr.put(item.weight);
            } catch (Throwable throwable) {
                continue;
            }
            array.put(arr);
        }
        return array.toString();
    }

    // One scalar sample: time in milliseconds, as the bucket math divides it by 1000, and its
    // numeric value.
    @Keep({0, 1, 898, 220})
    public static class Point2 {
        public final long time;
        public final double value;

        public Point2(long time, double value) {
            this.time = time;
            this.value = value;
        }
    }

    // One sequence sample; value can be any object JSONArray accepts and is stored as the second
    // element of the item's array.
    @Keep({0, 1, 898, 226})
    public static class SequenceItem {
        public final long time;
        public final Object value;
        public final double weight;

        public SequenceItem(long time, Object value, double weight) {
            this.time = time;
            this.value = value;
            this.weight = weight;
        }
    }
}
