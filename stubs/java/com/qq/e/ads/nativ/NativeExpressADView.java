// Stand-in for the GDT ad SDK's express ad view (com.qq.e.ads.nativ.NativeExpressADView): render draws a placeholder card; it is exposed once attached, reports clicks, and its close button closes it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.AdData;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final int index;
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeExpressMediaListener mediaListener;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;
    public Map<String, Object> winNotification;
    public Map<String, Object> lossNotification;

    public NativeExpressADView(Context context, ADSize size, String posId, int index, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.posId = posId;
        this.index = index;
        this.listener = listener;
    }

    public AdData getBoundData() {
        return new AdData() {
            public int getAdPatternType() { return 1; }

            public String getTitle() { return "GDT ad " + posId + "#" + index; }
        };
    }

    public void setMediaListener(NativeExpressMediaListener listener) { mediaListener = listener; }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) { downloadConfirmListener = listener; }

    public int getECPM() { return LiteAbstractAD.DEFAULT_ECPM; }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "gdt-" + posId + "-" + index);
        return info;
    }

    public void sendWinNotification(Map<String, Object> map) { winNotification = map; }

    public void sendLossNotification(Map<String, Object> map) { lossNotification = map; }

    public void render() {
        handler.post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            removeAllViews();
            TextView card = new TextView(getContext());
            card.setText(getBoundData().getTitle());
            card.setBackgroundColor(Color.LTGRAY);
            card.setGravity(Gravity.CENTER);
            card.setOnClickListener(v -> listener.onADClicked(this));
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> listener.onADClosed(this));
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            rendered = true;
            listener.onRenderSuccess(this);
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered) {
            handler.post(this::expose);
        }
    }

    private void expose() {
        if (!exposed && !destroyed) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
