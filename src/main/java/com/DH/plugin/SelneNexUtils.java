package com.dh.plugin;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHHookUtils;
import com.dh.plugin.base.ad.EmptyAd;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.EmptyAnalysis;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.EmptyFaq;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.gamepad.EmptyGamePad;
import com.dh.plugin.base.gamepad.IDHGamePad;
import com.dh.plugin.base.platform.EmptyPlatform;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.push.EmptyPush;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.EmptyShare;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.EmptyVoice;
import com.dh.plugin.base.voice.IDHVoice;

/**
 * 获取插件的类及回调的提供类
 */
public class SelneNexUtils {
    /**
     * The message joins plugin number and text, e.g. pluginNum 3 and errMsg "login" give "No.3
     * plugin empty login". dalvadexCallback must not be null.
     */
    public static void emptyPluginCallback(int pluginNum, int reqCode, int errorCode, String errMsg, IDHSDKCallback dalvadexCallback) {
        dalvadexCallback.onDALVADEXResult(reqCode, errorCode, "No." + pluginNum + " plugin empty " + errMsg);
    }

    /**
     * 按类名获取插件单例，不存在时返回null
     */
    public static Object getPluginSingleton(String name) {
        // Returns null when no singleton is registered under the class name; callers treat null as
        // "plugin not packaged".
        Object realInstance = null;
        realInstance = DHHookUtils.getClassSingleton(name);
        return realInstance;
    }

    /**
     * 得到IDHPlatform接口声明的实现类
     */
    public static IDHPlatform getPlatform() {
        // When the platform plugin is absent, the empty implementation is returned, so callers
        // never receive null. A singleton that does not implement IDHPlatform fails here with
        // ClassCastException.
        Object channel = getPluginSingleton("com.dh.platform.DHPlatform");
        IDHPlatform dhPlatform;
        if (channel != null) {
            dhPlatform = (IDHPlatform) channel;
        } else {
            dhPlatform = getEmptyPlatform();
        }
        return dhPlatform;
    }

    public static IDHPlatform getEmptyPlatform() {
        return EmptyPlatform.getInstance();
    }

    /**
     * 得到IDHAnalysis接口声明的实现类
     */
    public static IDHAnalysis getAnalysis() {
        // Falls back to the empty analysis implementation when the plugin class is absent, so the
        // result is never null.
        Object analysis = getPluginSingleton("com.dh.analysis.DHAnalysis");
        IDHAnalysis dhAnalysis;
        if (analysis != null) {
            dhAnalysis = (IDHAnalysis) analysis;
        } else {
            dhAnalysis = getEmptyAnalysis();
        }
        return dhAnalysis;
    }

    public static IDHAnalysis getEmptyAnalysis() {
        return EmptyAnalysis.getInstance();
    }

    /**
     * 得到IDHFaq接口声明的实现类
     */
    public static IDHFaq getFaq() {
        // Falls back to the empty FAQ implementation when the plugin class is absent, so the
        // result is never null.
        Object faq = getPluginSingleton("com.dh.faq.DHFaq");
        IDHFaq dhFaq;
        if (faq != null) {
            dhFaq = (IDHFaq) faq;
        } else {
            dhFaq = getEmptyFaq();
        }
        return dhFaq;
    }

    public static IDHFaq getEmptyFaq() {
        return EmptyFaq.getInstance();
    }

    /**
     * 得到IDHShare接口声明的实现类
     */
    public static IDHShare getShare() {
        // Falls back to the empty share implementation when the plugin class is absent, so the
        // result is never null.
        Object share = getPluginSingleton("com.dh.share.DHShare");
        IDHShare dhShare;
        if (share != null) {
            dhShare = (IDHShare) share;
        } else {
            dhShare = getEmptyShare();
        }
        return dhShare;
    }

    public static IDHShare getEmptyShare() {
        return EmptyShare.getInstance();
    }

    /**
     * 得到IDHAd接口声明的实现类
     */
    public static IDHAd getAdvertise() {
        // Falls back to the empty ad implementation when the plugin class is absent, so the result
        // is never null.
        Object advertise = getPluginSingleton("com.dh.ad.DHAd");
        IDHAd dhAdvertise;
        if (advertise != null) {
            dhAdvertise = (IDHAd) advertise;
        } else {
            dhAdvertise = getEmptyAd();
        }
        return dhAdvertise;
    }

    public static IDHAd getEmptyAd() {
        return EmptyAd.getInstance();
    }

    /**
     * 得到IDHPush接口声明的实现类
     */
    public static IDHPush getPush() {
        // Falls back to the empty push implementation when the plugin class is absent, so the
        // result is never null.
        Object push = getPluginSingleton("com.dh.push.DHPush");
        IDHPush dhPush;
        if (push != null) {
            dhPush = (IDHPush) push;
        } else {
            dhPush = getEmptyPush();
        }
        return dhPush;
    }

    public static IDHPush getEmptyPush() {
        return EmptyPush.getInstance();
    }

    /**
     * 得到IDHVoice接口声明的实现类
     */
    public static IDHVoice getVoice() {
        // Falls back to the empty voice implementation when the plugin class is absent, so the
        // result is never null.
        Object voice = getPluginSingleton("com.dh.voice.DHVoice");
        IDHVoice dhVoice;
        if (voice != null) {
            dhVoice = (IDHVoice) voice;
        } else {
            dhVoice = getEmptyVoice();
        }
        return dhVoice;
    }

    public static IDHVoice getEmptyVoice() {
        return EmptyVoice.getInstance();
    }

    /**
     * 得到IDHGamePad接口声明的实现类
     */
    public static IDHGamePad getGamePad() {
        // Falls back to the empty gamepad implementation when the plugin class is absent, so the
        // result is never null.
        Object voice = getPluginSingleton("com.dh.gamepad.DHGamePad");
        IDHGamePad dhGamepad;
        if (voice != null) {
            dhGamepad = (IDHGamePad) voice;
        } else {
            dhGamepad = getEmptyGamePad();
        }
        return dhGamepad;
    }

    public static IDHGamePad getEmptyGamePad() {
        return EmptyGamePad.getInstance();
    }
}
