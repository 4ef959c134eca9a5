/*
 * Constants for hotfix file, directory and storage key names and for the patch config endpoint,
 * which getConfigUrl builds from SECURITY_HOST and the config path unless customBaseUrl overrides
 * it.
 */
package jaldalix.common.host;

/**
 * 热修复配置
 */

public class PatchConfig {
    public static final String CLASSES_DEX_NAME = "classes.dex";
    public static final String ROBUST_SUFFIX = "_robust";
    public static final String ROBUST_DIR_NAME = "robust";
    public static final String PATCH_SDK_KEY_NAME = "patch_sdk_key";
    public static final String PATCH_TOTAL_KEY = "patch_total";
    public static final String IES_PATCH_SDK_KEY = "ies_patch_sdk";
    public static final String PATCHES_INFO_CLASS = "com.bytedance.ies.patch.PatchesInfoImpl";
    public static final String PATCH_SDK_DIR_KEY = "patch_sdk_dir";

    // 自定义配置地址，为空时使用默认地址
    public static String customBaseUrl;
    private static final String CONFIG_API_PATH = "/api/plugin/config/v3/";
    public static final String SECURITY_HOST = "security.patch-config.example";

    /**
     * A custom URL is returned as is, with no API path appended. A null or empty one falls back to
     * the https default.
     */
    public static String getConfigUrl() {
        if (customBaseUrl != null && customBaseUrl.length() > 0) {
            return customBaseUrl;
        } else {
            return "https://" + SECURITY_HOST + CONFIG_API_PATH;
        }
    }
}
