package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Entry checks, the main-thread hand-off of callbacks, and the requests to the one-tap service
 * (its address is the manifest meta-data "dh_shanyan_server").
 */
public class SdkHelper {

    public static final String SERVER_META = "dh_shanyan_server";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Whether a call of this process type (1 init, 2 pre-fetch, 4 login, 11 authentication) can run. */
    public static boolean canStart(int processType, Context context) {
        if (context == null) {
            Logger.log("ProcessShanYanLogger", "canStart", processType, "no context: initialize first");
            return false;
        }
        return true;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** POSTs params as JSON to the service's path and returns its JSON answer. */
    public static JSONObject request(Context context, String path, Map<String, Object> params) throws Exception {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String server = info.metaData == null ? null : info.metaData.getString(SERVER_META);
        if (StringUtils.isEmpty(server)) throw new IllegalStateException("no " + SERVER_META + " set");
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject(params).toString().getBytes("UTF-8"));
        }
        if (conn.getResponseCode() != 200) throw new IllegalStateException("service answered " + conn.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
