/*
 * Chooses a stub activity class to stand in for a plugin activity. registerPluginActivity maps a
 * route string to a pair {launch mode, orientation} plus the plugin class. getTargetActivity looks
 * up the intent's target and, for translucent pages on API 26 and 27, remaps the orientation slot.
 * findActivityClass then picks a class from the normal or translucent table, which is indexed by
 * launch mode and then by orientation. For modes other than standard, it skips classes whose names
 * ActivityHolder lists and returns one fixed translucent class when nothing fits. The route and
 * class maps are concurrent; the stub tables are filled in static initializers and are only read
 * by the methods here.
 */
package com.velrilio.sdk.release;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.host.spec.PluginActivity;
import com.velrilio.sdk.host.spec.ProxyActivity;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance0_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance0_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance0_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance0_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance0_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance0_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleInstance_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask0_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask0_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask0_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask0_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask0_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask0_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask1_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask1_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask1_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask1_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask1_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask1_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask2_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask2_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask2_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask2_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask2_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask2_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTask_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTask_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTask_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTop0_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTop0_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTop0_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTop0_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTop0_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTop0_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTop_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTop_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTop_Portrait;
import com.velrilio.sdk.host.stub.StubActivitySingleTop_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivitySingleTop_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivitySingleTop_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivityStandard0_Behind;
import com.velrilio.sdk.host.stub.StubActivityStandard0_Landscape;
import com.velrilio.sdk.host.stub.StubActivityStandard0_Portrait;
import com.velrilio.sdk.host.stub.StubActivityStandard0_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivityStandard0_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivityStandard0_TL_Portrait;
import com.velrilio.sdk.host.stub.StubActivityStandard_Behind;
import com.velrilio.sdk.host.stub.StubActivityStandard_Landscape;
import com.velrilio.sdk.host.stub.StubActivityStandard_Portrait;
import com.velrilio.sdk.host.stub.StubActivityStandard_TL_Behind;
import com.velrilio.sdk.host.stub.StubActivityStandard_TL_Landscape;
import com.velrilio.sdk.host.stub.StubActivityStandard_TL_Portrait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All members are static; the class holds no instance state.
 */
public final class StubActivityRegistry {

    private static final String TAG = "Athena";

