/*
 * Key names for patch fields: the patch, its md5, name, version code, data, url and backup urls,
 * plus debug, offline, Wi-Fi only, sub-process and async load flags.
 */
package jaldalix.common.host;

/**
 * Patch相关存储的Key
 */

public class PatchKeys {
    public static final String PATCH = "patch";
    public static final String MD5 = "md5";
    public static final String DEBUG = "debug";
    public static final String DATA = "data";
    public static final String PATCH_NAME = "patch_name";
    public static final String VERSION_CODE = "versioncode";
    public static final String OFFLINE = "offline";
    public static final String WIFI_ONLY = "wifionly";
    public static final String URL = "url";
    public static final String BACKUP_URLS = "backup_urls";
    public static final String SUPPORT_SUB_PROCESS = "support_sub_process";
    public static final String ASYNC_LOAD = "async_load";
}
