/*
 * Intercepts the result of a platform SDK call on its way to the caller's callback. When
 * DHAPPUtils.isChina reports true and the call is a login, the result passes through three ordered
 * stages: parsing the login JSON, an optional phone-binding prompt, and a real-name and
 * anti-addiction check. The stage counter index is shared state: restart sets it to the first
 * stage and clears the parsed data, and proceed runs the current stage and advances the counter,
 * so each stage moves on by calling proceed. onBase stores the parsed login data in fields that
 * onBind and onIndulge read. A finished bind, a real-name result or a forced re-login re-enters
 * through restart or intercepor, and the whole chain runs again on the new result.
 */
package com.dh.api.intercept;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.DALVADEXHelper;
import com.dh.api.base.DHBaseInterface;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.SelneNexParam;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.update.DHHeartbeatManager;
import com.dh.update.DHUpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All flow state lives in instance fields. A new intercepor call on the same instance resets index
 * and the parsed data, which a pending asynchronous platform callback will later read.
 */
public class LoginIntercept implements DHBaseInterface {

    /**
     * Stage numbers that proceed matches against index. Their order is the order the stages run,
     * because each stage advances only by calling proceed, which increments index.
     */
    final static int PROCEED_BASE = 0;
    final static int PROCEED_BIND = 1;
    final static int PROCEED_INDULGE = 2;

    /**
     * Number of the next stage to run. proceed reads it and then increments it, so once it passes
     * PROCEED_INDULGE, further proceed calls match no case and do nothing.
     */
    protected int index;
    /**
     * Cast to Activity for the bind request, the logout, login, link and real-name calls, and the
     * update dialog, so it must be an Activity whenever those paths run.
     */
    protected Context context;
    /**
     * Cast to IDHPlatform in onBind and to IDHPlatformUnion in onIndulge. In onIndulge a null
     * plugin gives a null union, and the result is passed through or reported as a failure instead
     * of calling the platform.
     */
    protected Object plugin;
    /**
     * Selects the branch in onBase. Only "login" continues to the later stages, "logout" may stop
     * the heartbeat, and any other value passes straight through.
     */
    protected String apiType;

    /**
     * The whole parsed login result, from which onBind reads token and accountid. It is set only
     * by onBase on the login path and cleared by restart.
     */
    protected JSONObject userdata;
    /**
     * The nested userinfo object. It holds the bind-prompt settings read by onBind and the indulge
     * node read by onIndulge.
     */
    protected JSONObject userinfo;
    /**
     * String form of the login result's logintype value. onIndulge switches on it to choose
     * between running real-name auth directly and calling link first.
     */
    protected String logintype;

    /**
     * Starts the chain again from onBase. Clearing the parsed fields first keeps onBind and
     * onIndulge from acting on an earlier login's data when the new result carries no userinfo.
     * intercepor calls it, and so does onBind after a successful bind, with the bound account's
     * result as the new param.
     */
    public void restart(int pluginType, int SDKSuccess, String param, IDHSDKCallback callback) {
        // Reset before dispatch so that the proceed call below runs onBase.
        this.index = PROCEED_BASE;
        this.userdata = null;
        this.userinfo = null;
        this.logintype = null;

        proceed(pluginType, SDKSuccess, param, callback);
    }

    /**
     * Runs the stage numbered by index and advances the counter. The log shows the counter before
     * the increment; for example, Proceed(1) is logged just before onBind runs.
     */
    public void proceed(int pluginType, int SDKSuccess, String param, IDHSDKCallback callback) {
        Log.d("Proceed("+index+") " +pluginType + ", " + SDKSuccess + ", " + param);
        // Post-increment: the stage runs with index already pointing at the next stage. So when
        // onBase calls proceed, the switch sees 1 and runs onBind, and onBind's proceed runs
        // onIndulge.
        switch (index++) {
            case PROCEED_BASE:
                onBase(pluginType, SDKSuccess, param, callback);
                break;
            case PROCEED_BIND:
                onBind(pluginType, SDKSuccess,param, callback);
                break;
            case PROCEED_INDULGE:
                onIndulge(pluginType, SDKSuccess, param, callback);
                break;
        }
    }