    // 启动模式(0 standard, 1 singleTop, 2 singleTask, 3 singleInstance) -> 屏幕方向(0 landscape, 1 portrait, 3 behind) -> 占位Activity
    public static final Map<Integer, Map<Integer, List<Class<?>>>> activityMapNormal = new HashMap<>();
    static {
        // Standard mode, key 0: each orientation list has two classes, but findActivityClass only
        // ever returns the first one for this mode.
        Map<Integer, List<Class<?>>> stdActivities = new HashMap<>();
        List<Class<?>> list_std_portrait = new ArrayList<>();
        list_std_portrait.add(StubActivityStandard_Portrait.class);
        list_std_portrait.add(StubActivityStandard0_Portrait.class);
        // Orientation keys used in both tables are 0, 1 and 3; there is no key 2, so any other
        // orientation value falls through to the fallback class.
        stdActivities.put(1, list_std_portrait);
        List<Class<?>> list_std_landscape = new ArrayList<>();
        list_std_landscape.add(StubActivityStandard_Landscape.class);
        list_std_landscape.add(StubActivityStandard0_Landscape.class);
        stdActivities.put(0, list_std_landscape);
        List<Class<?>> list_std_behind = new ArrayList<>();
        list_std_behind.add(StubActivityStandard_Behind.class);
        list_std_behind.add(StubActivityStandard0_Behind.class);
        stdActivities.put(3, list_std_behind);
        activityMapNormal.put(0, stdActivities);

        // Single-top, key 1: two candidates per orientation, so when ActivityHolder lists both
        // names, the fallback class is returned.
        Map<Integer, List<Class<?>>> singletopActivities = new HashMap<>();
        List<Class<?>> list_st_portrait = new ArrayList<>();
        list_st_portrait.add(StubActivitySingleTop_Portrait.class);
        list_st_portrait.add(StubActivitySingleTop0_Portrait.class);
        singletopActivities.put(1, list_st_portrait);
        List<Class<?>> list_st_landscape = new ArrayList<>();
        list_st_landscape.add(StubActivitySingleTop_Landscape.class);
        list_st_landscape.add(StubActivitySingleTop0_Landscape.class);
        singletopActivities.put(0, list_st_landscape);
        List<Class<?>> list_st_behind = new ArrayList<>();
        list_st_behind.add(StubActivitySingleTop_Behind.class);
        list_st_behind.add(StubActivitySingleTop0_Behind.class);
        singletopActivities.put(3, list_st_behind);
        activityMapNormal.put(1, singletopActivities);

        // Single-instance is stored under key 3 although it is built third; lookups are by key, so
        // the order of the puts does not matter.
        Map<Integer, List<Class<?>>> singleinstanceActivities = new HashMap<>();
        List<Class<?>> list_si_portrait = new ArrayList<>();
        list_si_portrait.add(StubActivitySingleInstance_Portrait.class);
        list_si_portrait.add(StubActivitySingleInstance0_Portrait.class);
        singleinstanceActivities.put(1, list_si_portrait);
        List<Class<?>> list_si_landscape = new ArrayList<>();
        list_si_landscape.add(StubActivitySingleInstance_Landscape.class);
        list_si_landscape.add(StubActivitySingleInstance0_Landscape.class);
        singleinstanceActivities.put(0, list_si_landscape);
        List<Class<?>> list_si_behind = new ArrayList<>();
        list_si_behind.add(StubActivitySingleInstance_Behind.class);
        list_si_behind.add(StubActivitySingleInstance0_Behind.class);
        singleinstanceActivities.put(3, list_si_behind);
        activityMapNormal.put(3, singleinstanceActivities);

        // Single-task, key 2, has four candidates per orientation, the most of any mode, so up to
        // four of them can be picked before falling back.
        Map<Integer, List<Class<?>>> singletaskActivities = new HashMap<>();
        List<Class<?>> list_stask_portrait = new ArrayList<>();
        list_stask_portrait.add(StubActivitySingleTask_Portrait.class);
        list_stask_portrait.add(StubActivitySingleTask0_Portrait.class);
        list_stask_portrait.add(StubActivitySingleTask1_Portrait.class);
        list_stask_portrait.add(StubActivitySingleTask2_Portrait.class);
        singletaskActivities.put(1, list_stask_portrait);
        List<Class<?>> list_stask_landscape = new ArrayList<>();
        list_stask_landscape.add(StubActivitySingleTask_Landscape.class);
        list_stask_landscape.add(StubActivitySingleTask0_Landscape.class);
        list_stask_landscape.add(StubActivitySingleTask1_Landscape.class);
        list_stask_landscape.add(StubActivitySingleTask2_Landscape.class);
        singletaskActivities.put(0, list_stask_landscape);
        List<Class<?>> list_stask_behind = new ArrayList<>();
        list_stask_behind.add(StubActivitySingleTask_Behind.class);
        list_stask_behind.add(StubActivitySingleTask0_Behind.class);
        list_stask_behind.add(StubActivitySingleTask1_Behind.class);
        list_stask_behind.add(StubActivitySingleTask2_Behind.class);
        singletaskActivities.put(3, list_stask_behind);
        activityMapNormal.put(2, singletaskActivities);
    }

