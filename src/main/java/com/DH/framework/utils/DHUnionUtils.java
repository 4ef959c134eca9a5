/*
 * Builds a channel platform class name from a channel code, using "test" when the code is empty,
 * and passes it to DHHookUtils.getClassSingleton.
 */
package com.dh.framework.utils;

import android.util.Log;

/**
 * DHUnion包装工具类
 *
 */
public class DHUnionUtils {

    public static Object getPlatformUnionImpl(String mChannel) {
        if (mChannel.equals("")) {
            mChannel = "test";
            Log.d("DH_","母包默认使用测试渠道");
        }
        // Channel "test" yields com.dh.platform.channel.test.DHPlatform2test; a null code throws
        // before this point.
        String platformName = "DHPlatform2" + mChannel;
        return com.dh.framework.utils.DHHookUtils.getClassSingleton("com.dh.platform.channel." + mChannel + "." + platformName);
    }

}
