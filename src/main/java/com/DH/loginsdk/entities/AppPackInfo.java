package com.dh.loginsdk.entities;

import com.google.gson.Gson;

/**
 * An installed app's package, version name and version code, as the login page asks for it.
 */
public class AppPackInfo {
    private String packageName;
    private String versionName;
    private int versionCode;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
