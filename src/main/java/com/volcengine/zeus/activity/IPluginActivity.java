package com.volcengine.zeus.activity;

import com.volcengine.zeus.plugin.Plugin;

/** A plugin's activity as its host-side proxy drives it. */
public interface IPluginActivity {
    void setPluginProxyActivity(PluginProxy proxyActivity, Plugin plugin);

    void _requestPermissions(String[] permissions, int requestCode);

    void setProxyTheme2Plugin(int resourceId);
}
