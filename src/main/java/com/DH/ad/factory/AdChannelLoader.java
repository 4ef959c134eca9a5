/*
 * Resolves ad classes from a channel name by building a fully qualified class name and fetching
 * its singleton through DHHookUtils, returning null when the result has the wrong type; also
 * offers a fixed not-ready reply.
 */
package com.dh.ad.factory;

import android.app.Activity;

import com.dh.DALVADEXConst;
import com.dh.ad.AdChannel;
import com.dh.ad.entities.DHAdPlayInfo;
import com.dh.ad.entities.IDHADBase;
import com.dh.ad.message.AdMessages;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;

/**
 * 按类名加载广告渠道实现
 */
public class AdChannelLoader {

    /**
     * Always answers REQ_AD with result 1 and the not-ready message; activity and playInfo
     * are not read.
     */
    public static void reportNotReady(Activity activity, DHAdPlayInfo playInfo, IDHSDKCallback callback) {
        if (callback != null) {
            callback.onDALVADEXResult(DALVADEXConst.REQ_AD, 1, AdMessages.MSG_AD_NOT_READY);
        }
    }

    //利用反射实例化Channel
    public static AdChannel loadChannel(String name) {
        // Example: name "tobid" gives com.dh.ad.channel.tobid.DHAd2tobid.
        String clazz = "DHAd2" + name;
        Object result = DHHookUtils.getClassSingleton("com.dh.ad.channel." + name + "." + clazz);
        return (result instanceof AdChannel) ? (AdChannel) result : null;
    }

    //利用反射实例化Ad
    public static IDHADBase loadAdBase(String channel, String clazz) {
        String c = "com.dh.ad.channel." + channel + "." + clazz;
        Log.d(c);
        Object result = DHHookUtils.getClassSingleton(c);
        // A null lookup also fails isInstance, so the platform package is tried next, e.g.
        // com.dh.platform.channel.tobid.DHAd2tobid for channel "tobid" and class "DHAd2tobid".
        if(!IDHADBase.class.isInstance(result)){
            result = DHHookUtils.getClassSingleton("com.dh.platform.channel." + channel + "." + clazz);
        }
        return (result instanceof IDHADBase) ? (IDHADBase) result : null;
    }

}
