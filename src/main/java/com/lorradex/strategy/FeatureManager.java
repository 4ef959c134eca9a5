/*
 * Holds feature entries by name and trigger configs by module in one shared instance.
 * registerFeatures stores each entry, schedules a delayed expiry message on a handler bound to the
 * worker looper, and posts a worker task that restores stored buckets from FeatureBucketDb into
 * CacheManager. When an expiry message arrives, the handler evicts that feature from CacheManager
 * and schedules the next expiry for the entry registered now. A listener added to ActivityTracker
 * refreshes the cache of each enabled feature on TaskExecutor when the app comes to the
 * foreground.
 */
package com.lorradex.strategy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.storage.Logger2;
import com.lorradex.executor.TaskExecutor;
import com.lorradex.annotation.Keep;
import com.lorradex.model.FeatureEntry;
import com.lorradex.model.FeatureRule;
import com.lorradex.model.TriggerConfig;
import com.lorradex.monitor.listener.FeatureListener;
import com.lorradex.worker.WorkerHandlerProvider;
import com.lorradex.tracker.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep({0, 1, 898, 18})
public class FeatureManager {
    public static FeatureManager instance;
    // Only onForeground acts; it does nothing while ActivityTracker reports paused, and otherwise
    // runs the refresh off the calling thread.
    public FeatureListener listener = new FeatureListener() {
        @Override
        public void onForeground() {
            if (ActivityTracker.getInstance().isPaused()) return;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Iterating a ConcurrentHashMap key set does not throw if features are
                    // registered while the loop runs.
                    for (String name : features.keySet()) {
                        FeatureEntry entry = features.get(name);
                        if (entry == null || entry.getRule() == null || !entry.getRule().isEnabled()) {
                            continue;
                        }
                        CacheManager.getInstance().refresh(name);
                    }
                }
            });
        }

        @Override
        public void onBackground() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }
    };
    // Stays null when WorkerHandlerProvider had no handler at construction; scheduleExpiry and
    // cancelExpiry then do nothing.
    public Handler handler;
    public Map<String, FeatureEntry> features = new ConcurrentHashMap<>();
    public Map<String, List<TriggerConfig>> triggers = new ConcurrentHashMap<>();
    private FeatureManager() {
        if (WorkerHandlerProvider.getHandler() != null) {
            handler = new Handler(WorkerHandlerProvider.getHandler().getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A what value of 1 marks an expiry message whose obj is the feature name;
                    // after evicting, the current entry is looked up again so the next delay uses
                    // its rule.
                    if (msg.what == 1) {
                        if (msg.obj instanceof String) {
                            String name = (String) msg.obj;
                            CacheManager.getInstance().evict(name);
                            FeatureEntry entry = getFeature(name);
                            if (entry != null) {
                                scheduleExpiry(entry);
                            }
                        }
                    }
                }
            };
        }
        // Runs once, because the constructor is called only from getInstance.
        ActivityTracker.getInstance().getCallbacks().addListener(listener);
    }

    public static FeatureManager getInstance() {
        if (instance == null) {
            synchronized (FeatureManager.class) {
                if (instance == null) {
                    instance = new FeatureManager();
                }
            }
        }
        return instance;
    }

    // cancelExpiry clears every pending expiry message, including those of features registered by
    // earlier calls, and only the entries in this list get a new one; an entry with a name already
    // present replaces the old entry.
    public void registerFeatures(String module, List<FeatureEntry> featureEntries) {
        if (TextUtils.isEmpty(module)) return;
        cancelExpiry();
        if (featureEntries != null) {
            for (FeatureEntry entry : featureEntries) {
                if (entry == null || TextUtils.isEmpty(entry.getName())) continue;
                features.put(entry.getName(), entry);
                scheduleExpiry(entry);
                loadFromLocal(entry);
            }
        }
    }

    // Runs on the worker handler; with no worker handler nothing is restored.
    private void loadFromLocal(final FeatureEntry entry) {
        if (WorkerHandlerProvider.getHandler() == null) return;
        WorkerHandlerProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (entry == null || entry.getRule() == null) return;
                    if (!entry.getRule().isEnabled()) return;
                    String ruleName = entry.getName();
                    FeatureRule featureRule = entry.getRule();
                    long bucketSize = featureRule.getBucketSize();
                    long startTime = featureRule.getStartTime();
                    if (bucketSize <= 0 || startTime <= 0 || TextUtils.isEmpty(ruleName)) return;
                    // Times here are in seconds: with startTime 1000, a current time of 4600 and
                    // bucketSize 600, keepTime is 3600 and keepBucket is 6, which is passed to
                    // deleteBefore and then to query.
                    long currentTime = System.currentTimeMillis() / 1000;
                    long keepTime = currentTime - startTime;
                    long keepBucket = keepTime / bucketSize;
                    FeatureBucketDb.deleteBefore(ruleName, keepBucket);
                    List<FeatureBucketDb.FeatureBucket> buckets = FeatureBucketDb.query(ruleName, null, keepBucket, -1L);
                    if (buckets == null || buckets.isEmpty()) return;
                    CacheManager.getInstance().restore(entry, buckets);
                } catch (Throwable throwable) {
                    Logger2.error("Tmee_TTFeatureSettings", "loadFeatureFromLocal error", throwable);
                }
            }
        });
    }

    // No expiry is scheduled while the app is paused, without a rule, for a non-positive
    // expireSeconds, or for rules of type "session".
    private void scheduleExpiry(FeatureEntry entry) {
        if (entry == null || handler == null) return;
        if (ActivityTracker.getInstance().isPaused()) return;
        FeatureRule rule = entry.getRule();
        if (rule == null || rule.getExpireSeconds() <= 0) return;
        if ("session".equals(rule.getType())) return;
        String name = entry.getName();
        // Clears a pending expiry message whose obj is this name object before posting the new
        // one; expireSeconds 30 gives a delay of 30000 ms.
        handler.removeMessages(1, name);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = name;
        handler.sendMessageDelayed(message, rule.getExpireSeconds() * 1000L);
    }

    // Removes every message with what 1, for all feature names.
    private void cancelExpiry() {
        if (handler == null) return;
        handler.removeMessages(1);
    }

    // Returns a new list, so callers can change it without touching the map.
    public List<FeatureEntry> getAllFeatures() {
        return new ArrayList<>(features.values());
    }

    public FeatureEntry getFeature(String name) {
        if (TextUtils.isEmpty(name)) return null;
        return features.get(name);
    }

    // A null or empty list removes the module's triggers; otherwise the given list is stored as
    // is, not copied, replacing any earlier one.
    public void registerTriggers(String module, List<TriggerConfig> triggerConfigs) {
        if (TextUtils.isEmpty(module)) return;
        if (triggerConfigs == null || triggerConfigs.isEmpty()) {
            triggers.remove(module);
            return;
        }
        triggers.put(module, triggerConfigs);
    }

    // Joins the lists of all modules into one new list, skipping null or empty ones; the order of
    // modules follows ConcurrentHashMap iteration.
    public List<TriggerConfig> getAllTriggers() {
        List<TriggerConfig> list = new ArrayList<>();
        for (List<TriggerConfig> triggerConfigs : triggers.values()) {
            if (triggerConfigs == null || triggerConfigs.isEmpty()) continue;
            list.addAll(triggerConfigs);
        }
        return list;
    }
}
