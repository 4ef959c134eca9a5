package jaldalix.common.host;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The name of this process, read once.
 */
public final class ProcessNameHelper {
    private static volatile String processName;

    private ProcessNameHelper() {
    }

    public static String getProcessName() {
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            }
            if (name == null || name.isEmpty()) {
                try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                    byte[] buf = new byte[256];
                    int n = in.read(buf);
                    int end = 0;
                    while (end < n && buf[end] != 0) {
                        end++;
                    }
                    name = new String(buf, 0, end, StandardCharsets.UTF_8).trim();
                } catch (Throwable ignored) {
                }
            }
            processName = name;
        }
        return processName;
    }
}
