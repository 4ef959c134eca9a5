/*
 * Resolves a native library name to an expected digest for the current process bitness, then loads
 * a matching copy from a private ".so" directory or downloads one. loadLibrary builds the download
 * URL and file paths, checkLocalFile verifies and loads any existing file under an inter-process
 * file lock, and downloadLibrary fetches into a uniquely named temp file. Its callback re-checks
 * under the same lock before renaming the temp file into place and loading it. Each download
 * outcome is reported as a "so_download" tracking event, and every load goes through systemLoad,
 * which maps success to 3 and failure to 6.
 */
package com.lorradex.nativelib;

import android.text.TextUtils;

import com.lorradex.adcache.DownloadTask;
import com.lorradex.annotation.Keep;
import com.lorradex.armorguard.CryptoUtil;
import com.lorradex.app.AppContext;
import com.lorradex.download.AdResponse;
import com.lorradex.download.DownloadCallback;
import com.lorradex.track.EventTracker;
import com.lorradex.storage.NativeDirs;
import com.lorradex.vy.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Keep(ids = {
    0,
    1,
    504,
    19
})
public final class SoLoader {

    public static final String baseUrl = CryptoUtil.decrypt("3fc9d92afe951d5c9c48c4a6715489f10a92492eabd3c612a/ol8CJox9V/smObhSQ9mIwHhjia02D08qHL0TycLa5WO03qiDQoqke+ZbRPhHLxOKqnCvAEszjzXzP+HFGIKTS6DNuef6cnVnVkPFbilyZg=");

    // Expected digests for 32-bit processes; only one name is registered here, so any other name
    // makes loadLibrary return 1 on a 32-bit process.
    public static final Map<String, String> md5Map32 = new HashMap<>();

    public static final Map<String, String> md5Map64 = new HashMap<>();

    // 0 = not checked yet, 1 = 64-bit process, 2 = 32-bit process
    public static volatile int bitness = 0;

    static {
        // Keys are library names without the "lib" prefix or ".so" suffix; loadLibrary adds both.
        md5Map32.put("pangleflipped", "e66734361c539acf7b68012cced6ac46");
        md5Map64.put("pangleflipped", "a04e988be0c0f2c896d8c04f2727df91");
        md5Map64.put("panglearmor", "c2370107f7ee4d22ecd273f1c4f75823");
        md5Map64.put("tt_ugen_layout", "fe9e015a6132b0d18eb1367ab436effb");
        md5Map64.put("avmdl_lite", "fb68074426398737e50cd5ffbf8691e1");
        md5Map64.put("Pglbizssdk_ml", "b2daffeb842e5654a9475517e9601f23");
        md5Map64.put("tobEmbedEncrypt", "b56fc04645141887a4b2eb4c20aabb69");
        md5Map64.put("ttmplayer_lite", "19cbcab212641551ea7efa8f814f02df");
    }

    // Public entry to sendEvent; the download callback reports through here so every outcome
    // yields exactly one event.
    public static void report(String lib, boolean isDl, boolean isLoad, String msg, String md5, Throwable e) {
        sendEvent(lib, isDl, isLoad, msg, md5, e);
    }

    public static int loadSystemLibrary(String path) {
        return systemLoad(path);
    }

    private static boolean is64Bit() {
        if (bitness == 0) {
            bitness = android.os.Process.is64Bit() ? 1 : 2;
        }
        return bitness == 1;
    }

    /**
     * Result codes: 1 = no known md5 for the library, 2 = lock not acquired, 3 = loaded,
     * 4 = local file md5 mismatch, 5 = no local file or error, 6 = load failed.
     * On 4 and 5 a download is started.
     */
    public static int loadLibrary(String libName) {
        // A name present only in md5Map64, such as "panglearmor", finds no digest on a 32-bit
        // process and falls into the return of 1 below.
        Map<String, String> md5Map = is64Bit() ? md5Map64 : md5Map32;
        String md5 = md5Map.get(libName);
        if (TextUtils.isEmpty(md5)) {
            return 1;
        }
        String soName = "lib" + libName;
        // Example: "avmdl_lite" on a 64-bit process gives soName "libavmdl_lite" and a URL ending
        // "7814/libavmdl_lite/fb68074426398737e50cd5ffbf8691e1.so", so each digest has its own
        // remote path.
        String url = baseUrl + "7814/" + soName + "/" + md5 + ".so";
        File soDir = NativeDirs.getDir(AppContext.getContext(), ".so", 0);
        if (!soDir.exists()) {
            soDir.mkdirs();
        }
        File soFile = new File(soDir, soName + ".so");
        File lockFile = new File(soDir, soName + ".lock");
        // The pid and millisecond timestamp keep concurrent downloads, whether from separate
        // processes or from repeated calls, from writing to the same temp file.
        String tmpName = soFile.getName() + ".tmp." + android.os.Process.myPid() + "." + System.currentTimeMillis();
        int result = checkLocalFile(soFile, lockFile, md5);
        // The download runs asynchronously through the callback, so the caller still receives 4 or
        // 5 even if a later load succeeds.
        if (result == 5 || result == 4) {
            downloadLibrary(libName, url, soDir, soFile, lockFile, tmpName, md5);
        }
        return result;
    }

