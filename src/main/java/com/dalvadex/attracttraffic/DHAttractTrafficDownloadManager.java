/*
 * Downloads one APK at a time into the app's files/Download directory on a background thread and
 * reports progress, success and failure to registered listeners. When no listener takes the
 * success, it launches the system installer itself. A single process-wide instance keeps all
 * shared state under one lock, and a generation counter lets a newer download() call supersede an
 * older transfer, whose thread then stops without reporting. An in-memory set of name@url keys
 * marks APKs finished during the current process; cached files without a matching key are deleted
 * rather than reused.
 */
package com.dalvadex.attracttraffic;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DHAttractTrafficDownloadManager {

    /**
     * STATE_IDLE holds only until the first download; after that, state moves only between
     * DOWNLOADING, SUCCESS and FAILED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private static final DHAttractTrafficDownloadManager INSTANCE = new DHAttractTrafficDownloadManager();

    private final Object lock = new Object();
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * Keys of the form safeName@downloadUrl for APKs finished in this process. They live only in
     * memory, so after a restart the set is empty and files left on disk no longer count as
     * cached. Each file name has at most one key, because saveSessionCache clears that file's
     * earlier keys before adding a new one.
     */
    private final Set<String> sessionCacheKeys = new HashSet<>();
    private int state = STATE_IDLE;
    private long downloadedBytes;
    private long totalBytes;
    private File apkFile;
    private String currentUrl;
    private String currentFileName;
    /**
     * Set by notifySuccess when at least one listener received onSuccess; the download thread then
     * skips auto-install.
     */
    private boolean successHandledByListener;
    /**
     * Incremented on every download() call that starts a transfer. A thread whose captured
     * generation no longer matches stops and makes no further state changes or callbacks.
     */
    private int downloadGeneration;

    private DHAttractTrafficDownloadManager() {
    }

    public static DHAttractTrafficDownloadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {
        // With no context, success is replayed for any existing non-empty file, without name, URL
        // or archive checks.
        addListener(listener, null, null, null);
    }

    /**
     * Registers the listener once, then replays the current state outside the lock. A running
     * download yields one onProgress with the last counts. A finished one yields onSuccess only if
     * the file still passes isValidApk and, when a context is passed, the name and URL match the
     * last download and its session key. Idle or failed states replay nothing.
     */
    public void addListener(DownloadListener listener, Context context, String fileName, String downloadUrl) {
        if (listener == null) {
            return;
        }
        int callbackState;
        long callbackDownloadedBytes;
        long callbackTotalBytes;
        File callbackSuccessApk = null;
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            callbackState = state;
            callbackDownloadedBytes = downloadedBytes;
            callbackTotalBytes = totalBytes;
            if (state == STATE_SUCCESS && isValidApk(context, apkFile) && isSuccessFileMatched(context, fileName, downloadUrl)) {
                callbackSuccessApk = apkFile;
            }
        }
        if (callbackState == STATE_DOWNLOADING) {
            listener.onProgress(callbackDownloadedBytes, callbackTotalBytes);
        } else if (callbackSuccessApk != null) {
            listener.onSuccess(callbackSuccessApk);
        }
    }

    public void removeListener(DownloadListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns the cached APK only if it passes isValidApk and some session key exists for this
     * file name, whatever its URL. Otherwise the file and its keys are removed and null is
     * returned.
     */
    public File getDownloadedApk(Context context, String fileName) {
        File apk = getApkFile(context, fileName);
        if (isValidApk(context, apk) && hasSessionCacheForFile(fileName)) {
            return apk;
        }
        deleteInvalidApk(context, fileName, apk);
        return null;
    }

    /**
     * Stricter lookup: the session key must match this exact URL, so a file from another URL, or
     * from an earlier process, is deleted.
     */
    public File getDownloadedApk(Context context, String fileName, String downloadUrl) {
        File apk = getApkFile(context, fileName);
        if (!isValidApk(context, apk)) {
            deleteInvalidApk(context, fileName, apk);
            return null;
        }
        if (!isSessionCacheMatched(fileName, downloadUrl)) {
            Log.d("DHAttractTraffic cached apk not downloaded in current launch, delete old apk,fileName="
                    + safeFileName(fileName));
            deleteCachedApk(fileName, apk);
            return null;
        }
        return apk;
    }

    public boolean isDownloading() {
        synchronized (lock) {
            return state == STATE_DOWNLOADING;
        }
    }

    /**
     * A null context or empty URL sets state to FAILED and calls onFailed on every registered
     * listener.
     */
    public void download(Context context, final String downloadUrl, final String fileName) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            notifyFailed("download url is empty");
            return;
        }

        final Context appContext = context.getApplicationContext();
        final File targetFile = getApkFile(appContext, fileName);
        final int generation;
        synchronized (lock) {
            // A repeat call for the same URL and file while running only re-sends progress. Any
            // other call restarts, and bumping the generation makes the older thread stop at its
            // next read.
            if (state == STATE_DOWNLOADING && TextUtils.equals(currentUrl, downloadUrl)
                    && TextUtils.equals(currentFileName, fileName)) {
                notifyProgressLocked();
                return;
            }
            state = STATE_DOWNLOADING;
            downloadedBytes = 0;
            totalBytes = 0;
            apkFile = targetFile;
            currentUrl = downloadUrl;
            currentFileName = fileName;
            successHandledByListener = false;
            generation = ++downloadGeneration;
            // Listeners get onProgress(0, 0) at once, called while the lock is still held.
            notifyProgressLocked();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                doDownload(appContext, downloadUrl, targetFile, generation);
            }
        }, "dh-attract-traffic-download").start();
    }

    private boolean isCurrentGeneration(int generation) {
        synchronized (lock) {
            return generation == downloadGeneration;
        }
    }

    private void doDownload(Context context, String downloadUrl, File targetFile, int generation) {
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        // Each generation writes its own temp file, e.g. game.apk.3.download, so a superseded
        // thread still writing never touches the newer transfer's data.
        File tempFile = new File(targetFile.getParentFile(), targetFile.getName() + "." + generation + ".download");
        try {
            if (!targetFile.getParentFile().exists() && !targetFile.getParentFile().mkdirs()) {
                throw new IllegalStateException("create download dir failed");
            }
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Identity encoding keeps Content-Length describing the same raw bytes that the loop
            // counts.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            int responseCode = connection.getResponseCode();
            // Only 2xx responses are accepted; anything else throws and is reported as a failure.
            if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                throw new IllegalStateException("download response code " + responseCode);
            }

            // getContentLength returns -1 when the length is unknown, and that -1 is passed to
            // listeners as the total.
            long contentLength = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(tempFile, false);

            byte[] buffer = new byte[8192];
            int read;
            long current = 0;
            long lastNotifyTime = 0;
            while ((read = in.read(buffer)) != -1) {
                // Checked before each write, so a superseded transfer stops within one 8 KB buffer
                // and its temp file is deleted in the catch.
                if (!isCurrentGeneration(generation)) {
                    throw new IllegalStateException("download superseded");
                }
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                // Progress is throttled to one update per 200 ms, plus a forced one when the count
                // reaches Content-Length; with a total of -1 there is no forced final update.
                if (now - lastNotifyTime > 200 || contentLength == current) {
                    updateProgress(current, contentLength);
                    lastNotifyTime = now;
                }
            }
            out.flush();

            // The generation check, file replacement, validation and state change happen under one
            // lock, so a newer download() cannot start in between and then have its state
            // overwritten with SUCCESS.
            synchronized (lock) {
                if (generation != downloadGeneration) {
                    throw new IllegalStateException("download superseded");
                }
                if (targetFile.exists() && !targetFile.delete()) {
                    throw new IllegalStateException("delete old apk failed");
                }
                if (!tempFile.renameTo(targetFile)) {
                    throw new IllegalStateException("rename apk failed");
                }
                // A body that does not parse as an APK is removed together with its session keys,
                // and the download is reported as failed.
                if (!isValidApk(context, targetFile)) {
                    deleteCachedApk(targetFile.getName(), targetFile);
                    throw new IllegalStateException("downloaded file is not a valid apk");
                }
                state = STATE_SUCCESS;
                downloadedBytes = targetFile.length();
                totalBytes = targetFile.length();
                apkFile = targetFile;
            }
            // The session key is saved before listeners hear of success, so a getDownloadedApk
            // call made inside onSuccess finds it.
            saveSessionCache(targetFile.getName(), downloadUrl);
            notifySuccess(targetFile);
            // Auto-install and the finish log run only when no listener was registered at the
            // moment of success.
            if (!isSuccessHandledByListener()) {
                // auto download apk finish
                DHLogger.d("710905::SDK_CLIENT_SDW_DOWNLOAD_APP_FINISH", "401",
                        DHLogJson.Json().log("").toJson());
                installApk(context, targetFile);
            }
        } catch (Throwable throwable) {
            Log.e("DHAttractTraffic download failed:" + throwable.toString());
            if (tempFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            }
            // A superseded thread returns silently, because the newer generation now owns the
            // state and the listeners.
            synchronized (lock) {
                if (generation != downloadGeneration) {
                    return;
                }
                state = STATE_FAILED;
            }
            notifyFailed(throwable.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Stores the counts under the lock, then calls listeners on a copy outside it, so a callback
     * may add or remove listeners.
     */
    private void updateProgress(long current, long total) {
        List<DownloadListener> snapshot;
        synchronized (lock) {
            downloadedBytes = current;
            totalBytes = total;
            snapshot = new ArrayList<>(listeners);
        }
        for (DownloadListener listener : snapshot) {
            listener.onProgress(current, total);
        }
    }

    /**
     * successHandledByListener is decided from the same snapshot that is notified, so a listener
     * added after this point does not stop auto-install.
     */
    private void notifySuccess(File file) {
        List<DownloadListener> snapshot;
        synchronized (lock) {
            snapshot = new ArrayList<>(listeners);
            successHandledByListener = !snapshot.isEmpty();
        }
        for (DownloadListener listener : snapshot) {
            listener.onSuccess(file);
        }
    }

    private boolean isSuccessHandledByListener() {
        synchronized (lock) {
            return successHandledByListener;
        }
    }

    private void notifyFailed(String reason) {
        List<DownloadListener> snapshot;
        synchronized (lock) {
            state = STATE_FAILED;
            snapshot = new ArrayList<>(listeners);
        }
        for (DownloadListener listener : snapshot) {
            listener.onFailed(reason);
        }
    }

    /**
     * The caller must hold lock, because the byte counts are read here directly.
     */
    private void notifyProgressLocked() {
        List<DownloadListener> snapshot = new ArrayList<>(listeners);
        for (DownloadListener listener : snapshot) {
            listener.onProgress(downloadedBytes, totalBytes);
        }
    }

    /**
     * A null or empty name maps to the default game-center file name.
     */
    private File getApkFile(Context context, String fileName) {
        String safeFileName = safeFileName(fileName);
        File dir = new File(context.getFilesDir(), "Download");
        return new File(dir, safeFileName);
    }

    private String safeFileName(String fileName) {
        return TextUtils.isEmpty(fileName) ? "dh_attract_traffic_game_center.apk" : fileName;
    }

    /**
     * Compares against the last download(): file names normalised through safeFileName, the exact
     * URL, and a session key for the pair. A null context skips all three checks.
     */
    private boolean isSuccessFileMatched(Context context, String fileName, String downloadUrl) {
        if (context == null) {
            return true;
        }
        return TextUtils.equals(safeFileName(currentFileName), safeFileName(fileName))
                && TextUtils.equals(currentUrl, downloadUrl)
                && isSessionCacheMatched(fileName, downloadUrl);
    }

    /**
     * An empty URL never matches, since saveSessionCache never stores one.
     */
    private boolean isSessionCacheMatched(String fileName, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        synchronized (lock) {
            return sessionCacheKeys.contains(getSessionCacheKey(fileName, downloadUrl));
        }
    }

    private boolean hasSessionCacheForFile(String fileName) {
        String prefix = safeFileName(fileName) + "@";
        synchronized (lock) {
            for (String key : sessionCacheKeys) {
                if (key != null && key.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveSessionCache(String fileName, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        synchronized (lock) {
            removeSessionCacheForFileLocked(fileName);
            sessionCacheKeys.add(getSessionCacheKey(fileName, downloadUrl));
        }
    }

    private void deleteCachedApk(String fileName, File apk) {
        if (apk != null && apk.exists() && !apk.delete()) {
            Log.e("DHAttractTraffic delete cached apk failed:" + apk.getAbsolutePath());
        }
        synchronized (lock) {
            removeSessionCacheForFileLocked(fileName);
        }
    }

    private void removeSessionCacheForFileLocked(String fileName) {
        String prefix = safeFileName(fileName) + "@";
        Iterator<String> iterator = sessionCacheKeys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null && key.startsWith(prefix)) {
                iterator.remove();
            }
        }
    }

    /**
     * For example, name game.apk and URL U give key "game.apk@U", and a null name gives the
     * default file name before the '@'.
     */
    private String getSessionCacheKey(String fileName, String downloadUrl) {
        return safeFileName(fileName) + "@" + downloadUrl;
    }

    /**
     * Cheap check: an existing regular file with at least one byte.
     */
    private boolean isValidApk(File apk) {
        return apk != null && apk.exists() && apk.isFile() && apk.length() > 0;
    }

    /**
     * Without a context only the cheap check runs. With one, getPackageArchiveInfo must parse the
     * file, and any exception counts as invalid.
     */
    private boolean isValidApk(Context context, File apk) {
        if (!isValidApk(apk)) {
            return false;
        }
        if (context == null) {
            return true;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            boolean valid = packageInfo != null;
            if (!valid) {
                Log.e("DHAttractTraffic invalid apk cache,path=" + apk.getAbsolutePath() + ",length=" + apk.length());
            }
            return valid;
        } catch (Throwable throwable) {
            Log.e("DHAttractTraffic parse apk cache failed:" + throwable.toString());
            return false;
        }
    }

    /**
     * A file that does not exist needs no cleanup, so its session keys are left in place.
     */
    private void deleteInvalidApk(Context context, String fileName, File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }
        Log.e("DHAttractTraffic delete invalid cached apk,path=" + apk.getAbsolutePath() + ",length=" + apk.length());
        deleteCachedApk(fileName, apk);
    }

    /**
     * On Android N and later a FileProvider content URI replaces the file URI, which cannot be
     * shared across apps there. getUriForFile throws unless a provider with this authority is
     * configured, and the catch then only logs the error.
     */
    private void installApk(Context context, File apkFile) {
        if (context == null || !isValidApk(context, apkFile)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".dh_attract_traffic_fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                grantInstallUriPermission(context, intent, apkUri);
            } else {
                apkUri = Uri.fromFile(apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Throwable throwable) {
            Log.e("DHAttractTraffic auto install failed:" + throwable.toString());
        }
    }

    /**
     * Besides the intent flag and ClipData, grants read access on the URI to each package that
     * resolves the install intent. Entries without a package name are skipped, and any failure is
     * only logged.
     */
    private void grantInstallUriPermission(Context context, Intent intent, Uri apkUri) {
        if (context == null || intent == null || apkUri == null) {
            return;
        }
        intent.setClipData(ClipData.newRawUri("dh_attract_traffic_apk", apkUri));
        try {
            List<ResolveInfo> resolvedComponentList =
                    context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolvedComponentList == null) {
                return;
            }
            for (ResolveInfo resolveInfo : resolvedComponentList) {
                if (resolveInfo == null || resolveInfo.activityInfo == null
                        || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
                    continue;
                }
                context.grantUriPermission(resolveInfo.activityInfo.packageName, apkUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Throwable throwable) {
            Log.e("DHAttractTraffic auto grant install uri failed:" + throwable.toString());
        }
    }

    /**
     * Callbacks arrive on the download thread or the caller's thread; this class never posts them
     * to the main thread.
     */
    public interface DownloadListener {
        void onProgress(long downloadedBytes, long totalBytes);

        void onSuccess(File apkFile);

        void onFailed(String reason);
    }
}
