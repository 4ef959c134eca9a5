package jaldalix.common.host;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.common.host.main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 25000;
  public static final String VERSION_NAME = "2.5.0.0-rc6";
  public static final String[] MODULE_NAMES = new String[] {
    "screenrecord",
      "ug",
      "debug",
      "videoeditor",
      "cloudgame",
      "cps",
      "profile",
      "datalink",
      "share",
      "union",
      "livebroadcast",
      "player" };
}
