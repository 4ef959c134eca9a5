/*
 * Singleton controller that shows one floating window at a time across activities and opens a
 * panel when that window is clicked. show parses the config, reuses or creates the activity's
 * SDKFloatView and adds it. hide dismisses any open panel, then removes the window. A click hides
 * the window and opens a FloatPanelController backed by the current data provider. Windows and
 * panels are kept per activity in weak maps, so entries go away with their activity.
 */
package com.dalvadex.attracttraffic.floatview;

import android.app.Activity;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.util.WeakHashMap;

/**
 * 悬浮窗控制器
 */
public class FloatDisplay<Window extends FloatBaseWindow> {
    /**
     * 当前悬浮窗是否正在显示
     */
    public static boolean isShowFloatView = false;
    /**
     * Replaced by each show call that gets past the already-showing check.
     */
    private static FloatConfig floatConfig = null;
    private static FloatDisplay mInstance = new FloatDisplay();
    private static Activity cpActivity;
    /**
     * 设备id
     */
    public static String dhDeviceId = "";
    /**
     * 窗口集合
     */
    protected final WeakHashMap<Activity, SDKFloatView> mWindows = new WeakHashMap<>();
    /**
     * 面板集合
     * 一个悬浮窗对应一个面板
     */
    protected final WeakHashMap<Activity, FloatPanelController> mPanels = new WeakHashMap<>();

    /**
     * Passed to each new panel when it is created, so setDataProvider only affects panels opened
     * afterwards.
     */
    private FloatPanelDataProvider dataProvider = new RealFloatPanelDataProvider();

    public static FloatDisplay getInstance() {
        return mInstance;
    }

    public Activity getCpActivity() {
        return cpActivity;
    }

    public static FloatConfig getFloatConfig() {
        return floatConfig;
    }

    public static FloatConfig setFloatConfig(FloatConfig config) {
        return floatConfig = config;
    }

    protected void onShow(Activity activity) {
        Log.d("show float window");
    }

    protected void onHide(Activity activity) {
        Log.d("hide float window");
    }

    /**
     * 悬浮窗被点击
     *
     * @param window 窗口
     */
    protected void onClick(FloatBaseWindow window) {
        Log.d("click float window");
        //判断是否是sdk悬浮窗
        if (!(window instanceof SDKFloatView)) {
            return;
        }
        //获取当前的页面
        Activity activity = window.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //sdk悬浮窗
        SDKFloatView floatWindow = (SDKFloatView) window;
        // A click removes the window and clears the flag, so a later show call can add it again.
        floatWindow.hide();
        isShowFloatView = false;
        //弹出面板
        FloatPanelController panel = mPanels.get(activity);
        // A panel already showing for this activity is left alone; otherwise a new one replaces
        // any stale map entry.
        if (panel == null || !panel.isShowing()) {
            DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_FLOATVIEW", "401", DHLogJson.Json().log("").toJson());
            panel = new FloatPanelController(activity, this, floatWindow, dataProvider);
            mPanels.put(activity, panel);
            panel.show();
        }
    }

    /**
     * 新的应用
     *
     * @param activity 活动
     * @return 窗口
     */
    @SuppressWarnings("unchecked")
    protected SDKFloatView onApply(Activity activity) {
        return new SDKFloatView(activity, this);
    }


    /**
     * 隐藏 悬浮窗
     *
     * @param activity
     */
    public void hide(Activity activity) {
        synchronized (this) {
            //隐藏面板
            FloatPanelController panel = mPanels.get(activity);
            // The panel is closed even when the window is already hidden, which is the state right
            // after a click.
            if (panel != null && panel.isShowing()) {
                panel.dismiss(false);
                mPanels.remove(activity);
            }
            if (!isShowFloatView) {
                Log.d("已经隐藏悬浮窗，无需重复调用");
                return;
            }
            //隐藏窗口
            SDKFloatView window = mWindows.get(activity);
            if (window != null) {
                window.hide();
                onHide(activity);
                isShowFloatView = false;
            }
        }
    }


    /**
     * 显示 悬浮窗
     * 窗口适配多个activity
     *
     * @param activity
     */
    public void show(Activity activity, String DHDeviceId, String floatConfig) {
        synchronized (this) {
            // The flag is global across activities: while any window is shown, show for another
            // activity does nothing.
            if (isShowFloatView) {
                Log.d("已经显示悬浮窗，无需重复显示");
                return;
            }
            dhDeviceId = DHDeviceId;
            // Empty or invalid config text yields an empty FloatConfig, never null.
            FloatDisplay.floatConfig = FloatConfig.fromJson(floatConfig);
            //悬浮窗
            SDKFloatView window = mWindows.get(activity);
            //为空的时候先生成一个
            if (window == null) {
                window = onApply(activity);
                if (window == null) {
                    return;
                }
                mWindows.put(activity, window);
            }
            isShowFloatView = true;
            //显示悬浮窗
            window.show();
            // Remembers the activity that most recently showed the window.
            cpActivity = activity;
            onShow(activity);
        }
    }

    public void setDataProvider(FloatPanelDataProvider dataProvider) {
        // null is ignored, so a provider is always set.
        if (dataProvider != null) {
            this.dataProvider = dataProvider;
        }
    }
}
