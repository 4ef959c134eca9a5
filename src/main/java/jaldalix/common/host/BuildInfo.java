/*
 * Compile-time build constants for a release, non-debug build: version name and code, build type
 * and library package name.
 */
package jaldalix.common.host;

public final class BuildInfo {
    public static final String VERSION_NAME = "";
    public static final int VERSION_CODE = -1;
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.frankie";
}
