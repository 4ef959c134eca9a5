package jaldalix.common.host;

import com.volcengine.zeus.Zeus;

import java.io.File;

/** Where an installed plugin's files are: <files>/zeus_plugins/<name>/ (as the plugin manager installs them). */
public final class PluginDirs {
    private PluginDirs() {
    }

    public static File getPluginDir(String pkgName) {
        return new File(new File(Zeus.getAppApplication().getFilesDir(), "zeus_plugins"), pkgName);
    }

    /** The plugin's dex files, ':'-separated: its base.apk and any .dex beside it. */
    public static String getDexPaths(String pkgName, int version) {
        File dir = getPluginDir(pkgName);
        StringBuilder sb = new StringBuilder(new File(dir, "base.apk").getPath());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".dex")) {
                    sb.append(':').append(f.getPath());
                }
            }
        }
        return sb.toString();
    }
}
