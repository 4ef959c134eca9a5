// Stand-in for the GDT ad SDK's banner view (com.qq.e.ads.banner2.UnifiedBannerView): a load receives a placeholder banner (a plain view inside this one); it is exposed once it is attached to a window.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;
    private long expireAt;
    public int refreshSeconds = 30;
    public Map<String, Object> winNotification;
    public Map<String, Object> lossNotification;
    public LoadAdParams loadAdParams;
    public DownloadConfirmListener downloadConfirmListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener, Map<String, String> tags, String token) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) { loadAdParams = params; }

    public void setRefresh(int seconds) { refreshSeconds = seconds; }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) { downloadConfirmListener = listener; }

    public void loadAD() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (!GDTAdSdk.isStarted()) {
                listener.onNoAD(new AdError(LiteAbstractAD.ERROR_NOT_STARTED, "SDK 未初始化, 详细码：" + LiteAbstractAD.ERROR_NOT_STARTED));
                return;
            }
            removeAllViews();
            View banner = new View(getContext());
            banner.setBackgroundColor(Color.LTGRAY);
            banner.setOnClickListener(v -> listener.onADClicked());
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loaded = true;
            exposed = false;
            expireAt = SystemClock.elapsedRealtime() + LiteAbstractAD.VALID_MS;
            listener.onADReceive();
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            handler.post(this::expose);
        }
    }

    private void expose() {
        if (!exposed && !destroyed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public boolean isValid() {
        return loaded && !destroyed && SystemClock.elapsedRealtime() < expireAt;
    }

    public int getECPM() { return loaded ? LiteAbstractAD.DEFAULT_ECPM : -1; }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "gdt-" + posId);
        return info;
    }

    public void sendWinNotification(Map<String, Object> map) { winNotification = map; }

    public void sendLossNotification(Map<String, Object> map) { lossNotification = map; }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
