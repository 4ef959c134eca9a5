package com.dh.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由管理器
 */

public class RouterManager {
	private static final String SCHEME = "dh://";
	private static final String HOST = "plugin";
	
	/**
	 * 以代理的形式拉起 dhpay 插件 APP,仅限于唯一 Activity
	 *
	 * @param context         上下文
	 * @param plugin          插件
	 * @param type            事件类型
	 */
	public static void router(Activity context, String plugin, String type,IDHSDKCallback callback) {
		// This overload sends no params, so containParam is false whenever the config Bundle has
		// entries.
		startIntent(context, getUrl(context, plugin, type,"",callback),type,callback);
	}
	/**
	 * 以代理的形式拉起 dhpay 插件 APP
	 *
	 * @param context         上下文
	 * @param plugin          插件
	 * @param type            事件类型
	 */
	public static void router(Context context, String plugin, String type, String params,final IDHSDKCallback callback) {
		startIntent(context, getUrl(context, plugin, type, params,callback),type,callback);
	}
	
	public static void router(Context context, String plugin, String type, JSONObject params,final IDHSDKCallback callback) {
		// A null JSONObject is sent as no params; otherwise its string form becomes the param
		// value.
		startIntent(context, getUrl(context, plugin, type, params == null? "": params.toString(),callback),type,callback);
	}
	
	/**
	 * 创建 intent 参数
	 */
	private static String createParam(Context context, String plugin, String type,String params,final IDHSDKCallback callback) {
		Bundle bundle = DHFramework.getInstance().getConf(context).DATA;
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("plugin", plugin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (bundle != null && !bundle.isEmpty()) {
			Set<String> keySet = bundle.keySet();
			// Bundle entries are added after type and plugin, so a Bundle key with either name
			// replaces that value.
			for (String s : keySet) {
				Object value = bundle.get(s);
				try {
					jsonObject.put(s, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				// containParam and param are written only when the Bundle is non-empty; with an
				// empty or missing Bundle the JSON holds just type and plugin.
				if(!TextUtils.isEmpty(params)){
					jsonObject.put("containParam",true);
					jsonObject.put("param", params);
				}else{
					jsonObject.put("containParam",false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return jsonObject.toString();
	}
	
	/**
	 * 协议 url
	 */
	private static Uri getUrl(Context context, String plugin, String type,String params,final IDHSDKCallback callback) {
		String param = createParam(context, plugin, type,params,callback);
		// The JSON is encoded before being joined into the URL, so reserved characters in it do not
		// become part of the URI's own syntax.
		String url = SCHEME + HOST + "?" + "data" + "=" + Uri.encode(param);
		return Uri.parse(url);
	}
	
	
	
	private static void startIntent(Context context, Uri uri, String eventType, final IDHSDKCallback callback) {
		// 检测插件是否安装
		if (context instanceof Activity) {
			InstallManager.install((Activity) context);
		}
		
		if (context == null) {
			Log.w("method  startIntent context is null");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN, uri);
		ComponentName cn = new ComponentName("com.dhpay.plugin", "com.dhpay.plugin.app.MainActivity");
		intent.setComponent(cn);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// Checking for a resolving activity first avoids ActivityNotFoundException when the target
		// package is absent; in that case the callback is neither stored nor called.
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		boolean isIntentSafe = !activities.isEmpty();
		if (isIntentSafe) {
			Log.d("start intent "+intent.toString());
			// The callback is stored under eventType before the launch, so it is already in place
			// once the activity starts.
			CallBackManager.putCallback(eventType,callback);
			context.startActivity(intent);
		} else {
			Log.e("method  startIntent queryIntentActivities intent invalided");
		}
	}
}
