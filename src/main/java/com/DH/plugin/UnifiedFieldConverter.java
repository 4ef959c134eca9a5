/*
 * Rewrites SDK request payloads into a second field naming scheme, but only when the cached
 * setting "dh_unified_field" equals "true"; otherwise every entry point returns its input
 * untouched. The string entry points parse the JSON text, dispatch on a request code or type name
 * to convertAccountData or convertInfoData, and serialise the result. The map entry points rename
 * keys in the given map. All renaming goes through JsonFieldMover and mutates the passed object.
 * Every entry point catches any Throwable, logs it and returns the data, so a JSONObject or map
 * may come back partly converted.
 */
package com.dh.plugin;

import android.util.Log;

import com.dh.framework.manager.CacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一SDK字段转换器
 */
public class UnifiedFieldConverter {

    /**
     * Package-visible so that JsonFieldMover logs its conversion failures under the same tag.
     */
    static final String TAG = "FieldConv";
    // 是否启用统一字段
    public final static boolean unifiedFieldEnabled = "true".equals(CacheManager.getString("dh_unified_field"));

    /**
     * 转换游戏SDK通过其他方式传递过来的参数
     */
    public static String convertRequestData(int req, String data) {
        // Only request codes 1, 23 and 103 are converted; any other code returns the text
        // unchanged. data is reassigned only after parsing and conversion finish, so invalid JSON
        // leaves the original text to be returned.
        try {
            // The flag is a static final read once when the class is initialised, so later changes
            // to the cached setting are not seen.
            if (!unifiedFieldEnabled) {
                return data;
            }
            switch (req) {
                case 1:
                case 23:
                case 103:
                    data = convertAccountData(req, new JSONObject(data)).toString();
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, throwable.toString());
        }
        return data;
    }

    /**
     * 转换游戏SDK当作字符串添加到intent里面传递过来的参数
     */
    public static String convertTypedRequest(String req, String data) {
        // Only PAY_INFO, ROLE_INFO and PLUGIN_INFO are routed here. Other names that
        // convertInfoData knows, such as UF_INFO, come back unchanged. A null req makes the string
        // switch throw, which is caught, and the input is returned.
        try {
            if (!unifiedFieldEnabled) {
                return data;
            }
            switch (req) {
                case "PAY_INFO":
                case "ROLE_INFO":
                case "PLUGIN_INFO":
                    data = convertInfoData(req, new JSONObject(data)).toString();
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, throwable.toString());
        }
        return data;
    }

