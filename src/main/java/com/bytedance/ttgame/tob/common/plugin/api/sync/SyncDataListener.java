/*
 * Callback interface that receives one sync message payload as a JSONObject.
 */
package com.bytedance.ttgame.tob.common.plugin.api.sync;

import org.json.JSONObject;

public interface SyncDataListener {
    void onReceiveMsg(JSONObject data);
}
