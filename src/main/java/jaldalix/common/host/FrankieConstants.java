/*
 * Shared string constants: the log tag, patch directory name, action names, the so-load path, JSON
 * keys, and the prefix stripped from patch names when class names are built.
 */
package jaldalix.common.host;

public class FrankieConstants {
    public static final String TAG = "Frankie";
    public static final String PATCH_DIR_NAME = ".frankie";

    public static final String ACTION_QUERY = "query";
    public static final String ACTION_NOTIFY = "notify";
    public static final String ACTION_CLEAR = "clear";
    public static final String ACTION_QUERY_SO_PATCH_INFO = "query_so_patch_info";

    public static final String SO_LOAD_PATH = "/soLoad";

    // Json数据中用到的key
    public static final String KEY_PATCH_NAME = "patch_name";
    public static final String KEY_SO_NAME = "so_name";
    /**
     * FrankiePatchManipulator.getPatchPrefix removes every occurrence of this text from a patch
     * name, not only a leading one.
     */
    public static final String ROBUST_CONFIG_PREFIX = "config_robust_";
}
