// Stand-in for the GDT ad SDK's self-rendered ad loader (com.qq.e.ads.nativ.NativeUnifiedAD): a load answers with the asked number of placeholder ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.constants.LoadAdParams;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD extends LiteAbstractAD {
    private final NativeADUnifiedListener listener;
    private int minVideoDuration;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener, null);
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        super(context, posId, token);
        this.listener = listener;
    }

    public void setMinVideoDuration(int seconds) { minVideoDuration = seconds; }

    public void setMaxVideoDuration(int seconds) { maxVideoDuration = seconds; }

    public void loadData(int count) {
        load(() -> {
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                list.add(new NativeUnifiedADData(posId, i, 1));
            }
            listener.onADLoaded(list);
        }, listener::onNoAD);
    }

    public void loadData(int count, LoadAdParams params) {
        setLoadAdParams(params);
        loadData(count);
    }
}
