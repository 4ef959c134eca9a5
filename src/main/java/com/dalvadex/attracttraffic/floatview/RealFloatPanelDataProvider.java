/*
 * Fetches the float panel's home summary, coupon lists, gifts and rebates, and claims gifts or
 * coupons, by posting JSON to a caller-given URL and turning each reply into FloatPanelData or a
 * receive result string. Every public call funnels into requestType, which adds the uid and token
 * read from the cached login result plus the cached app id, posts the params, and hands the body
 * to unwrapDatum, which rejects any resultCode other than 10000. A successful datum then goes to
 * one parse method per page type, which accepts bare arrays, wrapper objects or JSON text through
 * asArray and asObject. The class keeps no fields, and each list or home reply is parsed into a
 * new FloatPanelData.
 */
package com.dalvadex.attracttraffic.floatview;

import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealFloatPanelDataProvider implements FloatPanelDataProvider {
    /**
     * Center requests ask for this many records in one page, always page 0, so the whole coupon
     * center arrives in a single reply and can be de-duplicated by coupon type in parseCoupons.
     */
    private static final int COUPON_CENTER_PAGE_SIZE = 1000;
    /**
     * Each TYPE_ value is sent as the type param and also prefixes most failure messages, e.g. a
     * transport failure with message m on the gift list reports "giftPage:m".
     */
    private static final String TYPE_HOME = "homePage";
    private static final String TYPE_COUPON_USER = "couponUserPage";
    private static final String TYPE_COUPON_CENTER = "couponCenterPage";
    private static final String TYPE_GIFT = "giftPage";
    private static final String TYPE_WELFARE = "welfarePage";
    /**
     * The two receive types carry their item key in extParam and are handled specially: couponGet
     * may succeed without a datum, and server-reported errors for either are passed on without the
     * type prefix.
     */
    private static final String TYPE_GIFT_GET = "giftGet";
    private static final String TYPE_COUPON_GET = "couponGet";

    @Override
    public void request(final Context context, final String requestUrl, final FloatPanelDataCallback callback) {
        // The home page is always fetched as page 0 with size 10; fields missing from the reply
        // keep whatever FloatPanelData starts with, because parseHome uses the current values as
        // fallbacks.
        final FloatPanelData data = new FloatPanelData();
        requestType(context, requestUrl, TYPE_HOME, 0, 10, "", new TypeCallback() {
            @Override
            public void onSuccess(ResponseDatum datum) {
                parseHome(data, datum.data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                fail(callback, msg);
            }
        });
    }

    @Override
    public void requestCouponCenter(Context context, String requestUrl, int page, final FloatPanelDataCallback callback) {
        requestCoupons(context, requestUrl, page, false, callback);
    }

    @Override
    public void requestUserCoupons(Context context, String requestUrl, int page, final FloatPanelDataCallback callback) {
        requestCoupons(context, requestUrl, page, true, callback);
    }

    @Override
    public void requestGifts(Context context, String requestUrl, int page, final FloatPanelDataCallback callback) {
        // Negative pages are clamped to 0 before sending; the new FloatPanelData built per reply
        // has only its giftPage list filled.
        requestType(context, requestUrl, TYPE_GIFT, safePage(page), 10, "", new TypeCallback() {
            @Override
            public void onSuccess(ResponseDatum datum) {
                FloatPanelData data = new FloatPanelData();
                parseGifts(data, datum.data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                fail(callback, msg);
            }
        });
    }

    @Override
    public void requestRebates(Context context, String requestUrl, int page, final FloatPanelDataCallback callback) {
        // Rebates are requested under the welfarePage type and fill only the welfarePage list of a
        // new FloatPanelData.
        requestType(context, requestUrl, TYPE_WELFARE, safePage(page), 10, "", new TypeCallback() {
            @Override
            public void onSuccess(ResponseDatum datum) {
                FloatPanelData data = new FloatPanelData();
                parseRebates(data, datum.data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                fail(callback, msg);
            }
        });
    }

    @Override
    public void receiveGift(Context context, String requestUrl, String giftId, FloatPanelReceiveCallback callback) {
        // The gift id travels as extParam; an empty id fails in requestReceive before any network
        // call.
        requestReceive(context, requestUrl, TYPE_GIFT_GET, giftId, callback);
    }

    @Override
    public void receiveCoupon(Context context, String requestUrl, String couponType, FloatPanelReceiveCallback callback) {
        // Coupons are claimed by their couponType; on success the callback gets the reply's
        // giftCode if any, otherwise an empty string.
        requestReceive(context, requestUrl, TYPE_COUPON_GET, couponType, callback);
    }

    private void requestReceive(Context context, String requestUrl, final String type, String extParam, final FloatPanelReceiveCallback callback) {
        Log.d("DHFloatPanel request receive,type=" + type
                + ",extParamEmpty=" + TextUtils.isEmpty(extParam)
                + ",requestUrlEmpty=" + TextUtils.isEmpty(requestUrl));
        // Context and URL are checked before extParam, so a call missing both reports "type
        // request params empty" rather than the extParam error.
        if (context == null || TextUtils.isEmpty(requestUrl)) {
            Log.e("DHFloatPanel request receive params empty,type=" + type);
            if (callback != null) {
                callback.onFailed(type + " request params empty");
            }
            return;
        }
        if (TextUtils.isEmpty(extParam)) {
            Log.e("DHFloatPanel request receive extParam empty,type=" + type);
            if (callback != null) {
                callback.onFailed(type + " extParam empty");
            }
            return;
        }
        // Page and pageSize are fixed at 0 and 10 here; for receive types only extParam identifies
        // the item.
        requestType(context, requestUrl, type, 0, 10, extParam, new TypeCallback() {
            @Override
            public void onSuccess(ResponseDatum datum) {
                if (callback != null) {
                    // The result string is the datum's giftCode when present, otherwise empty,
                    // which also covers couponGet replies that had no datum at all.
                    callback.onSuccess(readReceiveResult(datum));
                }
            }

            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }

    private void requestCoupons(Context context, String requestUrl, int page, final boolean userCoupons, final FloatPanelDataCallback callback) {
        // The center ignores the page argument and always asks for page 0 with 1000 records, while
        // user coupons page normally. Example: requestUserCoupons with page -2 sends type
        // couponUserPage, page 0, pageSize 10.
        int pageSize = userCoupons ? 10 : COUPON_CENTER_PAGE_SIZE;
        int requestPage = userCoupons ? safePage(page) : 0;
        requestType(context, requestUrl, userCoupons ? TYPE_COUPON_USER : TYPE_COUPON_CENTER, requestPage, pageSize, "", new TypeCallback() {
            @Override
            public void onSuccess(ResponseDatum datum) {
                FloatPanelData data = new FloatPanelData();
                parseCoupons(data, datum.data, userCoupons);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                fail(callback, msg);
            }
        });
    }

    private int safePage(int page) {
        // Negatives become 0 and other pages pass unchanged, e.g. -3 gives 0 and 4 stays 4.
        return page < 0 ? 0 : page;
    }

    private void requestType(Context context, String requestUrl, String type, int page, int pageSize, String extParam, final TypeCallback callback) {
        if (context == null || TextUtils.isEmpty(requestUrl)) {
            Log.e("DHFloatPanel request params empty,type=" + type
                    + ",requestUrlEmpty=" + TextUtils.isEmpty(requestUrl));
            if (callback != null) {
                callback.onFailed(type + " request params empty");
            }
            return;
        }
        // ConcurrentHashMap rejects null values, so every value put below must be non-null:
        // optString falls back to an empty string and the app id goes through safeString.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        String uid = "";
        String token = "";
        // Any failure reading or parsing the cached login JSON is only logged; uid and token then
        // stay empty and the check below fails the request.
        try {
            String loginResult = CacheManager.getString("loginResult");
            JSONObject raw = new JSONObject(loginResult);
            uid = raw.optString("accountid", "");
            token = raw.optString("token", "");
        } catch (Throwable e) {
            Log.e("DHFloatPanel read uid failed:" + e.toString());
        }
        // A request without both uid and token never reaches the network; the callback gets "type
        // uid or token is null".
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            Log.e("DHFloatPanel request login params empty,type=" + type
                    + ",uidEmpty=" + TextUtils.isEmpty(uid)
                    + ",tokenEmpty=" + TextUtils.isEmpty(token));
            if (callback != null) {
                callback.onFailed(type + " uid or token is null");
            }
            return;
        }
        params.put("uid", uid);
        params.put("gameId", safeString(CacheManager.getString("dh_appId")));
        params.put("token", token);
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // extParam is sent only when non-empty, so list requests that pass "" omit the key
        // entirely.
        if (!TextUtils.isEmpty(extParam)) {
            params.put("extParam", extParam);
        }
        Log.d("DHFloatPanel postJson,type=" + type
                + ",page=" + page
                + ",pageSize=" + pageSize
                + ",extParamEmpty=" + TextUtils.isEmpty(extParam)
                + ",uid=" + uid
                + ",gameId=" + params.get("gameId")
                + ",tokenLength=" + token.length());
        DHHttpUtils.postJson(context, requestUrl, params, new DHHttpCallBack<String>(context) {
            @Override
            public void onSuccess(String data) {
                // Anything thrown inside this try, whether from JSON parsing, unwrapDatum or the
                // caller's own onSuccess, is caught and reported through onFailed.
                try {
                    Log.d("DHFloatPanel postJson success,type=" + type
                            + ",resultLength=" + (data == null ? 0 : data.length()));
                    ResponseDatum datum = unwrapDatum(data, type);
                    if (callback != null) {
                        callback.onSuccess(datum);
                    }
                } catch (Throwable e) {
                    Log.e("DHFloatPanel unwrap failed,type=" + type + ",error=" + e.toString());
                    if (callback != null) {
                        // Server-reported errors for gift or coupon claims pass their resultInfo
                        // through as-is; every other error is prefixed with the type, e.g.
                        // "giftPage:datum empty".
                        if (isReceiveType(type) && e instanceof ApiResultException) {
                            callback.onFailed(e.getMessage());
                        } else {
                            callback.onFailed(type + ":" + e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("DHFloatPanel postJson failure,type=" + type
                        + ",errorNo=" + errorNo
                        + ",message=" + strMsg
                        + ",throwable=" + (t == null ? "" : t.toString()));
                if (callback != null) {
                    // Transport failures always carry the type prefix, receive types included.
                    callback.onFailed(type + ":" + strMsg);
                }
            }
        });
    }

    /**
     * The resultCode check runs first, so an error reply is reported through its resultInfo even
     * if it has no datum. Example: {"resultCode":20001} without resultInfo fails with
     * "resultCode=20001", and a body lacking resultCode reads -1 and fails with "resultCode=-1".
     */
    private ResponseDatum unwrapDatum(String data, String type) throws Exception {
        JSONObject raw = new JSONObject(data);
        int resultCode = raw.optInt("resultCode", -1);
        if (resultCode != 10000) {
            String resultInfo = raw.optString("resultInfo", "");
            if (TextUtils.isEmpty(resultInfo)) {
                resultInfo = "resultCode=" + resultCode;
            }
            throw new ApiResultException(resultInfo);
        }
        // couponGet is the one type allowed to succeed without a datum; data is then null and
        // readReceiveResult yields an empty string.
        if (TYPE_COUPON_GET.equals(type)) {
            return new ResponseDatum(raw, raw.opt("datum"));
        }
        // isNull also catches an explicit JSON null, so {"datum":null} fails here as "datum empty"
        // just like a missing key.
        if (!raw.has("datum") || raw.isNull("datum")) {
            throw new IllegalStateException("datum empty");
        }
        return new ResponseDatum(raw, raw.opt("datum"));
    }

    private boolean isReceiveType(String type) {
        return TYPE_GIFT_GET.equals(type) || TYPE_COUPON_GET.equals(type);
    }

    private void parseHome(FloatPanelData panelData, Object datumObj) {
        JSONObject datum = asObject(datumObj);
        // A datum that is neither a JSON object nor parseable object text leaves panelData
        // untouched.
        if (datum == null) {
            return;
        }
        // Each opt call uses the current field as its fallback, so a key missing from the reply
        // leaves the existing value instead of resetting it.
        panelData.account = datum.optString("account", panelData.account);
        panelData.avatar = datum.optString("avatar", panelData.avatar);
        panelData.nick = datum.optString("nick", panelData.nick);
        panelData.pltCoin = datum.optLong("pltCoin", panelData.pltCoin);
        panelData.pltCoinAll = datum.optLong("pltCoinAll", panelData.pltCoinAll);
        panelData.pltCoinFree = datum.optLong("pltCoinFree", panelData.pltCoinFree);
        panelData.cardCount = datum.optInt("cardCount", panelData.cardCount);
        panelData.signStatus = datum.optInt("signStatus", panelData.signStatus);
        panelData.giftCount = datum.optInt("giftCount", panelData.giftCount);
        panelData.msgReadStatus = datum.optInt("msgReadStatus", panelData.msgReadStatus);
        JSONArray msgArray = datum.optJSONArray("msg");
        // Without a msg array the previous message list is kept; with one, even an empty array,
        // the list is replaced.
        if (msgArray == null) {
            return;
        }
        panelData.msg.clear();
        for (int i = 0; i < msgArray.length(); i++) {
            JSONObject item = msgArray.optJSONObject(i);
            // Non-object entries are skipped, so the message count can be smaller than the array
            // length.
            if (item != null) {
                panelData.msg.add(new FloatPanelData.BoxSysMsg(
                        item.optString("msgId", ""),
                        item.optString("title", ""),
                        item.optString("content", ""),
                        item.optLong("ct", 0L)));
            }
        }
    }

    private void parseCoupons(FloatPanelData panelData, Object datumObj, boolean userCoupons) {
        JSONArray records = asArray(datumObj);
        if (records == null) {
            return;
        }
        // Only the coupon center is de-duplicated, keeping the first record of each couponType.
        // Example: types A, B, A give two coupons, A and B; records lacking couponType all share
        // "" and only the first of them is kept.
        Set<String> seenCenterTypes = userCoupons ? null : new HashSet<String>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject item = records.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String couponType = item.optString("couponType", "");
            if (!userCoupons && !seenCenterTypes.add(couponType)) {
                continue;
            }
            // The end time is read from eTime when that key exists, otherwise from ETime, and is 0
            // if neither is present.
            FloatPanelData.Coupon coupon = new FloatPanelData.Coupon(
                    couponType,
                    item.optLong("fullMoney", 0L),
                    item.optLong("money", 0L),
                    item.optString("couponDesc", ""),
                    item.optString("couponTitle", ""),
                    item.optString("gameName", ""),
                    item.optInt("status", 0),
                    item.optLong(item.has("eTime") ? "eTime" : "ETime", 0L),
                    item.optLong("sTime", 0L),
                    item.optString("couponId", ""));
            if (userCoupons) {
                panelData.couponUserPage.add(coupon);
            } else {
                panelData.couponCenterPage.add(coupon);
            }
        }
    }

    private void parseGifts(FloatPanelData panelData, Object datumObj) {
        JSONArray records = asArray(datumObj);
        if (records == null) {
            return;
        }
        // giftPage is cleared only after an array was found, so a reply with no list leaves the
        // existing entries in place.
        panelData.giftPage.clear();
        for (int i = 0; i < records.length(); i++) {
            JSONObject item = records.optJSONObject(i);
            if (item == null) {
                continue;
            }
            panelData.giftPage.add(new FloatPanelData.Gift(
                    item.optString("giftId", ""),
                    item.optString("giftName", ""),
                    item.optString("giftDesc", ""),
                    item.optInt("giftCount", 0),
                    item.optInt("giftAllCount", 0),
                    item.optInt("rewardStatus", 0),
                    item.optString("giftCode", ""),
                    item.optLong("time", 0L)));
        }
    }

    private void parseRebates(FloatPanelData panelData, Object datumObj) {
        JSONArray records = asArray(datumObj);
        if (records == null) {
            return;
        }
        panelData.welfarePage.clear();
        for (int i = 0; i < records.length(); i++) {
            JSONObject item = records.optJSONObject(i);
            if (item == null) {
                continue;
            }
            panelData.welfarePage.add(new FloatPanelData.Rebate(
                    item.optString("id", ""),
                    item.optString("link", ""),
                    item.optString("title", ""),
                    item.optLong("time", 0L),
                    item.optString("sub", "")));
        }
    }

    private String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Accepts a JSONObject as is, or a non-empty string holding object text; anything else,
     * including unparseable text or a JSONArray, yields null.
     */
    private JSONObject asObject(Object obj) {
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
            try {
                return new JSONObject((String) obj);
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Finds the record list in several reply shapes: a bare array, or an object whose list,
     * records or data key holds an array, tried in that order. Example: an object with both
     * records and list arrays returns the list array.
     */
    private JSONArray asArray(Object obj) {
        if (obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        if (obj instanceof JSONObject) {
            JSONObject object = (JSONObject) obj;
            JSONArray array = object.optJSONArray("list");
            if (array != null) {
                return array;
            }
            array = object.optJSONArray("records");
            if (array != null) {
                return array;
            }
            return object.optJSONArray("data");
        }
        if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
            try {
                String text = (String) obj;
                // Text starting with [ after trimming is parsed as an array; other text is parsed
                // as an object and searched by the branch above, so text {"data":[]} yields that
                // empty array.
                if (text.trim().startsWith("[")) {
                    return new JSONArray(text);
                }
                return asArray(new JSONObject(text));
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Yields the giftCode only when the datum is a JSON object with a non-empty giftCode; every
     * other case, including a null datum, gives an empty string.
     */
    private String readReceiveResult(ResponseDatum datum) {
        if (datum == null) {
            return "";
        }
        if (datum.data instanceof JSONObject) {
            String giftCode = ((JSONObject) datum.data).optString("giftCode", "");
            if (!TextUtils.isEmpty(giftCode)) {
                return giftCode;
            }
        }
        return "";
    }

    /**
     * Null-safe relay used by the list requests; the receive path reports to its own callback type
     * instead.
     */
    private void fail(FloatPanelDataCallback callback, String msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }

    /**
     * Internal result channel between requestType and each request method, used before replies are
     * parsed into the public callback types.
     */
    private interface TypeCallback {
        void onSuccess(ResponseDatum datum);

        void onFailed(String msg);
    }

    /**
     * Pairs the whole reply object with its datum value, which may be an object, array, string or,
     * for couponGet, null.
     */
    private static class ResponseDatum {
        final JSONObject raw;
        final Object data;

        ResponseDatum(JSONObject raw, Object data) {
            this.raw = raw;
            this.data = data;
        }
    }

    /**
     * Marks a reply whose resultCode was not 10000, letting requestType tell server-reported
     * errors apart from parse or datum errors.
     */
    private static class ApiResultException extends Exception {
        ApiResultException(String msg) {
            super(msg);
        }
    }
}
