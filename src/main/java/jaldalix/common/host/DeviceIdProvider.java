/*
 * Declares how to read a device id and its enabled flag from a Context, and how to check support.
 */
package jaldalix.common.host;

import android.content.Context;

public interface DeviceIdProvider {
    public static class IdInfo {
        public boolean enabled;
        public String id;
    }

    IdInfo getIdInfo(Context context);

    boolean isSupported(Context context);
}
