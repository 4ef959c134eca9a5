package com.bytedance.sdk.open.aweme.core;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/** The open SDK's own ticket store and signed-header source. */
public interface OpenSdkTicketService {
    void initTicketGuard(Context context);

    String getClientTicket(String clientKey);

    String getAccessTicket(String clientKey, String openId);

    void removeClientTicket(String clientKey);

    void removeAccessTicket(String clientKey, String openId);

    List<Pair<String, String>> getHeaderForCTK(String ctk, String path);

    OpenResult<List<Pair<String, String>>> getHeaderForAct(String clientKey, String openId, String path);

    OpenResult<List<Pair<String, String>>> getHeaderForCTKWithRefresh(String clientKey, String path);

    void enableDefaultTicketGuard();
}
