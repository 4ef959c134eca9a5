/*
 * Acts as the single IDHPlugin entry point that builds up to eight sub-plugins (platform,
 * analysis, share, ad, faq, push, voice, gamepad) and passes host lifecycle, input and permission
 * calls on to them. init queues an InitTask that a background thread polls once per second. The
 * task creates each sub-plugin on the UI thread, choosing a real or empty implementation by
 * whether its config key is set. Every sub-plugin reports through postResult into a main-looper
 * Handler, where ResultHandler treats the platform's requestCode-0 result as the overall init
 * outcome and passes other requestCodes straight on. State lives in static fields shared by the
 * one eager instance, and onDestroy clears it so a later init starts over.
 */
package com.dh.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.DHActivityManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogAgent;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.plugin.base.IDHPlugin;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.gamepad.IDHGamePad;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.IDHVoice;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class SelneNexHub implements IDHPlugin {

	/**
	 * Created eagerly, so the constructor and its queue thread start when this class is first
	 * used.
	 */
	private static SelneNexHub instance = new SelneNexHub();

	/**
	 * Bound to the main looper, so every message from postResult is handled by ResultHandler on
	 * the main thread, whichever thread the plugin reported from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), new ResultHandler());
	/**
	 * Held by ResultHandler while it reads a message and updates initialized, initializing and
	 * pluginEnabled.
	 */
	private static final Object lock = new Object();

	/**
	 * Holds the callback returned by StackPrintUtils.callFunc in init or exit; dispatchResult
	 * drops results while it is null.
	 */
	private static IDHSDKCallback sdkCallback;
	/**
	 * Sub-plugin instances chosen during init; null before that and after onDestroy, when the
	 * getters fall back as each one shows.
	 */
	private static IDHPlatform platform;
	private static IDHAnalysis analysis;
	private static IDHShare share;
	private static IDHAd ad;
	private static IDHFaq faq;
	private static IDHPush push;
	private static IDHVoice voice;
	private static IDHGamePad gamePad;
	/**
	 * Keyed by plugin id: 1 platform, 2 analysis, 3 share, 4 ad, 5 faq, 6 push, 7 voice, 8
	 * gamepad. A present key means that plugin's init was already called since the last clear, and
	 * its value records whether its config key was set.
	 */
	private static SparseBooleanArray pluginEnabled = new SparseBooleanArray(8);

	/**
	 * Set only when the platform reports a requestCode-0 result of 0; lets init and InitTask
	 * answer success at once without running plugin init again.
	 */
	private static boolean initialized = false;
	/**
	 * True from the moment the queue thread takes an InitTask until the platform init result
	 * arrives in ResultHandler, InitTask returns early, or onDestroy runs. While it is true,
	 * queued tasks wait.
	 */
	private static boolean initializing = false;
	/**
	 * Milliseconds taken at init and reset when InitTask runs; dispatchResult subtracts it to log
	 * how long init took.
	 */
	private static long initStartTime = 0;

	public static SelneNexHub getInstance() {
		return instance;
	}

	/**
	 * Last activity from init or either onCreate; InitTask reads config through it, and
	 * getPlatform only builds a platform once it is set.
	 */
	private Activity mActivity;

	// 初始化任务队列，由后台线程每秒检查并逐个执行
	private PriorityBlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<>();
	/**
	 * Each second, when tasks are waiting and no init is in flight, it raises initializing before
	 * running the next task, so a second InitTask waits until the platform result or an early
	 * return lowers the flag. Any exception, including an interrupt during sleep, ends the loop
	 * for good.
	 */
	private Thread queueThread = new Thread() {
		@Override
		public void run() {
			while (true) {
				try {
					if (!taskQueue.isEmpty()) {
						// Seconds since the epoch, used only in the log line.
						long now = System.currentTimeMillis() / 1000;
						Log.d(now + " 消费初始化队列的数据个数：" + taskQueue.size());
						if (initializing) {
							Log.d("有正在初始化的线程，等待1秒");
						} else {
							initializing = true;
							taskQueue.take().run();
						}
					}
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
	};

	private SelneNexHub() {
		queueThread.start();
	}

	@Override
	public void init(Activity activity, final IDHSDKCallback callback) {
		// Stores whatever StackPrintUtils.callFunc returns as the SDK callback; results of this
		// init and of later plugin calls go to it.
		sdkCallback = StackPrintUtils.callFunc(callback, activity, callback);
		mActivity = activity;
		initStartTime = System.currentTimeMillis();
		DHLogger.d("220000::SDK_CLIENT_INIT", "401", DHLogJson.Json().log("sdk init").toJson());
		// 设置语言
		DHUIHelper.setLanguage(activity);
		SelneNexVersion.checkVersion(activity);
		Log.e("SDK不检查权限");
		// A repeat init after success answers at once with code 0 and "operation ok" and queues no
		// task.
		if (initialized) { //已经初始化成功
			Log.e("已经初始化成功");
			dispatchResult(0, 0, "operation ok");
			return;
		}
		Log.d("准备调用插件初始化");
		// Only queued here; the queue thread picks the task up on its next poll, about a second at
		// most.
		taskQueue.add(new InitTask());
	}

	/**
	 * With plugin versions A to E this gives "platform-A|analysis-B|share-C|ad-D|faq-E"; push,
	 * voice and gamepad versions are not part of it.
	 */
	private String getVersionInfo() {
		return "platform-" + getPlatform().pluginVersion()
				+ "|analysis-" + getAnalysis().pluginVersion()
				+ "|share-" + getShare().pluginVersion()
				+ "|ad-" + getAd().pluginVersion()
				+ "|faq-" + getFaq().pluginVersion();
	}

	/**
	 * Picks the real gamepad when dh_gamepadName is set, else the empty one, and calls init only
	 * if id 8 is not yet in pluginEnabled. The field is replaced on every call, even when init is
	 * skipped.
	 */
	protected void initGamePad(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_gamepadName");
		gamePad = hasConfig ? SelneNexUtils.getGamePad() : SelneNexUtils.getEmptyGamePad();
		if (pluginEnabled.indexOfKey(8) < 0) {
			pluginEnabled.put(8, hasConfig);
			gamePad.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					// Tags the result with id 8 so ResultHandler knows its source; only id 1 can
					// finish init.
					postResult(8, requestCode, resultCode, resultData);
				}
			});
		}
	}

	protected void initVoice(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_voice");
		voice = hasConfig ? SelneNexUtils.getVoice() : SelneNexUtils.getEmptyVoice();
		if (pluginEnabled.indexOfKey(7) < 0) {
			pluginEnabled.put(7, hasConfig);
			voice.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					postResult(7, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initAd(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_adName");
		ad = hasConfig ? SelneNexUtils.getAdvertise() : SelneNexUtils.getEmptyAd();
		if (pluginEnabled.indexOfKey(4) < 0) {
			pluginEnabled.put(4, hasConfig);
			ad.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					postResult(4, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initShare(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_shareName");
		share = hasConfig ? SelneNexUtils.getShare() : SelneNexUtils.getEmptyShare();
		if (pluginEnabled.indexOfKey(3) < 0) {
			pluginEnabled.put(3, hasConfig);
			share.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					postResult(3, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initPush(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_pushName");
		push = hasConfig ? SelneNexUtils.getPush() : SelneNexUtils.getEmptyPush();
		if (pluginEnabled.indexOfKey(6) < 0) {
			pluginEnabled.put(6, hasConfig);
			push.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					postResult(6, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initAnalysis(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_analysisName");
		analysis = hasConfig ? SelneNexUtils.getAnalysis() : SelneNexUtils.getEmptyAnalysis();
		if (pluginEnabled.indexOfKey(2) < 0) {
			pluginEnabled.put(2, hasConfig);
			analysis.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					postResult(2, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initFaq(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_faqName");
		faq = hasConfig ? SelneNexUtils.getFaq() : SelneNexUtils.getEmptyFaq();
		if (pluginEnabled.indexOfKey(5) < 0) {
			pluginEnabled.put(5, hasConfig);
			faq.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					postResult(5, requestCode, resultCode, resultData);
				}
			});
		}
	}

	/**
	 * Unlike the other initX methods, an existing platform is kept, since getPlatform may already
	 * have built it during lifecycle calls; that same instance is the one that gets init.
	 */
	private void initPlatform(DHFramework.DHConfig config, Activity activity) {
		boolean hasConfig = hasConfigValue(config, "dh_channelName");
		if (platform == null) {
			platform = hasConfig ? SelneNexUtils.getPlatform() : SelneNexUtils.getEmptyPlatform();
		}
		// After a failed platform init, ResultHandler deletes key 1, so the next InitTask calls
		// platform.init again while ids 2 to 8 stay present and are not initialized again.
		if (pluginEnabled.indexOfKey(1) < 0) {
			pluginEnabled.put(1, hasConfig);
			platform.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
					postResult(1, requestCode, resultCode, resultData);
				}
			});
		}
	}

	/**
	 * True when the config's DATA string for pluginKey is non-empty per DHTextUtils.isEmpty; a
	 * missing key selects the empty plugin.
	 */
	private boolean hasConfigValue(DHFramework.DHConfig config, String pluginKey) {
		return !DHTextUtils.isEmpty(config.DATA.getString(pluginKey));
	}

	/**
	 * Each message carries the plugin id in what, the requestCode in arg1, the resultCode in arg2
	 * and the result string in obj.
	 */
	private class ResultHandler implements Handler.Callback {

		private boolean pendingFlag = false;
		private boolean handlingFlag = false;
		private String lastData = "";

		@Override
		public boolean handleMessage(Message msg) {
			synchronized (lock) {
				int what = msg.what;
				int result = msg.arg2;
				String resultData = (String) msg.obj;
				Log.d("what:" + what + ", requestCode:" + msg.arg1 + ", resultCode:" + result + ", resultData:" + resultData);
				// 非初始化请求的结果直接回调
				if (msg.arg1 != 0) {
					// Any non-zero requestCode, from any plugin, is passed straight on without
					// touching the init flags.
					dispatchResult(msg.arg1, result, resultData);
					return true;
				}
				// 初始化结果以主插件（platform）为准
				if (what == 1) {
					// Only the platform's requestCode-0 result settles init; requestCode-0 results
					// from ids 2 to 8 fall through and are dropped. Example: what 1, arg1 0, arg2
					// 0 sets initialized, clears initializing and dispatches success.
					if (result == 0) {
						initialized = true;
					} else {
						// Removing id 1 lets a later init call platform.init again.
						pluginEnabled.delete(1);
					}
					// Lowers the flag so the queue thread may run the next waiting InitTask on its
					// next poll.
					initializing = false;
					dispatchResult(0, result, resultData);
				}
			}
			return true;
		}
	}

	/**
	 * Lets plugins report from any thread; the message carries the four values into ResultHandler.
	 */
	private void postResult(int what, int requestCode, int resultCode, String resultData) {
		Message msg = handler.obtainMessage(what, requestCode, resultCode, resultData);
		msg.sendToTarget();
	}

	/**
	 * requestCode 0 marks an init result and also logs init duration: with initStartTime 1000 and
	 * now 1850, initTime is 850 and is logged as "850", under the success event for resultCode 0
	 * and the failure event with resultData otherwise.
	 */
	private void dispatchResult(final int requestCode, final int resultCode, final String resultData) {
		logResult(requestCode, resultCode, resultData);
		if (requestCode == 0) {
			long initFinishTime = System.currentTimeMillis();
			long initTime = initFinishTime - initStartTime;
			if (resultCode == 0) {
				DHLogger.d("220001::SDK_CLIENT_INIT_SUCCESS", "401", DHLogJson.Json().log(initTime + "").toJson());
			} else {
				DHLogger.e("220002::SDK_CLIENT_INIT_FAIL", "401", DHLogJson.Json().log(initTime + "").data("error_msg", resultData).toJson());
			}
		}
		if (sdkCallback != null) {
			// Posted rather than called, so it runs on the main loop after the current work, and
			// onDestroy's removeCallbacksAndMessages drops any still pending.
			DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					sdkCallback.onDALVADEXResult(requestCode, resultCode, resultData);
				}
			});
		}
	}

    private void logResult(int requestCode, int resultCode, String resultData) {
        Log.d("requestCode: " + requestCode + ", resultCode: " + resultCode + ", resultData: " + resultData);
    }

	@Override
	public void exit(Activity activity, IDHSDKCallback callback) {
		// Replaces the stored SDK callback, so later init and plugin results also go to this
		// caller's callback.
		sdkCallback = StackPrintUtils.callFunc(callback, activity, callback);
		getPlatform().exit(activity, sdkCallback);
		getAnalysis().exit(activity, sdkCallback);
		getShare().exit(activity, sdkCallback);
		getAd().exit(activity, sdkCallback);
		getFaq().exit(activity, sdkCallback);
		getPush().exit(activity, sdkCallback);
	}

	@Override
	public void initApplication(Application context) {
		System.out.println("initApplication:SelneNex");
		// getPlatform() would give the empty platform while mActivity is null, so the platform is
		// taken from SelneNexUtils directly.
		SelneNexUtils.getPlatform().initApplication(context);
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public IDHSDKCallback getDALVADEXCallback() {
		// Returns null; the stored callback is not exposed here.
		return null;
	}

	@Override
	public void onCreate(Activity activity) {
		android.util.Log.e("DHUnion", "研发调用onCreate");
		StackPrintUtils.callFunc(null, activity);
		mActivity = activity;
		// Runs before the rest of setup: when a restart happens the process is killed, so the
		// plugin calls below are not reached.
		checkForceRestart(activity);
		DHLogger.d("100200::SDK_CLIENT_INVOKE_CREATE", "401", DHLogJson.Json().log("onCreate").toJson());
		DHActivityManager.onCreate(activity);
		DHUIHelper.setLanguage(activity);
		// Only platform, ad, share and analysis receive onCreate.
		getPlatform().onCreate(activity);
		getAd().onCreate(activity);
		getShare().onCreate(activity);
		getAnalysis().onCreate(activity);
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		android.util.Log.e("DHUnion", "研发调用onCreate2");
		StackPrintUtils.callFunc(null, activity, savedInstanceState);
		mActivity = activity;
		checkForceRestart(activity);
		DHActivityManager.onCreate(activity);
		getPlatform().onCreate(activity, savedInstanceState);
		getAd().onCreate(activity, savedInstanceState);
		getShare().onCreate(activity, savedInstanceState);
		getAnalysis().onCreate(activity, savedInstanceState);
	}

	/**
	 * 闪屏标识未设置时，重新启动闪屏Activity并结束当前进程
	 */
	private void checkForceRestart(Activity activity) {
		// When DALVADEXHelper.debugEnabled is true nothing happens; otherwise the launcher
		// activity is started in a cleared task and this process is killed, so the app comes back
		// up from its launcher screen.
		if (DALVADEXHelper.debugEnabled) {
			Log.d("闪屏标识正常，进入游戏");
		} else {
			Log.d("闪屏标识被重置");
			String name = getLauncherActivityName(activity.getApplicationContext());
			if (!TextUtils.isEmpty(name)) {
				Log.d("闪屏Activity:" + name);
				try {
					Class clazz = Class.forName(name);
					Intent intent = new Intent(activity, clazz);
					// CLEAR_TASK works only together with NEW_TASK; the pair removes the existing
					// task's activities before the launcher activity starts.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					// If the class cannot be loaded or started, the failure is only logged and the
					// process keeps running.
					Log.e("checkForceRestartByKillApp Exception:" + e.toString());
				}
			} else {
				Log.d("闪屏Activity 未找到");
			}
		}
	}

	@Override
	public void onStart(Activity activity) {
		StackPrintUtils.callFunc(null, activity);
		DHActivityManager.onStart(activity);
		getPlatform().onStart(activity);
		getAd().onStart(activity);
		getShare().onStart(activity);
		getAnalysis().onStart(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		DHActivityManager.onRestart(activity);
		getPlatform().onRestart(activity);
		getAd().onRestart(activity);
		getShare().onRestart(activity);
		getAnalysis().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Log.d("SelneNex onResume");
		StackPrintUtils.callFunc(null, activity);
		DHActivityManager.onResume(activity);
		// 设置语言
		DHUIHelper.setLanguage(activity);
		// Push and voice get onResume here even though they get no onStart, and
		// WechatPluginLauncher is told last.
		getPlatform().onResume(activity);
		getAd().onResume(activity);
		getPush().onResume(activity);
		getShare().onResume(activity);
		getAnalysis().onResume(activity);
		getVoice().onResume(activity);
        WechatPluginLauncher.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		StackPrintUtils.callFunc(null, activity);
		DHActivityManager.onPause(activity);
		getPlatform().onPause(activity);
		getAd().onPause(activity);
		getPush().onPause(activity);
		getShare().onPause(activity);
		getAnalysis().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		StackPrintUtils.callFunc(null, activity);
		DHActivityManager.onStop(activity);
		getPlatform().onStop(activity);
		getAd().onStop(activity);
		getShare().onStop(activity);
		getAnalysis().onStop(activity);
		// Voice gets onStop here but no onStart.
		getVoice().onStop(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		StackPrintUtils.callFunc(null, newConfig);
		DHActivityManager.onConfigurationChanged(newConfig);
		getPlatform().onConfigurationChanged(newConfig);
		getAd().onConfigurationChanged(newConfig);
		getShare().onConfigurationChanged(newConfig);
		getAnalysis().onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the platform receives saved state.
		getPlatform().onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed(Activity activity) {
		StackPrintUtils.callFunc(null, activity);
		getPlatform().onBackPressed(activity);
		getAd().onBackPressed(activity);
		getShare().onBackPressed(activity);
		getAnalysis().onBackPressed(activity);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events reach only the gamepad plugin; the returned flag says whether it used the
		// event, and the empty gamepad stands in when none was set.
		return getGamePad().dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return getGamePad().dispatchGenericMotionEvent(event);
	}

	@Override
	public void onDestroy(Activity activity) {
		StackPrintUtils.callFunc(null, activity);
		// With this false, an init during or after teardown queues a new InitTask instead of
		// answering success at once.
		initialized = false;
		Log.d("SelneNex destroy start");
		DHActivityManager.onDestroy(activity);
		// Plugins are destroyed before the fields are nulled, so the getters still return the live
		// instances here.
		getPlatform().onDestroy(activity);
		getAd().onDestroy(activity);
		getShare().onDestroy(activity);
		getAnalysis().onDestroy(activity);
		// Removes every pending message and runnable on both handlers, including SDK callbacks
		// already posted by dispatchResult.
		DHFramework.MAINLOOP_HANDLER.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		// Clearing the ids lets the next InitTask call init on every plugin again.
		pluginEnabled.clear();
		sdkCallback = null;
		platform = null;
		analysis = null;
		share = null;
		ad = null;
		faq = null;
		push = null;
		voice = null;
		initialized = false;
		// Lowered here so the queue thread can run the next InitTask even if the platform never
		// answered.
		initializing = false;
		Log.d("SelneNex destroy finish");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d("SelneNex onActivityResult");
		StackPrintUtils.callFunc(null, activity, requestCode, resultCode, data);
		DHActivityManager.onActivityResult(activity, requestCode, resultCode, data);
		getPlatform().onActivityResult(activity, requestCode, resultCode, data);
		getAd().onActivityResult(activity, requestCode, resultCode, data);
		getShare().onActivityResult(activity, requestCode, resultCode, data);
		getAnalysis().onActivityResult(activity, requestCode, resultCode, data);
        // WechatPluginLauncher gets the activity result after the four plugins.
        WechatPluginLauncher.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		StackPrintUtils.callFunc(null, activity);
		DHActivityManager.onNewIntent(activity, intent);
		getPlatform().onNewIntent(activity, intent);
		getAd().onNewIntent(activity, intent);
		getShare().onNewIntent(activity, intent);
		getAnalysis().onNewIntent(activity, intent);
	}

	@Override
	public IDHPlatform getPlatform() {
		// Builds the platform lazily from config once an activity is known, real or empty by
		// dh_channelName; the choice is stored and later kept by initPlatform.
		if (mActivity != null) {
			DHFramework.DHConfig config = DHFramework.getInstance().getConf(mActivity);
			boolean hasConfig = hasConfigValue(config, "dh_channelName");
			if (platform == null) {
				platform = hasConfig ? SelneNexUtils.getPlatform() : SelneNexUtils.getEmptyPlatform();
			}
		}
		// With no activity yet and nothing stored, the empty platform is returned without being
		// stored, so a later call can still build the real one.
		if (platform == null) {
			return SelneNexUtils.getEmptyPlatform();
		}
		return platform;
	}

	@Override
	public IDHAnalysis getAnalysis() {
		// Falls back to SelneNexUtils.getAnalysis(), not the default analysis plugin, unlike the
		// other getters.
		return analysis != null ? analysis : SelneNexUtils.getAnalysis();
	}

	@Override
	public IDHShare getShare() {
		// Like the other getters below, falls back to the empty plugin without storing it.
		return share == null ? SelneNexUtils.getEmptyShare() : share;
	}

	@Override
	public IDHAd getAd() {
		return ad == null ? SelneNexUtils.getEmptyAd() : ad;
	}

	@Override
	public IDHFaq getFaq() {
		return faq == null ? SelneNexUtils.getEmptyFaq() : faq;
	}

	@Override
	public IDHPush getPush() {
		return push == null ? SelneNexUtils.getEmptyPush() : push;
	}

	@Override
	public IDHVoice getVoice() {
		return voice == null ? SelneNexUtils.getEmptyVoice() : voice;
	}

	@Override
	public IDHGamePad getGamePad() {
		return gamePad == null ? SelneNexUtils.getEmptyGamePad() : gamePad;
	}


	@Override
	public void exec(Activity activity, String json, IDHSDKCallback callback) {
		// The json is converted as a PLUGIN_INFO typed request twice, once for callFunc and once
		// for dispatch; the callback callFunc returns is the one
		// PluginsManager.dispatchUnionPlugin receives.
		IDHSDKCallback newCallback = StackPrintUtils.callFunc(callback, activity, UnifiedFieldConverter.convertTypedRequest("PLUGIN_INFO", json), callback);
		PluginsManager.dispatchUnionPlugin(activity, UnifiedFieldConverter.convertTypedRequest("PLUGIN_INFO", json), newCallback);
	}

    // 权限申请结果回调
	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Log.d("receive onRequestPermissionsResult SelneNex");
		StackPrintUtils.callFunc(null, activity, requestCode, permissions, grantResults);
		// Faq, voice and gamepad are not told of permission results.
		getPlatform().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		getAd().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		getPush().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		getShare().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		getAnalysis().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	/**
	 * 获取主Activity的活动名称
	 */
	public String getLauncherActivityName(Context context) {
		PackageInfo packageinfo = null;
		try {
			packageinfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when package info cannot be read or no launcher activity exists; otherwise
		// the first match from queryIntentActivities.
		if (packageinfo == null) {
			return null;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Limiting the query to this package keeps other apps' launcher activities out of the
		// list.
		resolveIntent.setPackage(packageinfo.packageName);
		List<ResolveInfo> resolveinfoList = context.getPackageManager()
				.queryIntentActivities(resolveIntent, 0);

		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			String className = resolveinfo.activityInfo.name;
			Log.d("getLauncherActivityName className:" + className);
			return className;
		}
		return null;

	}

	/**
	 * PriorityBlockingQueue without a comparator needs Comparable elements; compareWith returns 0,
	 * so all tasks rank equal and the queue promises no order among them.
	 */
	class InitTask implements Comparable, Runnable {

		@Override
		public int compareTo(Object another) {
			return this.compareWith((InitTask) another);
		}

		public InitTask() {
		}

		@Override
		public void run() {
			try {
				// Reset here, so the logged duration counts from when the queue thread runs the
				// task, not from the init call.
				initStartTime = System.currentTimeMillis();
				final DHFramework.DHConfig config = DHFramework.getInstance().getConf(mActivity);
				// Bad config fails with code 1 and lowers initializing here, since no platform
				// result will arrive.
				if (!config.isInit()) {
					// init params illegal
					initializing = false;
					dispatchResult(0, 1, "init params fail");
					return;
				}
				// Covers a task queued before an earlier one succeeded.
				if (initialized) { // 已经初始化成功，直接返回
					Log.d("已经初始化成功，直接返回结果");
					dispatchResult(0, 0, "operation ok");
					initializing = false;
					return;
				}
				// Plugin init is handed to the UI thread and this queue thread returns at once,
				// leaving the flag for ResultHandler to lower.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// sdk初始化：主插件channel作为综合初始化完成后返回的回调
						initPlatform(config, mActivity);
						// Platform goes first; the rest follow in a fixed order, and their init
						// results do not end init.
						initAnalysis(config, mActivity);
						initShare(config, mActivity);
						initAd(config, mActivity);
						initFaq(config, mActivity);
						initPush(config, mActivity);
						initVoice(config, mActivity);
						initGamePad(config, mActivity);
						// 上报SDK及各插件版本信息
						DHLogAgent.getInstance().initLog(mActivity, "2.81", getVersionInfo());
					}
				});
			} catch (Exception e) {
				// An exception here is only logged.
				Log.e("ReyunUploadRunnable run exception:" + e.toString());
			}
		}

		public int compareWith(InitTask task) {
			return 0;
		}

	}

}
