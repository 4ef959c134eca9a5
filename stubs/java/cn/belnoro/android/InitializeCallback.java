// Stands for the analytics SDK's (cn.belnoro.android, not served) initialize outcome callback.
package cn.belnoro.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onSuccess(JSONObject responseBody, JSONObject requestBody);

    void onFailed(String errMsg, JSONObject requestBody);
}
