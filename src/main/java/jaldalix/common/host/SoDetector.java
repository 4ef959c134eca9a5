/*
 * Reports the paths of native libraries loaded in the current process to a SoCallback, passing
 * null when it cannot. getLoadedSo loads and initialises a helper library, then reads the list
 * from a native call while holding the native dl mutex. It falls back to the maps when that list
 * lacks the helper itself. If initialisation fails, tryAdaptEmulator takes over, but only on an
 * armeabi-v7a host confirmed as an emulator. On a new thread it copies an emulator helper from
 * assets into the cache directory, loads and initialises it, then reads the maps under the
 * emulator mutex. The callback can therefore arrive synchronously or later on another thread.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.emulator.EmulatorCheckCallback;
import com.bytedance.frankie.emulator.EmulatorChecker;
import com.bytedance.frankie.ttgame.SoHotfixEmulatorUtils;
import com.bytedance.frankie.ttgame.SoHotfixUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 获取当前进程已加载的所有SO，必要时适配模拟器
 */

public class SoDetector {

    /**
     * 回调SO查询结果，失败时为null
     */
    public interface SoCallback {
        void onResult(String[] soPaths);
    }

    /**
     * Set only after a successful load, so a failed load is retried on the next call; the
     * synchronized loader guards it.
     */
    private static boolean utilSoLoaded = false;

