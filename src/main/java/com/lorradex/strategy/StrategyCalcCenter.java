/*
 * Evaluates a named strategy into a JSON result. A strategy key and an A/B switch value select a
 * FeatureConfig version from FeatureCache, and that config's expressions are run. Callers use the
 * ApiClient methods or apply, which dispatches on a code. runStrategy uses the app's AB config and
 * calcStrategy a caller-given one, and both go through processAbStrategy. That method evaluates
 * dependency strategies recursively, runs the config's functions in order over a shared scope,
 * then evaluates outputs over the function results alone. The static maps in LogWorkerTask supply
 * switch values and cached strategy text shared across calls. Errors are logged or dropped and end
 * as null or partial results.
 */
package com.lorradex.strategy;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.device2.DeviceInfo;
import com.lorradex.el.ExpressionEvaluator;
import com.lorradex.engine.EnvProvider;
import com.lorradex.engine.WorkerHandlerProvider;
import com.lorradex.model.FeatureConfig;
import com.lorradex.feature.FeatureFunction;
import com.lorradex.feature.FeatureOutput;
import com.app.storage.Logger2;
import com.lorradex.remote.ApiClient;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;

@Keep(value = {0, 1, 898, 13})
public class StrategyCalcCenter implements ApiClient, Function {
    // Index 0 holds the call code, the following indices hold its arguments.
    @Override
    public Object apply(Object arg) {
        // Index 0 must hold an Integer; a missing entry or another type throws here rather than
        // returning null.
        SparseArray args = (SparseArray) arg;
        int code = (int) args.get(0);
        switch (code) {
            case 1:
                // The int result is boxed, and any unlisted code returns null.
                return getPluginUpdate((String) args.get(1));
            case 2:
                return runStrategy((String) args.get(1), (JSONObject) args.get(2));
            case 3:
                return calcStrategy((String) args.get(1), (JSONObject) args.get(2), (JSONObject) args.get(3));
            default:
                return null;
        }
    }

