/*
 * Routes a JSON protocol string to a plugin object found by class name. dispatchDetailPlugin reads
 * plugin_type and unionsdk_type and builds a channel class path. It takes that path's instance
 * from DHHookUtils.getClassSingleton and runs exec or execExtended on it. For platform plugins it
 * retries with the cached channel name when the first lookup yields null. dispatchUnionPlugin
 * instead maps unionsdk_type to one of five fixed top-level classes through execUnionImpl and runs
 * execExtended on the instance found. Errors go back as code 1 through the callbacks given.
 */
package com.dh.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.IDHPluginSub;
import com.dh.plugin.base.core.DHBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 插件分发
 */
public class PluginsManager {
	
	public static void dispatchDetailPlugin(Activity activity,String instancePrefix,String protocol,boolean isExtend,IDHSDKCallback extendCallBack,IDHUnionSDKCallback unionSDKCallback){
		try {
			JSONObject jsonObject = new JSONObject(protocol);
			// optString yields "" for a missing key, so an absent plugin_type skips all dispatch
			// and no callback is made.
			String pluginType = jsonObject.optString(Plugin.PLUGIN_TYPE);
			String unionSDKType = jsonObject.optString(Plugin.UNIONSDK_TYPE);
			
			if(!TextUtils.isEmpty(pluginType)){
				String instanceClass = instancePrefix+pluginType;
				// Example: prefix "Impl", plugin_type "abc" and unionsdk_type "platform" give
				// com.dh.platform.channel.abc.Implabc.
				String path = "com.dh."+unionSDKType+"."+"channel"+"."+pluginType+"."+instanceClass;
				
				DHBasePlugin dhBasePlugin = (DHBasePlugin) DHHookUtils.getClassSingleton(path);
				
				if(dhBasePlugin!=null){
					// isExtend chooses between execExtended with the IDHSDKCallback and exec with
					// the IDHUnionSDKCallback.
					if(isExtend){
						dhBasePlugin.execExtended(activity,protocol,extendCallBack);
					}else{
						dhBasePlugin.exec(activity,protocol,unionSDKCallback);
					}
					return;
				}
				
				String channelName = CacheManager.getString("dh_channelName");
				Log.e("当前目标实例为空,检查渠道实现类:"+channelName);
				
				// The fallback applies only to platform plugins whose requested type differs from
				// the cached channel name; the path is rebuilt with the channel name in both the
				// package and the class name.
				if("platform".equals(unionSDKType)&&!channelName.equals(pluginType)){
					
					String fallbackPath = "com.dh."+unionSDKType+"."+"channel"+"."+channelName+"."+instancePrefix+channelName;
					Log.d("查找备用渠道实现类:"+fallbackPath);
					DHBasePlugin fallbackPlugin = (DHBasePlugin) DHHookUtils.getClassSingleton(fallbackPath);
					if(fallbackPlugin!=null){
						if(isExtend){
							fallbackPlugin.execExtended(activity,protocol,extendCallBack);
						}else{
							fallbackPlugin.exec(activity,protocol,unionSDKCallback);
						}
						return;
					}
					Log.e("查找备用渠道实现类为空");
				}
				
				// A missing plugin is reported only in extended mode: extendCallBack gets
				// REQ_PLUGIN with code 1, or unionSDKCallback.onFailure is used when
				// extendCallBack is null; in non-extended mode nothing is reported.
				if(isExtend) {
					if (extendCallBack != null) {
						extendCallBack.onDALVADEXResult(DALVADEXConst.REQ_PLUGIN,1,"no find plugin");
					} else {
						if (unionSDKCallback != null) {
							unionSDKCallback.onFailure(null,1,"json data error  please check data");
						}
					}
				}
			}
			
		} catch (JSONException e) {
			// Malformed protocol JSON is reported through the same callback order as a missing
			// plugin, with a JSON error message.
			if(isExtend) {
				if (extendCallBack != null) {
					extendCallBack.onDALVADEXResult(DALVADEXConst.REQ_PLUGIN,1,"json data error  please check data");
				} else {
					if (unionSDKCallback != null) {
						unionSDKCallback.onFailure(null,1,"json data error  please check data");
					}
				}
			}
		}
	}
	
	public static void dispatchUnionPlugin(Activity activity, String protocol, final IDHSDKCallback callBack) {
		// An empty protocol is answered early only when there is a callback to tell.
		if (TextUtils.isEmpty(protocol)&&callBack!=null) {
			callBack.onDALVADEXResult(DALVADEXConst.REQ_PLUGIN, 1, "protocol or param cannot null");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(protocol);
			String unionSdkType = jsonObject.optString(Plugin.UNIONSDK_TYPE);
			// Without unionsdk_type nothing runs and no callback is made.
			if (!TextUtils.isEmpty(unionSdkType)) {
				execUnionImpl(activity,protocol,unionSdkType,callBack);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onDALVADEXResult(DALVADEXConst.REQ_PLUGIN, 1, "json data error  please check data");
			}
		}
		
	}
	
	private static void execUnionImpl(Activity activity,String protocol,String unionSdkType,IDHSDKCallback callBack){
		IDHPluginSub instance = null;
		// Only these five values are recognised; any other type leaves instance null, so the call
		// does nothing and reports nothing.
		switch (unionSdkType) {
			case "platform":
				instance = (IDHPluginSub) DHHookUtils.getClassSingleton("com." + "dh."+ "platform" + ".DHPlatform");
				break;
			case "analysis":
				instance = (IDHPluginSub) DHHookUtils.getClassSingleton("com." + "dh."+ "analysis" + ".DHAnalysis");
				break;
			case "faq":
				instance = (IDHPluginSub) DHHookUtils.getClassSingleton("com." + "dh."+ "faq" + ".DHFaq");
				break;
			case "push":
				instance = (IDHPluginSub) DHHookUtils.getClassSingleton("com." + "dh."+ "push" + ".DHPush");
				break;
			case "share":
				instance = (IDHPluginSub) DHHookUtils.getClassSingleton("com." + "dh."+ "share" + ".DHShare");
				break;
		}

		if (instance != null) {
			instance.execExtended(activity,protocol,callBack);
		}
	}
	
	/**
	 * JSON keys read from the protocol string.
	 */
	private static class Plugin{
		public static final String EVENT_TYPE = "event_type";
		public static final String PLUGIN_TYPE = "plugin_type";
		public static final String UNIONSDK_TYPE = "unionsdk_type";
	}
	
}
