package jaldalix.common.host;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;

/** Puts the header and the crash kind into a crash report's body. */
public final class CrashBodyHelper {
    private CrashBodyHelper() {
    }

    public static void appendHeaderData(CrashBody body, Header header, CrashType crashType) {
        if (body == null) {
            return;
        }
        if (header != null) {
            body.put("header", header.getJson());
        }
        if (crashType != null) {
            body.put("crash_type", crashType.name().toLowerCase(java.util.Locale.ROOT));
        }
    }
}
