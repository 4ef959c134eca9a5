package com.bytedance.sdk.open.aweme.core;

/** The host hands in the codes that the open SDK trades for client and access tickets. */
public interface OpenHostTicketService {
    void requestClientCode(String clientKey, OpenCallback<String> openCallback);

    void requestAccessCode(String clientKey, String openId, OpenCallback<String> openCallback);
}
