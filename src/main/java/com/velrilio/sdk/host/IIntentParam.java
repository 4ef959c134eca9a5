package com.velrilio.sdk.host;

import android.os.Bundle;

/**
 * An activity of the core to start: its path, look and extras.
 */
public interface IIntentParam {
    String getTargetPath();

    boolean isTranslucent();

    Bundle getExtras();

    int getFlag();
}
