package com.lorradex.remote;

import android.os.Bundle;

/** The plugin-side service that BundleProxy stands for; BundleProxy forwards each call to it or over the bridge. */
public interface BundleApi {
    Object process(Bundle bundle);
}
