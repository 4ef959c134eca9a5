/*
 * Sends phone-binding requests to the login host's bind-phone endpoint. It also runs a captcha
 * check and looks up the safe-phone flag locally. Each request method resolves a token and account
 * id, taken from the request JSON or else from the current login. It then builds a form map whose
 * "action" comes from the month and stage flags, posts it, and turns the server's resultCode into
 * a JSON string with "info" and "success". That string goes to the caller's IDHSDKCallback along
 * with one of the REQ_ codes. delegate joins these steps: it gathers parameters and opens
 * DHBindingPhoneDialog, running query first when preOrder is "1". Missing login and bad input are
 * reported before any request is posted, while server replies are reported from the DHHttpCallBack
 * methods.
 */
package com.dh.platform.channel.tools.binding;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.LoginUpdate;
import com.dh.server.DHUrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DHBindingPhone {
    /**
     * Two-outcome callback used by captcha; onFailure carries a message meant for display.
     */
    interface Callback
    {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Runs the captcha plugin through DALVADEXHelper with a fixed request naming the captcha
     * plugin and the validate event. A resultCode of 0 maps to onSuccess. Any other code maps to
     * onFailure with one fixed message, so the plugin's resultData is only logged and never passed
     * on.
     */
    static void captcha(final Activity activity, final Callback callback)
    {
        String param = "{\"plugin_type\":\"captcha\",\"event_type\":\"validate\",\"unionsdk_type\":\"platform\"}";
        DALVADEXHelper.getInstance().exec(activity, param, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                Log.d("check, " + requestCode + ", " + resultCode + ", " + resultData);
                if (resultCode == 0)
                {
                    callback.onSuccess();
                }
                else
                {
                    callback.onFailure("请稍后再试");
                }
            }
        });

    }

    /**
     * Request codes passed as the first argument of each onDALVADEXResult call, so a shared
     * callback can tell which operation answered. delegate also reports its own failures under
     * REQ_BIND_PHONE.
     */
    public static int REQ_QUERY_BIND = 101;
    public static int REQ_SEND_SMS = 102;
    public static int REQ_BIND_PHONE = 103;
    public static int REQ_BIND_SAFE_PHONE = 106;
    public static int REQ_QUERY_BIND_SAFE = 107;

    /**
     * Every network request in this class posts to this one endpoint, and only the "action" field
     * tells them apart. The host comes from the "loginHost" URL entry, so changing that entry
     * moves bind, send, query and bindSafe together.
     */
    private static String getAjaxUrl(Context context) {
        String loginHost = DHUrl.queryUrl(context, "loginHost", null);
        return loginHost + "/Native/AjaxBindUserPhone.ashx";
    }

    /**
     * Submits a verification code to bind a phone. It needs a non-empty "code", and a non-empty
     * "mobile" unless "month" is "1". Before or during the request it reports REQ_BIND_PHONE with
     * resultCode 1 and a message. Once the server reply parses it reports 0 with a result JSON,
     * even when the server refused the bind, in which case "success" is "2".
     */
    public static void bind(final Context context, final JSONObject object, final IDHSDKCallback dalvadexCallback)
    {
        final String mobile;
        String month;
        String code;
        // Validation errors are thrown as JSONException so that the single catch below reports
        // them, and the exception message becomes resultData.
        try
        {
            code = object.optString("code");
            if (code.isEmpty())
            {
                throw new JSONException("验证码为空");
            }

            month = object.optString("month");
            mobile = object.optString("mobile");

            // In month mode an empty mobile passes here. Further down, the mobile is sent only if
            // it holds no "*".
            if (month.equals("1"))
            {
                // 包月方式不需要关联手机号
                Log.d("action is month");
            }
            else
            {
                // 非包月方式需要有关联的手机号
                if (mobile.isEmpty())
                {
                    throw new JSONException("手机号为空");
                }
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();

            // Nothing has been posted yet when this reports, so no tracking event is sent for
            // input errors.
            dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, e.getMessage());
            return;
        }

        // optString yields "" for a missing key. If either credential is missing, both are
        // replaced from the current login, so a token and account id from different sources are
        // never sent together.
        String token = object.optString("token");
        String accountid = object.optString("accountid");

        if (token.isEmpty() || accountid.isEmpty())
        {
            DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            // With no login there is nothing to bind to, so the call ends with resultCode 1 before
            // any request is built.
            if (!loginResult.isLogin())
            {
                dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, "用户未登录状态");
                return;
            }

            token = loginResult.token;
            accountid = loginResult.accountid;
        }

        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        // Declared final because the response handler reads the sent token, account id and action
        // back out of this map after the post.
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

        // How the action is chosen: month "1" gives "bindmonth". Without month, stage "vip" gives
        // "vip_bind" plus connectrole "bind", and no stage gives plain "bind". Plain "bind" is the
        // only action that later allows an account replacement.
        if (month.equals("1"))
        {
            map.put("action", "bindmonth");

            // A mobile containing "*" is treated as masked and is not sent. An unmasked number is
            // sent so the bind targets that exact number.
            if (!mobile.contains("*"))
            {
                Log.e("使用指定的手机号绑定:" + mobile);
                map.put("mobile",  mobile);
            }
        }
        else
        {
            String stage = object.optString("stage");
            if (stage.isEmpty())
            {
                map.put("action", "bind");
            }
            else
            {
                map.put("action", stage + "_bind");
                map.put("connectrole",  "bind");
            }

            map.put("mobile",  mobile);
        }

        map.put("token",  token);
        map.put("appid",  Integer.toString(appid));
        map.put("code",  code);
        map.put("accountid",  accountid);
        // The device hash is sent with the bind request but not with the send-code request.
        map.put("mobileinfo",  DHDeviceUtils.getDeviceMD5(context));

        // "connect" is written after the stage branch, so a non-empty value overrides the "bind"
        // connectrole set there. For example, stage "vip" with connect "guild" posts action
        // "vip_bind" and connectrole "guild". The literal text "null" counts as absent, because a
        // JSON null read through optString comes back as that text.
        String connect = object.optString("connect");

        if (connect.isEmpty() || connect.equals("null"))
        {
            Log.d("connect is empty");
        }
        else
        {
            map.put("connectrole",  connect);
        }

        Log.d("PostData=" + map);

        // 手机号绑定开始事件
        DHLogger.d("430055::SDK_CLIENT_PHONE_BIND_ROLE_START",
                "401",
                DHLogJson.Json().log(mobile).toJson());

        // Local copy used inside the anonymous callbacks for the tracking events.
        String fMobile = mobile;
        DHHttpUtils.post(context, getAjaxUrl(context), map, new DHHttpCallBack<String>()
        {

            // Transport failure: the caller gets resultCode 1 with the HTTP layer's message, and a
            // fail event then records the error number and message.
            @Override
            public void onFailure(Throwable t, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);

                dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, errorMsg);

                // 手机号绑定失败事件
                DHLogger.e("430057::SDK_CLIENT_PHONE_BIND_ROLE_FAIL",
                        "401",
                        DHLogJson.Json().log(fMobile).data("error_code", errorNo + "").data("error_msg", errorMsg).toJson());
            }

            // Parses the reply and reports to the caller once. In the single path that returns
            // early, the report comes from the replaceAccount callback; otherwise it comes at the
            // end of this method.
            @Override
            public void onSuccess(String data) {
                Log.d("onSuccess: " + data);

                JSONObject result;

                try {
                    result = new JSONObject();
                    // A reply that is not JSON throws here and goes to the outer catch, which
                    // reports resultCode 1.
                    JSONObject jsonContent = new JSONObject(data);


                    try {
                        // Copies every request field into the result except code, token, mobile
                        // and accountid. For example,
                        // {"code":"1234","stage":"vip","connect":"guild"} contributes only "stage"
                        // and "connect". A failure while copying is only printed, and the result
                        // keeps whatever was copied so far.
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();

                            int i;
                            // The switch maps the four excluded keys to 0 to 3 and every other key
                            // to -1; only keys mapped to -1 are copied.
                            switch (key) {
                                case "code": {
                                    i = 0;
                                    break;
                                }
                                case "token": {
                                    i = 1;
                                    break;
                                }
                                case "mobile": {
                                    i = 2;
                                    break;
                                }
                                case "accountid": {
                                    i = 3;
                                    break;
                                }
                                default: {
                                    i = -1;
                                    break;
                                }
                            }

                            if (i == 0 || i == 1 || i == 2 || i == 3) {
                                continue;
                            }

                            result.put(key, object.opt(key));
                        }
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }

                    String info = jsonContent.optString("resultInfo");
                    // getInt throws when resultCode is missing or not numeric, which sends the
                    // reply to the parse-failure path.
                    int resultCode = jsonContent.getInt("resultCode");
                    String success;

                    // 10000 is the only code treated as success: it gives "1", and every other
                    // code gives "2".
                    if (resultCode == 10000) {
                        success = "1";
                        // 手机号绑定成功事件
                        DHLogger.d("430056::SDK_CLIENT_PHONE_BIND_ROLE_SUC",
                                "401",
                                DHLogJson.Json().log(fMobile).toJson());
                    } else {
                        success = "2";

                        // 手机号绑定失败事件
                        DHLogger.e("430057::SDK_CLIENT_PHONE_BIND_ROLE_FAIL",
                                "401",
                                DHLogJson.Json().log(fMobile).data("error_code", jsonContent.getInt("resultCode") + "").toJson());
                    }

                    result.put("info", info);
                    result.put("success", success);

                    // datum holds the bound number when present. An empty value or "null" leaves
                    // bindPhone out of the result.
                    String bindPhone = jsonContent.optString("datum");
                    if (bindPhone.isEmpty() || bindPhone.equals("null")) {
                        Log.e("phone is empty");
                    } else {
                        result.put("bindPhone", bindPhone);
                    }

                    // datum2, when present, carries a token and account id that are compared with
                    // the ones sent. bindChange is "0" when both match and "1" otherwise, and the
                    // whole object is returned as bindAccount.
                    JSONObject datum2 = jsonContent.optJSONObject("datum2");

                    if (datum2 != null) {
                        // Read back from the request map because the outer token and accountid
                        // locals are reassigned and so cannot be captured here.
                        String token = String.valueOf(map.get("token"));
                        String accountid = String.valueOf(map.get("accountid"));
                        Log.d("Bind Prev(" + accountid + ")");

                        String newToken = datum2.optString("token");
                        String newAccountid = datum2.optString("accountid");
                        Log.d("Bind Next(" + newAccountid + ")");


                        String isChanged = "1";
                        if (token .equals(newToken) && accountid.equals(newAccountid))
                        {
                            isChanged = "0";
                        }
                        else
                        {
                            // When either value differs, the new pair is pushed through
                            // LoginUpdate before the result is reported.
                            LoginUpdate agent = new LoginUpdate();
                            agent.set("token", newToken);
                            agent.set("accountid", newAccountid);
                            agent.action();
                        }

                        result.put("bindChange", isChanged);
                        result.put("bindAccount", datum2);

                        // Only a changed account under plain "bind" tries the replaceAccount step;
                        // "bindmonth" and stage-prefixed actions skip it.
                        if (isChanged.equals("1") && "bind".equals(map.get("action")))
                        {
                            Log.d("replaceAccount: prepare");
                            try
                            {
                                // Only the "dianhunv2" channel has this step. Any other channel
                                // name falls through to the normal report below.
                                String channelName = CacheManager.getString("dh_channelName");
                                switch (channelName)
                                {
                                    case "dianhunv2":
                                    {
                                        // Here context must be an Activity. A failed cast or a
                                        // JSON error is caught below, and the normal report still
                                        // happens. The plugin receives the previous account id and
                                        // the whole datum2 object as a JSON string.
                                        DALVADEXHelper.getInstance().exec((Activity) context, new JSONObject().put("plugin_type", channelName).put("unionsdk_type", "platform").put("event_type", "replaceAccount").put("jsonstring", new JSONObject().put("accountId", accountid).put("accountObj", datum2).toString()).toString(), new IDHSDKCallback() {
                                            @Override
                                            public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                                                Log.d("replaceAccount: " + resultCode + ", " + resultData);
                                                // The plugin's own outcome is only logged. The
                                                // caller always gets resultCode 0 with the bind
                                                // result built above.
                                                dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 0, result.toString());
                                            }
                                        });
                                        // Returning here stops the report at the end of onSuccess
                                        // from firing a second time.
                                        return;
                                    }
                                    default:
                                    {
                                        break;
                                    }
                                }
                            }
                            catch (Throwable e)
                            {
                                e.printStackTrace();
                            }
                            Log.d("replaceAccount: missing");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Parse failures give the caller a fixed message rather than the raw reply;
                    // the raw reply goes only to the fail event.
                    dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, "解析结果数据异常");

                    // 手机号绑定失败事件
                    DHLogger.e("430057::SDK_CLIENT_PHONE_BIND_ROLE_FAIL",
                            "401",
                            DHLogJson.Json().log(fMobile).data("error_msg", data).toJson());

                    return;
                }

                // Reached for both success "1" and "2". Callers must read "success", not
                // resultCode, to know whether the bind went through.
                dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 0, result.toString());

            }

        });
    }

    /**
     * Asks the server to send a verification code. Its input rules match bind except that no code
     * is needed. It reports under REQ_SEND_SMS: resultCode 1 for input, login, transport or parse
     * failures, and 0 once the reply parses.
     */
    public static void send(final Context context, final JSONObject object, final IDHSDKCallback dalvadexCallback)
    {
        String month;
        String mobile;
        try
        {
            month = object.optString("month");
            mobile = object.optString("mobile", "");

            if (month.equals("1"))
            {
                // 包月方式不需要关联手机号
                Log.d("action is month");
            }
            else
            {
                // 非包月方式需要有关联的手机号
                if (mobile.isEmpty())
                {
                    throw new JSONException("手机号为空");
                }
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();

            dalvadexCallback.onDALVADEXResult(REQ_SEND_SMS, 1, e.getMessage());
            return;
        }

        String token = object.optString("token");
        String accountid = object.optString("accountid");
        if (token.isEmpty() || accountid.isEmpty())
        {
            DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            if (!loginResult.isLogin())
            {
                dalvadexCallback.onDALVADEXResult(REQ_SEND_SMS, 1, "用户未登录状态");
                return;
            }

            token = loginResult.token;
            accountid = loginResult.accountid;
        }

        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

        // Same action scheme as bind, with "sendcode" in place of "bind": month "1" gives
        // "sendcodemonth", and stage "vip" gives "vip_sendcode" plus connectrole "bind". Otherwise
        // the action is "sendcode".
        if (month.equals("1"))
        {
            map.put("action", "sendcodemonth");

            if (!mobile.contains("*"))
            {
                Log.e("使用指定的手机号发送:" + mobile);
                map.put("mobile",  mobile);
            }
        }
        else
        {
            String stage = object.optString("stage");
            if (stage.isEmpty())
            {
                map.put("action", "sendcode");
            }
            else
            {
                map.put("action", stage + "_sendcode");
                map.put("connectrole",  "bind");
            }

            map.put("mobile",  mobile);
        }

        // Unlike bind, neither a code nor the device hash is posted.
        map.put("token",  token);
        map.put("appid",  Integer.toString(appid));
        map.put("accountid",  accountid);

        String connect = object.optString("connect");

        if (connect.isEmpty() || connect.equals("null"))
        {
            Log.d("connect is empty");
        }
        else
        {
            map.put("connectrole",  connect);
        }

        Log.d("PostData=" + map);

        DHLogger.d("430040::SDK_CLIENT_SERVER_SEND_SMS",
                "401",
                DHLogJson.Json().log(mobile).toJson());

        String fMobile = mobile;
        DHHttpUtils.post(context, getAjaxUrl(context), map, new DHHttpCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);

                dalvadexCallback.onDALVADEXResult(REQ_SEND_SMS, 1, errorMsg);

                // 发送验证码失败事件
                DHLogger.e("430042::SDK_CLIENT_SERVER_SEND_SMS_FAIL",
                        "401",
                        DHLogJson.Json().log(fMobile).data("error_code", errorNo + "").data("error_msg", errorMsg).toJson());
            }

            // Same reply handling as bind but without bindPhone or account-change fields: the
            // result holds the echoed request fields, "info" and "success".
            @Override
            public void onSuccess(String data) {
                Log.d("onSuccess: " + data);

                JSONObject result;

                try {
                    result = new JSONObject();
                    JSONObject jsonContent = new JSONObject(data);

                    try {
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();

                            int i = -1;
                            switch (key) {
                                case "code": {
                                    i = 0;
                                    break;
                                }
                                case "token": {
                                    i = 1;
                                    break;
                                }
                                case "mobile": {
                                    i = 2;
                                    break;
                                }
                                case "accountid": {
                                    i = 3;
                                    break;
                                }
                            }

                            if (i == 0 || i == 1 || i == 2 || i == 3) {
                                continue;
                            }

                            result.put(key, object.opt(key));
                        }
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }

                    String info = jsonContent.optString("resultInfo");
                    String success;

                    // Only 10000 gives "1"; the failure branch reads resultCode a second time to
                    // record it in the fail event.
                    if (jsonContent.getInt("resultCode") == 10000) {
                        success = "1";

                        // 发送验证码成功事件
                        DHLogger.d("430041::SDK_CLIENT_SERVER_SEND_SMS_SUC",
                                "401",
                                DHLogJson.Json().log(fMobile).toJson());
                    } else {
                        success = "2";

                        // 发送验证码失败事件
                        DHLogger.e("430042::SDK_CLIENT_SERVER_SEND_SMS_FAIL",
                                "401",
                                DHLogJson.Json().log(fMobile).data("error_code", jsonContent.getInt("resultCode") + "").toJson());
                    }

                    result.put("info", info);
                    result.put("success", success);

                } catch (JSONException e) {
                    e.printStackTrace();

                    dalvadexCallback.onDALVADEXResult(REQ_SEND_SMS, 1, "解析结果数据异常");

                    // 发送验证码失败事件
                    DHLogger.e("430042::SDK_CLIENT_SERVER_SEND_SMS_FAIL",
                            "401",
                            DHLogJson.Json().log(fMobile).data("error_msg", data).toJson());

                    return;
                }

                dalvadexCallback.onDALVADEXResult(REQ_SEND_SMS, 0, result.toString());

            }

        });
    }

    /**
     * Asks whether the account already has a bound phone; it needs no mobile or code. "success" is
     * "1" for 10000, "2" for 11052 and "3" for any other code. bindPhone is added when the reply's
     * datum holds a value. Results are reported under REQ_QUERY_BIND.
     */
    public static void query(final Context context, final JSONObject object, final IDHSDKCallback dalvadexCallback)
    {
        String token = object.optString("token");
        String accountid = object.optString("accountid");

        if (token.isEmpty() || accountid.isEmpty())
        {
            DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            if (!loginResult.isLogin())
            {
                dalvadexCallback.onDALVADEXResult(REQ_QUERY_BIND, 1, "用户未登录状态");
                return;
            }
            token = loginResult.token;
            accountid = loginResult.accountid;
        }

        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

        // There is no month variant here, and a stage adds no connectrole "bind"; only "connect"
        // can set connectrole.
        String stage = object.optString("stage");
        if (stage.isEmpty())
        {
            map.put("action", "querybind");
        }
        else
        {
            map.put("action", stage + "_querybind");
        }

        map.put("token",  token);
        map.put("appid",  Integer.toString(appid));
        map.put("accountid",  accountid);

        String connect = object.optString("connect");

        if (connect.isEmpty() || connect.equals("null"))
        {
            Log.d("connect is empty");
        }
        else
        {
            map.put("connectrole",  connect);
        }

        Log.d("PostData=" + map);

        // No tracking events are sent for this request, on failure or on success.
        DHHttpUtils.post(context, getAjaxUrl(context), map, new DHHttpCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);

                dalvadexCallback.onDALVADEXResult(REQ_QUERY_BIND, 1, errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                Log.d("onSuccess: " + data);

                JSONObject result;

                try {
                    result = new JSONObject();
                    JSONObject jsonContent = new JSONObject(data);

                    try {
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();

                            int i = -1;
                            switch (key) {
                                case "code": {
                                    i = 0;
                                    break;
                                }
                                case "token": {
                                    i = 1;
                                    break;
                                }
                                case "mobile": {
                                    i = 2;
                                    break;
                                }
                                case "accountid": {
                                    i = 3;
                                    break;
                                }
                            }

                            if (i == 0 || i == 1 || i == 2 || i == 3) {
                                continue;
                            }

                            result.put(key, object.opt(key));
                        }
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }

                    String info = jsonContent.optString("resultInfo");
                    // The default "3" covers every resultCode other than the two listed in the
                    // switch.
                    String success = "3";

                    switch (jsonContent.getInt("resultCode"))
                    {
                        case 10000:
                        {
                            success = "1";
                            break;
                        }
                        case 11052:
                        {
                            success = "2";
                            break;
                        }
                    }

                    result.put("info", info);
                    result.put("success", success);

                    String bindPhone = jsonContent.optString("datum");
                    if (!bindPhone.isEmpty() && !bindPhone.equals("null"))
                    {
                        result.put("bindPhone", bindPhone);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Parse failures here report a fixed message different from the one used by
                    // bind and send.
                    dalvadexCallback.onDALVADEXResult(REQ_QUERY_BIND, 1, "传入的查询数据异常");
                    return;
                }

                dalvadexCallback.onDALVADEXResult(REQ_QUERY_BIND, 0, result.toString());

            }

        });
    }

    /**
     * Starts the safe-phone bind operation under REQ_BIND_SAFE_PHONE. Credentials always come from
     * the current login, so any token or accountid in the request is ignored. Only "stage" and
     * "connect" are read from the request.
     */
    public static void bindSafe(final Context context, final JSONObject object, final IDHSDKCallback dalvadexCallback) {
        DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        if (!loginResult.isLogin()) {
            dalvadexCallback.onDALVADEXResult(REQ_BIND_SAFE_PHONE, 1, "用户未登录状态");
            return;
        }

        final String token = loginResult.token;
        final String accountid = loginResult.accountid;

        int appid = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

        // The action is "bindphoneopr", or stage-prefixed with connectrole "bind"; as in bind, a
        // non-empty "connect" then overrides connectrole.
        String stage = object.optString("stage");
        if (stage.isEmpty())
        {
            map.put("action", "bindphoneopr");
        }
        else
        {
            map.put("action", stage + "_bindphoneopr");
            map.put("connectrole",  "bind");
        }

        map.put("token",  token);
        map.put("appid",  Integer.toString(appid));
        map.put("accountid",  accountid);
        map.put("mobileinfo",  DHDeviceUtils.getDeviceMD5(context));

        String connect = object.optString("connect");

        if (connect.isEmpty() || connect.equals("null"))
        {
            Log.d("connect is empty");
        }
        else
        {
            map.put("connectrole",  connect);
        }

        Log.d("PostData=" + map);

        // Tracking events for this operation log an empty mobile, since no number is part of the
        // request.
        DHLogger.d("430058::SDK_CLIENT_BIND_SECURITY_PHONE_START",
                "401",
                DHLogJson.Json().log("").toJson());

        DHHttpUtils.post(context, getAjaxUrl(context), map, new DHHttpCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String errorMsg) {
                Log.d("errorNo: " + errorNo);
                Log.d("errorMsg: " + errorMsg);

                dalvadexCallback.onDALVADEXResult(REQ_BIND_SAFE_PHONE, 1, errorMsg);

                // 用户操作绑定安全手机失败事件
                DHLogger.e("430060::SDK_CLIENT_BIND_SECURITY_PHONE_FAIL",
                        "401",
                        DHLogJson.Json().log("").data("error_code", errorNo + "").data("error_msg", errorMsg).toJson());
            }

            @Override
            public void onSuccess(String data) {
                Log.d("onSuccess: " + data);

                JSONObject result;

                try {
                    result = new JSONObject();
                    JSONObject jsonContent = new JSONObject(data);

                    String info = jsonContent.optString("resultInfo");
                    String success;

                    if (jsonContent.getInt("resultCode") == 10000) {
                        success = "1";

                        // On success, a LoginUpdate is issued that sets userinfo.indulge.bindPhone
                        // to 1. This is the field querySafe reads.
                        LoginUpdate agent = new LoginUpdate();
                        agent.set("userinfo.indulge.bindPhone", 1);
                        agent.action();

                        // 用户操作绑定安全手机成功事件
                        DHLogger.d("430059::SDK_CLIENT_BIND_SECURITY_PHONE_SUC",
                                "401",
                                DHLogJson.Json().log("").toJson());
                    } else {
                        success = "2";

                        // 用户操作绑定安全手机失败事件
                        DHLogger.e("430060::SDK_CLIENT_BIND_SECURITY_PHONE_FAIL",
                                "401",
                                DHLogJson.Json().log("").data("error_code", jsonContent.getInt("resultCode") + "").toJson());
                    }

                    result.put("info", info);
                    result.put("success", success);

                } catch (JSONException e) {
                    e.printStackTrace();

                    dalvadexCallback.onDALVADEXResult(REQ_BIND_SAFE_PHONE, 1, "解析结果数据异常");

                    // 用户操作绑定安全手机失败事件
                    DHLogger.e("430060::SDK_CLIENT_BIND_SECURITY_PHONE_FAIL",
                            "401",
                            DHLogJson.Json().log("").data("error_msg", data).toJson());

                    return;
                }

                dalvadexCallback.onDALVADEXResult(REQ_BIND_SAFE_PHONE, 0, result.toString());

            }

        });
    }

    /**
     * Answers from the cached login data without a network call and reports under
     * REQ_QUERY_BIND_SAFE before returning.
     */
    public static void querySafe(final Context context, final JSONObject object, final IDHSDKCallback dalvadexCallback) {
        DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        if (!loginResult.isLogin()) {
            dalvadexCallback.onDALVADEXResult(REQ_QUERY_BIND_SAFE, 1, "用户未登录状态");
            return;
        }

        JSONObject result;

        try {
            result = new JSONObject();
            // userinfo is parsed as JSON text. Text that is not JSON, or a missing indulge or
            // bindPhone, lands in the catch and reports resultCode 1.
            JSONObject userinfo = new JSONObject(loginResult.userinfo);
            JSONObject indulge = userinfo.getJSONObject("indulge");

            String info = "";
            String success = "3";


            // "0" gives success "2" and "1" gives success "1". Any other value keeps success "3"
            // with empty info. getString also converts a number, so a numeric 1 reads as "1".
            switch (indulge.getString("bindPhone"))
            {
                case "0":
                {
                    info = "没有绑定手机号码";
                    success = "2";
                    break;
                }
                case "1":
                {
                    info = "已绑定手机号码";
                    success = "1";
                    break;
                }
            }

            result.put("info", info);
            result.put("success", success);

        } catch (JSONException e) {
            e.printStackTrace();

            dalvadexCallback.onDALVADEXResult(REQ_QUERY_BIND_SAFE, 1, "解析结果数据异常");
            return;
        }

        dalvadexCallback.onDALVADEXResult(REQ_QUERY_BIND_SAFE, 0, result.toString());
    }

    /**
     * Entry point for the bind dialog. It builds the dialog parameters from every request field
     * plus the resolved token and account id, then shows DHBindingPhoneDialog with the caller's
     * callback. Failures before the dialog opens are reported under REQ_BIND_PHONE with resultCode
     * 1.
     */
    public static void delegate(final Activity activity, final JSONObject object, final IDHSDKCallback dalvadexCallback)
    {
        String token = object.optString("token");
        String accountid = object.optString("accountid");
        // preOrder picks the path: empty opens the dialog directly. "1" runs query first and needs
        // a bound phone. Any other non-empty value sets month mode and opens the dialog directly.
        String preOrder = object.optString("preOrder", "");

        if (token.isEmpty() || accountid.isEmpty())
        {
            DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            if (!loginResult.isLogin())
            {
                dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, "用户未登录状态");
                return;
            }

            token = loginResult.token;
            accountid = loginResult.accountid;
        }

        // Request fields are copied first so that the resolved token and account id then overwrite
        // any values given in the request.
        Iterator<String> keys = object.keys();
        final HashMap<String, Object> params = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, object.opt(key));
        }
        params.put("token", token);
        params.put("accountid", accountid);

        Log.d("UserData=" + params);

        // A non-empty preOrder adds month "1" to the dialog parameters, so both preOrder paths
        // open the dialog in month mode.
        if (!TextUtils.isEmpty(preOrder))
        {
            // 包月模式
            params.put("month", "1");

            if ("1".equals(preOrder))
            {
                // query gets the original request object, so it resolves its own credentials from
                // the request or the login in the same way.
                query(activity, object, new IDHSDKCallback()
                {
                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        // query reports only REQ_QUERY_BIND, so this check passes for its replies;
                        // resultCode 0 means the reply parsed, whatever its "success" value.
                        if (requestCode == REQ_QUERY_BIND)
                        {
                            if (resultCode == 0)
                            {
                                try
                                {
                                    JSONObject result = new JSONObject(resultData);
                                    // The dialog opens only when the query result carries a bound
                                    // number, which is passed to the dialog as "bindPhone". A
                                    // reply without a number, a failed query or an unreadable
                                    // result each report resultCode 1 under REQ_BIND_PHONE
                                    // instead.
                                    if (result.has("bindPhone"))
                                    {
                                        params.put("bindPhone", result.getString("bindPhone"));
                                        DHBindingPhoneDialog dialog = new DHBindingPhoneDialog(params, dalvadexCallback);
                                        // Shown through the Activity's fragment manager under the
                                        // tag "dialog"; the dialog holds the caller's callback and
                                        // the parameters from here on.
                                        dialog.show(activity.getFragmentManager(), "dialog");
                                    }
                                    else
                                    {
                                        dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, "查询绑定失败");
                                    }
                                }
                                catch (Throwable e)
                                {
                                    e.printStackTrace();
                                    dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, "查询绑定失败");
                                }

                            }
                            else
                            {
                                dalvadexCallback.onDALVADEXResult(REQ_BIND_PHONE, 1, "查询绑定失败");
                            }
                        }
                    }
                });
            }
            else
            {
                DHBindingPhoneDialog dialog = new DHBindingPhoneDialog(params, dalvadexCallback);
                dialog.show(activity.getFragmentManager(), "dialog");
            }

        }
        else
        {
            DHBindingPhoneDialog dialog = new DHBindingPhoneDialog(params, dalvadexCallback);
            dialog.show(activity.getFragmentManager(), "dialog");

        }
    }
}