    @Override
    public int getPluginUpdate(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("pkg_name", pkgName);
            // The plugin check is an ordinary strategy run with pkg_name as its only param.
            // {"update":0} gives 0, {} gives 1, and a null result or an exception gives 0.
            JSONObject jsonFeature = runStrategy("c_s_s_plugin_up", jsonObject);
            if (jsonFeature != null) {
                return jsonFeature.optInt("update", 1);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public JSONObject runStrategy(String strategyKey, JSONObject params) {
        if (TextUtils.isEmpty(strategyKey)) {
            return null;
        }
        return processAbStrategy(strategyKey, params, AppContext.getConfig().getAbConfig());
    }

    @Override
    public JSONObject calcStrategy(String strategyKey, JSONObject strategyParams, JSONObject abParams) {
        if (TextUtils.isEmpty(strategyKey)) {
            return null;
        }
        return processAbStrategy(strategyKey, strategyParams, abParams);
    }

    private JSONObject loadCachedStrategy(String strategyKey) {
        if (TextUtils.isEmpty(strategyKey)) {
            return null;
        }
        // Strategies are cached as JSON text and parsed on every call, so each caller gets its own
        // object; text that fails to parse gives null.
        String memStrategy = LogWorkerTask.cachedStrategies.get(strategyKey);
        if (TextUtils.isEmpty(memStrategy)) {
            return null;
        }
        try {
            return new JSONObject(memStrategy);
        } catch (Throwable e) {
        }
        return null;
    }

    private JSONObject processAbStrategy(String strategyKey, JSONObject strategyParams, JSONObject abParams) {
        int abSwitch = 0;
        // The passed AB params take priority; LogWorkerTask's switch is consulted only when they
        // give no positive value.
        if (abParams != null && abParams.has(strategyKey)) {
            abSwitch = abParams.optInt(strategyKey, 0);
        }
        // When the key is in abSwitches and its value is null or zero or less, the cached strategy
        // is returned without computing. When the key is absent, abSwitch stays 0 and computation
        // goes on with the version derived from 0.
        if (abSwitch <= 0 && LogWorkerTask.abSwitches.containsKey(strategyKey)) {
            Integer abValue = LogWorkerTask.abSwitches.get(strategyKey);
            if (abValue != null) {
                abSwitch = abValue;
            }
            if (abSwitch <= 0) {
                return loadCachedStrategy(strategyKey);
            }
        }
        // The ab value packs both the feature version and the reported config info.
        int versionId = LogWorkerTask.getVersionId(abSwitch);
        int confInfo = LogWorkerTask.getConfInfo(abSwitch);
        FeatureConfig featureRecipe = FeatureCache.getInstance().getFeature(strategyKey, versionId);
        // A missing config gives null, with no conf info attached.
        if (featureRecipe == null) {
            return null;
        }
        try {
            JSONObject results = computeStrategy(featureRecipe, strategyParams, abParams);
            if (results == null) {
                // An empty computation still returns an object, so s_ab_conf_info always reaches
                // the caller once a config was found.
                results = new JSONObject();
            }
            results.putOpt("s_ab_conf_info", confInfo);
            return results;
        } catch (Throwable e) {
            Logger2.warn("Tme_TTStrategyCalCenter", "processAbStrategy error:" + e.toString());
        }
        return null;
    }

    private JSONObject computeStrategy(FeatureConfig featureRecipe, JSONObject params, JSONObject abConfigMap) {
        if (featureRecipe == null
                || TextUtils.isEmpty(featureRecipe.getId())) {
            return null;
        }
        // Dependencies are resolved before any function runs because function expressions can
        // refer to their keys.
        JSONObject depends = resolveDependResults(featureRecipe, params, abConfigMap);
        JSONObject results = new JSONObject();
        executeFunctions(featureRecipe, params, depends, results);
        // Outputs see only the function results, not params or dependencies.
        return generateOutputs(featureRecipe, results);
    }

    private JSONObject resolveDependResults(FeatureConfig featureRecipe, JSONObject params, JSONObject abConfigMap) {
        List<String> dependIds = featureRecipe.getDependIds();
        if (dependIds == null || dependIds.isEmpty()) {
            return null;
        }
        JSONObject depends = new JSONObject();
        for (String dependId : dependIds) {
            if (!TextUtils.isEmpty(dependId)) {
                try {
                    // Each dependency runs through the full switch lookup with the same params and
                    // AB config. A later dependency overwrites same-named keys from an earlier
                    // one, and a dependency returning null adds nothing.
                    mergeInto(depends, processAbStrategy(dependId, params, abConfigMap));
                } catch (Throwable e) {
                    Logger2.warn("Tme_TTStrategyCalCenter", "resolveDependResults error dependId:" + dependId + " " + e.toString());
                }
            }
        }
        return depends;
    }

    // Each function result is added to the scope so later functions can use it.
    private void executeFunctions(FeatureConfig featureRecipe, JSONObject params, JSONObject depends, JSONObject results) {
        List<FeatureFunction> fns = featureRecipe.getFunctions();
        if (fns == null || fns.isEmpty()) {
            return;
        }
        try {
            JSONObject scope = new JSONObject();
            scope.putOpt("params", params);
            scope.putOpt("env", EnvProvider.getEnv());
            scope.putOpt("device", DeviceInfo.getDeviceInfo());
            // Merges run in this order, and later keys overwrite earlier ones, including params,
            // env and device. results is still empty here when called from computeStrategy, so
            // cached features win over dependency results.
            mergeInto(scope, depends);
            mergeInto(scope, results);
            mergeInto(scope, CacheManager.getInstance().getFeatures());
            for (FeatureFunction fn : fns) {
                if (fn == null || TextUtils.isEmpty(fn.getName())) {
                    continue;
                }
                // A null or failed evaluation leaves the name unset, so later functions see it as
                // absent. An exception from putOpt ends the loop, keeping the results set so far.
                Object val = calcEL(fn.getExpression(), scope);
                if (val != null) {
                    results.putOpt(fn.getName(), val);
                    scope.putOpt(fn.getName(), val);
                }
            }
        } catch (Throwable e) {
            Logger2.warn("Tme_TTStrategyCalCenter", "executeFunctions error:" + e.toString());
        }
    }

    private JSONObject generateOutputs(FeatureConfig featureRecipe, JSONObject results) {
        JSONObject out = new JSONObject();
        List<FeatureOutput> outputs = featureRecipe.getOutputs();
        if (outputs == null || outputs.isEmpty()) {
            return out;
        }
        try {
            JSONObject scope = new JSONObject();
            // Output expressions reach function values through the results key, for example a name
            // like results.score.
            scope.putOpt("results", results);
            for (FeatureOutput output : outputs) {
                if (output == null || TextUtils.isEmpty(output.getName())) {
                    continue;
                }
                Object val = calcEL(output.getExpression(), scope);
                if (val != null) {
                    out.putOpt(output.getName(), val);
                }
            }
        } catch (Throwable e) {
            Logger2.warn("Tme_TTStrategyCalCenter", "generateOutputs error:" + e.toString());
        }
        return out;
    }

    private Object calcEL(String el, JSONObject scope) {
        if (TextUtils.isEmpty(el)) {
            return null;
        }
        try {
            // The expression is parsed anew on each call, and any parse or evaluation error is
            // logged with the expression and turned into null.
            return ExpressionEvaluator.create(WorkerHandlerProvider.parse(el)).evaluate(scope);
        } catch (Throwable e) {
            Logger2.warn("Tme_TTStrategyCalCenter", "calcEL error:" + el + " " + e.toString());
        }
        return null;
    }

    private void mergeInto(JSONObject target, JSONObject source) {
        // Either side being null makes the merge a no-op, which lets callers pass optional
        // dependency or result objects directly.
        if (target == null || source == null) {
            return;
        }
        Iterator<String> iterator = source.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Existing keys in target are overwritten, and a failure on one key is skipped so
                // the remaining keys are still copied.
                target.putOpt(key, source.opt(key));
            } catch (Throwable e) {
            }
        }
    }
}
