package com.volcengine.zeus.activity;

/** A host-side proxy activity that a plugin's activity runs in. */
public interface PluginProxy {
    String getPluginPkgName();
}
