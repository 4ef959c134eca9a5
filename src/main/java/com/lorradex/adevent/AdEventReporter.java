/*
 * Turns an ad lifecycle event into a JSON analytics record and queues it in the cache manager.
 * reportEvent posts the work to the worker handler, whose task calls createEventJson; that builds
 * top-level event fields from the event and record, then a nested ad_info object from the record
 * and optional material metadata. getAdCount and parseErrorCode supply derived values. Any missing
 * input or failure yields null, and the event is then dropped without error.
 */
package com.lorradex.adevent;

import android.text.TextUtils;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.strategy.CacheManager;
import com.lorradex.scene.SceneResolver;
import com.lorradex.record.AdLoadRecord;
import com.lorradex.record.AdRecord;
import com.lorradex.record.CategoryAdRecord;
import com.lorradex.record.UgenAdRecord;
import com.lorradex.worker.WorkerHandlerProvider;
import com.lorradex.annotation.Keep;

import org.json.JSONObject;

@Keep(ids = {0, 1, 1177, 8})
public class AdEventReporter {
    public static JSONObject createEventJson(AdEventInfo event, MaterialMeta meta, AdRecord record) {
        return buildEventJson(event, meta, record);
    }

    private static JSONObject buildEventJson(AdEventInfo event, MaterialMeta meta, AdRecord record) {
        // A null event or record produces no JSON, and the caller then skips caching.
        if (event != null && record != null) {
            try {
                JSONObject eventJson = new JSONObject();
                String type = event.getType();
                String state = event.getState();
                eventJson.putOpt("event_source", 1);
                eventJson.putOpt("lifecycle_id", record.getLifecycleId());
                eventJson.putOpt("type", type + "_" + state);
                eventJson.putOpt("l_type", type);
                eventJson.putOpt("state", state);
                eventJson.putOpt("state_num", AdEventStates.getStateNumber(event));
                // Only a load record's "ad_load" type with "loaded" state reports the loaded
                // count; every other case falls back to getAdCount, which is at least 1.
                if ("ad_load_loaded".equals(type + "_" + state) && (record instanceof AdLoadRecord)) {
                    eventJson.putOpt("ad_count", ((AdLoadRecord) record).getLoadedAdCount());
                } else {
                    eventJson.putOpt("ad_count", getAdCount(record));
                }
                eventJson.putOpt("bidding_type", record.biddingType);
                // Error fields appear only for load records that carry an error. For example, code
                // 3 with message "code: 12 message: timeout" gives error_reason 12 and
                // error_code_reason "3_12".
                if ((record instanceof AdLoadRecord) && ((AdLoadRecord) record).error != null) {
                    int error_code = ((AdLoadRecord) record).error.getCode();
                    int error_reason = parseErrorCode(((AdLoadRecord) record).error.getMessage());
                    eventJson.putOpt("error_code", error_code);
                    eventJson.putOpt("error_reason", error_reason);
                    eventJson.putOpt("error_code_reason", error_code + "_" + error_reason);
                    eventJson.putOpt("error_msg", ((AdLoadRecord) record).error.getMessage());
                }
                if (record instanceof CategoryAdRecord) {
                    eventJson.putOpt("ugen_id", ((CategoryAdRecord) record).ugenId);
                    eventJson.putOpt("category_id", ((CategoryAdRecord) record).categoryId);
                }
                // If a record matched both types, this block runs last and its values overwrite
                // the category ones.
                if (record instanceof UgenAdRecord) {
                    eventJson.putOpt("ugen_id", ((UgenAdRecord) record).ugenId);
                    eventJson.putOpt("category_id", ((UgenAdRecord) record).categoryId);
                }
                // A source of -1 means none, so the key is left out.
                if (event.getSource() != -1) {
                    eventJson.putOpt("source", event.getSource());
                }
                eventJson.putOpt("", event.getExtraInfo());
                JSONObject adInfoJson = new JSONObject();
                // A zero or negative slot type is omitted from ad_info.
                if (record.adSlotType > 0) {
                    // slot type 4 is reported as 3
                    adInfoJson.putOpt("ad_slot_type", record.adSlotType == 4 ? 3 : record.adSlotType);
                }
                adInfoJson.putOpt("", record.extra);
                if (meta != null) {
                    adInfoJson.putOpt("", meta.getPrimaryInfo());
                    adInfoJson.putOpt("", meta.getSecondaryInfo());
                    adInfoJson.putOpt("req_id", meta.getReqId());
                    // Unlike the top-level bidding_type taken from the record, this one is derived
                    // from the material metadata.
                    adInfoJson.putOpt("bidding_type", AdEventStates.getBiddingType(meta));
                    adInfoJson.putOpt("price", SceneResolver.getPrice(meta));
                }
                eventJson.putOpt("ad_info", adInfoJson);
                return eventJson;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    // Returns the load info count when it is positive; records without load info, non-load
    // records, and counts of zero or below all report 1.
    private static int getAdCount(AdRecord record) {
        if (record instanceof AdLoadRecord) {
            AdLoadRecord loadRecord = (AdLoadRecord) record;
            if (loadRecord.loadInfo != null) {
                int count = loadRecord.loadInfo.getCount();
                if (count > 0) {
                    return count;
                }
                return 1;
            }
            return 1;
        }
        return 1;
    }

    // Returns at once, dropping the event, when no worker handler exists. The JSON is built later
    // on the handler's thread, so the passed objects are read at run time, not at call time.
    public static void reportEvent(final AdEventInfo event, final MaterialMeta meta, final AdRecord record) {
        if (WorkerHandlerProvider.getHandler() == null) {
            return;
        }
        WorkerHandlerProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject eventJson = AdEventReporter.createEventJson(event, meta, record);
                    if (eventJson != null) {
                        CacheManager.getInstance().add(eventJson);
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    // Reads the number after the first ':' in the part before "message:", e.g. "code: 12 message: ..."
    private static int parseErrorCode(String error_msg) {
        String[] split;
        int error_code = 0;
        if (TextUtils.isEmpty(error_msg)) {
            return 0;
        }
        try {
            // split always returns at least one element, so index 0 holds the whole string when
            // "message:" is absent.
            String[] errorArray = error_msg.split("message:");
            if (errorArray != null && errorArray.length > 0) {
                String errorCodeStr = errorArray[0];
                // Fewer than two pieces means no ':' before the message, so the code stays 0.
                if (!TextUtils.isEmpty(errorCodeStr) && (split = errorCodeStr.trim().split(":")) != null && split.length >= 2) {
                    String errorCodeNum = split[1];
                    if (!TextUtils.isEmpty(errorCodeNum)) {
                        // For "code: 12 message: x", the piece " 12" trims to 12. Non-numeric text
                        // throws NumberFormatException, which is caught, leaving 0.
                        error_code = Integer.valueOf(errorCodeNum.trim());
                    }
                }
            }
        } catch (Throwable th) {
        }
        return error_code;
    }
}
