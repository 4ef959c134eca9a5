/*
 * Process-wide singleton that sends the game-activation report to IDataLinkService, or records it
 * as pending when that service is not yet registered. onGameActive forwards the report when the
 * service lookup succeeds and otherwise sets a flag. getAndSetPending reads and clears that flag,
 * so it reports true at most once for each pending activation.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DataLinkReportService {

    private static final String TAG = "DataLinkReportService";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only by onGameActive and cleared only by getAndSetPending.
     */
    private boolean isPending = false;

    public static DataLinkReportService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates INSTANCE lazily
     * and only once.
     */
    private static final class InstanceHolder {
        static final DataLinkReportService INSTANCE = new DataLinkReportService();
    }

    public boolean onGameActive() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "493bfaeb90797d1c15180e74dc257fd1");
        if (result != null) {
            return (Boolean) result.result;
        }
        if(ServiceManager.getService(IDataLinkService.class) == null) {
            isPending = true;
            ALogger.i(TAG, "[initSwitch]onGameActive isPending" );
            // Returns true while pending, so the caller sees success even though nothing has been
            // reported yet.
            return true;
        }
        ALogger.i(TAG, "[initSwitch]onGameActive ServiceManager.getService isPrepared");
        return ServiceManager.getService(IDataLinkService.class).onGameActive();
    }

    public boolean getAndSetPending(){
        boolean tmp = isPending;
        isPending = false;
        return tmp;
    }

}
