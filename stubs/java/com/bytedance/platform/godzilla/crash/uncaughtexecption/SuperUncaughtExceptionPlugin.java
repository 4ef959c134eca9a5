// Stand-in for the crash-protection library (not served): on REGISTER_EXCEPTION it catches uncaught
// exceptions; one that fits a portrait of this app version is swallowed and reported, others go on.
package com.bytedance.platform.godzilla.crash.uncaughtexecption;

import android.content.Context;

import com.bytedance.platform.godzilla.common.CrashPortrait;
import com.bytedance.platform.godzilla.plugin.AbsPlugin;
import com.bytedance.platform.godzilla.plugin.StartType;

import java.util.List;

public class SuperUncaughtExceptionPlugin extends AbsPlugin {
    public interface ConfigFetcher {
        List<CrashPortrait> eR();

        String getAppVersion();

        int eS();

        void a(CrashPortrait portrait);
    }

    private final ConfigFetcher fetcher;
    private volatile boolean registered;

    public SuperUncaughtExceptionPlugin(ConfigFetcher fetcher, Context context) {
        this.fetcher = fetcher;
    }

    @Override
    public String getName() {
        return "SuperUncaughtExceptionPlugin";
    }

    @Override
    public synchronized void start(StartType type) {
        if (type != StartType.REGISTER_EXCEPTION || registered) {
            return;
        }
        registered = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashPortrait hit = find(t, e);
                if (hit != null) {
                    fetcher.a(hit);
                    return;
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    CrashPortrait find(Thread t, Throwable e) {
        List<CrashPortrait> portraits = fetcher.eR();
        if (portraits == null) {
            return null;
        }
        for (CrashPortrait p : portraits) {
            if ((p.updateVersion == 0 || p.updateVersion == fetcher.eS()) && p.matches(t, e)) {
                return p;
            }
        }
        return null;
    }
}
