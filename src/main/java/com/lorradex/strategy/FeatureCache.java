/*
 * Keeps feature configurations in one shared map keyed by name and version. addFeatures fills the
 * map from a batch, and getFeature reads from it, first asking AppContext to load features when
 * the map is empty.
 */
package com.lorradex.strategy;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.model.FeatureConfig;
import com.lorradex.app.AppContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep({0, 1, 898, 101})
public class FeatureCache {
    // Keys come from buildKey; a ConcurrentHashMap lets addFeatures and getFeature run on
    // different threads.
    public final Map<String, FeatureConfig> featureMap = new ConcurrentHashMap<>();
    public static FeatureCache instance;

    private FeatureCache() {
    }

    public static FeatureCache getInstance() {
        if (instance == null) {
            synchronized (FeatureCache.class) {
                if (instance == null) {
                    instance = new FeatureCache();
                }
            }
        }
        return instance;
    }

    // Joins name and version with an underscore, so name "login" with version 3 gives the key
    // "login_3".
    private static String buildKey(String name, int version) {
        return name + "_" + version;
    }
            
    /**
     * 批量添加features
     */
    public void addFeatures(String module, List<FeatureConfig> configs) {
        // An empty module, a null list or an empty list returns without changing the map.
        if (TextUtils.isEmpty(module) || configs == null || configs.isEmpty()) {
            return;
        }
        for (FeatureConfig config : configs) {
            if (config == null || TextUtils.isEmpty(config.getName())) {
                continue;
            }
            // A config with the same name and version as an earlier one replaces it in the map.
            String key = buildKey(config.getName(), config.getVersion());
            featureMap.put(key, config);
        }
        
    }

    /**
     * 根据name获取FeatureConfig
     */
    public FeatureConfig getFeature(String name, int version) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Loading is asked for only while the map holds nothing; the lookup returns null when no
        // config has exactly this name and version.
        if (featureMap == null || featureMap.size() == 0) {
            AppContext.getInstance().loadFeatures();
        }
        return featureMap.get(buildKey(name, version));
    }
}
