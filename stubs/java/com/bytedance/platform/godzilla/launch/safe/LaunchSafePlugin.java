// Stand-in for the crash-protection library (not served): counts the crashes that come within the
// timeout after a launch (kept across launches); when a strategy's crash reaches its limit, its fix
// runs and the count starts again.
package com.bytedance.platform.godzilla.launch.safe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.bytedance.platform.godzilla.plugin.AbsPlugin;
import com.bytedance.platform.godzilla.plugin.StartType;

import java.util.List;

public class LaunchSafePlugin extends AbsPlugin {
    public interface IFetchConfig {
        int eM();

        long eN();

        List<Strategy> eT();

        void a(Strategy strategy, String crashKey, int count);

        void h(String crashKey, int count);
    }

    private final IFetchConfig config;
    private long startedAt;

    public LaunchSafePlugin(IFetchConfig config) {
        this.config = config;
    }

    @Override
    public String getName() {
        return "LaunchSafePlugin";
    }

    @Override
    public synchronized void start(StartType type) {
        if (type != StartType.REGISTER_EXCEPTION || startedAt != 0) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                onCrash(t, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    void onCrash(Thread t, Throwable e) {
        if (SystemClock.uptimeMillis() - startedAt > config.eN()) {
            return;
        }
        List<Strategy> strategies = config.eT();
        if (strategies == null) {
            return;
        }
        StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
        for (Strategy s : strategies) {
            boolean hit = (s.portrait.throwableClassName.isEmpty() || s.portrait.throwableClassName.equals(e.getClass().getName()))
                    && (s.portrait.clazzName.isEmpty() || (top != null && s.portrait.clazzName.equals(top.getClassName())))
                    && (s.portrait.threadName.isEmpty() || s.portrait.threadName.equals(t.getName()));
            if (!hit) {
                continue;
            }
            String key = s.portrait.key();
            SharedPreferences sp = s.context.getSharedPreferences("godzilla_launch_safe", Context.MODE_PRIVATE);
            int count = sp.getInt(key, 0) + 1;
            config.h(key, count);
            if (count >= Math.max(1, s.limit) && s.handler != null) {
                s.handler.at(s.context);
                sp.edit().remove(key).commit();
                config.a(s, key, count);
            } else {
                sp.edit().putInt(key, count).commit();
            }
        }
    }
}
