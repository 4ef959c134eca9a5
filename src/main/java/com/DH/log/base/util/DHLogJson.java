/*
 * Builds one JSON log record per instance on top of a static map of base fields that every new
 * instance starts from. base writes a pair into both the current record and the shared map, so it
 * appears in every record Json() creates afterward; data writes only into the current record.
 * toJson runs ref, which stamps a fresh record id, time and device ids, then serializes.
 */
package com.dh.log.base.util;

import android.util.Base64;

import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DHLogJson {

    private final JSONObject mData;

    /**
     * Shared by all instances and never cleared here; as a ConcurrentHashMap it rejects a null
     * key, which throws in base before mData is touched and is only printed.
     */
    private final static Map<String, Object> mBase = new ConcurrentHashMap<>();

    private DHLogJson() {
        mData = new JSONObject();
    }

    private DHLogJson(Map<String, Object> base) {
        mData = new JSONObject(base);
    }

    /**
     * Falls back to an empty record if copying the shared map throws.
     */
    public static DHLogJson Json() {
        DHLogJson json;
        try {
            json = new DHLogJson(mBase);
        } catch (Throwable throwable) {
            json = new DHLogJson();
        }
        return json;
    }

    /**
     * 写入当前数据，同时保存到静态公共字段
     *
     * @param key   key
     * @param value value
     */
    public DHLogJson base(String key, String value) {
        synchronized (mData) {
            if (value == null) {
                // A null value is stored as the text "null", not as JSON null.
                value = "null";
            }
            try {
                mBase.put(key, value);
                mData.put(key, value);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return this;
        }
    }

    /**
     * @param kvs 写入当前数据并保存到静态公共字段
     */
    public DHLogJson base(Map<String, String> kvs) {
        synchronized (mData) {
            try {
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    base(entry.getKey(), entry.getValue());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return this;
        }
    }

    /**
     * @param key   key
     * @param value value
     */
    public DHLogJson data(String key, String value) {
        synchronized (mData) {
            try {
                if (value == null) {
                    value = "null";
                }
                mData.put(key, value);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return this;
        }
    }

    public DHLogJson ref() {
        synchronized (mData) {
            // record_id, record_time and the device ids are overwritten on each ref, so two toJson
            // calls on one instance give different record ids; sub_event_id defaults to "0" and
            // request_duration is added only when absent.
            try {
                //唯一ID
                data("record_id", DHDeviceUtils.getStringRandom(64));
                //上报时间
                data("record_time", DHDeviceUtils.getCurrentDate());
                //添加设备是否模拟器标识
                data("is_simulator", DHDeviceUtils.getIsSimulator());
                //OAID
                data("dev_oaid", CacheManager.getString("dev_oaid"));
                //谷歌广告id
                data("gps_adid", CacheManager.getString("gps_adid"));
                //Adjust adid
                data("adjust_adid", CacheManager.getString("adjust_adid"));
                //处理字符串类型的sub_event_id
                if (!mData.has("sub_event_id")) {
                    data("sub_event_id", "0");
                }
                //请求时长
                if (!mData.has("request_duration")) {
                    // The request durations are embedded as a JSON string, not as a nested object.
                    data("request_duration", new JSONObject(DHLogReport.getRequestDuration()).toString());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return this;
        }
    }

    public DHLogJson log(String value) {
        synchronized (mData) {
            try {
                if (value == null) {
                    value = "null";
                }
                // Base64 of the value's bytes in the platform charset; Base64.DEFAULT breaks long
                // output into lines with newlines.
                mData.put("log", Base64.encodeToString(value.getBytes(), Base64.DEFAULT));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return this;
        }
    }

    /**
     * @param kvs key value map
     */
    public DHLogJson data(Map<String, String> kvs) {
        synchronized (mData) {
            try {
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    data(entry.getKey(), entry.getValue());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return this;
        }
    }

    /**
     * @return json string
     */
    public String toJson() {
        // ref inside re-enters this same per-instance lock.
        synchronized (mData) {
            String json = null;
            try {
                ref();
                json = mData.toString();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // "{}" when serializing fails.
            return json == null ? "{}" : json;
        }
    }
}
