/*
 * Holds fixed compile-time values for a library module: its package name, a release build type, a
 * flavor and version identifiers, with DEBUG set to false.
 */
package jaldalix.optional.aweme;

public final class AwemeBuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.optional.aweme_impl";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tob";
    public static final int VERSION_CODE = 25000;
    public static final String VERSION_NAME = "2.5.0.0-rc6";
}
