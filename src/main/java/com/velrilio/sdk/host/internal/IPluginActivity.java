package com.velrilio.sdk.host.internal;

import android.content.res.Resources;

/**
 * A plugin activity takes the theme of the host activity that shows it.
 */
public interface IPluginActivity {
    void setProxyTheme(Resources.Theme theme);

    void setProxyTheme(int resId);
}
