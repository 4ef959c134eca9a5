// Stand-in for the GDT ad SDK's express (template) ad loader (com.qq.e.ads.nativ.NativeExpressAD): a load answers with the asked number of placeholder ad views.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD extends LiteAbstractAD {
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError adError);
    }

    private final ADSize size;
    private final NativeExpressADListener listener;
    public VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, posId, listener, null);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener, String token) {
        super(context, posId, token);
        this.size = size;
        this.listener = listener;
    }

    public void setAdParams(LoadAdParams params) { setLoadAdParams(params); }

    public void setVideoOption(VideoOption option) { videoOption = option; }

    public void setMinVideoDuration(int seconds) { minVideoDuration = seconds; }

    public void setMaxVideoDuration(int seconds) { maxVideoDuration = seconds; }

    public void loadAD(int count) {
        load(() -> {
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                list.add(new NativeExpressADView(context, size, posId, i, listener));
            }
            listener.onADLoaded(list);
        }, listener::onNoAD);
    }
}
