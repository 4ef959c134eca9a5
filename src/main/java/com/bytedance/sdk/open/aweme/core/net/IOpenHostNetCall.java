package com.bytedance.sdk.open.aweme.core.net;

/** One request on its way. */
public interface IOpenHostNetCall {
    OpenHostRequest getRequest();

    OpenHostResponse execute();

    void cancel();
}
