package com.lorradex.remote;

import org.json.JSONObject;

/** The strategy service ("strategy"): runs a named strategy over parameters. */
public interface ApiClient {
    int getPluginUpdate(String pkgName);

    JSONObject runStrategy(String strategyKey, JSONObject params);

    JSONObject calcStrategy(String strategyKey, JSONObject strategyParams, JSONObject abParams);
}
