package com.volcengine.zeus;

import android.content.Context;

import com.volcengine.zeus.download.PluginDownloadBean;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin framework's entry: set up once with the app, then plugins are found by package name.
 * It asks a plugin server for the plugins it offers and downloads their archives, telling each
 * registered state listener of every step (download progress and result; PluginManager tells of
 * installs).
 */
public final class Zeus {
    private static volatile boolean inited;
    private static volatile Context appContext;
    private static final java.util.Map<String, Boolean> DOWNLOAD_ALLOWED = new java.util.concurrent.ConcurrentHashMap<>();
    private static final List<ZeusPluginStateListener> STATE_LISTENERS = new CopyOnWriteArrayList<>();

    private Zeus() {
    }

    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PluginManager.getInstance().setPluginDir(new File(appContext.getFilesDir(), "zeus_plugins"));
        inited = true;
    }

    public static boolean hasInit() {
        return inited;
    }

    public static Context getAppApplication() {
        return appContext;
    }

    /** Whether a plugin version may be downloaded (a crash strategy can forbid it). */
    public static void setAllowDownloadPlugin(String packageName, int version, boolean allow) {
        DOWNLOAD_ALLOWED.put(packageName + ":" + version, allow);
    }

    public static boolean isAllowDownloadPlugin(String packageName, int version) {
        Boolean allowed = DOWNLOAD_ALLOWED.get(packageName + ":" + version);
        return allowed == null || allowed;
    }

    public static Plugin getPlugin(String packageName) {
        return PluginManager.getInstance().getPlugin(packageName);
    }

    public static void registerPluginStateListener(ZeusPluginStateListener listener) {
        if (listener != null && !STATE_LISTENERS.contains(listener)) {
            STATE_LISTENERS.add(listener);
        }
    }

    /** Tells each registered listener, on the calling thread. */
    public static void notifyPluginState(String packageName, int eventType, Object... objects) {
        for (ZeusPluginStateListener listener : STATE_LISTENERS) {
            listener.onStateChangeOnCurThread(packageName, eventType, objects);
        }
    }

    /**
     * The plugins the server at url offers ({"data":{"plugins":[{package_name, version_code, url,
     * md5}]}}), or null when it can't be asked. Blocks: call it off the main thread.
     */
    public static List<PluginDownloadBean> fetchPlugins(String url) {
        try {
            HttpURLConnection connection = open(url);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(connection.getInputStream(), body, null, 0);
            JSONArray offered = new JSONObject(body.toString("UTF-8")).getJSONObject("data").getJSONArray("plugins");
            List<PluginDownloadBean> plugins = new ArrayList<>();
            for (int i = 0; i < offered.length(); i++) {
                JSONObject o = offered.getJSONObject(i);
                PluginDownloadBean bean = new PluginDownloadBean();
                bean.mPackageName = o.getString("package_name");
                bean.mVersionCode = o.getInt("version_code");
                bean.mUrl = o.getString("url");
                bean.mMd5 = o.optString("md5");
                plugins.add(bean);
            }
            return plugins;
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads a plugin's archive (progress in percent, then success or failure); the file, or null. */
    public static File downloadPlugin(PluginDownloadBean bean) {
        String pkg = bean.mPackageName;
        File file = new File(new File(appContext.getCacheDir(), "zeus_download"), pkg + "-" + bean.mVersionCode + ".apk");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = open(bean.mUrl);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = new DigestInputStream(connection.getInputStream(), md5);
                 OutputStream out = new FileOutputStream(file)) {
                copy(in, out, pkg, connection.getContentLength());
            }
            String digest = String.format("%032x", new BigInteger(1, md5.digest()));
            if (bean.mMd5 != null && !bean.mMd5.isEmpty() && !bean.mMd5.equalsIgnoreCase(digest)) {
                throw new IOException("md5 mismatch " + digest);
            }
            notifyPluginState(pkg, ZeusPluginStateListener.EVENT_DOWNLOAD_SUCCESS, bean.mVersionCode);
            return file;
        } catch (Exception e) {
            file.delete();
            notifyPluginState(pkg, ZeusPluginStateListener.EVENT_DOWNLOAD_FAILED, String.valueOf(e));
            return null;
        }
    }

    /** A GET of url that answered 200. */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        return connection;
    }

    /** Copies in to out; with a package, tells its download progress as each percent passes. */
    private static void copy(InputStream in, OutputStream out, String pkg, int length) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int told = -1;
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            done += n;
            int percent = length > 0 ? (int) (done * 100 / length) : 0;
            if (pkg != null && percent > told) {
                told = percent;
                notifyPluginState(pkg, ZeusPluginStateListener.EVENT_DOWNLOAD_PROGRESS, percent);
            }
        }
    }
}
