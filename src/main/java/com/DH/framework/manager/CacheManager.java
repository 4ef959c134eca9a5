/*
 * Resolves a string setting by key through a fixed chain: a one-shot store whose entries are
 * removed when read, an in-memory JSON object, shared preferences, the framework's manifest
 * meta-data, and finally DHAndroidUtils. put writes to memory and, once the framework has a
 * Context, to shared preferences, so values survive a restart; putByNotSaveToSP feeds only the
 * one-shot store.
 */
package com.dh.framework.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类开关自行定义缓存
 * 
 * 查找顺序：一次性缓存, cache, sharepreference, MetaData, DHAndroidUtils
 *
 */
public final class CacheManager{
	
	
	private static String TAG="CacheManager";
	/**
	 * 初始化、定义唯一缓存、多处更新直接修改这里值可以
	 */
	private final static JSONObject object = new JSONObject();
	
	private static JSONObject noSaveSPJson = new JSONObject();

	public static String getString(String key) {
		String target = "";
		if (TextUtils.isEmpty(key)) {
			return target;
		}
		// One-shot values are returned once; the next lookup of the same key falls through to the
		// other sources.
		if(noSaveSPJson.has(key)){
			try {
				String noSaveTarget = noSaveSPJson.getString(key);
				System.out.println("DHUnion found " + key + ",value:" + noSaveTarget);
				noSaveSPJson.remove(key);
				return noSaveTarget;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if(object.has(key)){
			try {
				return object.getString(key);
			} catch (JSONException e) {
				Log.e(TAG, "getString exception:" + e.toString());
			}
		}
		Map<String, ?> map = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getSharedPreferences().getAll();
		if (map!= null && map.containsKey(key)){
			Object temp = map.get(key);
			if (temp != null) {
				// Non-string preference values are stringified, so a stored Boolean true comes
				// back as "true".
				target = String.valueOf(temp);
				Log.d(key,target);
				return target;
			}
		}
		
		// MetaData
		Bundle bundle = DHFramework.getInstance().getConf(DHFramework.getInstance().getContext()).DATA;
		// The meta-data comes from getConf, which also reloads the meta-data and binds the log
		// service on each lookup that reaches this step.
		if (bundle != null && bundle.containsKey(key)){
			Object temp = bundle.get(key);
			if (temp != null) {
				target = String.valueOf(temp);
				Log.d(key,target);
				return target;
			}
		}
		
		target = DHAndroidUtils.toolByCacheManager(DHFramework.getInstance().getContext(),key);
		
		return target;
	}


	public static void put(String key, String value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("dh_log".equals(key)) {
			Log.setPrint("true".equals(value));
		}
		// Without a stored Context the value lives only in memory for this process.
		if (DHFramework.getInstance().getContext() != null) {
			DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setString(key, value);
		}
	}
	
	
	

	public static void putByNotSaveToSP(String key, String value) {
		try {
			noSaveSPJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public static void registerObserver(Observer observer) {
		InitManager.registerObserver(observer);
	}

	public interface Observer {
		public int initType();

		public void init(Context context);
	}

}
