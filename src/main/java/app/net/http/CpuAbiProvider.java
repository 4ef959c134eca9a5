/*
 * Reports the device's ABIs, preferring the Lollipop-and-later list and otherwise falling back to
 * the legacy primary and secondary fields.
 */
package app.net.http;

import android.os.Build;
import android.text.TextUtils;

final class CpuAbiProvider implements NativeLoader.AbiSource {

    public final String[] getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis.length > 0) {
                return supportedAbis;
            }
        }
        String secondAbi = Build.CPU_ABI2;
        // An empty secondary ABI is dropped, so the fallback yields one or two entries.
        if (TextUtils.isEmpty(secondAbi)) {
            return new String[]{Build.CPU_ABI};
        }
        return new String[]{Build.CPU_ABI, secondAbi};
    }
}
