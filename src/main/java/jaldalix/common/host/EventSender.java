/*
 * Periodically uploads collected event packs and records which ones to delete or retry. sendEvents
 * first reports any pending play session through AppLog and builds a request header from the app
 * parameters. It then gathers fresh packs from PackManager plus its stored pending packs and
 * uploads each. Two throttles apply: a persisted downgrade level that caps send rounds per window
 * and climbs on back-off responses, and the host's per-window quota and random drop rate. Outcomes
 * go back to PackManager through handleResult.
 */
package jaldalix.common.host;

import android.os.Bundle;

import com.ralnevan.applog.AppLog;
import com.bytedance.apm.common.utility.NetworkUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class EventSender extends BaseWorker {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single-entry schedule returned by getIntervals.
     */
    public static final long[] intervals = {10000L};

    /**
     * Downgrade throttle created with the "sender_" prefix; level changes write downgrade_time and
     * downgrade_index under that prefix in its preferences.
     */
    public DowngradeState downgrade;

    public EventSender(HostContext context) {
        super(context);
        this.downgrade = new DowngradeState("sender_", context.sdkHost);
    }

    @Override
    public long[] getIntervals() {
        return intervals;
    }

    /**
     * Returns false without sending when the app status is 0 or no header could be built;
     * otherwise returns true, even if every pack was held back or failed.
     */
    @Override
    public boolean sendEvents() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1ff9f3d4b8c70e571177e3cceba2747f");
        if (patchProxyResult != null) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        Bundle sessionTrackerBundle;
        // A non-null bundle from the session tracker is logged as a play_session event and flushed
        // at once, before the status check below.
        if (!(runtime.sessionTracker == null || (sessionTrackerBundle = runtime.sessionTracker.getBundle(currentTimeMillis, 50000L)) == null)) {
            AppLog.getInstance(runtime.appInfo.getContext()).onEventV3("play_session", sessionTrackerBundle);
            AppLog.getInstance(runtime.appInfo.getContext()).flush();
        }
        PackManager packManager = runtime.getPackManager();
        final AppInfo appInfo = runtime.appInfo;
        if (appInfo.getStatus() != 0) {
            SessionTracker session = runtime.sessionTracker;
            // The network access type is refreshed in the parameters only while a session is
            // running, before the header is built from them.
            if (session != null && session.hasSession()) {
                appInfo.put("access", NetworkUtils.getNetworkAccessType(NetworkUtils.getNetworkTypeFast(appInfo.context)));
            }
            JSONObject header = JsonParser.addOaid(appInfo.getParams());
            if (header == null) {
                Logger2.log((Throwable) null);
                return false;
            }
            // The optional callback edits the header in place before packs are collected with it.
            HeaderCustomCallback headerCustomCallback = AppLog.getHeaderCustomCallback();
            if (headerCustomCallback != null) {
                headerCustomCallback.customizeHeader(header);
            }
            ArrayList<Pack> pendingPacks = packManager.collect(header);
            PackManager packManager2 = runtime.getPackManager();
            ArrayList<Pack> deletePacks = new ArrayList<>();
            ArrayList<Pack> updatePacks = new ArrayList<>();
            // While downgraded, only a limited number of send rounds is allowed per time window
            boolean canSend = true;
            // LEVELS[level][0] is the window length and LEVELS[level][2] the number of rounds
            // allowed in it. Example: with a limit of 3, rounds two and three raise count to 2 and
            // 3, and a fourth round inside the same window is refused; the first round after the
            // window ends resets count to 1.
            if (this.downgrade.isActive()) {
                long now = System.currentTimeMillis();
                if (now - this.downgrade.windowStart >= DowngradeState.LEVELS[this.downgrade.level][0]) {
                    this.downgrade.count = 1;
                    this.downgrade.windowStart = now;
                } else {
                    if (this.downgrade.count >= DowngradeState.LEVELS[this.downgrade.level][2]) {
                        canSend = false;
                    }
                    if (canSend) {
                        this.downgrade.count++;
                    }
                }
            }
            // A refused round uploads nothing: every freshly collected pack is handed back for
            // update and none are deleted.
            if (!canSend) {
                updatePacks.addAll(pendingPacks);
                packManager2.handleResult(deletePacks, updatePacks, pendingPacks);
            } else {
                HostContext hostRuntime = runtime;
                SdkHost sdkHost = hostRuntime.sdkHost;
                AppInfo info = hostRuntime.appInfo;
                List<Pack> packs = new ArrayList<>();
                if (!pendingPacks.isEmpty()) {
                    packs.addAll(pendingPacks);
                }
                // Packs kept from earlier rounds are appended after the new ones, so fresh packs
                // are tried first.
                List<Pack> list = packManager2.getPendingPacks();
                if (!list.isEmpty()) {
                    packs.addAll(list);
                }
                if (packs.size() > 0) {
                    String[] urls = HostUrls.getUrls(runtime, info.getParams(), false);
                    boolean launchEnabled = sdkHost.launchEnabled;
                    for (int i = 0; i < packs.size(); i++) {
                        Pack pack = packs.get(i);
                        // Packs without data are deleted instead of uploaded.
                        if (pack.data == null || pack.data.length <= 0) {
                            deletePacks.add(pack);
                        } else {
                            // A pack is held back when the per-window quota is used up or it falls into the drop rate
                            boolean dropped = false;
                            // The quota check runs only when rateLimit is positive.
                            if (sdkHost.rateLimit > 0) {
                                long window = sdkHost.getWindow();
                                long now = System.currentTimeMillis();
                                if (now < sdkHost.windowStart + window) {
                                    if (sdkHost.windowCount >= sdkHost.maxCount) {
                                        dropped = true;
                                    } else {
                                        sdkHost.windowCount++;
                                    }
                                } else {
                                    // Moves windowStart forward by whole windows so it stays
                                    // aligned: start 1000, window 600 and now 2500 give 1000 + 2 ×
                                    // 600 = 2200, and this pack counts as the first of the new
                                    // window.
                                    sdkHost.windowStart += ((now - sdkHost.windowStart) / window) * window;
                                    sdkHost.windowCount = 1;
                                }
                            }
                            // rateLimit acts as a drop rate out of 10000: 2500 drops about a
                            // quarter of packs at random, 10000 or more drops all of them, and 0
                            // or less drops none.
                            if (!dropped && (sdkHost.rateLimit >= 10000 || (sdkHost.rateLimit > 0 && sdkHost.rateLimit < 10000 && new Random().nextInt(10000) < sdkHost.rateLimit))) {
                                dropped = true;
                            }
                            if (dropped) {
                                // Only held-back packs from this round's collection are queued for
                                // update; held-back stored packs are left as they are.
                                if (pendingPacks.contains(pack)) {
                                    updatePacks.add(pack);
                                }
                            } else {
                                int status;
                                // Non-launch packs are skipped when launch sending is off and
                                // treated as status 200, so they are deleted.
                                if (pack.isLaunch() || launchEnabled) {
                                    status = PackUploader.upload(urls, pack.data, sdkHost);
                                } else {
                                    Logger2.log("no launch pack.", null);
                                    status = 200;
                                }
                                // On back-off the level rises by one unless it is already the
                                // last, with count reset and the change persisted; at the last
                                // level only errors resets. The break leaves the rest of this
                                // round's packs unprocessed.
                                if (PackUploader.isBackOff(status)) {
                                    // Raise the downgrade level and stop sending for this round
                                    if (this.downgrade.isActive()) {
                                        DowngradeState state = this.downgrade;
                                        long now = System.currentTimeMillis();
                                        if (state.level < DowngradeState.LEVELS.length - 1) {
                                            state.level++;
                                            state.count = 1;
                                            state.errors = 0;
                                            state.windowStart = now;
                                            state.downgradeTime = now;
                                            state.storage.preferences.edit().putLong(KeyBuilder.build(new StringBuilder(), state.prefix, "downgrade_time"), now).putInt(KeyBuilder.build(new StringBuilder(), state.prefix, "downgrade_index"), state.level).apply();
                                        } else {
                                            state.errors = 0;
                                        }
                                    }
                                    if (pendingPacks.contains(pack)) {
                                        pack.status = status;
                                        updatePacks.add(pack);
                                    }
                                    break;
                                } else if (status == 200) {
                                    // Successful sends gradually lower the downgrade level again
                                    if (this.downgrade.isActive()) {
                                        DowngradeState state = this.downgrade;
                                        long now = System.currentTimeMillis();
                                        if (state.errors < DowngradeState.LEVELS[state.level][1] && now - state.downgradeTime <= 1800000L) {
                                            state.errors++;
                                        } else if (state.level > 0) {
                                            state.level--;
                                            state.count = 1;
                                            state.errors = 1;
                                            state.windowStart = now;
                                            state.downgradeTime = now;
                                            state.storage.preferences.edit().putLong(KeyBuilder.build(new StringBuilder(), state.prefix, "downgrade_time"), now).putInt(KeyBuilder.build(new StringBuilder(), state.prefix, "downgrade_index"), state.level).apply();
                                        }
                                    }
                                    deletePacks.add(pack);
                                } else {
                                    pack.status = status;
                                    updatePacks.add(pack);
                                }
                            }
                        }
                    }
                    // hasSent is set when any pack remains to be updated.
                    runtime.hasSent = updatePacks.size() > 0;
                    if (deletePacks.size() > 0 || updatePacks.size() > 0) {
                        packManager2.handleResult(deletePacks, updatePacks, pendingPacks);
                    }
                    Logger2.log("sender " + deletePacks.size() + " " + packs.size(), null);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The polling interval follows the host's quota window from getWindow.
     */
    @Override
    public long getInterval() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b2d72ae4b563e519617c2f97a517724d");
        if (patchProxyResult != null) {
            return ((Long) patchProxyResult.result).longValue();
        }
        return runtime.sdkHost.getWindow();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getName() {
        return "sender";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
