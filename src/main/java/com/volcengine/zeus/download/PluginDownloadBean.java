package com.volcengine.zeus.download;

/** A plugin version the plugin server offers: package, version, where to get it and its digest. */
public class PluginDownloadBean {
    public String mPackageName;
    public int mVersionCode;
    public String mUrl;
    public String mMd5;
}
