// Stand-in for the GDT ad SDK's native ad container (com.qq.e.ads.nativ.widget.NativeAdContainer): the view a self-rendered ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