    /**
     * Entry point for an intercepted API result; it stores the context, plugin and API type for
     * the stages and restarts the chain. onIndulge also calls it after real-name auth or a forced
     * re-login, passing the new status and result, so that result is checked from the first stage.
     */
    @Override
    public void intercepor(Context context,Object plugin,String apiType,IDHSDKCallback callback,int pluginType,int SDKSuccess,String param){
        this.plugin = plugin;
        this.context = context;
        this.apiType = apiType;
        restart(pluginType,SDKSuccess,param,callback);
    }

    /**
     * First stage. It decides whether the result needs the login checks at all and, for a login,
     * parses the result JSON into the shared fields before handing on to onBind.
     */
    private void onBase(int pluginType, int SDKSuccess, String param,IDHSDKCallback callback) {
        Log.d("LoginIntercept onBase(" + apiType+")");
        //结果码为1时直接回调
        if(SDKSuccess == 1) {
            // Status 1 is the value this class itself uses to report failure. Such a result goes
            // to the callback untouched, and no later stage runs.
            if(callback != null) {
                callback.onDALVADEXResult(pluginType, SDKSuccess, param);
            }
            return;
        }
        //非国内版，直接回调
        if (!DHAPPUtils.isChina(context)) {
            // When this check fails, the stages are skipped for this call, so neither the bind
            // prompt nor the real-name and anti-addiction checks apply.
            if(callback != null) {
                callback.onDALVADEXResult(pluginType, SDKSuccess, param);
            }
            return;
        }
        //国内版，login时解析用户信息，logout时按渠道停止心跳
        switch (apiType) {
            // Only this branch can reach the proceed call at the end of the method; every other
            // case answers the callback and returns.
            case "login":
                try {
                    // A param that is not valid JSON object text throws here. It ends in the outer
                    // catch, which reports status 1 with the exception text.
                    JSONObject json = new JSONObject(param);
                    if(json != null && json.has("userinfo")){
                        // get throws JSONException when the result has userinfo but no logintype
                        // key, so such a result fails the same way. The value is turned into a
                        // string whatever its JSON type.
                        final String logintype = String.valueOf(json.get("logintype"));
                        String str = "";
                        JSONObject data = null;
                        // userinfo may arrive either as JSON text or as a nested object. When
                        // getString throws, the object is read directly; otherwise the text is
                        // parsed below. Either way, data ends up as a JSONObject.
                        try {
                            str = json.getString("userinfo");
                        } catch (JSONException e) {
                            data = json.getJSONObject("userinfo");
                        }
                        if(data == null) {
                            data = new JSONObject(str);
                        }
                        // Stored only after userinfo has parsed, so a failure above leaves the
                        // fields as restart cleared them.
                        userdata = json;
                        userinfo = data;
                        this.logintype = logintype;
                    } else {
                        // A login result without userinfo gives the later stages nothing to check,
                        // so it is handed on unchanged.
                        if(callback != null) {
                            callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    // Reports failure with status 1 and the message "fail " followed by the
                    // exception text, in place of the original result.
                    if(callback != null) {
                        callback.onDALVADEXResult(pluginType, 1,  "fail "+e.toString());
                    }
                    return;
                }
                break;
            case "logout":
                // The heartbeat is stopped only when the cached channel id equals this single
                // value. In every case the logout result then goes to the callback unchanged.
                String channelId = CacheManager.getString("dh_channelId");
                if("1058".equals(channelId)){
                    DHHeartbeatManager.stopHeartbeat();
                }
                if(callback != null) {
                    callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                }
                return;
            default:
                if(callback != null) {
                    callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                }
                return;
        }
        // Reached only after userinfo was parsed on the login path. With index now at
        // PROCEED_BIND, this runs onBind.
        proceed(pluginType, SDKSuccess, param, callback);
    }

    /**
     * Second stage: it may ask the player to bind a phone before the login is reported.
     * roleBindPhonePopLevel and roleBindPhonePopValue in userinfo must both be positive to enable
     * the prompt. The level decides how often the prompt shows and whether a failed bind logs the
     * player out. When no prompt is needed, the flow continues straight to onIndulge.
     */
    private void onBind(final int pluginType,final int SDKSuccess,final String param, final IDHSDKCallback callback) {
        // Stays true while a prompt should be shown. Any cache check that sets it false sends the
        // flow on to onIndulge.
        boolean next = true;
        if(userdata != null && userinfo != null) {
            // optInt gives 0 for a missing or non-numeric value, so a userinfo without these keys
            // skips the prompt.
            final int level = userinfo.optInt("roleBindPhonePopLevel");
            final int value = userinfo.optInt("roleBindPhonePopValue");
            Log.d("LoginIntercept onBind(" + value +", " + level + ")");

            if(level > 0 && value > 0){

                String key = "com.dh.CHECK_BIND_PHONE";
                // A cached "false" under the base key turns the prompt off for every account and
                // every level.
                if("false".equals(CacheManager.getString(key))) {
                    next = false;
                } else {
                    switch (level){
                        case 1://每个账号只弹一次
                            // Level 1 shows the prompt once per account. Example: accountid 42
                            // gives the key com.dh.CHECK_BIND_PHONE::42. The first login finds no
                            // "false" there, stores it and prompts; later logins of that account
                            // find it and skip. Other levels have no case here and prompt on every
                            // login.
                            key = key + "::" + userdata.optString("accountid");
                            if("false".equals(CacheManager.getString(key))) {
                                next = false;
                            } else {
                                // Stored before the bind request is sent, so the account counts as
                                // prompted even if the request fails or is cancelled.
                                CacheManager.put(key,"false");
                            }
                            break;
                    }
                }

                if(next) {
                    // Only level 3 logs the player out when binding does not succeed. At any other
                    // level, a failed bind still continues to onIndulge.
                    final boolean dialog = (level == 3) ;

                    // Inner payload for the bind request: the stage name channellogin plus the
                    // token and account id from the login result. It is sent as a string under the
                    // jsonstring key of the outer request.
                    String content = SelneNexParam.Builder().put("stage", "channellogin")
                            .put("token", userdata.optString("token"))
                            .put("accountid", userdata.optString("accountid")).toString();
                    // The outer request names the tools plugin type, the platform union type, the
                    // delegate event key and the bindUserPhone event type.
                    String jsonstring = SelneNexParam.Builder()
                            .put("plugin_type", "tools")
                            .put("unionsdk_type", "platform")
                            .put("event_key", "delegate")
                            .put("event_type", "bindUserPhone")
                            .put("jsonstring", content.toString()).toString();

                    // The bind request runs asynchronously, and the chain resumes only from this
                    // callback. On success it restarts the chain; on failure it either logs out or
                    // proceeds.
                    DALVADEXHelper.getInstance().exec((Activity)context, jsonstring, new IDHSDKCallback() {

                        @Override
                        public void onDALVADEXResult(int type, int status, String data) {
                            Log.d("LoginIntercept Bind(" + status + ", " + data + ")");

                            // Success needs status 0 and a success field equal to "1". optString
                            // returns an empty string for a missing field, so a result without
                            // that field counts as failure.
                            if (status == 0) {
                                try {
                                    JSONObject result = new JSONObject(data);
                                    if (result.optString("success").equals("1")) {
                                        // Read before the restart and used after it: a non-empty
                                        // cached alert value is passed to DHUpdateDialog once the
                                        // restarted chain has begun.
                                        final String popLevel = CacheManager.getString("roleBindPhonePopAlert");
                                        // The bound account's result replaces the original param,
                                        // and the chain restarts from onBase, so the bind-prompt
                                        // and indulge checks run again on the new login data.
                                        // getString throws when bindAccount is missing; the catch
                                        // only prints it, and the failure handling below then
                                        // runs.
                                        restart(pluginType, SDKSuccess, result.getString("bindAccount"), callback);
                                        if (popLevel != null && popLevel.length() > 0) {
                                            DHUpdateDialog.show((Activity) context, popLevel);
                                        }
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached on a non-zero status, on a success value other than "1", or
                            // on a parse error.
                            if (dialog == true) {
                                ((IDHPlatform) plugin).logout((Activity) context,
                                        new IDHSDKCallback() {
                                            @Override
                                            public void onDALVADEXResult(int type,
                                                                      int status, String data) {
                                                // The logout result is reshaped for the caller. A
                                                // report of type 1 or 4 becomes a status-1 result of
                                                // the original plugin type, so the caller sees the
                                                // login fail. Other types pass through as they are.
                                                switch (type) {
                                                    case 1:
                                                    case 4:
                                                        type = pluginType;
                                                        status = 1;
                                                        break;

                                                    default:
                                                        break;
                                                }
                                                if (callback != null) {
                                                    callback.onDALVADEXResult(type, status, data);
                                                }
                                            }
                                        });

                            } else {
                                // Binding failed at a level other than 3, so the login carries on
                                // to onIndulge with the original param.
                                Log.e("LoginIntercept Bind fail");
                                proceed(pluginType, SDKSuccess, param, callback);
                            }
                        }
                    });
                    // Returns so that the proceed call below does not also run; the bind callback
                    // continues the chain.
                    return;
                }
            }
        }
        // Reached when there is no login data, when either bind setting is not positive, or when
        // the cache shows the prompt was already shown or turned off.
        proceed(pluginType, SDKSuccess, param, callback);
    }

    /**
     * Third and last stage: it reads the indulge node from userinfo and acts on the player's
     * real-name status and the anti-addiction settings. Depending on those, it reports the login
     * result, runs real-name auth or linking first, or logs out and logs in again. The common
     * finish reports the original result, starts the heartbeat when heartbeatValue is 1, and may
     * show sdkInfo as a toast. Any result that re-enters through intercepor is checked again from
     * onBase.
     */
    private void onIndulge(final int pluginType,final int SDKSuccess,final String param, final IDHSDKCallback callback) {
        //有防沉迷节点
        JSONObject data = userinfo;
        try {
            // A userinfo without an indulge node skips to the plain pass-through at the end of the
            // method.
            if (data != null && this.userinfo.has("indulge")) {
                // Every key read below must be present with the right type. getInt or getString
                // throws for a missing key, and the catch reports status 1 with the error text.
                JSONObject indulge = this.userinfo.getJSONObject("indulge");
                final int realNameAuthLevel = indulge.getInt("realNameAuthLevel");
                final int indulgeLevel = indulge.getInt("indulgeLevel");
                final int bindphone = indulge.getInt("bindPhone");
                final int indulges = indulge.getInt("indulge");
                final int isRealNameAuth = indulge.getInt("isRealNameAuth");
                indulge.getInt("isAdult");
                indulge.getInt("age");
                final int heartbeatValue = indulge.getInt("heartbeatValue");
                final String sdkInfo = indulge.getString("sdkInfo");
                Log.d("indulge values " + bindphone + " " + indulges + " " + heartbeatValue);
                // A null plugin gives a null union here. The branches check for it and pass the
                // result through or report failure instead of calling the platform.
                final IDHPlatformUnion mPlatformUnion = (IDHPlatformUnion) this.plugin;

                //未实名认证
                if (isRealNameAuth == 0) {
                    // For a player without real-name auth, realNameAuthLevel picks how strict the
                    // check is. 0 reports at once; 1 offers auth but lets a failure continue; 2
                    // forces a logout and a new login when auth fails.
                    if (realNameAuthLevel == 0) {//实名认证等级关闭，直接返回登陆结果
                        if(callback != null) {
                            callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                        }
                        // The heartbeat starts only after the callback has the login result, and
                        // it is handed the same param and callback.
                        if (heartbeatValue == 1) {
                            Log.d("dh start heartbeat");
                            DHHeartbeatManager.autoStart(context, param, callback);
                        }
                        // In this finish, the toast shows only when indulgeLevel is 2 and sdkInfo
                        // is not empty.
                        if (indulgeLevel == 2 && !TextUtils.isEmpty(sdkInfo)) {
                            DHUIHelper.ShowToast(context, sdkInfo);
                        }
                    }
                    //实名认证失败时继续登录流程
                    else if (realNameAuthLevel == 1) {
                        // With no platform union there is nothing to run auth on, so the login
                        // result is handed on unchanged.
                        if (mPlatformUnion == null) {
                            if(callback != null) {
                                callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                            }
                        } else {

                            // Common logins and any unlisted login type go straight to real-name
                            // auth; quick visitor logins call link first.
                            switch (logintype) {
                                case "LoginType_Common":
                                    mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int type, int status, String result) {
                                            // A non-zero auth status means auth did not complete.
                                            // At this level the login still finishes under the
                                            // anti-addiction rules with the original result.
                                            // Status 0 sends the auth result back through
                                            // intercepor instead.
                                            if (status != 0) {
                                                // indulges 0 means anti-addiction is off. The
                                                // original result is reported, the heartbeat may
                                                // start, and sdkInfo shows when indulgeLevel is 2.
                                                if (indulges == 0) {
                                                        if(callback != null) {
                                                            callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                        }
                                                        if (heartbeatValue == 1) {
                                                            Log.d("dh start heartbeat");
                                                            DHHeartbeatManager.autoStart(context, param, callback);
                                                        }
                                                        if (indulgeLevel == 2 && !TextUtils.isEmpty(sdkInfo)) {
                                                            DHUIHelper.ShowToast(context, sdkInfo);
                                                        }
                                                    //防沉迷等级开启
                                                } else if (indulges == 1) {
                                                    //判断防沉迷等级
                                                    if (indulgeLevel == 0) {//不提示
                                                            if(callback != null) {
                                                                callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                            }
                                                            if (heartbeatValue == 1) {
                                                                Log.d("dh start heartbeat");
                                                                DHHeartbeatManager.autoStart(context, param, callback);
                                                            }
                                                    } else if (indulgeLevel == 1) {//提示信息
                                                            // Level 1 reports and starts the heartbeat like
                                                            // level 0, then shows sdkInfo without the empty
                                                            // check used in the indulges 0 finish.
                                                            if(callback != null) {
                                                                callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                            }
                                                            if (heartbeatValue == 1) {
                                                                Log.d("dh start heartbeat");
                                                                DHHeartbeatManager.autoStart(context, param, callback);
                                                            }
                                                            DHUIHelper.ShowToast(context, sdkInfo);
                                                    } else if (indulgeLevel == 2) {//提示后登出并重新登录
                                                        // The login is not reported here. The toast is
                                                        // shown, the platform logs out, and the login that
                                                        // follows runs whatever the logout result was.
                                                        DHUIHelper.ShowToast(context, sdkInfo);
                                                        mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                                            @Override
                                                            public void onDALVADEXResult(int type, int status, String result) {
                                                                mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                                                    @Override
                                                                    public void onDALVADEXResult(int type, int status, String result) {
                                                                        // The new login's status and result re-enter
                                                                        // intercepor. A status of 1 reaches the caller
                                                                        // untouched through onBase; any other status is
                                                                        // checked again from the start.
                                                                        intercepor(context,plugin,apiType,callback,pluginType,status,result);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                // Auth completed, so its result, not the original
                                                // login result, goes through the chain again, while
                                                // SDKSuccess stays as it was.
                                                intercepor(context,plugin,apiType,callback,pluginType,SDKSuccess,result);
                                            }
                                        }
                                    });
                                    break;
                                // Quick visitor logins are linked first. The tag is "singlesdk"
                                // when the cached channel name equals it; otherwise it is the
                                // default literal set just below.
                                case "LoginType_Quick_Visitor":
                                    String channel = CacheManager.getString("dh_channelName");
                                    String tag = "dianhun";
                                    if("singlesdk".equals(channel)) {
                                        tag = "singlesdk";
                                    }
                                    mPlatformUnion.link((Activity) context, tag, new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int type, int status, String result) {
                                            Log.d(type + " " + result);
                                                // A failed link (non-zero status) lets the login
                                                // finish under the anti-addiction rules without
                                                // auth. Only a successful link leads to real-name
                                                // auth.
                                                if (status != 0) {
                                                    if (indulges == 0) {
                                                        Log.d(String.valueOf(callback));
                                                            if(callback != null) {
                                                                callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                            }
                                                            if (heartbeatValue == 1) {
                                                                Log.d("dh start heartbeat");
                                                                DHHeartbeatManager.autoStart(context, param, callback);
                                                            }
                                                            if (indulgeLevel == 2 && !TextUtils.isEmpty(sdkInfo)) {
                                                                DHUIHelper.ShowToast(context, sdkInfo);
                                                            }
                                                        //防沉迷等级开启
                                                    } else if (indulges == 1) {
                                                        //判断防沉迷等级
                                                        if (indulgeLevel == 0) {//不提示
                                                                if(callback != null) {
                                                                    callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                                }
                                                                if (heartbeatValue == 1) {
                                                                    Log.d("dh start heartbeat");
                                                                    DHHeartbeatManager.autoStart(context, param, callback);
                                                                }
                                                        } else if (indulgeLevel == 1) {//提示信息
                                                                if(callback != null) {
                                                                    callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                                }
                                                                if (heartbeatValue == 1) {
                                                                    Log.d("dh start heartbeat");
                                                                    DHHeartbeatManager.autoStart(context, param, callback);
                                                                }
                                                                DHUIHelper.ShowToast(context, "" + sdkInfo);
                                                        } else if (indulgeLevel == 2) {//提示后登出并重新登录
                                                            DHUIHelper.ShowToast(context, "" + sdkInfo);
                                                            mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                                                @Override
                                                                public void onDALVADEXResult(int type, int status, String result) {
                                                                    mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                                                        @Override
                                                                        public void onDALVADEXResult(int type, int status, String result) {
                                                                            intercepor(context,plugin,apiType,callback,pluginType,status,result);
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    }
                                                } else {
                                                    // After a successful link, real-name auth runs with
                                                    // the same handling as the common branch.
                                                    mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                                        @Override
                                                        public void onDALVADEXResult(int type, int status, String result) {
                                                            if (status != 0) {
                                                                if (indulges == 0) {
                                                                    if(callback != null) {
                                                                        callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                                    }
                                                                    if (heartbeatValue == 1) {
                                                                        Log.d("dh start heartbeat");
                                                                        DHHeartbeatManager.autoStart(context, param, callback);
                                                                    }
                                                                    if (indulgeLevel == 2 && !TextUtils.isEmpty(sdkInfo)) {
                                                                        DHUIHelper.ShowToast(context, sdkInfo);
                                                                    }
                                                                    //防沉迷等级开启
                                                                } else if (indulges == 1) {
                                                                    //判断防沉迷等级
                                                                    if (indulgeLevel == 0) {//不提示
                                                                        if(callback != null) {
                                                                            callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                                        }
                                                                        if (heartbeatValue == 1) {
                                                                            Log.d("dh start heartbeat");
                                                                            DHHeartbeatManager.autoStart(context, param, callback);
                                                                        }
                                                                    } else if (indulgeLevel == 1) {//提示信息
                                                                        if(callback != null) {
                                                                            callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                                        }
                                                                        if (heartbeatValue == 1) {
                                                                            Log.d("dh start heartbeat");
                                                                            DHHeartbeatManager.autoStart(context, param, callback);
                                                                        }
                                                                        DHUIHelper.ShowToast(context, sdkInfo);
                                                                    } else if (indulgeLevel == 2) {//提示后登出并重新登录
                                                                        DHUIHelper.ShowToast(context, sdkInfo);
                                                                        mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                                                            @Override
                                                                            public void onDALVADEXResult(int type, int status, String result) {
                                                                                mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                                                                    @Override
                                                                                    public void onDALVADEXResult(int type, int status, String result) {
                                                                                        intercepor(context, plugin, apiType, callback, pluginType, status, result);
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            } else {
                                                                intercepor(context, plugin, apiType, callback, pluginType, SDKSuccess, result);
                                                            }
                                                        }
                                                    });
                                                }
                                        }
                                    });
                                    break;
                                default:
                                    // Any login type other than the two named ones is handled
                                    // exactly like a common login.
                                    mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int type, int status, String result) {
                                            if (status != 0) {
                                                if (indulges == 0) {
                                                    if(callback != null) {
                                                        callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                    }
                                                    if (heartbeatValue == 1) {
                                                        Log.d("dh start heartbeat");
                                                        DHHeartbeatManager.autoStart(context, param, callback);
                                                    }
                                                    if (indulgeLevel == 2 && !TextUtils.isEmpty(sdkInfo)) {
                                                        DHUIHelper.ShowToast(context, sdkInfo);
                                                    }
                                                    //防沉迷等级开启
                                                } else if (indulges == 1) {
                                                    //判断防沉迷等级
                                                    if (indulgeLevel == 0) {//不提示
                                                        if(callback != null) {
                                                            callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                        }
                                                        if (heartbeatValue == 1) {
                                                            Log.d("dh start heartbeat");
                                                            DHHeartbeatManager.autoStart(context, param, callback);
                                                        }
                                                    } else if (indulgeLevel == 1) {//提示信息
                                                        if(callback != null) {
                                                            callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                                        }
                                                        if (heartbeatValue == 1) {
                                                            Log.d("dh start heartbeat");
                                                            DHHeartbeatManager.autoStart(context, param, callback);
                                                        }
                                                        DHUIHelper.ShowToast(context, sdkInfo);
                                                    } else if (indulgeLevel == 2) {//提示后登出并重新登录
                                                        DHUIHelper.ShowToast(context, sdkInfo);
                                                        mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                                            @Override
                                                            public void onDALVADEXResult(int type, int status, String result) {
                                                                mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                                                    @Override
                                                                    public void onDALVADEXResult(int type, int status, String result) {
                                                                        intercepor(context,plugin,apiType,callback,pluginType,status,result);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                intercepor(context,plugin,apiType,callback,pluginType,SDKSuccess,result);
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                    //实名认证失败时登出并重新登录
                    else if (realNameAuthLevel == 2) {
                        // At this level, a missing platform union ends the login as a failure:
                        // status 1 with sdkInfo as the message.
                        if (mPlatformUnion == null) {
                            if(callback != null) {
                                callback.onDALVADEXResult(pluginType, 1, "" + sdkInfo);
                            }
                        } else {
                            // The same split by login type as at level 1. Here a failed auth
                            // forces a logout and a new login instead of letting the login finish.
                            switch (logintype) {
                                case "LoginType_Common":
                                    mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int type, int status, String result) {
                                            if (status != 0) {
                                                // Auth not completed, so the session is replaced by
                                                // a logout and a fresh login whose result re-enters
                                                // intercepor. The logout result itself is not
                                                // checked.
                                                mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                                    @Override
                                                    public void onDALVADEXResult(int type, int status, String result) {
                                                        mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                                            @Override
                                                            public void onDALVADEXResult(int type, int status, String result) {
                                                                intercepor(context,plugin,apiType,callback,pluginType,status,result);
                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                // Auth completed, so its result is checked from the
                                                // first stage.
                                                intercepor(context,plugin,apiType,callback,pluginType,SDKSuccess,result);
                                            }
                                        }
                                    });


                                    break;
                                case "LoginType_Quick_Visitor":
                                    String channel = CacheManager.getString("dh_channelName");
                                    String tag = "dianhun";
                                    if("singlesdk".equals(channel)) {
                                        tag = "singlesdk";
                                    }
                                    mPlatformUnion.link((Activity) context, tag, new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int type, int status, String result) {
                                            // Unlike level 1, a failed link here ends the login as
                                            // a status-1 failure carrying sdkInfo, and auth is not
                                            // attempted.
                                            if (status != 0) {
                                                if(callback != null) {
                                                    callback.onDALVADEXResult(pluginType, 1, "" + sdkInfo);
                                                }
                                            } else {
                                                // After a successful link, a failed auth again
                                                // forces a logout and a re-login.
                                                mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                                    @Override
                                                    public void onDALVADEXResult(int type, int status, String result) {
                                                        if (status != 0) {
                                                            mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                                                @Override
                                                                public void onDALVADEXResult(int type, int status, String result) {
                                                                    mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                                                        @Override
                                                                        public void onDALVADEXResult(int type, int status, String result) {
                                                                            intercepor(context,plugin,apiType,callback,pluginType,status,result);
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        } else {
                                                            intercepor(context,plugin,apiType,callback,pluginType,SDKSuccess,result);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    // Unlisted login types follow the common-login path.
                                    mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int type, int status, String result) {
                                            if (status != 0) {
                                                mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                                    @Override
                                                    public void onDALVADEXResult(int type, int status, String result) {
                                                        mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                                            @Override
                                                            public void onDALVADEXResult(int type, int status, String result) {
                                                                intercepor(context,plugin,apiType,callback,pluginType,status,result);
                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                intercepor(context,plugin,apiType,callback,pluginType,SDKSuccess,result);
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                }
                //已经实名认证
                else {
                    //防沉迷等级关闭,直接返回登陆结果
                    if (indulges == 0) {
                            // Already authenticated with anti-addiction off gives the same finish
                            // as the unauthenticated case. The toast shows only at indulgeLevel 2
                            // with a non-empty sdkInfo.
                            if(callback != null) {
                                callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                            }
                            if (heartbeatValue == 1) {
                                Log.d("dh start heartbeat");
                                DHHeartbeatManager.autoStart(context, param, callback);
                            }
                            if (indulgeLevel == 2 && !TextUtils.isEmpty(sdkInfo)) {
                                DHUIHelper.ShowToast(context, sdkInfo);
                            }
                            //防沉迷等级开启
                    } else if (indulges == 1) {
                        //判断防沉迷等级
                        if (indulgeLevel == 0) {//不提示
                                // At indulgeLevel 0 in this branch, the heartbeat starts before
                                // the callback gets the result, the reverse order of the other
                                // finishes.
                                if (heartbeatValue == 1) {
                                    Log.d("dh start heartbeat");
                                    DHHeartbeatManager.autoStart(context, param, callback);
                                }
                                if(callback != null) {
                                    callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                }
                        } else if (indulgeLevel == 1) {//提示信息
                                // Level 1 reports the result, may start the heartbeat, and then
                                // shows sdkInfo.
                                if(callback != null) {
                                    callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                                }
                                if (heartbeatValue == 1) {
                                    Log.d("dh start heartbeat");
                                    DHHeartbeatManager.autoStart(context, param, callback);
                                }
                                DHUIHelper.ShowToast(context, sdkInfo);
                        } else if (indulgeLevel == 2) {//提示后登出并重新登录
                            DHUIHelper.ShowToast(context, sdkInfo);
                            // The toast is shown before this check, so a player with no platform
                            // union still sees sdkInfo and then gets a status-1 result carrying
                            // it.
                            if (mPlatformUnion == null) {
                                if(callback != null) {
                                    callback.onDALVADEXResult(pluginType, 1, "" + sdkInfo);
                                }
                                return;
                            }
                            // Forced re-login: as in the other branches, the logout result is not
                            // checked, and the new login's result re-enters intercepor.
                            mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                                @Override
                                public void onDALVADEXResult(int type, int status, String result) {
                                    mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int type, int status, String result) {
                                            intercepor(context,plugin,apiType,callback,pluginType,status,result);
                                        }
                                    });
                                }
                            });
                        }
                    }


                }
            } else if (data != null) {
                    // userinfo has no indulge node, so the login result goes to the callback
                    // unchanged.
                    if(callback != null) {
                        callback.onDALVADEXResult(pluginType, SDKSuccess, param);
                    }
            }
        } catch (JSONException e) {
                // Reached when a key in the indulge node is missing or has the wrong type. The
                // caller gets a status-1 result with "fail " and the exception text in place of
                // the login result.
                if(callback != null) {
                    callback.onDALVADEXResult(pluginType, 1, "fail " + e.toString());
                }
        }
    }
}