    // Returns 5 when there is no file or when opening the lock file throws, 4 after deleting a
    // file whose hash differs, 2 when the lock is held elsewhere, and otherwise the systemLoad
    // code.
    private static int checkLocalFile(File soFile, File lockFile, String expectedMd5) {
        int result = 5;
        try (FileOutputStream fos = new FileOutputStream(lockFile)) {
            FileLock lock;
            try {
                // tryLock does not wait; if another process holds the lock, this returns 2
                // immediately instead of blocking the caller.
                lock = fos.getChannel().tryLock();
            } catch (Exception e) {
                return 2;
            }
            if (lock == null) {
                return 2;
            }
            try {
                if (soFile.exists()) {
                    String localMd5 = HashUtil.hashFile(soFile);
                    if (TextUtils.equals(localMd5, expectedMd5)) {
                        return systemLoad(soFile.getAbsolutePath());
                    }
                    result = 4;
                    // The bad copy is removed while the lock is still held, so the later download
                    // can rename a fresh file into this path.
                    soFile.delete();
                }
                return result;
            } finally {
                // Releasing here runs before try-with-resources closes the stream, including on
                // the early return of the load result.
                try {
                    lock.release();
                } catch (IOException e) {
                    // ignore
                }
            }
        } catch (Throwable e) {
            return result;
        }
    }

    private static void downloadLibrary(final String libName, final String url, final File soDir, final File soFile, final File lockFile, final String tmpName, final String expectedMd5) {
        // The file is written under tmpName, not soName, so a partial download never replaces a
        // verified library.
        DownloadTask task = DownloadTask.create(url, soDir.getAbsolutePath(), tmpName);
        task.start(new DownloadCallback() {
            @Override
            public void onComplete(AdResponse response) {
                boolean isDl = false;
                boolean isLoad = false;
                String msg = null;
                Throwable error = null;
                File tmpFile = null;
                try {
                    isDl = response.isSuccess();
                    tmpFile = response.getFile();
                    if (isDl && tmpFile != null && tmpFile.exists()) {
                        // The callback takes the same lock as checkLocalFile, so only one process
                        // at a time can inspect, rename or delete the library file.
                        try (FileOutputStream fos = new FileOutputStream(lockFile)) {
                            java.nio.channels.FileLock lock;
                            try {
                                lock = fos.getChannel().tryLock();
                            } catch (Exception e) {
                                msg = "file lock failed";
                                error = e;
                                return;
                            }
                            if (lock == null) {
                                msg = "file lock is null";
                                return;
                            }
                            try {
                                // Another process may have installed a valid copy since
                                // loadLibrary ran; if so, that copy is loaded and the temp file is
                                // discarded in the finally block.
                                if (soFile.exists()) {
                                    String localMd5 = HashUtil.hashFile(soFile);
                                    if (TextUtils.equals(localMd5, expectedMd5)) {
                                        soFile.setReadOnly();
                                        if (loadSystemLibrary(soFile.getAbsolutePath()) == 3) {
                                            isLoad = true;
                                        }
                                        return;
                                    } else {
                                        soFile.delete();
                                    }
                                }
                                // The downloaded bytes are accepted only when their hash equals
                                // the digest that was also used to build the URL.
                                String tmpMd5 = HashUtil.hashFile(tmpFile);
                                if (TextUtils.equals(tmpMd5, expectedMd5)) {
                                    // renameTo can fail, for example across file systems, and then
                                    // the temp file is left for the finally block to delete.
                                    if (tmpFile.renameTo(soFile)) {
                                        soFile.setReadOnly();
                                        if (loadSystemLibrary(soFile.getAbsolutePath()) == 3) {
                                            isLoad = true;
                                        }
                                    } else {
                                        msg = "rename failed";
                                    }
                                } else {
                                    msg = "file md5 mismatch";
                                }
                            } finally {
                                try {
                                    lock.release();
                                } catch (IOException e) {
                                    // ignore
                                }
                            }
                        } catch (IOException e) {
                            msg = "file lock close failed";
                            error = e;
                        }
                    } else {
                        msg = "file not exists";
                        isLoad = true;
                    }
                } catch (Throwable e) {
                    error = e;
                } finally {
                    // After a successful rename tmpFile still names the old temp path, which no
                    // longer exists, so nothing is deleted; any unused or unverified temp file is
                    // removed.
                    if (tmpFile != null && tmpFile.exists() && !TextUtils.equals(tmpFile.getAbsolutePath(), soFile.getAbsolutePath())) {
                        tmpFile.delete();
                    }
                    // Runs on every path, including the early returns inside the lock block, so
                    // each completed download reports once.
                    report(libName, isDl, isLoad, msg, expectedMd5, error);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
                // Transport failures report with both flags false and pass along the downloader's
                // message and cause.
                report(libName, false, false, msg, expectedMd5, t);
            }
        });
    }

    // putOpt skips null values, so "msg" and "error" appear only when set; the Throwable is also
    // passed to the tracker itself.
    private static void sendEvent(String lib, boolean isDl, boolean isLoad, String msg, String md5, Throwable e) {
        JSONObject jo = new JSONObject();
        try {
            jo.putOpt("lib", lib);
            jo.putOpt("msg", msg);
            jo.putOpt("is_load", isLoad);
            jo.putOpt("success", isDl);
            jo.putOpt("md5", md5);
            if (e != null) {
                jo.putOpt("error", e.getMessage());
            }
        } catch (Exception e1) {
            // ignore
        }
        EventTracker.getInstance().track("so_download", jo, e);
    }

    // Calls System.load by reflection and folds any failure, including UnsatisfiedLinkError
    // wrapped in InvocationTargetException, into result 6.
    private static int systemLoad(String path) {
        try {
            Method method = System.class.getDeclaredMethod("load", String.class);
            method.invoke(null, path);
            return 3;
        } catch (Throwable e) {
            return 6;
        }
    }
}
