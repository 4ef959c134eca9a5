// Stand-in for the GDT ad SDK's ad base (com.qq.e.ads.LiteAbstractAD): a placement's placeholder ad, loaded on the main thread once the SDK has started, with its price, bidding notices and request info.
package com.qq.e.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public abstract class LiteAbstractAD {
    public static final int DEFAULT_ECPM = 120;
    public static final int ERROR_NOT_STARTED = 2003;
    public static final int ERROR_NO_AD = 5004;
    /** A placeholder ad stays valid for half an hour after its load. */
    public static final long VALID_MS = 30 * 60 * 1000L;

    protected final Context context;
    protected final String posId;
    protected final String token;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean loaded;
    protected boolean shown;
    protected boolean destroyed;
    protected long expireAt;
    public int bidECPM = -1;
    public Map<String, Object> winNotification;
    public Map<String, Object> lossNotification;
    protected LoadAdParams loadAdParams;
    protected DownloadConfirmListener downloadConfirmListener;

    protected LiteAbstractAD(Context context, String posId, String token) {
        this.context = context;
        this.posId = posId;
        this.token = token;
    }

    /** Runs a load on the main thread: the placeholder when the SDK has started and the placement is set, else the error. */
    protected void load(Runnable onLoad, java.util.function.Consumer<AdError> onError) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (!GDTAdSdk.isStarted()) {
                onError.accept(new AdError(ERROR_NOT_STARTED, "SDK 未初始化, 详细码：" + ERROR_NOT_STARTED));
                return;
            }
            if (posId == null || posId.isEmpty()) {
                onError.accept(new AdError(ERROR_NO_AD, "广告位为空, 详细码：" + ERROR_NO_AD));
                return;
            }
            loaded = true;
            shown = false;
            expireAt = SystemClock.elapsedRealtime() + VALID_MS;
            onLoad.run();
        });
    }

    public void sendWinNotification(Map<String, Object> map) { winNotification = map; }

    public void sendLossNotification(Map<String, Object> map) { lossNotification = map; }

    public int getECPM() { return loaded ? DEFAULT_ECPM : -1; }

    public void setBidECPM(int price) { bidECPM = price; }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "gdt-" + posId);
        return info;
    }

    public void setLoadAdParams(LoadAdParams params) { loadAdParams = params; }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) { downloadConfirmListener = listener; }

    public boolean isValid() {
        return loaded && !destroyed && SystemClock.elapsedRealtime() < expireAt;
    }

    public boolean hasShown() { return shown; }

    public void destroy() { destroyed = true; }
}