    /**
     * 转换游戏SDK登录参数
     */
    public static JSONObject convertAccountData(int req, JSONObject data) {
        // Codes 1 and 23 rename the login fields in place. Code 103 applies the code-1 rules to a
        // nested "bindAccount" object. The same object is returned on every path.
        try {
            if (!unifiedFieldEnabled) {
                return data;
            }
            Log.d(TAG, data.toString());
            switch (req) {
                case 1:
                case 23:
                    JsonFieldMover.moveStringKey(data, "account", "accountName");
                    JsonFieldMover.moveIntKey(data, "accountid", "accountId");
                    JsonFieldMover.moveStringKey(data, "accountview", "accountView");
                    // The old and new names are equal for sign, token and region, so these calls
                    // only coerce the type, e.g. region "3" becomes 3.
                    JsonFieldMover.moveStringKey(data, "sign", "sign");
                    JsonFieldMover.moveStringKey(data, "token", "token");
                    JsonFieldMover.moveIntKey(data, "region", "region");
                    // These fields are dropped outright rather than renamed.
                    data.remove("bindChannel");
                    data.remove("channelType");
                    data.remove("guestid");
                    data.remove("memo");
                    data.remove("mobileinfo");
                    data.remove("firstlogin");

                    {
                        // 登录类型名称转换为数字，其余按数字解析
                        String oriType = JsonFieldMover.moveStringKey(data, "logintype", "loginType");
                        // An absent logintype arrives as "", so the switch does not throw.
                        // Unlisted strings pass through unchanged: numeric text such as "4" parses
                        // to 4, and anything else falls to 0.
                        switch(oriType) {
                            case "LoginType_Binding":
                                oriType = "6";
                                break;
                            case "LoginType_Quick_History":
                                oriType = "11";
                                break;
                            case "LoginType_Quick_Visitor":
                                oriType = "10";
                                break;
                            case "LoginType_Reg":
                                oriType = "9";
                                break;
                            case "LoginType_Kd":
                                oriType = "5";
                                break;
                            case "LoginType_Common":
                                oriType = "1";
                                break;
                            case "LoginType_Pay_Visitor":
                                oriType = "8";
                                break;
                            case "LoginType_Quick_Tjl":
                                oriType = "2";
                                break;
                        }

                        int loginType;
                        try {
                            // Example: "LoginType_Reg" is mapped to "9" above and parsed to 9
                            // here.
                            loginType = Integer.parseInt(oriType);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            loginType = 0;
                        }
                        // This replaces the string that moveStringKey just stored under loginType
                        // with the int.
                        data.put("loginType", loginType);
                    }

                    {
                        // This may return null when "userinfo" holds a non-object value or a
                        // string that is not valid JSON; the nested renames are then skipped.
                        JSONObject userExtraInfo = JsonFieldMover.moveJsonObjectKey(data, "userinfo", "userExtraInfo");
                        if (userExtraInfo != null && userExtraInfo.length() > 0) {
                            userExtraInfo.remove("channel");
                            userExtraInfo.remove("indulge");
                            JsonFieldMover.moveStringKey(userExtraInfo, "headimgurl", "avatar");
                            JsonFieldMover.moveStringKey(userExtraInfo, "nickname", "nickName");
                        }
                    }

                    // Timestamps are coerced to long, so "123" becomes 123L and a missing field
                    // becomes 0.
                    JsonFieldMover.moveLongKey(data, "logintime", "loginTimestamp");
                    JsonFieldMover.moveLongKey(data, "timestamp", "expireTimestamp");
                    break;
                case 103: {
                    // optJSONObject yields null when the key is missing or not an object. The
                    // nested object is mutated in place, so data reflects the change without
                    // reassignment, while the outer 103 fields themselves keep their names.
                    JSONObject bindAccount = data.optJSONObject("bindAccount");
                    if (bindAccount != null) {
                        convertAccountData(1, bindAccount);
                    }
                    break;
                }
                default:
                    break;
            }
            Log.d(TAG, data.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, throwable.toString());
        }
        return data;
    }

    /**
     * 转换游戏SDK参数
     */
    public static JSONObject convertInfoData(String req, JSONObject data) {
        // Dispatches on the type name. Most fields go through moveObjectKey, so an existing target
        // key wins and the source key is dropped. An unknown name is only logged.
        try {
            if (!unifiedFieldEnabled) {
                return data;
            }
            Log.d(TAG, data.toString());
            switch (req) {
                case "UF_INFO": {
                    // 移除 serverId，并标记 unifiedField 为 true
                    data.remove("serverId");
                    // The marker is stored as the string "true", not a boolean.
                    data.put("unifiedField", "true");
                    break;
                }
                case "AQ_INFO": { // 问卷调查信息
                    JsonFieldMover.moveObjectKey(data, "roleId", "role_id");
                    JsonFieldMover.moveObjectKey(data, "roleName", "nick");
                    JsonFieldMover.moveObjectKey(data, "roleLevel", "level");
                    JsonFieldMover.moveObjectKey(data, "areaId", "area_id");
                    JsonFieldMover.moveObjectKey(data, "surveyId", "survey_id");
                    break;
                }
                case "MTR_INFO": {
                    JsonFieldMover.moveObjectKey(data, "appId", "appid");
                    JsonFieldMover.moveObjectKey(data, "roleId", "uid");
                    JsonFieldMover.moveObjectKey(data, "areaId", "areaid");
                    break;
                }
                case "PAY_INFO": { // 支付信息
                    // uid and price are coerced to int, so a price of "6.5" fails to parse and
                    // becomes 0, and a numeric 6.5 is truncated to 6. The other fields move
                    // without coercion.
                    JsonFieldMover.moveIntKey(data, "accountId", "uid");
                    JsonFieldMover.moveObjectKey(data, "accountName", "uname");
                    JsonFieldMover.moveObjectKey(data, "itemId", "proId");
                    JsonFieldMover.moveObjectKey(data, "itemName", "proName");
                    JsonFieldMover.moveObjectKey(data, "itemNum", "proNum");
                    JsonFieldMover.moveObjectKey(data, "itemDesc", "proDesc");
                    JsonFieldMover.moveIntKey(data, "itemPrice", "price");
                    break;
                }
                case "ROLE_INFO": {// 角色信息
                    JsonFieldMover.moveObjectKey(data, "partyName", "userGuild");
                    JsonFieldMover.moveObjectKey(data, "roleCreateTime", "roleCTime");
                    break;
                }
                case "PLUGIN_INFO":{ // 游戏SDK插件信息
                    JsonFieldMover.moveObjectKey(data, "pluginName", "plugin_type");
                    JsonFieldMover.moveObjectKey(data, "pluginType", "unionsdk_type");
                    JsonFieldMover.moveObjectKey(data, "methodName", "event_type");
                    JsonFieldMover.moveObjectKey(data, "methodEvent", "event_key");
                    JsonFieldMover.moveObjectKey(data, "methodParam", "jsonstring");
                    break;
                }
                default:
                    break;
            }
            Log.d(TAG, data.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, throwable.toString());
        }
        return data;
    }

