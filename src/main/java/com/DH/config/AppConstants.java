/*
 * Fixed build constants; debugEnabled parses the literal "true", so it is always true.
 */
package com.dh.config;

public final class AppConstants {
  public static final String packageName = "com.dh.dh";
  public static final String buildType = "debug";
  public static final boolean debugEnabled = Boolean.parseBoolean("true");

}
