package com.sigmob.sdk.nova.help;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.sdk.AppContext;
import com.sigmob.sdk.base.utils.LogUtil;
import com.sigmob.sdk.nova.utils.QuickConfig;

/**
 * Opens a quick app by its link and, until the quick app reports ready, opens it again every
 * retry interval up to the retry count; then it gives up (onReady) and, for the "landing"
 * fallback, opens the ad's landing page instead.
 */
public class QuickAppHelper {
    private static final String TAG = "QuickAppHelper";
    public Runnable onReady;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String fallbackType;
    private String landingPage;
    private String url;
    private int retries;

    public void init(String fallbackType, String landingPage) {
        this.fallbackType = fallbackType;
        this.landingPage = landingPage;
    }

    public void open(String url) {
        this.url = url;
        retries = 0;
        startView(url);
        scheduleRetry();
    }

    private void startView(String link) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.info(TAG, "no activity for: " + link);
        }
    }

    private void scheduleRetry() {
        Context context = AppContext.getContext();
        long interval = QuickConfig.getLong(context, QuickConfig.quickRetryIntervalTime, 3L);
        long maxRetries = QuickConfig.getLong(context, QuickConfig.quickMaxRetryCount, 1L);
        handler.postDelayed(() -> {
            if (url == null) {
                return;
            }
            if (retries < maxRetries) {
                retries++;
                LogUtil.info(TAG, "retry " + retries + ": " + url);
                startView(url);
                scheduleRetry();
                return;
            }
            if ("landing".equals(fallbackType) && !TextUtils.isEmpty(landingPage)) {
                startView(landingPage);
            }
            if (onReady != null) {
                onReady.run();
            }
        }, interval * 1000L);
    }

    /** The quick app is up: no more retries. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        reset();
        url = null;
        onReady = null;
    }
}
