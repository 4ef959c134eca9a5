package com.velrilio.gdt;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.velrilio.sdk.common.logger.LogFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The confirm dialog GDT asks for before an app download: it loads the app's info from infoUrl
 * (name, version, developer, permissions, privacy) and lets the user confirm or cancel; a failed
 * load shows the reload button. Bottom sheet in portrait, right panel in landscape.
 */
public class GdtDownloadDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "gdt.GdtDownloadDialog";
    private final Activity activity;
    private final String infoUrl;
    private DownloadConfirmCallBack callBack;
    private final boolean landscape;
    private boolean installTip;
    private TextView content;
    private View progressBar;
    private Button reloadButton;
    private Button confirmButton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GdtDownloadDialog(Activity activity, String infoUrl, DownloadConfirmCallBack callBack) {
        super(activity, gdt.R.style.DownloadConfirmDialogFullScreen);
        this.activity = activity;
        this.infoUrl = infoUrl;
        this.callBack = callBack;
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setCanceledOnTouchOutside(true);
        setOnCancelListener(dialog -> cancelDownload());
    }

    /** The app is downloaded already: the confirm button installs it. */
    public void setInstallTip() {
        installTip = true;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(gdt.R.layout.download_confirm_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (landscape) {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.END;
                params.windowAnimations = gdt.R.style.DownloadConfirmDialogAnimationRight;
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = gdt.R.style.DownloadConfirmDialogAnimationUp;
            }
            window.setAttributes(params);
        }
        findViewById(gdt.R.id.download_confirm_root).setBackgroundResource(landscape
                ? gdt.R.drawable.download_confirm_background_landscape : gdt.R.drawable.download_confirm_background_portrait);
        findViewById(gdt.R.id.download_confirm_close).setOnClickListener(this);
        content = findViewById(gdt.R.id.download_confirm_content);
        progressBar = findViewById(gdt.R.id.download_confirm_progress_bar);
        reloadButton = findViewById(gdt.R.id.download_confirm_reload_button);
        reloadButton.setOnClickListener(this);
        confirmButton = findViewById(gdt.R.id.download_confirm_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(installTip ? "立即安装" : "立即下载");
        loadInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == gdt.R.id.download_confirm_close) {
            cancelDownload();
            dismiss();
        } else if (id == gdt.R.id.download_confirm_confirm) {
            DownloadConfirmCallBack cb = callBack;
            callBack = null;
            if (cb != null) {
                cb.onConfirm();
            }
            dismiss();
        } else if (id == gdt.R.id.download_confirm_reload_button) {
            loadInfo();
        }
    }

    /** Cancel is reported once, and never after a confirm. */
    private void cancelDownload() {
        DownloadConfirmCallBack cb = callBack;
        callBack = null;
        if (cb != null) {
            cb.onCancel();
        }
    }

    private void loadInfo() {
        progressBar.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        new Thread(() -> {
            String text = null;
            try {
                text = parseInfo(fetch(infoUrl));
            } catch (Exception e) {
                LogFactory.getLogger().e(TAG, () -> "load app info fail: " + e);
            }
            String shown = text;
            handler.post(() -> showInfo(shown));
        }, TAG).start();
    }

    private void showInfo(String text) {
        progressBar.setVisibility(View.GONE);
        if (text == null) {
            reloadButton.setVisibility(View.VISIBLE);
            return;
        }
        content.setText(text);
        content.setVisibility(View.VISIBLE);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The info reply: {"ret":0,"data":{appName, versionName, authorName, permissions[], privacyAgreement}}. */
    static String parseInfo(String body) throws Exception {
        JSONObject reply = new JSONObject(body);
        if (reply.optInt("ret", -1) != 0) {
            return null;
        }
        JSONObject data = reply.getJSONObject("data");
        StringBuilder sb = new StringBuilder();
        sb.append("应用名：").append(data.optString("appName")).append('\n');
        sb.append("版本号：").append(data.optString("versionName")).append('\n');
        sb.append("开发者：").append(data.optString("authorName")).append('\n');
        JSONArray permissions = data.optJSONArray("permissions");
        if (permissions != null && permissions.length() > 0) {
            sb.append("权限：");
            for (int i = 0; i < permissions.length(); i++) {
                sb.append(i > 0 ? "、" : "").append(permissions.optString(i));
            }
            sb.append('\n');
        }
        sb.append("隐私协议：").append(data.optString("privacyAgreement"));
        return sb.toString();
    }
}