    /**
     * Same key layout as activityMapNormal but filled with the _TL_ classes; getTargetActivity
     * searches this table whenever the intent is translucent.
     */
    public static final Map<Integer, Map<Integer, List<Class<?>>>> activityMapTranslucent = new HashMap<>();
    static {
        Map<Integer, List<Class<?>>> stdActivities = new HashMap<>();
        List<Class<?>> list_std_portrait = new ArrayList<>();
        list_std_portrait.add(StubActivityStandard_TL_Portrait.class);
        list_std_portrait.add(StubActivityStandard0_TL_Portrait.class);
        stdActivities.put(1, list_std_portrait);
        List<Class<?>> list_std_landscape = new ArrayList<>();
        list_std_landscape.add(StubActivityStandard_TL_Landscape.class);
        list_std_landscape.add(StubActivityStandard0_TL_Landscape.class);
        stdActivities.put(0, list_std_landscape);
        List<Class<?>> list_std_behind = new ArrayList<>();
        list_std_behind.add(StubActivityStandard_TL_Behind.class);
        list_std_behind.add(StubActivityStandard0_TL_Behind.class);
        stdActivities.put(3, list_std_behind);
        activityMapTranslucent.put(0, stdActivities);

        // Same two-candidate single-top lists as the normal table, under key 1.
        Map<Integer, List<Class<?>>> singletopActivities = new HashMap<>();
        List<Class<?>> list_st_portrait = new ArrayList<>();
        list_st_portrait.add(StubActivitySingleTop_TL_Portrait.class);
        list_st_portrait.add(StubActivitySingleTop0_TL_Portrait.class);
        singletopActivities.put(1, list_st_portrait);
        List<Class<?>> list_st_landscape = new ArrayList<>();
        list_st_landscape.add(StubActivitySingleTop_TL_Landscape.class);
        list_st_landscape.add(StubActivitySingleTop0_TL_Landscape.class);
        singletopActivities.put(0, list_st_landscape);
        List<Class<?>> list_st_behind = new ArrayList<>();
        list_st_behind.add(StubActivitySingleTop_TL_Behind.class);
        list_st_behind.add(StubActivitySingleTop0_TL_Behind.class);
        singletopActivities.put(3, list_st_behind);
        activityMapTranslucent.put(1, singletopActivities);

        // Single-instance again sits under key 3, matching the normal table.
        Map<Integer, List<Class<?>>> singleinstanceActivities = new HashMap<>();
        List<Class<?>> list_si_portrait = new ArrayList<>();
        list_si_portrait.add(StubActivitySingleInstance_TL_Portrait.class);
        list_si_portrait.add(StubActivitySingleInstance0_TL_Portrait.class);
        singleinstanceActivities.put(1, list_si_portrait);
        List<Class<?>> list_si_landscape = new ArrayList<>();
        list_si_landscape.add(StubActivitySingleInstance_TL_Landscape.class);
        list_si_landscape.add(StubActivitySingleInstance0_TL_Landscape.class);
        singleinstanceActivities.put(0, list_si_landscape);
        List<Class<?>> list_si_behind = new ArrayList<>();
        list_si_behind.add(StubActivitySingleInstance_TL_Behind.class);
        list_si_behind.add(StubActivitySingleInstance0_TL_Behind.class);
        singleinstanceActivities.put(3, list_si_behind);
        activityMapTranslucent.put(3, singleinstanceActivities);

        Map<Integer, List<Class<?>>> singletaskActivities = new HashMap<>();
        List<Class<?>> list_stask_portrait = new ArrayList<>();
        list_stask_portrait.add(StubActivitySingleTask_TL_Portrait.class);
        list_stask_portrait.add(StubActivitySingleTask0_TL_Portrait.class);
        list_stask_portrait.add(StubActivitySingleTask1_TL_Portrait.class);
        list_stask_portrait.add(StubActivitySingleTask2_TL_Portrait.class);
        singletaskActivities.put(1, list_stask_portrait);
        List<Class<?>> list_stask_landscape = new ArrayList<>();
        list_stask_landscape.add(StubActivitySingleTask_TL_Landscape.class);
        list_stask_landscape.add(StubActivitySingleTask0_TL_Landscape.class);
        list_stask_landscape.add(StubActivitySingleTask1_TL_Landscape.class);
        list_stask_landscape.add(StubActivitySingleTask2_TL_Landscape.class);
        singletaskActivities.put(0, list_stask_landscape);
        // The fourth entry of this list, StubActivitySingleTask2_TL_Behind, is the fallback that
        // findActivityClass reads as activityMapTranslucent.get(2).get(3).get(3).
        List<Class<?>> list_stask_behind = new ArrayList<>();
        list_stask_behind.add(StubActivitySingleTask_TL_Behind.class);
        list_stask_behind.add(StubActivitySingleTask0_TL_Behind.class);
        list_stask_behind.add(StubActivitySingleTask1_TL_Behind.class);
        list_stask_behind.add(StubActivitySingleTask2_TL_Behind.class);
        singletaskActivities.put(3, list_stask_behind);
        activityMapTranslucent.put(2, singletaskActivities);
    }

    public static final Map<String, String> stringValues = new HashMap<>();
    /**
     * Maps a route to {launch mode, orientation} and the registered plugin class; written by
     * registerPluginActivity and read by getTargetActivity.
     */
    public static final Map<String, Pair<int[], Class<?>>> pluginRoutes = new ConcurrentHashMap<>();
    /**
     * Maps a route to a plugin feature class, written by registerPluginClass.
     */
    public static final Map<String, Class<?>> pluginClasses = new ConcurrentHashMap<>();

