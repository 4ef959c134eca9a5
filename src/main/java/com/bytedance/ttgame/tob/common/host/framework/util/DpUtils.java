/*
 * Two view measurement helpers: one measures a view's natural height before layout, the other
 * converts density-independent pixels to pixels.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DpUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取view未显示时的height
     */
    public static int unDisplayViewHeight(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true,
                "e1cd72da6c2d7ed14ad30ab7441463a2");
        if (result != null) {
            return (Integer) result.result;
        }
        // UNSPECIFIED specs with size 0 let the view report the height it wants with no parent
        // limit; measure() stores that size on the view as a side effect.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    public static int dip2px(Context context, float dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, dpValue}, null, changeQuickRedirect, true,
                "cf9a91cbfda7ceff05182112baf974c5");
        if (result != null) {
            return (Integer) result.result;
        }
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75
            // gives 27.5 + 0.5 = 28. A null context yields 0.
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }
}
