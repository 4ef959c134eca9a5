package com.lorradex.remote;

import android.os.Bundle;

/** The plugin-side service that RemoteAdSdkProxy stands for; RemoteAdSdkProxy forwards each call to it or over the bridge. */
public interface AdSdkBridge {
    java.lang.Object getDispatchAdSdkInitializer(Bundle bundle, Object extra);
}
