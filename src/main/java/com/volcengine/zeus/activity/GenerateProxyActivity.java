package com.volcengine.zeus.activity;

import android.os.Bundle;

import com.volcengine.zeus.Zeus;

/**
 * Host-side stand-in activity for a plugin's activity (the packer's StubActivity subclasses name the plugin).
 * It opens only while its plugin is loaded; otherwise it closes at once.
 */
public abstract class GenerateProxyActivity extends android.app.Activity {
    public abstract String getPluginPkgName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Zeus.hasInit() || Zeus.getPlugin(getPluginPkgName()) == null) {
            finish();
        }
    }
}
