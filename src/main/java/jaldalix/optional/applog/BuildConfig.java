package jaldalix.optional.applog;

public final class BuildConfig {
    public static final String applogImplPackage = "com.bytedance.ttgame.tob.optional.applog.impl";
    public static final String buildType = "release";
    public static final String channel = "tob";
    public static final boolean debug = false;
    public static final int versionCode = 25000;
    public static final String versionName = "2.5.0.0-rc6";
}
