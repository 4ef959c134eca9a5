package com.bytedance.sdk.open.aweme.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The open SDK's process state: the application context, the client key, the ticket switches,
 * and the test environment flags. The meta-data setting "dh_open_platform_url" names the address
 * that takes the place of the open platform's hosts (scheme and host of every URL the SDK calls).
 */
public class DouYinSdkContext {
    public static final String META_OPEN_PLATFORM_URL = "dh_open_platform_url";
    private static final DouYinSdkContext INST = new DouYinSdkContext();

    private Context context;
    private String clientKey;
    private boolean useClientTicket;
    private boolean useAccessTicket;
    private boolean boe;
    private boolean ppe;
    private String boeProd;
    private String ppeProd;
    private String platformUrl;

    public static DouYinSdkContext inst() {
        return INST;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.platformUrl = null;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public boolean isUseClientTicket() {
        return useClientTicket;
    }

    public void setUseClientTicket(boolean use) {
        this.useClientTicket = use;
    }

    public boolean isUseAccessTicket() {
        return useAccessTicket;
    }

    public void setUseAccessTicket(boolean use) {
        this.useAccessTicket = use;
    }

    public boolean isBoe() {
        return boe;
    }

    public void setBoe(boolean boe) {
        this.boe = boe;
    }

    public boolean isPpe() {
        return ppe;
    }

    public void setPpe(boolean ppe) {
        this.ppe = ppe;
    }

    public String getBoeProd() {
        return boeProd;
    }

    public void setBoeProd(String boeProd) {
        this.boeProd = boeProd;
    }

    public String getPpeProd() {
        return ppeProd;
    }

    public void setPpeProd(String ppeProd) {
        this.ppeProd = ppeProd;
    }

    /** The setting's address (no trailing slash), or null when none is set. */
    public String getPlatformUrl() {
        if (platformUrl == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String value = info.metaData == null ? null : info.metaData.getString(META_OPEN_PLATFORM_URL);
                platformUrl = value == null ? "" : value.replaceAll("/+$", "");
            } catch (Exception e) {
                platformUrl = "";
            }
        }
        return TextUtils.isEmpty(platformUrl) ? null : platformUrl;
    }

    /** The URL with its scheme and host replaced by the setting's address, when one is set. */
    public String resolveUrl(String url) {
        String base = getPlatformUrl();
        if (base == null || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null || url.startsWith(base)) {
            return url;
        }
        String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
        if (uri.getPort() != -1) {
            rest = rest.substring((":" + uri.getPort()).length());
        }
        return base + rest;
    }
}
