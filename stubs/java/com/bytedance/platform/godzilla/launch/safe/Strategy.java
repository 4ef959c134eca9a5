// Stand-in for the crash-protection library (not served): a launch crash, its fix and how many
// crashes in a row call for it.
package com.bytedance.platform.godzilla.launch.safe;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;
import com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait;

public class Strategy {
    public final CrashPortrait portrait;
    public final CrashHandler handler;
    public final int limit;
    final Context context;

    public Strategy(CrashPortrait portrait, CrashHandler handler, int limit, Context context) {
        this.portrait = portrait;
        this.handler = handler;
        this.limit = limit;
        this.context = context;
    }

    @Override
    public String toString() {
        return "Strategy{" + portrait.key() + " -> " + (handler == null ? "none" : handler.eP()) + "}";
    }
}
