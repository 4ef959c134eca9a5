package com.bytedance.sdk.open.aweme.common.handler;

import android.os.Bundle;

/** Reads one kind of request or answer out of an intent's extras; true when it took it. */
public interface IDataHandler {
    boolean handle(int type, Bundle bundle, IApiEventHandler handler);
}
