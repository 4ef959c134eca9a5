/*
 * Wraps one plugin message as a task. Running it against an SDK instance dispatches the message
 * and then flushes.
 */
package cn.thinkingdata.analytics.utils.plugin;

import cn.thinkingdata.analytics.N;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

public final class PluginTask implements N {
    public final PluginMessage message;

    public PluginTask(PluginMessage message) {
        this.message = message;
    }

    @Override
    public final void a(ThinkingAnalyticsSDK sdk) {
        PluginDispatcher.dispatch(message, sdk);
        // The flush runs even when the dispatcher dropped the message.
        sdk.flush();
    }
}
