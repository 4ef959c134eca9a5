/*
 * Receives applog session callbacks and records the session string of each batch event in
 * CommonCoreData. Session start and terminate callbacks do nothing.
 */
package jaldalix.common.host;

import com.bytedance.applog.ISessionObserver;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class SessionEventObserver implements ISessionObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onSessionStart(long launchTime, String session) {
    }

    @Override
    public void onSessionTerminate(long launchTime, String session, JSONObject params) {
    }

    @Override
    public void onSessionBatchEvent(long launchTime, String session, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{new Long(launchTime), session, params}, this, changeQuickRedirect, false, "bfb69db1fc21c6a45f1204e4cfdf6c66") != null) {
            return;
        }
        // Each batch event overwrites the stored value, so CommonCoreData holds the session of the
        // latest batch.
        CommonCoreData.getInstance().setSessionValue(session);
    }
}
