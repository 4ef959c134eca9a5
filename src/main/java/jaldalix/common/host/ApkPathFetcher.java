package jaldalix.common.host;

import android.content.Context;

/**
 * 获取宿主 APK 路径
 */
public interface ApkPathFetcher {
    /**
     * Returns the host APK path, or null or empty to fall back to ApplicationInfo.sourceDir.
     */
    String fetchApkPath(Context context);
}
