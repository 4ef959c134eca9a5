package com.lorradex.remote;

import android.content.Context;

/** The SDK's link to its host app. */
public interface ApiService {
    Context getContext();
}
