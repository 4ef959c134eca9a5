/*
 * Callback for showing a card; a failure also hands back the RequestModel involved.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;

public interface ShowCardCallback {
    void onSuccess();
    void onFail(RequestModel requestModel, int errCode, String msg);
}
