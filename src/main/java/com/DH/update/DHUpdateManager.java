/*
 * Checks a server for an app update and, when one is offered, shows a dialog built in code that
 * opens a redirect URL, optionally limited to a given package. updateApp hands the work to
 * ExecutorManager. requestJumpData builds an appId/packageName/versionCode JSON and calls
 * getNewUpdateInterface, which falls back to getOldUpdateInterface when the first endpoint fails
 * or returns nothing. Either reply reaches updateShow, which parses it into JumpEntity, reports to
 * the callback and posts show to the UI thread; show builds a HintDialog and registers activity
 * lifecycle hooks that reopen or dismiss it. The static fields force, dialog, alreadyCancle and
 * requestCount are shared by all of these for the life of the process.
 */
package com.dh.update;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.DHActivityManager;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.DHBaseDialogFragment;
import com.dh.server.DHUrl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DHUpdateManager {
	private String VERSION = "1.71";
	private static String TAG = "DHUpdateManager";
	/**
	 * Counts launches of the overlay permission screen; setAttribute only launches it while this
	 * is 0, so the user is asked at most once per process.
	 */
	private static int requestCount = 0;
	/**
	 * Becomes true when updateShow schedules a forced-update dialog; from then on updateApp
	 * returns without requesting anything, and nothing in this class resets it.
	 */
	private static boolean force = false;
	static {
		// Runs once when the class is loaded, so the observer is registered with CacheManager
		// before the first update call; its init does nothing.
		CacheManager.registerObserver(new CacheManager.Observer() {

			@Override
			public void init(Context context) {

			}

			@Override
			public int initType() {
				return 1006;
			}

		});
	}

	/**
	 * Returns at once and runs the request through ExecutorManager. Once force is set, calls are
	 * dropped and the callback is never invoked.
	 */
	public static void updateApp(final Context activity,
			final IDHUnionSDKCallback callback) {
		if (force == false) {
			ExecutorManager.post(new Runnable() {

				@Override
				public void run() {
					requestJumpData(activity, callback);
				}
			});
		}

	}

	/**
	 * Unless DHAPPUtils.isOversea is true, nothing is sent unless the cached "user_perm_confirm"
	 * value is exactly "true"; otherwise it returns without calling the callback.
	 */
	public static void requestJumpData(final Context activity,
			final IDHUnionSDKCallback callback) {
		// When isOversea is true, the consent check is skipped and the request goes ahead.
		if (DHAPPUtils.isOversea(activity)) {

		} else if (!"true".equals(CacheManager.getString("user_perm_confirm"))) {
			return;
		}

		// Stays empty if the package lookup fails, and the empty string is still sent as
		// versionCode.
		String versionCode = "";
		try {
			PackageInfo packInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			Log.d(TAG, "versionCode  " + packInfo.versionCode);
			versionCode = String.valueOf(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("appId", CacheManager.getString("dh_appId"));
			json.put("packageName", activity.getPackageName());
			json.put("versionCode", versionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is only used if the call falls back to the older endpoint.
		getNewUpdateInterface(activity, callback, json);
	}

	private static void getNewUpdateInterface(final Context activity,
			final IDHUnionSDKCallback callback, JSONObject json) {
		// The millisecond timestamp makes every request URL different.
		String url = DHUrl.queryUrl(activity, "newUpdate", null)
				+ "?time=" + System.currentTimeMillis();
		Log.d(TAG, "request newupdate josn url " + url);
		DHHttpUtils.get(activity, url, null, new DHHttpCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("request new update josn error " + strMsg);
				getOldUpdateInterface(activity, callback, json);
			}

			@Override
			public void onSuccess(String t) {
				Log.d(TAG, "request new update josn " + t);
				// A body that is only "{}" with surrounding whitespace, such as " {} ", counts as
				// no update data and also takes the fallback.
				if (t == null || TextUtils.isEmpty(t)
						|| "{}".equals(t.trim())) {
					Log.d(TAG, "old update");
					getOldUpdateInterface(activity, callback, json);
					return;
				}
				Log.d(TAG, "new update");
				updateShow(activity, t, callback);
			}
		});
	}

	/**
	 * Sends the package JSON to the older endpoint; a failed request or an empty body ends in
	 * callback.onFailure(null, 0, ""), and any other body goes to updateShow.
	 */
	private static void getOldUpdateInterface(final Context activity,
			final IDHUnionSDKCallback callback, JSONObject json) {
		String url = DHUrl.queryUrl(activity, "configUpdate", json) + "?time="
				+ System.currentTimeMillis();
		Log.d(TAG, "request old update josn url " + url);
		DHHttpUtils.get(activity, url, null, new DHHttpCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e(TAG, "request update josn error " + strMsg);
				if (callback != null) {
					callback.onFailure(null, 0, "");
				}
			}

			@Override
			public void onSuccess(String t) {
				Log.d(TAG, "request update josn " + t);
				if (TextUtils.isEmpty(t)) {
					if (callback != null) {
						callback.onFailure(null, 0, "");
					}
					return;

				}
				updateShow(activity, t, callback);
			}
		});
	}

	/**
	 * With no callback, the raw reply is passed unparsed to DHUpdateDialog when the context is an
	 * Activity, and otherwise dropped. With a callback, onSuccess("") signals a forced update,
	 * while onFailure(null, 0, "") covers a parse failure, a result other than "1" and an optional
	 * update, so a dialog can still follow an onFailure.
	 */
	public static void updateShow(final Context activity, String showInfo,
			final IDHUnionSDKCallback callback) {
		if (callback == null) {
			if (activity instanceof Activity) {
				DHUpdateDialog.show((Activity) activity, showInfo);
			}
			return;
		}
		final JumpEntity jump = DHJsonUtils.fromJson(showInfo, JumpEntity.class);
		if (jump == null || !jump.isSuccess()) {
			if (callback != null) {
				callback.onFailure(null, 0, "");
			}
			return;
		} else {
			Log.d("game force jump update " + showInfo);
		}

		// isForceUpdate also picks LanguageItem from the device language, so the dialog text is
		// chosen here, before show runs.
		if (jump.isForceUpdate()) {
			Log.d("game force jump update start show");
			if (callback != null) {
				callback.onSuccess("");
			}
			// The dialog is shown only when the context is an Activity that is not finishing.
			if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
				// Set before the dialog is posted, so an updateApp call arriving meanwhile is
				// already ignored; it stays false when the context is not a live Activity.
				force = true;
				((Activity) activity).runOnUiThread(new Runnable() {

					public void run() {
						show(activity, jump, true);
					}
				});
			}

		} else {
			if (callback != null) {
				callback.onFailure(null, 0, "");
			}

			if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
				((Activity) activity).runOnUiThread(new Runnable() {

					public void run() {
						show(activity, jump, false);
					}
				});
			}
		}

	}

	/**
	 * Set when the user taps the cancel button of a dialog.
	 */
	private static boolean alreadyCancle = false;

	/**
	 * Replaces whatever the static dialog field held, shows the new dialog under the tag "update",
	 * and registers a lifecycle listener on the activity. Each call adds another listener, which
	 * is removed only in its onDestroy.
	 */
	private static void show(final Context activity, final JumpEntity jump,
			final boolean force) {
		Log.d("game force jump update show dialog");
		dialog = new HintDialog(activity, force, jump);
		dialog.showDialog((Activity) activity, "update");

		DHActivityManager.register((Activity) activity,
				new DHActivityManager.ActivityLifeCycle() {

					@Override
					public void onStop(Activity activity) {
						Log.d("onStop");
					}

					@Override
					public void onStart(Activity activity) {
						Log.d("onStart");
					}

					@Override
					public void onResume(Activity activity) {
						// Rebuilds the dialog only while the static field is null; for
						// updateStatus "3" that happens whether or not the update is forced,
						// otherwise only for a forced one.
						Log.d("onResume");

						if ("3".equals(jump.updateStatus)) {
							if (dialog == null) {
								dialog = new HintDialog(activity, force, jump);
								dialog.showDialog(activity, "update");
							}
						} else if (dialog == null && force) {
							// 对于强制更新客户主动取消，发送onResume生命周期激活后，把这个弹框再次打开。
							if (force || !alreadyCancle) {
								dialog = new HintDialog(activity, force, jump);
								dialog.showDialog(activity, "update");
							}
						}
					}

					@Override
					public void onRestart(Activity activity) {
						Log.d("onRestart");

					}

					@Override
					public void onPause(Activity activity) {
						Log.d("onPause");

					}

					@Override
					public void onNewIntent(Activity activity, Intent intent) {

					}

					@Override
					public void onDestroy(Activity dActivity) {
						Log.d("onDestroy");
						// Dismisses and clears the shared dialog, then unregisters using the
						// activity captured by show rather than the dActivity argument.
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						DHActivityManager.unRegister((Activity) activity, this);
					}

					@Override
					public void onCreate(Activity activity) {
						Log.d("onCreate");
					}

					@Override
					public void onConfigurationChanged(Configuration newConfig) {
					}

					@Override
					public void onBackPressed(Activity activity) {
					}

					@Override
					public void onActivityResult(Activity activity,
							int requestCode, int resultCode, Intent data) {

					}
				});
	}

	/**
	 * Logs a force-update event first when the entity is forced. redirectType "1" opens
	 * redirectUrl in any browsable viewer, "2" hands the URL and redirectPackageName to
	 * launchAppDetail, and any other value does nothing; jump itself never dismisses the dialog.
	 */
	private static void jump(Context actvity, JumpEntity jump) {
		if (jump != null && jump.isForceUpdate()) {
			DHLogger.d("000000::SDK_CLIENT_FORCE_UPDATE", "401",
					DHLogJson.Json().log("force update").toJson());
		}
		if ("1".equals(jump.redirectType)) {
			Uri uri = Uri.parse(jump.redirectUrl);
			Intent it = new Intent("android.intent.action.VIEW", uri);
			it.addCategory("android.intent.category.BROWSABLE");
			actvity.startActivity(it);
		}

		if ("2".equals(jump.redirectType)) {
			Log.d("redirectPackageName   " + jump.redirectPackageName);
			launchAppDetail(actvity, jump.redirectUrl, jump.redirectPackageName);
		}

	}

	/**
	 * Blocking HTTPS GET run on the calling thread. Only status 200 counts as success, with the
	 * body decoded as UTF-8. A plain http URL makes the HttpsURLConnection cast throw, which the
	 * last catch reports through onFailure. The connection is disconnected in every case.
	 */
	private static void get(Context context, String httpUrl,
			final DHHttpCallBack<String> callBack) {
		HttpsURLConnection httpConn = null;
		try {
			URL url = new URL(httpUrl);
			httpConn = (HttpsURLConnection) url.openConnection();
			httpConn.setRequestProperty("Charset", "UTF-8");
			httpConn.setRequestMethod("GET");
			if (200 == httpConn.getResponseCode()) {
				InputStream inStream = httpConn.getInputStream();
				byte[] bytes = getBytesByInputStream(inStream);
				if (bytes != null) {

					String resultData = new String(bytes, "UTF-8");
					if (callBack != null) {
						callBack.onSuccess(resultData);
					}
				} else {
					if (callBack != null) {
						callBack.onFailure(null, 0, "get data null");
					}
				}
			} else {
				if (callBack != null) {
					callBack.onFailure(null, 0, "get json error ");
				}
			}
		} catch (MalformedURLException e) {
			if (callBack != null) {
				callBack.onFailure(e, 0, "get json error " + e.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, 0, "get json error " + e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, 0, "get json exception: " + e.toString());
			}
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	/**
	 * Copies the stream in 8192-byte chunks until read reports the end of the stream, and returns
	 * null if a read fails; the input and buffered streams are closed either way.
	 */
	private static byte[] getBytesByInputStream(InputStream is) {
		byte[] bytes;
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		byte[] buffer = new byte[8192];
		int length = 0;
		try {
			while ((length = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}
			// The BufferedOutputStream can still hold bytes not yet passed to baos; without this
			// flush, toByteArray would miss the tail of the body.
			bos.flush();
			bytes = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * With no package name, opens the URL in whatever app handles it. With one, the intent is
	 * limited to that package and started as a new task. If that throws, for instance because the
	 * package has no matching activity, it retries without the package limit, and a second failure
	 * is ignored.
	 */
	public static void launchAppDetail(Context context, String url,
			String packageName) {
		try {
			if (TextUtils.isEmpty(packageName)) {
				Intent intent = new Intent(
						"android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} catch (Exception e) {
			try {
				Intent intent = new Intent(
						"android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} catch (Exception ee) {

			}
		}
	}

	/**
	 * Holds the parsed update reply from updateShow. result and updateStatus are read through
	 * check, so only the exact string "1" counts as success or forced.
	 */
	public class JumpEntity {
		public String modifyContent;
		public String cancelContent;
		public String titleContent;
		public String okContent;
		public String redirectType;
		public String updateStatus;
		public String result;
		public String redirectUrl;
		public String redirectPackageName;
		public String default_language;
		public List<Language> language_list;

		/**
		 * Language entry chosen by isForceUpdate; while it is null, the text getters return the
		 * top-level fields.
		 */
		public Language LanguageItem;

		public String language;

		public boolean isSuccess() {
			return check(result);
		}

		/**
		 * Resolves the language key first: the lowercased device language, except that "zh"
		 * becomes "zh-tw" unless the country is "cn", and a failed country lookup keeps "zh". For
		 * a device set to Chinese in Taiwan the key is "zh-tw", and the first language_list entry
		 * with language "zh-tw" becomes LanguageItem. The choice is made only once per entity.
		 */
		public boolean isForceUpdate() {
			language = DHDeviceUtils.getLanguage().toLowerCase();
			if ("zh".equals(language)) {
				try {
					String country = DHDeviceUtils.getCountry(
							DHFramework.getInstance().getContext())
							.toLowerCase();
					if (!"cn".equals(country)) {
						language = "zh-tw";
					}
				} catch (Throwable e) {
					Log.e("isForceUpdate getCountry exception:"
							+ e.toString());
				}

			}

			if (LanguageItem == null && language_list != null
					&& language_list.size() > 0) {
				Log.d("language " + language);

				for (Language item : language_list) {
					if (item.language.equals(language)) {
						LanguageItem = item;
						break;
					}
				}
			}

			return check(updateStatus);
		}

		/**
		 * Null and "" give false, and so does anything other than exactly "1", such as "01" or "
		 * 1".
		 */
		public boolean check(String value) {
			if (TextUtils.isEmpty(value)) {
				return false;
			}
			return "1".equals(value);
		}

		/**
		 * Each text getter prefers the matched LanguageItem and falls back to the top-level field,
		 * which may be null; setContent turns null into "".
		 */
		public String getTips() {
			return LanguageItem != null ? LanguageItem.titleContent
					: titleContent;
		}

		public String getOk() {
			return LanguageItem != null ? LanguageItem.okContent : okContent;
		}

		public String getContent() {
			return LanguageItem != null ? LanguageItem.modifyContent
					: modifyContent;
		}

		public String getCancel() {
			return LanguageItem != null ? LanguageItem.cancelContent
					: cancelContent;
		}

	}

	/**
	 * One set of dialog texts, selected by comparing its language field with a device language
	 * key.
	 */
	public class Language {
		public String modifyContent;
		public String cancelContent;
		public String titleContent;
		public String okContent;

		public String language;
	}

	/**
	 * Single dialog shared by show, the lifecycle listeners and the confirm button; for
	 * updateStatus "3", the confirm button dismisses whatever instance this field holds.
	 */
	private static HintDialog dialog = null;

	/**
	 * Dialog whose view tree is built in code. Its state comes only from the three-argument
	 * constructor; the no-argument constructor leaves jump and activity null.
	 */
	public static class HintDialog extends DHBaseDialogFragment {

		/**
		 * initView overwrites these dimension fields with density-scaled pixel values, so the
		 * initial values are not used for layout.
		 */
		private float radius = 15;

		private int width = 0;
		private int height = 0;

		private int pading = 0;
		private int gap = 0;
		private int topGap = 0;

		private TextView hintView;
		private TextView contentView;
		private TextView confirmView;
		private TextView cancelView;
		private LinearLayout clickLayout;
		private LinearLayout layout;

		private Context activity;
		private boolean force = false;
		private JumpEntity jump;
		private RelativeLayout root;

		public HintDialog() {
		}

		public HintDialog(Context activity, boolean force, JumpEntity jumpInfo) {
			this.activity = activity;
			this.force = force;
			this.jump = jumpInfo;

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The system restores the dialog after process death without its update info, so it
			// closes before its views are built.
			if (jump == null) {
				dismissAllowingStateLoss();
			}
		}

		@Override
		public void onStart() {

			super.onStart();
		}

		/**
		 * Builds the views before filling them, because setContent skips any view that is still
		 * null. The match uses Locale.getDefault().getLanguage() directly, with no "zh-tw" mapping
		 * and no break, so the last matching entry wins. For a device language "zh", only an entry
		 * "zh" matches; if none matches, the JumpEntity getters apply, using the entry
		 * isForceUpdate chose.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			setAttribute(activity);
			View view = initView(activity);
			if (jump.language_list != null && jump.language_list.size() > 0) {
				String lange = null;
				boolean match = false;
				for (Language info : jump.language_list) {
					lange = Locale.getDefault().getLanguage();
					if (lange.equals(info.language)) {
						match = true;
						setContent(info.modifyContent, info.titleContent,
								info.okContent, info.cancelContent);
					}
				}

				if (!match) {
					setContent(jump.getContent(), jump.getTips(),
							jump.getOk(), jump.getCancel());
				}
			} else {
				setContent(jump.getContent(), jump.getTips(), jump.getOk(),
						jump.getCancel());
			}
			return view;
		}


		// Shows the dialog as an overlay window when the app declares SYSTEM_ALERT_WINDOW,
		// asking once for the overlay permission if it is not granted yet.
		@SuppressWarnings("WeakerAccess")
		@SuppressLint("InlinedApi")
		@TargetApi(Build.VERSION_CODES.M)
		private void setAttribute(Context context) {
			// The back key and outside taps cannot close the dialog; only its buttons can.
			setCancelable(false);
			Window window = getDialog().getWindow();
			if (window == null) {
				Log.w("system dialog", "dialog window is null");
			} else {
				getDialog().setCanceledOnTouchOutside(false);
				window.setBackgroundDrawableResource(android.R.color.transparent);
				// When the package info lookup returns null, isContains stays false and the window
				// keeps its default type.
				PackageInfo packageInfo = DHAndroidUtils.getInstallPackageInfo(context, context.getPackageName());
				boolean isContains = false;
				if (packageInfo != null) {
					PackageManager packageManager = context.getPackageManager();
					try {
						PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
						String[] requestPermissions = info.requestedPermissions;
						if (requestPermissions != null) {
							for (String requestPermission : requestPermissions) {
								if (requestPermission.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
									isContains = true;
									break;
								}
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				// From API 26 the window type is TYPE_APPLICATION_OVERLAY; on API 23 to 25 it is
				// TYPE_SYSTEM_ALERT after a runtime check; below 23, TYPE_SYSTEM_ALERT is set
				// without a check, since declared permissions are granted at install there.
				// Without a granted permission, the type is left unchanged and the dialog shows as
				// a normal app dialog.
				if (Build.VERSION.SDK_INT >= 26) {
					// android 8.0
					if (isContains) {
						if (Settings.canDrawOverlays(context)) {
							window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
						} else {
							// The settings screen is started from the dialog's context, which must
							// be an Activity; this time the dialog still shows with its default
							// window type.
							if (requestCount == 0) {
								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
										Uri.parse("package:" + context.getPackageName()));
								((Activity) context).startActivity(intent);
								requestCount++;
							}
						}
					}

				} else {
					if (isContains) {
						if (Build.VERSION.SDK_INT >= 23) {
							if (Settings.canDrawOverlays(context)) {
								window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							} else {
								if (requestCount == 0) {
									Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
											Uri.parse("package:" + context.getPackageName()));
									((Activity) context).startActivity(intent);
									requestCount++;
								}
							}
						} else {
							window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						}
					}

				}


			}
		}

		/**
		 * Sizes are given in dp and scaled by density; at density 2.0 the card is 620 by 420
		 * pixels, with radius 24, gap 20, topGap 40 and padding 50.
		 */
		private View initView(Context activity) {

			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			radius = 12 * dm.density;
			width = (int) (310 * dm.density);
			height = (int) (210 * dm.density);
			gap = (int) (10 * dm.density);
			topGap = (int) (20 * dm.density);
			pading = (int) (25 * dm.density);

			LinearLayout top_layout = new LinearLayout(activity);
			root = new RelativeLayout(activity);
			layout = new LinearLayout(activity);

			clickLayout = new LinearLayout(activity);
			hintView = new TextView(activity);
			contentView = new TextView(activity);
			confirmView = new TextView(activity);
			cancelView = new TextView(activity);

			cancelView.setTextSize(18);

			cancelView.setTextColor(Color.WHITE);
			cancelView.setGravity(Gravity.CENTER);
			// At density 2.0 this gives 50 pixels on the left and right and 10 above and below.
			cancelView.setPadding(pading, pading / 5, pading, pading / 5);
			cancelView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

			roundBg(cancelView, 30, Color.parseColor("#FF952D"));
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel exists only on optional dialogs; see the force check below.
					dismiss();
					alreadyCancle = true;
				}
			});

			confirmView.setTextSize(18);
			confirmView.setTextColor(Color.WHITE);
			confirmView.setGravity(Gravity.CENTER);
			confirmView.setPadding(pading, pading / 5, pading, pading / 5);
			confirmView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

			roundBg(confirmView, 30, Color.parseColor("#FF952D"));
			confirmView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For updateStatus "3", confirm only closes the dialog; otherwise it redirects
					// through jump and the dialog stays open.
					if ("3".equals(jump.updateStatus)) {

						dialog.dismiss();
					} else {
						jump(activity, jump);
					}
				}
			});

			contentView.setTextSize(16);
			contentView.setTextColor(Color.parseColor("#596356"));
			contentView.setGravity(Gravity.CENTER);
			contentView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

			hintView.setTextSize(26);
			hintView.setGravity(Gravity.CENTER);
			hintView.setTextColor(Color.parseColor("#000000"));
			hintView.setBackgroundColor(Color.parseColor("#EEDFB5"));
			hintView.setPadding(pading, pading / 2, pading, pading / 2);
			hintView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

			LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A negative margin tucks the title under the rounded top strip; at density 2.0 it is
			// -40 + 12 + 5 = -23 pixels.
			hintParams.topMargin = (int) (-topGap + radius / 2 + 5);
			// Zero height with weight 1 lets the message take all the vertical space left after
			// the title and buttons.
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			contentParams.weight = 1;
			contentParams.leftMargin = pading;
			contentParams.rightMargin = pading;

			LinearLayout.LayoutParams clickParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			clickParams.bottomMargin = gap;

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams8.gravity = Gravity.CENTER;// 居中

			RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(
					width, height);
			layoutParams10.addRule(RelativeLayout.CENTER_IN_PARENT);

			clickLayout.setOrientation(LinearLayout.HORIZONTAL);
			clickLayout.setGravity(Gravity.CENTER);

			// A forced dialog gets only the confirm button, and with setCancelable(false) it
			// cannot be closed any other way.
			if (force == false) {
				clickLayout.addView(cancelView, buttonParams);
			}
			clickLayout.addView(confirmView, buttonParams);

			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, topGap);

			// The strip shares the title's background color and supplies the rounded top corners
			// above it.
			roundBg(top_layout, radius, Color.parseColor("#EEDFB5"));

			layout.setOrientation(LinearLayout.VERTICAL);

			layout.addView(top_layout, topParams);

			layout.addView(hintView, hintParams);
			layout.addView(contentView, contentParams);
			layout.addView(clickLayout, clickParams);

			layout.setBackgroundColor(Color.WHITE);
			roundBg(layout, radius, Color.parseColor("#FFFFE1"));
			return layout;
		}

		/**
		 * Uses r for all eight corner radii, the x and y of each corner; DHRoundRectShape paints
		 * the fill color itself.
		 */
		public  void roundBg(View view, float r, int color){
			float[] outRectr = new float[]{r, r, r, r, r, r, r, r};
			DHRoundRectShape rSD = new DHRoundRectShape(outRectr, null, null, r, color);
			ShapeDrawable normalDrawable = new ShapeDrawable(rSD);
			Drawable drawable = normalDrawable;
			view.setBackgroundDrawable(drawable);
		}

		/**
		 * Call only after onCreateView, since null views are skipped. Null texts become "", and a
		 * backslash followed by n in the message text becomes a real line break, so such a message
		 * shows on two lines.
		 */
		public void setContent(String content, String tips, String okContent,
							   String cancelContent) {
			if (contentView != null) {
				if (content == null) {
					content = "";
				}
				content = content.replace("\\n", "\n");
				contentView.setText(content);
				contentView.setSingleLine(false);
			}

			if (hintView != null) {
				hintView.setText(tips == null ? "" : tips);
			}
			if (confirmView != null) {
				confirmView.setText(okContent == null ? "" : okContent);
			}
			if (cancelView != null) {
				cancelView.setText(cancelContent == null ? "" : cancelContent);
			}
		}

		@Override
		public void dismiss() {

			// Clears root's children before the normal dismiss when root exists and is visible.
			if (root != null) {
				if (root.getVisibility() == View.VISIBLE) {
					root.removeAllViews();
				}
			}
			super.dismiss();
		}

		/**
		 * Replaces the confirm handler set in initView; it has no effect before the views exist or
		 * when listener is null.
		 */
		public void setListener(View.OnClickListener listener) {
			if (confirmView != null && listener != null) {
				confirmView.setOnClickListener(listener);
			}
		}

	}

	/**
	 * Rounded rectangle that, after the base fill, draws its own round rect in mColor with radius
	 * mRadius, so the fill color comes from the shape and not from the drawable.
	 */
	static class DHRoundRectShape extends RoundRectShape {
		float mRadius = 0;
		int mColor = 0;

		public DHRoundRectShape(float[] outerRadii, RectF inset,
								float[] innerRadii, float radius, int color) {
			super(outerRadii, inset, innerRadii);
			mRadius = radius;
			mColor = color;

		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			super.draw(canvas, paint);
			// The rect spans the size the shape was last resized to. The paint is the
			// ShapeDrawable's own, so the antialiasing and color set here stay on it afterwards.
			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			RectF rf = new RectF(rect);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(mColor);
			canvas.drawRoundRect(rf, mRadius, mRadius, paint);
		}
	}
}
