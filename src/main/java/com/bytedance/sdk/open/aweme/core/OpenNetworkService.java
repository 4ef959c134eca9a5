package com.bytedance.sdk.open.aweme.core;

import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;

/** The host's network stack; without one the SDK sends its requests itself. */
public interface OpenNetworkService {
    IOpenHostNetCall newCall(OpenHostRequest request);
}
