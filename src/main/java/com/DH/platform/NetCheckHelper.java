/*
 * Starts a network check once the dynamic config enables it. The method queries one or more config
 * URLs. For each response that has "netCheck" set to true, it sends a "networkCheck" event for the
 * tools plugin through DALVADEXHelper. A static flag blocks overlapping or repeated checks.
 */
package com.dh.platform;

import android.app.Activity;

import com.dh.DALVADEXHelper;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NetCheckHelper {
    /**
     * Set before any request is sent and cleared only when a request fails, so after a success
     * every later call returns at the guard.
     */
    static volatile boolean checking; 
	/**
	 * Queries the dynamic config and starts the tools network check when "netCheck" is enabled.
	 */
	public static void checkNetwork(final Activity activity) {
		// A missing or finishing Activity is skipped without setting the flag.
		if(checking || activity == null || activity.isFinishing()) {
			return;
		}
		checking = true;
        try {
            ConcurrentHashMap<String, String> urlDatas = new ConcurrentHashMap<>();
            String url = DHUrl.queryUrl(activity, "dynamicConfig", null);
            // The config URL may hold several comma-separated addresses. Each one gets its own
            // request, so the event can fire once per successful URL.
            String[] urlArr = url.split(",");
            for(String reqUrl : urlArr) {
                DHHttpUtils.get(activity, reqUrl, urlDatas, new DHHttpCallBack<String>(activity, false, false) {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            // "netCheck" is accepted as the string "true" or the boolean true; any
                            // other value, or a missing key, leaves the check off.
                            Object obj = data.opt("netCheck");
                            boolean isNetset = false;
                            if (obj instanceof String) {
                                isNetset = "true".equals(obj);
                            } else if (obj instanceof Boolean) {
                                isNetset = Boolean.TRUE.equals(obj);
                            }
                            if (isNetset) {
                                try {
                                    // The event JSON names the tools plugin at platform level;
                                    // exec receives it with a null callback, so no result comes
                                    // back here.
                                    JSONObject jb = new JSONObject();
                                    jb.put("event_type", "networkCheck");
                                    jb.put("plugin_type", "tools");
                                    jb.put("unionsdk_type", "platform");
                                    String params = jb.toString();
                                    DALVADEXHelper.getInstance().exec(activity, params, null);
                                } catch (Throwable t) {
                                    Log.e(t.toString());
                                }
                            }
                        } catch (Throwable e) {
                            Log.e(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errCode, String msg) {
                        Log.e(msg);
                        // Clearing the flag lets a later call retry. With several URLs, one
                        // failure clears it even while the other requests are still running.
                        checking = false;
                    }
                }, 3, 1);
            }

        }catch (Throwable t){
            Log.e(t.toString());
        }
	}
}
