/*
 * Runs startup initialisation from JSON kept in assets or in the cache. initApp logs a launch
 * marker, then initAppConfig loads the initializer lists and runs the application ones, then
 * initCpsConfig settles the two channel numbers into the framework meta-data. initAppConfig leaves
 * the activity list as JSON text in activityClasses, which initActivity later parses, runs and
 * clears. isInit, set under the class lock, keeps the application initializers to one successful
 * run per process.
 */
package com.dh.framework.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigManager {

	private static String TAG = "ConfigManager";
	public static volatile boolean requestGoogleIdRuning = false;
	/**
	 * Set only inside synchronized initAppConfig after initializers were loaded, and never
	 * cleared.
	 */
	private static boolean isInit = false;

	/**
	 * JSON array text of activity initializer class names; empty means not loaded yet or already
	 * used by initActivity.
	 */
	private static String activityClasses = "";

	private ConfigManager() {
	}

	public static final String CONFIG_NAME = "dh_config.json";

	private static List<String> arrayToList(JSONArray jsonArray) {
		List<String> list = new ArrayList<String>();
		// Null or empty input yields an empty list; an element that cannot be read is logged and
		// skipped, and the rest keep their order.
		if (jsonArray == null || jsonArray.length() == 0) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				list.add(String.valueOf(jsonArray.get(i)));
			} catch (JSONException e) {
				Log.e(TAG, "ConfigManager arrayToList exception: " + e.toString());
			}
		}
		return list;
	}

	/**
	 * 初始化 activity 类
	 * 
	 * @param activity
	 */
	public static void initActivity(final Activity activity) {
		// Google id creation runs on a pool thread, so it does not block the caller.
		ExecutorManager.post(new Runnable() {
			
			@Override
			public void run() {
				DHDeviceUtils.createGoogleId(activity);
			}
		});
		
		// Loads the list on demand when it is empty.
		if (TextUtils.isEmpty(activityClasses)) {
			initAppConfig(activity);
		}

		try {
			List<String> initClasss = arrayToList(new JSONArray(activityClasses));
			InitManager.init(activity, initClasss);
			// Cleared after use; on a later call initAppConfig returns early because isInit is
			// set, and parsing the empty string throws a JSONException that is caught, so each
			// loaded list runs once.
			activityClasses = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void initApp(Context context) {
		printLaunch();
		initAppConfig(context);
		initCpsConfig(context);
	}

	/**
	 * 初始化 application 类
	 * 
	 * @param context
	 */
	public synchronized static void initAppConfig(Context context) {
		Log.d("initAppConfig");
		// "false" means use the cached initClass. Its application initializers run at most once
		// per process.
		if ("false".equals(CacheManager.getString("isLoadLocal"))) {
			if (isInit) {
				Log.d(TAG, "ConfigManager initAppConfig has inited");
				return;
			}
			// 尝试加载缓存中的类
			String localInitClass = CacheManager.getString("initClass");

			// An empty cache leaves isInit false, so a later call tries again.
			if (!TextUtils.isEmpty(localInitClass)) {
				try {
					JSONObject localJson = new JSONObject(localInitClass);

					try {
						InitManager.init(context, arrayToList(localJson.getJSONArray("application")));
					} catch (JSONException e) {
						Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
					}
					isInit = true;
					// If the activity array is missing, the exception is caught here after isInit
					// is set and the application list has run, leaving activityClasses unchanged.
					activityClasses = localJson.getJSONArray("activity").toString();
				} catch (JSONException e) {
					Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
				}
			}
		} else {
			try {
				if (isInit) {
					Log.d(TAG, "ConfigManager initAppConfig has inited");
					return;
				}
				// readAssetsConfig returns an empty string when the asset cannot be read; the
				// JSONObject constructor then throws, and the outer catch leaves isInit false.
				String appConfig = readAssetsConfig(context, CONFIG_NAME);
				JSONObject configJason = new JSONObject(appConfig);

				// The old code is only logged.
				String oldVerCode = CacheManager.getString("app_verCode");
				String newVerCode = DHAndroidUtils.tool(context, "app_verCode");

				Log.d("remark_app_verCode:" + oldVerCode);
				Log.d("app_verCode:" + newVerCode);
				// 放入 CacheManager 缓存
				@SuppressWarnings("rawtypes")
				Iterator iterator = configJason.keys();// 遍历出json中所有key的名字
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					// Every top-level key is cached and persisted as text; nested objects such as
					// initClass become their JSON text, which the cached branch later reads back,
					// and a number such as 3 becomes "3".
					String value = String.valueOf(configJason.get(key));
					CacheManager.put(key, value);
				}
				// 以当前获取的 verCode 覆盖配置中的值
				CacheManager.put("app_verCode", newVerCode);

				// getJSONObject throws when initClass is absent, so control jumps to the catch
				// with isInit false, after the keys have already been cached.
				JSONObject configInitClass = configJason.getJSONObject("initClass");

				if (configInitClass != null) {
					try {
						InitManager.init(context, arrayToList(configInitClass.getJSONArray("application")));
					} catch (JSONException e) {
						Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
					}
					// If the activity array is missing, this throws into the outer catch after the
					// application initializers have run, so isInit stays false and a later call
					// runs them again.
					activityClasses = configInitClass.getJSONArray("activity").toString();
				}
				isInit = true;
				Log.d(TAG, "ConfigManager initAppConfig finish,isInit true");
			} catch (JSONException e) {
				Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
			}

		}

	}

	public static final String FILENAME = "dh_assets_config";

	private static int dh_mainchannel = 0;
	private static int dh_secochannel = 0;

	/**
	 * 初始化渠道号，优先级：签名 > assets 配置 > 清单
	 *
	 * @param context
	 */
	public static void initCpsConfig(Context context) {
		try {
			Log.d("initCpsConfig");
			Bundle metaData = DHFramework.getInstance().getConf(context).DATA;
			Log.d("清单dh_mainchannel:" + metaData.getInt("dh_mainchannel"));
			Log.d("清单dh_secochannel:" + metaData.getInt("dh_secochannel"));
			// Manifest values are the starting point, and getInt yields 0 when a key is absent or
			// not an int. Example: manifest 10/20 plus an asset file with dh_mainchannel 11 gives
			// 11/20, and a three-entry signature list [a, 12, 13] then gives 12/13.
			dh_mainchannel = metaData.getInt("dh_mainchannel");
			dh_secochannel = metaData.getInt("dh_secochannel");

			String asmetSource = readAssetsConfig(context, FILENAME);
			// 获取assets内容
			// 非空 则拿取值
			if (asmetSource != null && !asmetSource.isEmpty()) {
				JSONObject tempJSON = new JSONObject(asmetSource);
				if (tempJSON.has("dh_mainchannel")) {
					dh_mainchannel = tempJSON.getInt("dh_mainchannel");
				}
				if (tempJSON.has("dh_secochannel")) {
					dh_secochannel = tempJSON.getInt("dh_secochannel");
				}

			}
			// 从签名获取dh_mainchannel和dh_secochannel
			ArrayList<Integer> sign = DHMetaDataUtils.getSignBlockChannelInfo(context);
			// 签名信息完整则重置dh_mainchannel和dh_secochannel
			if (sign.size() == 3) {
				// Only a list of exactly three entries counts; entries 1 and 2 are used, and entry
				// 0 is not read here.
				dh_mainchannel = sign.get(1);
				dh_secochannel = sign.get(2);
			}

			// Each getConf call here reloads meta-data before putInt runs, so the values land in
			// the Bundle that is current at that moment.
			DHFramework.getInstance().getConf(context).DATA.putInt("dh_mainchannel", dh_mainchannel);
			DHFramework.getInstance().getConf(context).DATA.putInt("dh_secochannel", dh_secochannel);
			Bundle newMetaData = DHFramework.getInstance().getConf(context).DATA;
			Log.d("更改dh_mainchannel:" + newMetaData.getInt("dh_mainchannel"));
			Log.d("更改dh_secochannel:" + newMetaData.getInt("dh_secochannel"));

		} catch (JSONException e) {
			Log.e(TAG, "ConfigManager initCpsConfig exception: " + e.toString());
		}
	}

	/**
	 * Logs a fixed JSON marker to logcat on each initApp call.
	 */
	private static void printLaunch() {
		try {
			JSONObject object = new JSONObject();
			object.put("method", "initApp");
			object.put("tag", "HisokaAnd");
			object.put("class", "com.dh.framework.manager");
			android.util.Log.d("HisokaAnd", object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readAssetsConfig(Context context, String FILENAME) {
		StringBuilder resource = new StringBuilder();

		BufferedReader bufferedReader = null;
		InputStreamReader inputReader = null;
		try {
			Log.d("readAssetsConfig fileName:" + FILENAME);
			inputReader = new InputStreamReader(context.getAssets().open(FILENAME), "UTF-8");
			bufferedReader = new BufferedReader(inputReader);
			String mine = "";
			// Lines are joined with no separator, which keeps JSON valid but merges lines of any
			// other text.
			while ((mine = bufferedReader.readLine()) != null) {
				resource.append(mine);
			}
			bufferedReader.close();
			inputReader.close();
		} catch (UnsupportedEncodingException e) {
			Log.e("ConfigManager readAssetsConfig " + FILENAME + " exception:" + e.toString());
		} catch (IOException e) {
			Log.e("ConfigManager readAssetsConfig " + FILENAME + " exception:" + e.toString());
		} catch (Exception e) {
			Log.e("ConfigManager readAssetsConfig " + FILENAME + " exception:" + e.toString());
		}

		// On any read failure the text gathered so far, usually empty, is returned instead of an
		// exception.
		String configResource = resource.toString();
		Log.d(FILENAME + " " + configResource);
		return configResource;
	}
}
