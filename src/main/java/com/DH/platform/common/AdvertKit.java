/*
 * Reports game events such as login, register and pay to a media tracking backend, and hands each
 * outcome to a per-media callback. It also holds static lookups over an advert config asset. An
 * instance posts event parameters to the media_upload_judge URL and merges the server's JSON reply
 * into the event object. response then chooses onServer or onClient from the reply's reportType
 * and writes an upload log. The static part lazily loads dh_advert_config.json, derives plugin
 * names, specifics and platforms from it, and getCallback builds an SDK callback that fans each
 * result out to the plugin platforms.
 */
package com.dh.platform.common;

import android.content.Context;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;
import com.dh.server.DHUrl;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertKit {

    /**
     * Prefix for the per-instance tag: zone "abc" gives mTag "DHUnion#advert.abc".
     */
    protected final static String TAG = "DHUnion#advert";

    protected final String mTag;
    protected final String mName;
    /**
     * Upper-cased zone. response compares it against fixed zone names and appends it to upload log
     * event names.
     */
    protected final String mZone;
    /**
     * Unit written into pay results. The value 分 makes response turn the money string back into
     * whole cents.
     */
    protected final String mUnit;

    /**
     * The zone defaults to the media name.
     */
    public AdvertKit(String name, String unit) {
        this(name, unit, name);
    }

    /**
     * zone must not be null because it is upper-cased. For example, name "Foo" with zone "foo"
     * gives mZone FOO and mTag DHUnion#advert.foo.
     */
    public AdvertKit(String name, String unit, String zone) {
        mName = name;
        mZone = zone.toUpperCase();
        mTag = TAG + '.' + mZone.toLowerCase();
        mUnit = unit;
    }

    /**
     * Accepts a JSONObject or any value whose string form parses as a JSON object. An unparsable
     * value is logged and dropped, and the callback is not called at all.
     */
    public void pay(Object json, Callback<JSONObject> callback) {
        JSONObject jobj = null;
        if (json instanceof JSONObject) {
            jobj = (JSONObject) json;
        } else {
            try {
                jobj = new JSONObject(String.valueOf(json));
            } catch (Throwable tr) {
                Log.e(mTag, tr.toString());
                return;
            }
        }
        request("pay", jobj, callback);
    }

    /**
     * A null object is replaced by an empty one, so request can always add fields to it. The other
     * event methods below do the same.
     */
    public void pay(JSONObject json, Callback<JSONObject> callback) {
        if (json == null) { json = new JSONObject(); }
        request("pay", json, callback);
    }

    public void login(JSONObject json, Callback<JSONObject> callback) {
        if (json == null) { json = new JSONObject(); }
        request("login", json, callback);
    }

    public void logout(JSONObject json, Callback<JSONObject> callback) {
        if (json == null) { json = new JSONObject(); }
        request("logout", json, callback);
    }

    public void upgrade(JSONObject json, Callback<JSONObject> callback) {
        if (json == null) { json = new JSONObject(); }
        request("upgrade", json, callback);
    }

    public void register(JSONObject json, Callback<JSONObject> callback) {
        if (json == null) { json = new JSONObject(); }
        request("register", json, callback);
    }

    /**
     * Builds a flat parameter map from cached channel and account ids and posts it as JSON.
     * Success, HTTP failure and a thrown exception all end in response with the same json object,
     * so the caller's object carries whatever the server replied.
     */
    public void request(String eventName, JSONObject json, Callback<JSONObject> callback) {
        Log.d(mTag, "request " + eventName);
        final JSONObject object = json;
        final String event = eventName;
        try {
            DHFramework fw=DHFramework.getInstance();
            final Context ctx = fw.getContext();
            // ConcurrentHashMap rejects null values. If any cached id or the role id is null, put
            // throws, and the catch below goes straight to response without posting.
            ConcurrentHashMap<String, String>map = new ConcurrentHashMap<>();
            map.put("media", mName);
            map.put("devOs", "android");
            map.put("eventName",eventName);
            if("pay".equals(eventName)){
                //在此进行折扣计算
                BigDecimal amount = BigDecimal.valueOf(json.optInt("currency_amount"));
                // currency_amount is read as integer cents and divided by 100 to two decimals. For
                // example, 1999 gives 19.99, and a cached discount of 0.8 then gives 15.992, which
                // becomes both the data field and the money parameter.
                amount = amount.divide(BigDecimal.valueOf(100),2,RoundingMode.HALF_UP);
                String discount = CacheManager.getString("dh_scale_price_discount");
                if (!TextUtils.isEmpty(discount)){
                    // A non-numeric cached discount makes this constructor throw. The outer catch
                    // then reports the event with no money set.
                    BigDecimal discountRate = new BigDecimal(discount);
                    amount = amount.multiply(discountRate);
                }
                String money = amount.toString();
                // json is the same object captured as object, so the money string written here is
                // read back by response.
                json.put("data", money);
                map.put("money",money);
            }
            map.put("channel",CacheManager.getString("dh_channelId"));
            map.put("productId",CacheManager.getString("dh_appId"));
            map.put("mainChannel",CacheManager.getString("dh_mainchannel"));
            map.put("secondChannel",CacheManager.getString("dh_secochannel"));
            // If getGameUserInfo returns null, this dereference throws and the catch below reports
            // the event without posting.
            map.put("roleId",DHPlatform.getGameUserInfo().getRoleId());
            map.put("accountId",CacheManager.getString("accountid"));
            Log.d(mTag,"params -> "+map);
            String videoUrl = DHUrl.queryUrl(ctx, "media_upload_judge", null);
            DHHttpUtils.postJson(ctx,videoUrl,map,
                    new DHHttpCallBack<String>(){
                        @Override
                        public void onSuccess(String result) {
                            Log.d(mTag, "request onSuccess: " + result);
                            // The reply is added to the map only for the success log. The map is
                            // not sent again.
                            map.put("result", result);
                            DHLogger.d("000000::SDK_CLIENT_MEDIA_REQUEST_SUC",
                                    "401",
                                    DHLogJson.Json()
                                            .log(new Gson().toJson(map))
                                            .toJson());
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject joRoot = new JSONObject(result);
                                    // Every top-level key of the reply is copied onto the event
                                    // object, overwriting same-named fields such as data. The
                                    // reportType that response reads comes from here; without it,
                                    // response treats the report as error.
                                    for (Iterator<String> it = joRoot.keys(); it.hasNext(); ) {
                                        String key = it.next();
                                        try {
                                            object.put(key, joRoot.opt(key));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not a JSON object leaves the event object
                                    // unchanged, and response still runs.
                                    Log.e(mTag, "request onError: " + e + ", " + result);
                                }
                            }
                            response(event, object, callback);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            Log.e(mTag, "request onFailure: " + errorNo + ", " + strMsg);
                            // The code and message go only into the failure log. The event object
                            // gets no reportType, so response takes the client path.
                            map.put("code",errorNo+"");
                            map.put("msg",strMsg);
                            DHLogger.e("000000::SDK_CLIENT_MEDIA_REQUEST_FAIL",
                                    "401",
                                    DHLogJson.Json()
                                            .log(new Gson().toJson(map))
                                            .toJson());
                            response(event, object, callback);
                        }
                    });
        } catch (Throwable tr) {
            tr.printStackTrace();
            Log.e(mTag, tr.toString());
            response(event, object, callback);
        }
    }

    /**
     * Dispatches on the event name. Login and register go to onServer when reportType is server,
     * and otherwise to onClient plus a zone-specific upload log. Pay adds unit and amount and
     * reports only positive amounts on the client path. Any other event goes straight to onClient.
     * All exceptions are logged and swallowed here, so the caller never sees a failure.
     */
    public void response(String eventName, JSONObject json, Callback<JSONObject> callback) {
        Log.d(mTag, "response " + eventName);
        try {
            // When the server reply carried no reportType the value is "error", which every branch
            // handles like a non-server report.
            String reportType = json.optString("reportType", "error");
            Log.w(mTag, eventName + " by " + reportType);
            try {
                switch (eventName) {
                    // default is listed first, but a switch matches by label, so only events other
                    // than login, register and pay reach it.
                    default:
                        callback.onClient(json);
                        break;
                    case "login":
                    case "register":
                        try{
                            if (reportType.equals("server")) {
                                callback.onServer(json);
                            } else {
                                callback.onClient(json);
                                switch (eventName) {
                                    case "register":
                                        // 特殊处理不让头条上传创角
                                        if("TOUTIAO".equals(mZone)){
                                           // This returns from response entirely. onClient has
                                           // already run, so only the upload log is skipped.
                                           return;
                                        }
                                        // The event name ends with the upper-case zone: zone ABC
                                        // gives SDK_CLIENT_CREATEROLE_UPLOAD_ABC.
                                        DHLogger.d("000000::SDK_CLIENT_CREATEROLE_UPLOAD_" + mZone, "401",
                                                DHLogJson.Json()
                                                        .log(reportType)
                                                        .toJson());
                                        break;
                                    case "login":
                                        DHLogger.d("000000::SDK_CLIENT_LOGIN_UPLOAD_" + mZone, "401",
                                                DHLogJson.Json()
                                                        .log(reportType)
                                                        .toJson());
                                        break;
                                }
                            }
                        }catch (Throwable t){
                            t.printStackTrace();
                            Log.e(mTag, t.toString());
                        }

                        break;
                    case "pay":
                        // "data" is the money string set in request. For unit "分" it goes back to
                        // cents, truncated by intValue: 15.992 gives 1599.
                        Number amount = json.optDouble("data", 0.0);
                        // A missing data field gives 0.0, which the check below discards on the
                        // client path.
                        if ("分".equals(mUnit)) {
                            amount = BigDecimal.valueOf(amount.doubleValue()).movePointRight(2).intValue();
                        }
                        double data = amount.doubleValue();
                        json.put("unit", mUnit);
                        // amount is a Double, or an Integer for 分, so the stored number type
                        // depends on the unit.
                        json.put("amount", amount);
                        // Server reports reach onServer even with a zero or negative amount. Only
                        // client reports are filtered.
                        if (reportType.equals("server")) {
                            callback.onServer(json);
                        } else if (Double.isNaN(data) || data <= 0.0) {
                            Log.e(mTag, eventName + " discard " + amount);
                        } else {
                            try{
                                if (!reportType.equals("server")) {
                                    callback.onClient(json);
                                    // 特殊处理不让头条上传支付
                                    if("TOUTIAO".equals(mZone)){
                                        return;
                                    }
                                    // The log carries amount, unit and report type as a JSON
                                    // string, plus orderid as the server order. orderid is empty
                                    // when the reply had no such field.
                                    DHLogger.d("000000::SDK_CLIENT_PAY_UPLOAD_" + mZone, "401",
                                            DHLogJson.Json()
                                                    .log(new JSONObject()
                                                            .put("amount", json.opt("amount"))
                                                            .put("unit", mUnit)
                                                            .put("report", reportType)
                                                            .toString())
                                                    .data("sdk_server_order", json.optString("orderid"))
                                                    .toJson());
                                }
                            }catch (Throwable t){
                                t.printStackTrace();
                                Log.e(mTag, t.toString());
                            }

                        }
                        break;
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
                Log.e(mTag, tr.toString());
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            Log.e(mTag, tr.toString());
        }
    }

    //region check api

    private static IDHPlatformUnion mPImpl;

    private static String mPName;

    /**
     * Parsed advert config. It is volatile so that the double-checked load in getConfig publishes
     * it fully to other threads.
     */
    private static volatile JSONObject mConfig;

    /**
     * Plugin names from the config's plugins array. Index i lines up with mPlatforms[i].
     */
    private static volatile String[] mNames;

    /**
     * Names from the specifics array. Plugins listed here are skipped for pay results.
     */
    private static volatile String[] mSpecs;

    /**
     * Array reused by getCallbacks. It is only ever replaced by a longer one.
     */
    private static volatile IDHSDKCallback[] mCallbacks;

    private static volatile IDHPlatformUnion[] mPlatforms;

    public static JSONObject getAdvert() {
        return getConfig();
    }

    /**
     * Double-checked lazy load, so the asset is read once per process. On any error, such as a
     * missing asset or bad JSON, an empty object is cached, and later lookups return empty arrays
     * and an empty channel instead of retrying.
     */
    private static JSONObject getConfig() {
        if (mConfig != null) {
            return mConfig;
        }
        synchronized (AdvertKit.class) {
            if (mConfig != null) {
                return mConfig;
            }
            try {
                Context context = DHFramework.getInstance().getContext();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                InputStream is = context.getAssets().open("dh_advert_config.json");
                try {
                    byte[] buf = new byte[256];
                    // Copies the asset in 256-byte chunks until read returns -1.
                    for (int len = 0; (len = is.read(buf)) > 0; bos.write(buf, 0, len)) {}
                } finally {
                    if (is != null) { is.close(); }
                }
                // The assignment is also the return value, so the parsed object is cached before
                // it is returned.
                return mConfig = new JSONObject(bos.toString("UTF-8"));
            } catch (Throwable tr) {
                Log.e(tr.toString());
            }
            return mConfig = new JSONObject();
        }
    }

    public static String[] getNames() {
        String[] sNames = mNames;
        if (sNames == null) {
            sNames = mNames = getArray("plugins");
        }
        return sNames;
    }

    public static String[] getSpecs() {
        String[] sSpecs = mSpecs;
        if (sSpecs == null) {
            sSpecs = mSpecs = getArray("specifics");
        }
        return sSpecs;
    }

    /**
     * An absent array gives an empty array. For example, plugins ["a","b"] gives {"a","b"}, and
     * each entry goes through optString.
     */
    public static String[] getArray(String name) {
        JSONArray array = getConfig().optJSONArray(name);
        String[] names;
        if (array == null) {
            names = new String[0];
        } else {
            names = new String[array.length()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = array.optString(i);
            }
        }
        return names;
    }

    public static IDHSDKCallback getCallback(final IDHSDKCallback callback) {
        return getCallback(callback, null);
    }

    /**
     * The returned callback first passes the result to the given callback. For requestCode 2 it
     * then rewrites msg into a pay payload. Finally it forwards the possibly rewritten result to
     * each plugin platform's own callback. Exceptions are caught at each step, so one failing
     * plugin does not stop the rest. app is read only for requestCode 2.
     */
    public static IDHSDKCallback getCallback(final IDHSDKCallback callback, final DHPlatformPayInfo app) {
        return new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int result, String msg) {
               try{
                   if (callback != null) {
                       Log.d("AdvertKit callback:"+requestCode + "," + result + "," + msg);
                       callback.onDALVADEXResult(requestCode,result,msg);
                   }
               }catch (Throwable t){
                   t.printStackTrace();
               }
                // Only requestCode 2 is treated as a pay result. Other codes are forwarded
                // unchanged.
                switch (requestCode){
                    case 2:
                        //pay result
                        String json = null;
                        try{
                           // orderId is taken from the incoming msg JSON. A msg that is not JSON
                           // leaves it null.
                           JSONObject jsonObject = new JSONObject(msg);
                            json = jsonObject.optString("orderId");
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                        try{
                            Log.e(TAG,"order is "+json);
                            String channelId = CacheManager.getString("dh_channelId");
                            // For channel 1058, msg is rewritten only when it carried an orderId.
                            // Otherwise the original msg is forwarded.
                            if("1058".equals(channelId)){
                                if(!TextUtils.isEmpty(json)){
                                    msg = new JSONObject()
                                            .put("content_name", app.getProName())
                                            .put("content_id", app.getProId())
                                            .put("content_type", app.getProName())
                                            .put("orderid", json)
                                            .put("currency_amount", app.getPrice())
                                            .toString();
                                }
                            }else {
                                //使用服务器单号取代
                                if(TextUtils.isEmpty(json)){
                                    Log.e("pay order use serverOrder");
                                    json = app.dhorder;
                                }
                                //服务器没给订单则使用客户端单号
                                if(TextUtils.isEmpty(json)){
                                    Log.e("pay order use clientOrder");
                                    json = app.getSdkClientOrder();
                                }
                                // On this path msg is always rewritten, with orderid falling back
                                // from the msg's orderId to dhorder and then to the client order.
                                // For example, an empty orderId with dhorder D1 gives orderid D1.
                                msg = new JSONObject()
                                        .put("content_name", app.getProName())
                                        .put("content_id", app.getProId())
                                        .put("content_type", app.getProName())
                                        .put("orderid", json)
                                        .put("currency_amount", app.getPrice())
                                        .toString();
                            }
                            Log.e(TAG,"pay data:"+msg.toString());
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                        break;
                }
                // Platforms and names are both built from the plugins list, so index i pairs a
                // platform with its name.
                IDHPlatformUnion[] pis = getPlatforms();
                if (pis != null) {
                    label:
                    for (int i = 0; i < pis.length; i++) {
                        try {
                            String pn = getNames()[i];
                            // platforms listed as specifics do not get pay results
                            if (requestCode == 2) {
                                for (String specName : getSpecs()) {
                                    if (pn.equals(specName)) {
                                        // The labelled continue moves on to the next platform, not
                                        // the next spec name.
                                        continue label;
                                    }
                                }
                            }
                            IDHPlatformUnion pi = pis[i];
                            if (pi != null) {
                                // This local callback is the plugin's own and shadows the wrapped
                                // callback parameter.
                                IDHSDKCallback callback = pi.getDALVADEXCallback();
                                if (callback != null) {
                                    Log.w(TAG, pn + " (" + requestCode + ", " + result + ", " + msg + ")");
                                    callback.onDALVADEXResult(requestCode, result, msg);
                                }
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns an array at least as long as the platform list, refilled on every call with each
     * platform's current callback. Slots past the list, or for null platforms, are set to null.
     * The same array is shared across calls, so earlier callers see later refills.
     */
    public static IDHSDKCallback[] getCallbacks() {
        IDHPlatformUnion[] pis = getPlatforms();
        IDHSDKCallback[] scs = mCallbacks;
        int length = pis.length;
        if (scs == null || scs.length < length) {
            scs = mCallbacks = new IDHSDKCallback[length];
        }
        for (int i = 0; i < scs.length; i++) {
            scs[i] = i < length && pis[i] != null ? pis[i].getDALVADEXCallback() : null;
        }
        return scs;
    }

    /**
     * Each name is resolved through PlatformUtils.getChannelPlatform. Callers check entries for
     * null before use.
     */
    public static IDHPlatformUnion[] getPlatforms() {
        IDHPlatformUnion[] pis = mPlatforms;
        if (pis == null) {
            String[] names = getNames();
            pis = new IDHPlatformUnion[names.length];
            for (int i = 0; i < pis.length; i++) {
                pis[i] = PlatformUtils.getChannelPlatform(names[i]);
            }
            mPlatforms = pis;
        }
        return pis;
    }

    public static String getName() {
        String name = mPName;
        if (name != null) {
            return name;
        }
        // An absent channel key caches an empty string, so the config lookup is not repeated.
        return mPName = getConfig().optString("channel");
    }

    public static IDHPlatformUnion getPlatform() {
        IDHPlatformUnion pi = mPImpl;
        if (pi != null) {
            return pi;
        }
        // A null result is not cached, so the platform is looked up again on the next call.
        return mPImpl = PlatformUtils.getChannelPlatform(getName());
    }

    //endregion
    public interface Callback<Result> {

        /**
         * Called when the server's reply marked the report as server-side.
         */
        void onServer(Result r);

        /**
         * Called for client-side reporting, including failed requests and replies without a
         * reportType.
         */
        void onClient(Result r);

    }
}
