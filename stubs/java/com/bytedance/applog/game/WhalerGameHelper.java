// Stand-in for the analytics SDK's game-play events (AppLog, not served): each call is one event on
// the default AppLog instance, with the caller's other params added.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class WhalerGameHelper {
    public enum Result {
        UNCOMPLETED("uncompleted"), SUCCESS("success"), FAIL("fail");

        public final String gameResult;

        Result(String gameResult) {
            this.gameResult = gameResult;
        }
    }

    private WhalerGameHelper() {
    }

    private static void send(String event, HashMap<String, Object> otherParams, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            if (otherParams != null) {
                for (Map.Entry<String, Object> e : otherParams.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception ignored) {
        }
        AppLog.onEventV3(event, json, 1);
    }

    public static void levelUp(int lev, int getExp, String method, int aflev, HashMap<String, Object> otherParams) {
        send("gt_levelup", otherParams, "get_exp", getExp, "method", method, "aflev", aflev, "lev", lev);
    }

    public static void startPlay(String ectypeName, HashMap<String, Object> otherParams) {
        send("gt_start_play", otherParams, "ectype_name", ectypeName);
    }

    public static void endPlay(String ectypeName, Result result, int duration, HashMap<String, Object> otherParams) {
        send("gt_end_play", otherParams, "ectype_name", ectypeName, "result", result.gameResult, "duration", duration);
    }

    public static void getCoins(String coinType, String method, int coinNum, HashMap<String, Object> otherParams) {
        send("gt_get_coins", otherParams, "coin_type", coinType, "method", method, "coin_num", coinNum);
    }

    public static void costCoins(String coinType, String method, int coinNum, HashMap<String, Object> otherParams) {
        send("gt_cost_coins", otherParams, "coin_type", coinType, "method", method, "coin_num", coinNum);
    }
}
