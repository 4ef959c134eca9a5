/*
 * Base class for events that carry a local id, creation and upload times, a status and a JSON
 * payload. A subclass supplies the payload through buildEventJson, which getEventJson builds
 * lazily from the extras string. toJsonString wraps that payload with the id and the type. Static
 * helpers read the network type from the registered device-info service and turn it into an upload
 * code or a readable name.
 */
package com.lorradex.event;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.remote.ApiService;
import com.lorradex.remote.DeviceInfoProvider;
import com.lorradex.api.AdEvent;
import com.lorradex.api.EventListener;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

@Keep(ids = {0,1,814,5})
public abstract class BaseEvent implements AdEvent {
    public String extras;
    public String localId;
    public long createTime;
    public long uploadTime;
    public int status;
    // Volatile so the double-checked lock in getEventJson never hands another thread a
    // half-published object.
    public volatile JSONObject eventJson;

    public EventListener listener;
    public ApiService sender;

    public BaseEvent(String localId,JSONObject eventJson){
        // A null or empty id is replaced with a random UUID, so localId is non-empty right after
        // construction.
        if (TextUtils.isEmpty(localId)) localId = UUID.randomUUID().toString();
        this.localId = localId;
        this.eventJson = eventJson;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public JSONObject getEventJson() {
        if (eventJson == null) {
            // The lock is on the class, so lazy builds for all events run one at a time. Once the
            // payload exists, the extras are not read again. If buildEventJson returns null, the
            // build is retried on the next call.
            synchronized (BaseEvent.class) {
                if (eventJson == null) {
                    eventJson = buildEventJson(getExtras());
                }
            }
        }
        return eventJson;
    }

    @Override
    public String toJsonString() {
        if (!TextUtils.isEmpty(localId)) {
            JSONObject json = new JSONObject();
            // Any failure is swallowed, so the returned string may hold only some of the three
            // keys.
            try {
                json.put("localId", localId);
                json.put("event", getEventJson());
                json.put("type", getType());
            } catch (Throwable ignored) {
            }
            return json.toString();
        }
        // Reached only if the public localId field was emptied after construction.
        return null;
    }

    /**
     * Maps the device network type to the code used in uploaded events.
     */
    public int getNetworkCode() {
        int type = ((DeviceInfoProvider)ServiceRegistry.get("device_info_new")).getNetworkType(60000L);
        // Type 1 becomes 0, 5 becomes 4 and 4 becomes 1. Type 6 stays 6, and other values pass
        // through unchanged, so 2 stays 2.
        switch (type) {
            case 1:
                return 0;
            case 5:
                return 4;
            case 4:
                return 1;
            case 6:
                return 6;
            default:
                return type;
        }
    }

    public static String getNetworkName() {
        int type = ((DeviceInfoProvider)ServiceRegistry.get("device_info_new")).getNetworkType(60000L);
        String value;
        switch (type) {
            // Only 0 gets "unknown". Other values go to networkTypeName, where an unlisted value
            // such as 1 becomes "mobile".
            case 0:
                value = "unknown";
                break;
            default:
                value = networkTypeName(type);
                break;
        }
        return value;
    }

    public static String networkTypeName(int networkType) {
        String value;
        switch (networkType) {
            case 2:
                value = "2g";
                break;
            case 3:
                value = "3g";
                break;
            case 4:
                value = "wifi";
                break;
            case 5:
                value = "4g";
                break;
            case 6:
                value = "5g";
                break;
            default:
                value = "mobile";
                break;
        }
        return value;
    }

    public void setSenderAndListener(ApiService sender, EventListener listener) {
        this.sender = sender;
        this.listener = listener;
    }

    public JSONObject mergeJson(JSONObject json1, JSONObject json2) {
        // json2 is changed in place and returned, and keys from json1 overwrite equal keys. If
        // copying fails, the keys already copied stay.
        if (json2 == null) json2 = new JSONObject();
        if (json1==null)return json2;
        try {
            Iterator<String> it = json1.keys();
            while (it.hasNext()) {
                String k = it.next();
                json2.put(k, json1.get(k));
            }
        } catch (Exception e) {
        }
        return json2;
    }

    // Called from getEventJson under the class lock with the current extras.
    public abstract JSONObject buildEventJson(String extras);

    public void setExtras(String extras){
        this.extras = extras;
    }

    public String getExtras(){
        return extras;
    }

    @Override
    public String getLocalId() {
        return localId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void setUploadTime(long time){
        this.uploadTime = time;
    }

    @Override
    public long getUploadTime(){
        return uploadTime;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
