package com.dalvadex.attracttraffic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.File;

/**
 * The download screen of the game center that DHAttractTraffic.show opens: its name, up to three
 * benefits, and a download button that follows DHAttractTrafficDownloadManager (which installs
 * the APK once it is downloaded).
 */
public class DHAttractTrafficActivity extends Activity implements DHAttractTrafficDownloadManager.DownloadListener {
    private DHAttractTrafficConfig config;
    private String extendParamJson;
    private TextView button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            config = DHAttractTrafficConfig.fromJson(getIntent().getStringExtra("dh_attract_traffic_config"));
        } catch (Throwable e) {
            Log.e("DHAttractTraffic bad config:" + e);
            finish();
            return;
        }
        extendParamJson = getIntent().getStringExtra("dh_attract_traffic_extend_param_json");
        float d = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding((int) (24 * d), (int) (24 * d), (int) (24 * d), (int) (24 * d));

        TextView name = new TextView(this);
        name.setText(config.appName);
        name.setTextSize(18);
        name.setTextColor(Color.parseColor("#222222"));
        root.addView(name);
        int count = Math.min(3, Math.min(config.benefitTags.length, config.benefitContents.length));
        for (int i = 0; i < count; i++) {
            TextView line = new TextView(this);
            line.setText(config.benefitTags[i] + "  " + config.benefitContents[i]);
            line.setTextColor(Color.parseColor("#777777"));
            line.setPadding(0, (int) (10 * d), 0, 0);
            root.addView(line);
        }
        button = new TextView(this);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#ff8a2a"));
        button.setText("立即下载");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_DOWNLOAD", "401", DHLogJson.Json().log("")
                        .data("extend_param_json", extendParamJson).toJson());
                DHAttractTrafficDownloadManager.getInstance().download(DHAttractTrafficActivity.this, config.downloadUrl, config.apkFileName);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (240 * d), (int) (44 * d));
        params.setMargins(0, (int) (24 * d), 0, 0);
        root.addView(button, params);
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setPadding(0, (int) (16 * d), 0, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
        DHAttractTrafficDownloadManager.getInstance().addListener(this, this, config.apkFileName, config.downloadUrl);
    }

    @Override
    protected void onDestroy() {
        DHAttractTrafficDownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onProgress(final long downloadedBytes, final long totalBytes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText(totalBytes > 0 ? "下载中 " + (downloadedBytes * 100 / totalBytes) + "%" : "下载中...");
            }
        });
    }

    @Override
    public void onSuccess(File apkFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText("立即安装");
            }
        });
    }

    @Override
    public void onFailed(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText("下载失败，点击重试");
            }
        });
    }
}
