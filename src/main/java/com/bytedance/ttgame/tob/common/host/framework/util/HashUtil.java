/*
 * Computes a 64-bit form of the String.hashCode polynomial, h = 31*h + c, then clears the sign bit
 * so the result is never negative.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 64 位版本的 String.hashCode()，结果为非负数。
 */
public class HashUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static long longHashCode(String str){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true,
                "062149034957cbd4e3ed3f7f53300458");
        if (result != null) {
            return (Long) result.result;
        }
        char val[] = str.toCharArray();
        // For "ab" the steps are 97, then 97*31 + 98 = 3105. An empty string returns 0, and str
        // must not be null.
        long h = 0;
        if (val.length>0) {
            for (char v : val){
                h = (h << 5) - h + v; //(val << 5) - val = val * 31
            }
        }
        if (h < 0){
            h &= 0x7FFFFFFFFFFFFFFFl;
        }
        return h;
    }
}