    /**
     * 获取目标Activity Class
     *
     * @param intent PluginIntent
     * @return 目标class
     */
    public static Class<?> getTargetActivity(PluginIntent intent) {
        // Stays null unless every check below passes; a null result is logged before being
        // returned.
        Class<?> result = null;
        // A null intent, or a null or empty target, skips the lookup and yields null.
        if (intent != null && intent.target != null && !intent.target.isEmpty()) {
            boolean isTranslucent = intent.translucent;
            // An unregistered target gives null here instead of reaching the fallback class.
            if (pluginRoutes.containsKey(intent.target)) {
                Pair<int[], Class<?>> routeValues = pluginRoutes.get(intent.target);
                // Routes whose class is not a PluginActivity subtype also give null.
                if (PluginActivity.class.isAssignableFrom(routeValues.second)) {
                    // Example: route {2, 1} with translucent true on API 26 becomes {2, 3}, so the
                    // single-task behind list of the translucent table is searched.
                    int[] adjustedLaunchMode = adjustLaunchMode(routeValues.first, isTranslucent);
                    result = findActivityClass(
                            adjustedLaunchMode,
                            isTranslucent ? activityMapTranslucent : activityMapNormal);
                }
            }
        }
        // Any null result, whatever the cause, is logged with the intent before being returned.
        if (result == null) {
            LogFactory.getLogger().e(TAG, () -> "AthenaComponent:getTargetActivity; intent invalid: "
                    + (intent == null ? "null" : intent));
        }
        return result;
    }

    /**
     * 获取目标Service Class
     *
     * @param intent PluginIntent
     * @return 目标class
     */
    public static Class<?> getTargetService(PluginIntent intent) {
        // Service targets are never resolved: for any input, including null, this logs and returns
        // null.
        LogFactory.getLogger().e(TAG, () -> "AthenaComponent:getTargetService; intent invalid: "
                + (intent == null ? "null" : intent));
        return null;
    }

