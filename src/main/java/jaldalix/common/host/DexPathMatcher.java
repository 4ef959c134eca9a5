package jaldalix.common.host;

import java.io.File;

/** Whether one of the dex paths lies in the given directory. */
public final class DexPathMatcher {
    private DexPathMatcher() {
    }

    public static boolean matches(String dir, String[] dexPaths) {
        if (dir == null || dexPaths == null) {
            return false;
        }
        for (String path : dexPaths) {
            File parent = new File(path).getParentFile();
            if (parent != null && parent.getPath().equals(new File(dir).getPath())) {
                return true;
            }
        }
        return false;
    }
}
