package com.bytedance.sdk.open.aweme.openticket;

public final class BuildConfig {
  public static final String PACKAGE_NAME = "com.bytedance.sdk.open.aweme.openticket";
  /**
   * 当前的 build type
   * <p>
   * debug, release
   */
  public static final String BUILD_TYPE = "release";
  /** 当前的 flavor */
  public static final String FLAVOR_NAME = "openticket-china-internal";
  /** 当前的渠道包 */
  public static final String CHANNEL = "chinainternal";
  /** 当前的版本号 */
  public static final String VERSION_NAME = "5.34.4-support";
  /** 当前是否为Debug模式 */
  public static final boolean DEBUG = false;
}
