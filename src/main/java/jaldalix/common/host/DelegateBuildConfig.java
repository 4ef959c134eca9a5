/*
 * Compile-time constants describing this library's build. As static final primitives and strings,
 * they are inlined into any class that reads them.
 */
package jaldalix.common.host;

/**
 * BuildConfig 的副本，用于获取 VERSION_NAME 等信息
 */
public final class DelegateBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.common.host.delegate.impl";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "tob";
  public static final int VERSION_CODE = 25000;
  public static final String VERSION_NAME = "2.5.0.0-rc6";
}