    /**
     * 转换原生SDK参数
     */
    public static Map<String, Object> convertTrackData(String req, Map<String, Object> data) {
        // This is the Map counterpart of convertInfoData and edits the given map in place. A null
        // req throws in the string switch, which is caught, and the map is returned unchanged.
        try {
            if (!unifiedFieldEnabled) {
                return data;
            }
            Log.d(TAG, data.toString());
            switch (req) {
                case "FAQ_INFO":
                    JsonFieldMover.moveMapKey(data, "roleId", "role_id");
                    JsonFieldMover.moveMapKey(data, "roleName", "nick");
                    JsonFieldMover.moveMapKey(data, "roleLevel", "level");
                    // 工单
                    JsonFieldMover.moveMapKey(data, "uploadsReplayPath", "uploads_replay_path");
                    JsonFieldMover.moveMapKey(data, "uploadsReplayAlert", "uploads_replay_alert");
                    break;
                case "TRACK_INFO": {
                    JsonFieldMover.moveMapKey(data, "trackPlatform", "track_platform");

                    {
                        // areaId 改为 zid，sid 置空
                        Object areaId = data.remove("areaId");
                        if (areaId != null) {
                            data.put("sid", "");
                            data.put("zid", areaId);
                        }
                    }

                    JsonFieldMover.moveMapKey(data, "roleId", "role_id");
                    JsonFieldMover.moveMapKey(data, "roleName", "role_name");
                    JsonFieldMover.moveMapKey(data, "roleLevel", "role_level");
                    JsonFieldMover.moveMapKey(data, "roleVipLevel", "vip_level");
                    // 步骤记录器
                    JsonFieldMover.moveMapKey(data, "stepId", "step_id");
                    JsonFieldMover.moveMapKey(data, "stepType", "step_type");
                    JsonFieldMover.moveMapKey(data, "stepState", "step_state");
                    JsonFieldMover.moveMapKey(data, "stepParam", "step_param");
                    // 操作记录器
                    JsonFieldMover.moveMapKey(data, "pageId", "page_id");
                    JsonFieldMover.moveMapKey(data, "eventId", "event_id");
                    JsonFieldMover.moveMapKey(data, "eventName", "event");
                    JsonFieldMover.moveMapKey(data, "subEventId", "sub_event_id");
                    JsonFieldMover.moveMapKey(data, "eventObj", "opt_obj");
                    JsonFieldMover.moveMapKey(data, "eventCode", "opt_reason");
                    JsonFieldMover.moveMapKey(data, "eventParam", "opt_param");
                    JsonFieldMover.moveMapKey(data, "eventResult", "opt_res");
                    // 按钮记录器
                    JsonFieldMover.moveMapKey(data, "buttonId", "button_id");
                    JsonFieldMover.moveMapKey(data, "buttonType", "button_type");
                    // 日志记录器
                    JsonFieldMover.moveMapKey(data, "logType", "log_type");
                    JsonFieldMover.moveMapKey(data, "logLevel", "log_level");
                    JsonFieldMover.moveMapKey(data, "logContent", "log");
                    // 扩展参数
                    JsonFieldMover.moveMapKey(data, "extendParamJson", "extend_param_json");
                    break;
                }
                default:
                    break;
            }
            Log.d(TAG, data.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, throwable.toString());
        }
        return data;
    }

    /**
     * 转换原生SDK参数
     */
    public static HashMap<String, Object> convertHashMapData(String req, HashMap<String, Object> data) {
        // The cast holds because convertTrackData returns the very map it was given on every path.
        return (HashMap<String, Object>) convertTrackData(req, data);
    }
}
