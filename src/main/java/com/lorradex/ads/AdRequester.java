package com.lorradex.ads;

import com.lorradex.app.AppContext;
import com.lorradex.executor.TaskExecutor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the ad server for one ad of a placement: GET {ad host}/lorradex/ad?rit=..&ad_type=..; the
 * answer is {"code":0,"ad":{...material...}} or a non-zero code with a message. The answer comes
 * back on the main thread.
 */
public final class AdRequester {
    public interface Callback {
        void onAd(AdData ad);

        void onError(int code, String msg);
    }

    private AdRequester() {
    }

    public static void request(final String rit, final int adType, final Callback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdData ad = null;
                int code;
                String msg;
                try {
                    String host = AppContext.getInstance().getAdHost();
                    if (host == null) {
                        throw new IllegalStateException("no ad host set");
                    }
                    URL url = new URL(host + "/lorradex/ad?rit=" + URLEncoder.encode(rit, "UTF-8") + "&ad_type=" + adType);
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    c.disconnect();
                    JSONObject reply = new JSONObject(out.toString("UTF-8"));
                    code = reply.optInt("code", -1);
                    msg = reply.optString("message");
                    if (code == 0 && reply.optJSONObject("ad") != null) {
                        ad = new AdData(rit, reply.getJSONObject("ad"));
                    }
                } catch (Exception e) {
                    code = -2;
                    msg = String.valueOf(e);
                }
                final AdData result = ad;
                final int errorCode = code == 0 ? 20001 : code;
                final String errorMsg = msg;
                TaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onAd(result);
                        } else {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
            }
        });
    }
}
