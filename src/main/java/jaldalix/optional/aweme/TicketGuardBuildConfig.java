/*
 * Holds fixed compile-time values for a library: its package name, a release build type and
 * version code and name, with DEBUG off.
 */
package jaldalix.optional.aweme;

public final class TicketGuardBuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.android.sdk.bd_ticket_guard_ttnet_adapter";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2000090;
    public static final String VERSION_NAME = "2.0.0";
}
