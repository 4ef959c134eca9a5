/*
 * Release build constants with DEBUG off; LIBRARY_PACKAGE_NAME matches the package of the class
 * ExtensionManager loads.
 */
package jaldalix.common.host;

public final class ZeusBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.framework.service.extension.zeus";
}
