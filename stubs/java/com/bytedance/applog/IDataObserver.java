// Stand-in for the analytics SDK (AppLog, not served): told when the device ids are known.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean isUpdate, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);

    void onRemoteConfigGet(boolean isUpdate, JSONObject config);

    void onRemoteAbConfigGet(boolean isUpdate, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