    /**
     * 屏幕方向是否可重定向到 behind 类型
     *
     * @param launchMode int
     * @return true：允许；false：不允许。
     */
    public static boolean isRedirectableMode(int launchMode) {
        // The values here are the same ones mapLaunchMode redirects to behind; 3 is excluded
        // because it is already behind.
        switch (launchMode) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
                return true;
            default:
                return false;
        }
    }

    /**
     * Expects a two-element array {mode, orientation}; a null or wrong-length array, or a null or
     * empty map, returns null without using the fallback.
     */
    public static Class<?> findActivityClass(int[] launchMode, Map<Integer, Map<Integer, List<Class<?>>>> map) {
        Class<?> targetActivity = null;
        if (launchMode != null && launchMode.length == 2 && map != null && !map.isEmpty()) {
            final List<Class<?>> availableClasses;
            // An unknown mode key, or an unknown orientation key under a known mode, leaves the
            // list null, which leads to the fallback below.
            Map<Integer, List<Class<?>>> orientationMap = map.get(launchMode[0]);
            if (orientationMap != null) {
                availableClasses = orientationMap.get(launchMode[1]);
            } else {
                availableClasses = null;
            }
            // Mode keys outside 0 to 3 match no case and go straight to the fallback.
            switch (launchMode[0]) {
                case 0: {
                    if (availableClasses != null && !availableClasses.isEmpty()) {
                        // StandardActivity 不需要考虑unused
                        targetActivity = availableClasses.get(0);
                    }
                }
                break;
                case 1:
                case 2:
                case 3: {
                    if (availableClasses != null && !availableClasses.isEmpty()) {
                        // Candidates are tried in list order and the first unlisted one wins; for
                        // example, if ActivityHolder lists StubActivitySingleTop_Portrait, the
                        // search returns StubActivitySingleTop0_Portrait.
                        for (Class<?> clz : availableClasses) {
                            if (!ActivityHolder.getInstance().activityNames
                                    .contains(clz.getName())) {
                                targetActivity = clz;
                                break;
                            }
                        }
                    }
                }
                break;
            }

            // The fallback ignores the requested mode, orientation and table. It is returned even
            // when the normal table was searched and even if ActivityHolder lists its name.
            if (targetActivity == null) {
                LogFactory.getLogger().w(TAG, () -> "AthenaComponent:getUnusedActivity; not find class; use default");
                // 无可用类时，返回兜底列表的[2][3][3]
                try {
                    // If a link in this chain were missing, the NullPointerException would be
                    // caught and the method would return null.
                    targetActivity = activityMapTranslucent.get(2)
                            .get(3)
                            .get(3);
                } catch (Throwable e) {
                    // The stack trace is printed only in debug mode; otherwise the failure is
                    // dropped.
                    if (LogFactory.getDebugger().isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return targetActivity;
    }

    /**
     * Returns the same array when nothing changes and a new one otherwise, so the array stored in
     * pluginRoutes is never modified; a null or wrong-length array is returned as given.
     */
    public static int[] adjustLaunchMode(int[] launchMode, boolean translucent) {
        if (launchMode == null || launchMode.length != 2) {
            return launchMode;
        }

        // Only index 1, the orientation slot of the tables, is remapped; index 0, the mode, is
        // kept.
        int newLaunchMode = mapLaunchMode(translucent, launchMode[1], Build.VERSION.SDK_INT);
        if (newLaunchMode == launchMode[1]) {
            return launchMode;
        } else {
            return new int[]{launchMode[0], newLaunchMode};
        }
    }

    /**
     * Pure function of its three arguments, so it can be tested with any SDK value without a
     * device.
     */
    public static int mapLaunchMode(boolean translucent, int launchMode, int sdkInt) {
        // Non-translucent pages, and any SDK other than 26 or 27, keep the value unchanged.
        if (!translucent || !isOreoSdk(sdkInt)) {
            return launchMode;
        }
        // translucent && isOreoSdk
        switch (launchMode) {
            case 3:
                // behind 保持不变
                return launchMode;
            // Example: translucent orientation 0 on API 27 becomes 3; on API 28 the check above
            // returns 0 unchanged.
            case 0:
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
                // 透明页面在 Android 8.0/8.1 上改用 behind
                return 3;
            // Other values, such as 2, pass through unchanged; the tables have no such orientation
            // key, so findActivityClass then returns the fallback class.
            default:
                return launchMode;
        }
    }

    /**
     * True for exactly API levels 26 and 27.
     */
    public static boolean isOreoSdk(int sdkInt) {
        return sdkInt == 26 || sdkInt == 27;
    }

    /**
     * 注册插件启动Activity时的配置
     *
     * @param route            路由
     * @param launchMode       启动模式
     * @param screenOrientation 屏幕方向，-1 时默认为 1
     * @param pluginActivity   插件Activity类
     */
    public static void registerPluginActivity(
            String route, int launchMode, int screenOrientation, Class<?> pluginActivity) {
        // -1 becomes 1, the portrait key; any other value is stored as given, even one the tables
        // lack.
        if (screenOrientation == -1) {
            screenOrientation = 1;
        }
        // Registering the same route again replaces the earlier entry; a null route throws,
        // because ConcurrentHashMap rejects null keys.
        pluginRoutes.put(route, new Pair<>(new int[]{launchMode, screenOrientation}, pluginActivity));
    }

    /**
     * 注册插件功能类
     *
     * @param route       路由
     * @param pluginClazz 插件功能类
     */
    public static void registerPluginClass(String route, Class<?> pluginClazz) {
        // Replaces any earlier class for the route; a null route or a null class throws, because
        // ConcurrentHashMap rejects null keys and values.
        pluginClasses.put(route, pluginClazz);
    }

    /**
     * context 是否为插件框架的 Context 或 ProxyActivity
     */
    public static boolean isProxyContext(Context context) {
        // A PluginHostContext counts as a proxy whether or not it is an Activity.
        if (context instanceof PluginHostContext) {
            return true;
        } else if (context instanceof Activity) {
            // The cast works as a type test: an Activity that is not a ProxyActivity throws
            // ClassCastException, which is caught, so the result is false.
            try {
                ProxyActivity proxy = (ProxyActivity) context;
                return true;
            } catch (Throwable ignored) {
            }
        }
        // Reached for null, for non-Activity contexts other than PluginHostContext, and for a
        // failed cast.
        return false;
    }
}
