/*
 * Works out which CPU ABI the host app uses for native code, and which bit widths its APK ships
 * native libraries for, caching both in static fields after the first call. getHostAbi first asks
 * SoDetector. Only when that gives null or "unknown" does it open the installed APK, collect the
 * directory names that hold .so entries, and pick the first device-supported ABI found among them.
 * getHostAbiBits scans the same APK entries and ORs together 32-bit and 64-bit flags. Any failure
 * is logged and turned into UNKNOWN_HOST_ABI or the current bit value.
 */
package jaldalix.common.host;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HostAbiParser {

    /**
     * 无法确定宿主 ABI 时的返回值
     */
    public static final String UNKNOWN_HOST_ABI = "unknown_host_abi";

    private static final String ARMEABI = "armeabi";

    private static final String ARMEABI_V7A = "armeabi-v7a";

    private static final String ARM64_V8A = "arm64-v8a";

    private static final String X86 = "x86";

    private static final String X86_64 = "x86_64";

    /**
     * Cached result of parseHostAbi, where null means not computed yet. Once set, even to
     * UNKNOWN_HOST_ABI, it is never recomputed, and there is no locking, so concurrent first calls
     * may each parse.
     */
    private static String hostAbi;

    /**
     * 没有单位数，用于初始化。
     */
    public static final int ABI_BITS_NONE = 0;

    /**
     * 32 位单位。
     */
    public static final int ABI_BITS_32 = 0x1;

    /**
     * 64 位单位。
     */
    public static final int ABI_BITS_64 = 0x2;

    /**
     * 32 位和 64 位单位。
     */
    public static final int ABI_BITS_32_AND_64 = ABI_BITS_32 | ABI_BITS_64;

    /**
     * 未解析过的默认值
     */
    public static final int ABI_BITS_UNKNOWN = -1;

    /**
     * A failure before the APK path is read leaves this at ABI_BITS_UNKNOWN, so the next call
     * retries. An APK with no native libraries caches ABI_BITS_NONE instead.
     */
    private static int hostAbiBits = ABI_BITS_UNKNOWN;

    public static String getHostAbi(Application application) {
        if (hostAbi == null) {
            hostAbi = parseHostAbi(application);
        }
        return hostAbi;
    }

    private static String parseHostAbi(Application application) {
        try {
            String abi = SoDetector.getHostAbi();
            if (abi == null || abi.equals("unknown")) {
                String hostApkPath = application.getApplicationInfo().sourceDir;
                File hostApkFile = new File(hostApkPath);

                ZipFile zipFile = new ZipFile(hostApkFile);
                Set<String> hostAbiSet = listAbiNames(zipFile);
                zipFile.close();
                String[] myAbiNames;
                // SUPPORTED_ABIS is ordered by device preference, so the loop below returns the
                // most preferred ABI the APK actually ships. Older devices only expose the two
                // CPU_ABI fields.
                if (Build.VERSION.SDK_INT >= 21) {
                    myAbiNames = Build.SUPPORTED_ABIS;
                } else {
                    myAbiNames = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
                }
                // An APK without any .so entries is given the device's primary ABI. Example:
                // SUPPORTED_ABIS {arm64-v8a, armeabi-v7a} with only lib/armeabi-v7a/libx.so in the
                // APK skips arm64-v8a and returns armeabi-v7a.
                if (hostAbiSet.isEmpty()) {
                    return myAbiNames[0];
                }
                for (String temp : myAbiNames) {
                    if (hostAbiSet.contains(temp)) {
                        return temp;
                    }
                }
                // Reached when the APK ships libraries only for ABIs the device does not list.
                return UNKNOWN_HOST_ABI;
            } else {
                return abi;
            }
        } catch (Throwable e) {
            Log.e("Frankie", "parseHostAbi failed", e);
            return UNKNOWN_HOST_ABI;
        }
    }

    /**
     * Collects the second path segment of every entry ending in .so, so "lib/arm64-v8a/libfoo.so"
     * adds "arm64-v8a" and duplicates collapse in the set. An .so at the archive root has no
     * segment at index 1 and throws, which the callers' catch blocks absorb.
     */
    private static Set<String> listAbiNames(ZipFile apkZipFile) {
        Enumeration<? extends ZipEntry> zipFileEntries = apkZipFile.entries();
        String zipEntryName;
        Set<String> hostAbiSet = new HashSet<>();
        while (zipFileEntries.hasMoreElements()) {
            ZipEntry zipEntry = zipFileEntries.nextElement();
            zipEntryName = zipEntry.getName();
            if (zipEntryName.endsWith(".so")) {
                hostAbiSet.add(zipEntryName.split("/")[1]);
            }
        }
        return hostAbiSet;
    }

    public static int getHostAbiBits(Application application) {
        if (hostAbiBits == ABI_BITS_UNKNOWN) {
            hostAbiBits = parseHostAbiBits(application);
        }
        return hostAbiBits;
    }

    /**
     * Example: a set of {armeabi-v7a, arm64-v8a} gives 0x1 | 0x2 = ABI_BITS_32_AND_64 (3), and an
     * empty set gives ABI_BITS_NONE.
     */
    private static int parseHostAbiBits(Application application) {
        int bits = ABI_BITS_UNKNOWN;
        try {
            String hostApkPath = application.getApplicationInfo().sourceDir;
            File hostApkFile = new File(hostApkPath);

            // Switched from UNKNOWN to NONE once the APK path is known, so an error while reading
            // the archive returns NONE and gets cached.
            bits = ABI_BITS_NONE;
            ZipFile zipFile = new ZipFile(hostApkFile);
            Set<String> hostAbiSet = listAbiNames(zipFile);
            zipFile.close();

            if (has32BitAbi(hostAbiSet)) {
                bits |= ABI_BITS_32;
            }
            if (has64BitAbi(hostAbiSet)) {
                bits |= ABI_BITS_64;
            }
        } catch (Throwable e) {
            Log.e("Frankie", "parseHostApkAbiBits failed", e);
        }
        return bits;
    }

    private static boolean has32BitAbi(Set<String> abis) {
        return abis.contains(ARMEABI) || abis.contains(ARMEABI_V7A) || abis.contains(X86);
    }

    private static boolean has64BitAbi(Set<String> abis) {
        return abis.contains(ARM64_V8A) || abis.contains(X86_64);
    }
}
