/*
 * Runs start-up callbacks for observers kept in a static list, deciding when each runs from the
 * type it reports. registerObserver may call init at once and then stores each observer only once.
 * init saves the context, hands the plugin names to DHHookUtils.loadClass, and then re-runs only
 * the MORE_INIT observers.
 */
package com.dh.framework.manager;

import android.content.Context;
import android.util.Log;

import com.dh.framework.utils.DHHookUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 初始化管理模块
 */
public final class InitManager {

    public static final int NOW_INIT = 1001;// 马上初始化

    public static final int ONCE_INIT = 1002;// 只初始化一次

    public static final int DELAY_INIT = 1003;// 延迟初始化

    public static final int SYNC_INIT = 1004;// 同步初始化

    public static final int ASYNC_INIT = 1005;// 异步初始化

    public static final int MORE_INIT = 1006; // 可多次初始化

    private static Context mContext;

    private static List<CacheManager.Observer> observers = new ArrayList<>();


    public static void init(final Context context, List<String> plugins) {
        mContext = context;
        DHHookUtils.loadClass(plugins);

        loopInit(mContext);
    }




    private static void loopInit(Context context) {
        if (observers.size() == 0) {
            return;
        }

        for (final CacheManager.Observer o : observers) {
            if (o.initType() == MORE_INIT) {
                o.init(context);
            }
        }

    }

    public static void registerObserver(CacheManager.Observer o) {
        try {
            // Registering before init passes a null context, because mContext is set only by init.
            if (o.initType() == NOW_INIT) {
                o.init(mContext);
            } else if (o.initType() == ONCE_INIT && "".equals(CacheManager.getString("start_type"))) {
                o.init(mContext);
            }

            // Registering an equal observer a second time runs a NOW_INIT init again, but the
            // observer is not listed twice.
            if (!observers.contains(o)) {
                observers.add(o);
            }
        } catch (Exception e) {
            Log.e("dhunion", e.toString());
        }

    }

}
