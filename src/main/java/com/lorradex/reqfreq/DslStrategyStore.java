package com.lorradex.reqfreq;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/**
 * The frequency rule's strategies as the settings deliver them ("req_freq" / "dsl": by "pkgName:rit" or by rit, each
 * with its "need_pass"). A rit without one gets a strategy that does not let it pass.
 */
public final class DslStrategyStore {
    private static final DslStrategyStore INSTANCE = new DslStrategyStore();

    private DslStrategyStore() {
    }

    public static DslStrategyStore getInstance() {
        return INSTANCE;
    }

    public Strategy getStrategy(String rit, String pkgName) {
        JSONObject dsl = AppContext.getConfig().freq.optJSONObject("dsl");
        JSONObject raw = dsl == null ? null : dsl.optJSONObject(pkgName + ":" + rit);
        if (raw == null && dsl != null && rit != null) {
            raw = dsl.optJSONObject(rit);
        }
        Strategy strategy = new Strategy();
        strategy.setRaw(raw);
        strategy.setNeedPass(raw != null && raw.optBoolean("need_pass", false));
        return strategy;
    }
}
