/*
 * Rewrites login, payment, role, plugin and tracking payloads in place from one set of field names
 * to another, but only when the cached setting dh_unified_field equals "true"; otherwise each
 * invoke returns its input untouched. The String overloads parse the JSON text, hand it to the
 * JSONObject overloads and serialize the result back, and the HashMap overload casts through to
 * the Map overload. Key moves go through DHUnifiedUtils, which removes the old key and writes the
 * new one. Every overload catches any Throwable, logs it and returns data as it stands, so a
 * failure part-way can leave an object partly rewritten.
 */
package com.dh.plugin;

import android.util.Log;

import com.dh.framework.manager.CacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DHUnified {

    static final String TAG = "kraity";
    /**
     * Read once when the class is initialized, so later changes to the cached dh_unified_field
     * value do not affect it; any value other than the exact string "true", including a missing
     * one, keeps every invoke a pass-through.
     */
    public static final boolean open = "true".equals(CacheManager.getString("dh_unified_field"));

    /**
     * Only request codes 1, 23 and 103 are converted; any other code returns the same string. If
     * the text is not valid JSON the exception is logged and the original string comes back
     * unchanged.
     */
    public static String invoke(int request, String data) {
        try {
            if (open) {
                switch (request) {
                    case 1:
                    case 23:
                    case 103: {
                        data = invoke(request, new JSONObject(data)).toString();
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.toString());
        }
        return data;
    }

    /**
     * Only PAY_INFO, ROLE_INFO and PLUGIN_INFO are converted from text here; keys such as UF_INFO,
     * AQ_INFO or MTR_INFO, which the JSONObject overload handles, are returned as given when
     * passed as a string.
     */
    public static String invoke(String key, String data) {
        try {
            if (open) {
                switch (key) {
                    case "PAY_INFO":
                    case "ROLE_INFO":
                    case "PLUGIN_INFO": {
                        data = invoke(key, new JSONObject(data)).toString();
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.toString());
        }
        return data;
    }

    /**
     * Mutates data in place and returns the same instance. Codes 1 and 23 normalise a login
     * result, and code 103 applies that same login rewrite to a nested bindAccount object. A null
     * data throws on the first log call, which is caught, and null is returned.
     */
    public static JSONObject invoke(int request, JSONObject data) {
        try {
            if (open) {
                Log.d(TAG, data.toString());
                switch (request) {
                    case 1:
                    case 23: {
                        // Each setter removes the lowercase source key and any existing target
                        // key, prefers the target's value, and always writes the target key, so an
                        // absent field still appears as an empty string or 0.
                        DHUnifiedUtils.setText(data, "account", "accountName");
                        DHUnifiedUtils.setInt(data, "accountid", "accountId");
                        DHUnifiedUtils.setText(data, "accountview", "accountView");
                        DHUnifiedUtils.setText(data, "sign", "sign");
                        DHUnifiedUtils.setText(data, "token", "token");
                        DHUnifiedUtils.setInt(data, "region", "region");
                        // These source fields are dropped outright and have no counterpart in the
                        // output.
                        data.remove("bindChannel");
                        data.remove("channelType");
                        data.remove("guestid");
                        data.remove("memo");
                        data.remove("mobileinfo");
                        data.remove("firstlogin");
                        // setText never returns null, so the switch below cannot throw on a
                        // missing logintype; an absent field gives an empty string, which falls to
                        // the default branch.
                        String type = DHUnifiedUtils.setText(data, "logintype", "loginType");
                        int loginType = 0;
                        switch (type) {
                            case "LoginType_Common": {
                                loginType = 1;
                                break;
                            }
                            case "LoginType_Quick_Tjl": {
                                loginType = 2;
                                break;
                            }
                            case "LoginType_Kd": {
                                loginType = 5;
                                break;
                            }
                            case "LoginType_Binding": {
                                loginType = 6;
                                break;
                            }
                            case "LoginType_Pay_Visitor": {
                                loginType = 8;
                                break;
                            }
                            case "LoginType_Reg": {
                                loginType = 9;
                                break;
                            }
                            case "LoginType_Quick_Visitor": {
                                loginType = 10;
                                break;
                            }
                            case "LoginType_Quick_History": {
                                loginType = 11;
                                break;
                            }
                            // Numeric strings pass through, e.g. "7" gives 7; anything else,
                            // including the empty string from a missing field, fails to parse and
                            // leaves loginType at 0.
                            default: {
                                try {
                                    loginType = Integer.parseInt(type);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                break;
                            }
                        }
                        // Overwrites the string setText just stored under loginType with the
                        // numeric code, e.g. LoginType_Reg ends as 9.
                        data.put("loginType", loginType);
                        // A userinfo object or JSON text becomes userExtraInfo; when neither key
                        // is present an empty object is stored, and the length check then skips
                        // the renames.
                        JSONObject userExtraInfo = DHUnifiedUtils.setBean(data, "userinfo", "userExtraInfo");
                        if (userExtraInfo.length() > 0) {
                            userExtraInfo.remove("channel");
                            userExtraInfo.remove("indulge");
                            DHUnifiedUtils.setText(userExtraInfo, "headimgurl", "avatar");
                            DHUnifiedUtils.setText(userExtraInfo, "nickname", "nickName");
                        }
                        // Both timestamps are coerced to long, defaulting to 0 when missing or
                        // unparsable.
                        DHUnifiedUtils.setLong(data, "logintime", "loginTimestamp");
                        DHUnifiedUtils.setLong(data, "timestamp", "expireTimestamp");
                        break;
                    }
                    case 103: {
                        JSONObject bindAccount = data.optJSONObject("bindAccount");
                        if (null != bindAccount) {
                            // Reuses the code 1 rewrite; it mutates bindAccount in place inside
                            // data, so the return value is not needed.
                            invoke(1, bindAccount);
                        }
                        break;
                    }
                }
                Log.d(TAG, data.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.toString());
        }
        return data;
    }

    /**
     * These cases mostly use setData, which moves a value only when the target key holds none and
     * writes no default, so missing fields stay missing. In PAY_INFO, uid and price go through
     * setInt instead and are always written as integers, 0 when absent.
     */
    public static JSONObject invoke(String key, JSONObject data) {
        try {
            if (open) {
                Log.d(TAG, data.toString());
                switch (key) {
                    case "UF_INFO": {
                        // serverId is dropped without any replacement key.
                        data.remove("serverId");
                        // The marker is stored as the string "true", not a boolean.
                        data.put("unifiedField", "true");
                        break;
                    }
                    case "AQ_INFO": {
                        DHUnifiedUtils.setData(data, "roleId", "role_id");
                        DHUnifiedUtils.setData(data, "roleName", "nick");
                        DHUnifiedUtils.setData(data, "roleLevel", "level");
                        DHUnifiedUtils.setData(data, "areaId", "area_id");
                        DHUnifiedUtils.setData(data, "surveyId", "survey_id");
                        break;
                    }
                    case "PAY_INFO": {
                        DHUnifiedUtils.setInt(data, "accountId", "uid");
                        DHUnifiedUtils.setData(data, "accountName", "uname");
                        DHUnifiedUtils.setData(data, "itemId", "proId");
                        DHUnifiedUtils.setData(data, "itemName", "proName");
                        DHUnifiedUtils.setData(data, "itemNum", "proNum");
                        DHUnifiedUtils.setData(data, "itemDesc", "proDesc");
                        DHUnifiedUtils.setInt(data, "itemPrice", "price");
                        break;
                    }
                    case "MTR_INFO": {
                        DHUnifiedUtils.setData(data, "appId", "appid");
                        DHUnifiedUtils.setData(data, "roleId", "uid");
                        DHUnifiedUtils.setData(data, "areaId", "areaid");
                        break;
                    }
                    case "PLUGIN_INFO": {
                        DHUnifiedUtils.setData(data, "pluginName", "plugin_type");
                        DHUnifiedUtils.setData(data, "pluginType", "unionsdk_type");
                        DHUnifiedUtils.setData(data, "methodName", "event_type");
                        DHUnifiedUtils.setData(data, "methodEvent", "event_key");
                        DHUnifiedUtils.setData(data, "methodParam", "jsonstring");
                        break;
                    }
                    case "ROLE_INFO": {
                        DHUnifiedUtils.setData(data, "partyName", "userGuild");
                        DHUnifiedUtils.setData(data, "roleCreateTime", "roleCTime");
                        break;
                    }
                }
                Log.d(TAG, data.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.toString());
        }
        return data;
    }

    /**
     * Same key-renaming approach for plain maps; the map must be mutable, since keys are removed
     * and added. Keys other than the two cases are only logged.
     */
    public static Map<String, Object> invoke(String key, Map<String, Object> data) {
        try {
            if (open) {
                Log.d(TAG, data.toString());
                switch (key) {
                    case "FAQ_INFO": {
                        DHUnifiedUtils.setData(data, "roleId", "role_id");
                        DHUnifiedUtils.setData(data, "roleName", "nick");
                        DHUnifiedUtils.setData(data, "roleLevel", "level");
                        DHUnifiedUtils.setData(data, "uploadsReplayPath", "uploads_replay_path");
                        DHUnifiedUtils.setData(data, "uploadsReplayAlert", "uploads_replay_alert");
                        break;
                    }
                    case "TRACK_INFO": {
                        DHUnifiedUtils.setData(data, "trackPlatform", "track_platform");
                        // areaId is split into an empty sid and a zid carrying the area value;
                        // when areaId is absent neither key is written.
                        Object areaId = data.remove("areaId");
                        if (null != areaId) {
                            data.put("sid", "");
                            data.put("zid", areaId);
                        }
                        DHUnifiedUtils.setData(data, "roleId", "role_id");
                        DHUnifiedUtils.setData(data, "roleName", "role_name");
                        DHUnifiedUtils.setData(data, "roleLevel", "role_level");
                        DHUnifiedUtils.setData(data, "roleVipLevel", "vip_level");
                        DHUnifiedUtils.setData(data, "stepId", "step_id");
                        DHUnifiedUtils.setData(data, "stepType", "step_type");
                        DHUnifiedUtils.setData(data, "stepState", "step_state");
                        DHUnifiedUtils.setData(data, "stepParam", "step_param");
                        DHUnifiedUtils.setData(data, "pageId", "page_id");
                        DHUnifiedUtils.setData(data, "eventId", "event_id");
                        DHUnifiedUtils.setData(data, "eventName", "event");
                        DHUnifiedUtils.setData(data, "subEventId", "sub_event_id");
                        DHUnifiedUtils.setData(data, "eventObj", "opt_obj");
                        DHUnifiedUtils.setData(data, "eventCode", "opt_reason");
                        DHUnifiedUtils.setData(data, "eventParam", "opt_param");
                        DHUnifiedUtils.setData(data, "eventResult", "opt_res");
                        DHUnifiedUtils.setData(data, "buttonId", "button_id");
                        DHUnifiedUtils.setData(data, "buttonType", "button_type");
                        DHUnifiedUtils.setData(data, "logType", "log_type");
                        DHUnifiedUtils.setData(data, "logLevel", "log_level");
                        DHUnifiedUtils.setData(data, "logContent", "log");
                        DHUnifiedUtils.setData(data, "extendParamJson", "extend_param_json");
                        break;
                    }
                }
                Log.d(TAG, data.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.toString());
        }
        return data;
    }

    /**
     * Lets HashMap callers get a HashMap back; the cast holds because the Map overload returns the
     * same instance it receives.
     */
    public static HashMap<String, Object> invoke(String key, HashMap<String, Object> data) {
        return (HashMap<String, Object>) invoke(key, (Map<String, Object>) data);
    }
}
