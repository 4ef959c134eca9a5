/*
 * Holds a class-presence check and a token exchange request. getOnlyExchangeToken takes the target
 * app id from the ext JSON, or falls back to the cached dh_appId. It reads the token and account
 * id from the cached loginResult and posts an exchangetoken request to DHUrl.linkedInfoUrl. The
 * listener then receives the returned token, or a failure with code -1 or with the HTTP layer's
 * error.
 */
package com.dalvadex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    
    public static boolean isPresent(String className) {
        try {
            // Uses the current thread's context class loader, so the answer depends on which
            // loader is set on the calling thread.
            Thread.currentThread().getContextClassLoader().loadClass(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    public static void getOnlyExchangeToken(Context mContext, String ext, DHHttpCallBack<String> listener) {

    	String target_appid = "";
    	try {
            // A null ext is parsed as an empty string, which throws and is caught, leaving
            // target_appid empty so the cached default is used.
            JSONObject data = new JSONObject(ext == null ? "" : ext);
            if(data.has("target_appid")) {
            	target_appid = data.getString("target_appid");
            	Log.d("研发参数传入target_appid:" + target_appid);
            }
    	} catch (JSONException e) {
	    	e.printStackTrace();
    	}
    	
    	if (DHTextUtils.isEmpty(target_appid)) {
    		target_appid = CacheManager.getString("dh_appId");
        	Log.d("研发参数未传入，使用默认的dh_appId:" + target_appid);
		}
    	

        //需要传给服务器的用户id
        String userid = "";
        //令牌
        String token = "";

        String loginResult = CacheManager.getString("loginResult");
        // The token is read first, so a missing token, a missing accountid or non-JSON text all
        // leave userid empty and end the method early with a toast and no request.
        try {
            JSONObject jsonObject = new JSONObject(loginResult);
            token = jsonObject.getString("token");
            userid = jsonObject.getString("accountid");

        } catch (JSONException e) {
            e.printStackTrace();
        }if (TextUtils.isEmpty(userid)) {
            Log.d("userid: is null");
            DHUIHelper.ShowToast(mContext, "账号为空，请先登陆");
            if (listener != null) listener.onFailure(new Throwable(),-1,"userid: is null");
            return;
        }

        Log.d("param token:" + token + "|userid:" + userid);

        ConcurrentHashMap<String,String> param = new ConcurrentHashMap<String,String>();
        param.put("action", "exchangetoken");
        param.put("appid", CacheManager.getString("dh_appId"));
        param.put("userid", userid);
        // The account id is sent under both the userid and accountid keys.
        param.put("accountid", userid);
        param.put("token", token);
        param.put("target_appid", target_appid);

        DHHttpUtils.post(mContext, DHUrl.linkedInfoUrl(mContext), param, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject object = new JSONObject(t);
                    // Success needs result 1 and a non-empty data.token; any other shape,
                    // including a parse error, reports the full response text with code -1.
                    if (object.getInt("result") == 1) {
                        String retoken = object.getJSONObject("data").getString("token");
                        if (!TextUtils.isEmpty(retoken)) {
                            listener.onSuccess(retoken);
                        } else {
                            listener.onFailure(new Throwable(),-1,"server resp:" + t);
                        }
                    }else {
                        listener.onFailure(new Throwable(),-1,"server resp:" + t);
                    }
                } catch (Throwable e) {
                    listener.onFailure(new Throwable(),-1,"server resp:" + t);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
	        Log.e(strMsg);
                // Network failures pass the HTTP layer's throwable, code and message straight
                // through.
                listener.onFailure(t,errorNo,strMsg);
            }
        });
    }
}