    /**
     * loadLibrary resolves the name to libfrankie_sh_util.so in the app's native library
     * directory. Once that succeeds, later calls return true at once.
     */
    private static synchronized boolean loadUtilSo() {
        if (utilSoLoaded) {
            return true;
        }
        try {
            System.loadLibrary("frankie_sh_util");
            utilSoLoaded = true;
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector loadUtilSo failed", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.loadUtilSo", throwable);
        }
        return utilSoLoaded;
    }

    /**
     * Copies the emulator library from assets into the cache directory once, then loads it by
     * absolute path. A copy that fails is deleted so that the next call copies it again.
     */
    public static boolean loadUtilEmulatorSo() {
        try {
            File emulatorSoFile = new File(Frankie.getInstance().getApplication().getCacheDir(), "frankie_sh_util_emulator.so");
            // A file already in the cache is loaded as is and not copied again.
            if (!emulatorSoFile.exists()) {
                InputStream inputStream = null;
                try {
                    inputStream = Frankie.getInstance().getApplication().getAssets().open("libfrankie_sh_util_emulator.so");
                    if (!SoFileUtils.copy(inputStream, emulatorSoFile)) {
                        emulatorSoFile.delete();
                    }
                } catch (Throwable e) {
                    emulatorSoFile.delete();
                    Log.e("Frankie", "SoDetector loadUtilEmulatorSo failed", e);
                    PatchReporter.reportHotfixThrowable("SoDetector.loadUtilEmulatorSo", e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached after a fresh copy and for a cached file alike; System.load takes an
            // absolute path, not a library name.
            if (emulatorSoFile.exists()) {
                System.load(emulatorSoFile.getAbsolutePath());
                return true;
            } else {
                Log.e("Frankie", "SoDetector loadUtilEmulatorSo, emulatorSoFile not exists");
                PatchReporter.reportHotfixException("SoDetector.loadUtilEmulatorSo", "emulatorSoFile not exists");
            }
        } catch (Throwable e) {
            Log.e("Frankie", "SoDetector loadUtilEmulatorSo failed", e);
            PatchReporter.reportHotfixThrowable("SoDetector.loadUtilEmulatorSo", e);
        }
        return false;
    }

    /**
     * Every early abort answers the callback with null. The emulator check reports through its own
     * callback. After it confirms an emulator, loading, init and reading run on a new thread.
     */
    public static void tryAdaptEmulator(final SoCallback callback) {
        if (callback == null) {
            return;
        }
        // 仅对 armeabi-v7a 有效
        String abi = getHostAbi();
        // getHostAbi returns null when the helper cannot be loaded, and that aborts here as well.
        if (abi == null || !abi.equals("armeabi-v7a")) {
            Log.e("Frankie", "SoDetector tryAdaptEmulator abort, hostAbi not armeabi-v7a but:" + abi);
            callback.onResult(null);
            return;
        }
        EmulatorChecker emulatorChecker = Frankie.getInstance().getEmulatorChecker();
        if (emulatorChecker == null) {
            Log.e("Frankie", "SoDetector tryAdaptEmulator abort, emulatorChecker is null");
            callback.onResult(null);
            return;
        }
        try {
            emulatorChecker.checkEmulator(new EmulatorCheckCallback() {
                @Override
                public void onSuccess(boolean isEmulator, String brand) {
                    Log.d("Frankie", "SoDetector checkEmulator onSuccess, isEmulator:" + isEmulator + ", brand:" + brand);
                    if (!isEmulator) {
                        Log.e("Frankie", "SoDetector tryAdaptEmulator abort, checkEmulator false");
                        callback.onResult(null);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("Frankie", "SoDetector checkEmulator onSuccess, new Thread run");
                                boolean loadUtilEmulatorSoSuccess = loadUtilEmulatorSo();
                                if (!loadUtilEmulatorSoSuccess) {
                                    Log.e("Frankie", "SoDetector tryAdaptEmulator abort, loadUtilEmulatorSo failed");
                                    callback.onResult(null);
                                    return;
                                }
                                // Set only once the lock is taken, so finally unlocks only a mutex
                                // this thread holds. The early return after a failed init still
                                // passes through finally, with the flag false.
                                boolean lockedDlMutex = false;
                                try {
                                    boolean emulatorInitSuccess = SoHotfixEmulatorUtils.initEmulator();
                                    if (!emulatorInitSuccess) {
                                        Log.e("Frankie", "SoHotfixEmulatorUtils initEmulator failed");
                                        callback.onResult(null);
                                        return;
                                    }
                                    SoHotfixEmulatorUtils.lockEmulatorDlMutex();
                                    Log.d("Frankie", "SoHotfixEmulatorUtils.lockEmulatorDlMutex");
                                    lockedDlMutex = true;
                                    // 只要查询Maps文件也有效
                                    String[] soArray = SoHotfixUtils.getLoadedSoFromMaps();
                                    Log.d("Frankie", "getLoadedSoFromMaps count:" + (soArray == null ? null : soArray.length));
                                    // The callback runs while the emulator mutex is still held.
                                    // The mutex is released in finally only after onResult
                                    // returns.
                                    callback.onResult(soArray);
                                } catch (Throwable throwable) {
                                    Log.e("Frankie", "SoDetector tryAdaptEmulator failed", throwable);
                                    PatchReporter.reportHotfixThrowable("SoDetector.tryAdaptEmulator", throwable);
                                } finally {
                                    if (lockedDlMutex) {
                                        try {
                                            SoHotfixEmulatorUtils.unLockEmulatorDlMutex();
                                            Log.d("Frankie", "SoHotfixEmulatorUtils.unLockEmulatorDlMutex");
                                        } catch (Throwable ignore) {
                                            Log.e("Frankie", "SoDetector unLockEmulatorDlMutex failed", ignore);
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorDesc) {
                    Log.e("Frankie", "SoDetector tryAdaptEmulator abort, checkEmulator OnFailed, code:" + errorCode + ", message:" + errorDesc);
                    callback.onResult(null);
                }
            });
        } catch (Throwable throwable) {
            Log.e("Frankie", "emulatorChecker.checkEmulator failed", throwable);
            PatchReporter.reportHotfixThrowable("emulatorChecker.checkEmulator", throwable);
            callback.onResult(null);
        }
    }

    /**
     * The steps run in this order: load the helper, init, lock, read, unlock. On the normal path
     * the callback runs synchronously on the caller's thread while the dl mutex is held.
     */
    public static void getLoadedSo(final SoCallback callback) {
        if (callback == null) {
            return;
        }
        // 确保 JNI 是 frankie_sh_util
        if (!loadUtilSo()) {
            callback.onResult(null);
            return;
        }
        boolean lockedDlMutex = false;
        try {
            boolean init = SoHotfixUtils.init();
            if (!init) { // 初始化失败后，尝试用模拟器适配
                Log.e("Frankie", "SoHotfixUtils init failed, try adapt emulator");
                // Handed over before locking, so lockedDlMutex stays false and finally does
                // nothing. The result may arrive later from another thread.
                tryAdaptEmulator(callback);
                return;
            }
            SoHotfixUtils.lockDlMutex();
            Log.d("Frankie", "SoHotfixUtils.lockDlMutex");
            lockedDlMutex = true;
            fetchLoadedSo(callback);
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector getLoadedSo failed", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.getLoadedSo", throwable);
        } finally {
            if (lockedDlMutex) {
                try {
                    SoHotfixUtils.unLockDlMutex();
                    Log.d("Frankie", "SoHotfixUtils.unLockDlMutex");
                } catch (Throwable throwable) {
                    Log.e("Frankie", "SoDetector getLoadedSo unLockDlMutex failed", throwable);
                }
            }
        }
    }

    /**
     * A native list holding only /system/lib/libc.so lacks the helper, so it is replaced by the
     * maps result. That result is passed on without a check and may be null.
     */
    private static void fetchLoadedSo(SoCallback callback) {
        // 首先尝试用 jniGetLoadedSo 获取
        String[] jniSoArray = SoHotfixUtils.getLoadedSo();
        // 判断是否有效
        boolean isSoValid = isLoadedSoValid(jniSoArray);
        // 无效时改为从maps读取
        if (!isSoValid) {
            Log.d("Frankie", "getLoadedSo invalid, try to load from maps");
            jniSoArray = SoHotfixUtils.getLoadedSoFromMaps();
        }
        Log.d("Frankie", "SoDetector jniGetLoadedSo count:" + (jniSoArray == null ? null : jniSoArray.length));
        if (callback != null) {
            callback.onResult(jniSoArray);
        }
    }

    // 判断已加载SO列表是否有效
    public static boolean isLoadedSoValid(String[] soArray) {
        if (soArray == null) {
            Log.e("Frankie", "loadedSoValid=false, loadedSo is null");
            return false;
        }
        if (soArray.length <= 0) {
            Log.e("Frankie", "loadedSoValid=false, loadedSo is empty");
            return false;
        }
        for (String soPath : soArray) {
            if (soPath != null && soPath.contains("libfrankie_sh_util.so")) {
                return true;
            }
        }
        Log.e("Frankie", "loadedSoValid=false, not contains libfrankie_sh_util.so");
        return false;
    }

    // 提取SO名称
    public static String extractSoName(String soPath) {

        if (TextUtils.isEmpty(soPath)) {
            return null;
        }
        // 不是so格式的，直接返回
        if (!soPath.endsWith(".so")) {
            return null;
        }
        try {
            int lastSplitIndex = soPath.lastIndexOf("/");
            if (lastSplitIndex >= 0) {
                return soPath.substring(lastSplitIndex + 1);
            }
            return soPath;
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector extractSoName failed", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.extractSoName", throwable);
            return null;
        }
    }

    // 获取宿主ABI环境
    public static String getHostAbi() {

        if (!loadUtilSo()) {
            Log.e("Frankie", "SoDetector getHostAbi, loadUtilSo failed");
            return null;
        }
        try {
            String abi = SoHotfixUtils.getCurrentHostAbi();
            Log.i("Frankie", "SoDetector getHostAbi:" + abi);
            return abi;
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector getHostAbi", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.getHostAbi", throwable);
        }
        return null;
    }
}
