/*
 * Holds the string keys and values the SDK shares for settings, ad types, screen orientation
 * codes, event names and request parameters, plus two process-wide flags. The class has only
 * static fields, and its private constructor blocks instantiation, so callers read these names
 * directly instead of repeating the literals.
 */
package com.sigmob.sdk.nova.constants;

public final class NovaConstants {

    public static final String QUICK_LAUNCHER_VERSION = "quickLauncherVersion";
    public static final String QUICK_LAUNCHER_PACKAGE = "quickLauncherPackage";
    public static final String QUICK_APK_INIT_TIME = "quickApkInitTime";
    public static final String QUICK_MAX_RETRY_COUNT = "quickMaxRetryCount";
    public static final String QUICK_RETRY_INTERVAL_TIME = "quickRetryIntervalTime";
    public static final String APK_SCAN_TIME = "apkScanTime";
    public static final String BLACK_STATUS = "blackStatus";
    public static final String PRIVACY_STATUS = "privacy_status";
    public static final String DEVICE_ID = "device_id";

    /**
     * 激励视频
     */
    public static final String REWARD_TYPE = "reward";

    /**
     * 插屏广告
     */
    public static final String INTERSTITIAL_TYPE = "interstitial";
    /**
     * 快应用类型
     */
    public static final String QAPP_TYPE = "QAPP";

    public static final String VIDEO_TYPE = "VIDEO";

    public static final String ORIENTATION_HORIZONTAL = "H";
    public static final String ORIENTATION_VERTICAL = "V";

    /**
     * 事件类型
     */
    public static final String EVENT_TYPE = "event_type";
    /**
     * These are the event name values; they pair with the EVENT_TYPE key just above.
     */
    public static final String SDK_SHOW = "sdkShow";
    public static final String SDK_HIDE = "sdkHide";
    public static final String SDK_SHOW_QUICK_APP = "sdkShowQuickApp";
    public static final String PAGE_HAP = "pageHap";
    public static final String PAGE_SHOW = "pageShow";
    public static final String CLICK = "click";
    /**
     * Holds the same text as REWARD_TYPE, so the bare value reward cannot by itself tell an ad
     * type from an event.
     */
    public static final String REWARD_EVENT = "reward";
    public static final String REWARD_CLOSE = "reward_close";

    public static final String APP = "app";
    public static final String PKG = "pkg";
    public static final String TID = "tid";
    public static final String PUBLIC_PARAMS = "publicParams";
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String DEVICE_OAID = "deviceOaid";
    public static final String DEVICE_SU = "deviceSU";

    /**
     * Both flags are mutable statics, false until some caller assigns them, and every class in the
     * process reads the same fields.
     */
    public static boolean sdkInitialized = false;
    public static boolean sdkDebug = false;

    private NovaConstants() {
    }
}
