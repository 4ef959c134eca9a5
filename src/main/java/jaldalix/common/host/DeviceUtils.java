package jaldalix.common.host;

import android.content.Context;

/** The device id the crash reports carry: the client-made id (see CdidProvider). */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        return CdidProvider.getCdid(context);
    }
}
