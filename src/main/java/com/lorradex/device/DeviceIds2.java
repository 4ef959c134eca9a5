package com.lorradex.device;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.remote.CipherApi;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.storage.KeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for managing device identifiers and their change history.
 *
 * This class is particularly designed to handle differences between
 * current device info and last-known device info.
 */
@Keep({0, 1, 470, 26})
public final class DeviceIds2 {

    /**
     * Immutable snapshot of last-known and current device ID pairs used for diff detection.
     *
     * Stores the last-known and current DID/AB device IDs, along with the associated
     * JSON payloads.
     */
    @Keep({0, 1, 470, 48})
    public static final class DeviceSnapshot {
        /** Full response JSON; its {@code device} object is used when no current device is given. */
        public final JSONObject response;

        public final String lastDid;
        public final String did;
        public final String lastAbDeviceId;
        public final String abDeviceId;

        /** The previously known device object. */
        public final JSONObject lastDevice;
        /**
         * The current device object.
         * If null, a copy of the "device" object of [response] is used.
         */
        public final JSONObject currentDevice;

        /**
         * Create a DeviceSnapshot from raw values.
         *
         * @param response the full response JSON
         * @param lastDid the last-known DID
         * @param did the current DID
         * @param lastAbDeviceId the last-known AB device ID
         * @param abDeviceId the current AB device ID
         * @param lastDevice the previously known device object
         * @param currentDevice the current device object (may be null)
         */
        public DeviceSnapshot(JSONObject response, String lastDid, String did, String lastAbDeviceId,
                              String abDeviceId, JSONObject lastDevice, JSONObject currentDevice) {
            this.response = response;
            this.lastDid = lastDid;
            this.did = did;
            this.lastAbDeviceId = lastAbDeviceId;
            this.abDeviceId = abDeviceId;
            this.lastDevice = lastDevice;
            this.currentDevice = currentDevice;
        }
    }

    public static volatile long lastUpdateMillis = Long.MIN_VALUE;

    /**
     * Compute AB-device-ID diff fields and write them into "header".
     * <p>
     * This method compares the given [oldAbDevice] with [localAbDevice].
     * If they differ, it adds:
     * <ul>
     *   <li>ab_device_id: new value</li>
     *   <li>last_ab_device_id: old value</li>
     *   <li>last_request_context: the stored last request context</li>
     *   <li>current_request_context: a copy of [response]</li>
     * </ul>
     *
     * @param header        destination for diff fields
     * @param response      current request context (may be null)
     * @param oldAbDevice   previous AB device id
     * @param localAbDevice current AB device id
     * @throws JSONException on JSON encoding errors
     */
    public static void putAbDeviceIdChange(JSONObject header, JSONObject response, String oldAbDevice, String localAbDevice) throws JSONException {
        if (header == null) {
            return;
        }
        // last_update and ab_device_id_diff are written even when nothing changed, so the receiver
        // can always tell "unchanged" from "field missing".
        header.put("last_update", getElapsedSince(System.currentTimeMillis()));
        boolean abDiff = isChanged(oldAbDevice, localAbDevice);
        header.put("ab_device_id_diff", abDiff ? 1 : 0);
        if (!abDiff) {
            // IMPORTANT: do not write if not changed
            return;
        }
        // The copy keeps later edits to the caller's response object out of the header. A null
        // response becomes an empty object.
        JSONObject commonParamsCopy = copyOf(response);
        JSONObject lastRequestContextStore = loadLastRequestContext();
        // put ab_device_id
        header.put("ab_device_id", emptyIfNull(localAbDevice));
        // put last_ab_device_id
        header.put("last_ab_device_id", emptyIfNull(oldAbDevice));
        // put last_request_context
        header.put("last_request_context", lastRequestContextStore);
        // Both contexts are always objects, never null, because the load and copy helpers fall
        // back to an empty JSONObject.
        header.put("current_request_context", commonParamsCopy);
    }

    // =================================================================
    // region: Internal Helpers
    // =================================================================

    /** Return the elapsed millis since the last stored update, or -1 if unknown/invalid. */
    public static long getElapsedSince(long nowMillis) {
        long last = getLastUpdateTime();
        // A missing timestamp (0) or any non-positive value yields -1 rather than an elapsed time
        // measured from the epoch.
        if (last <= 0L) {
            return -1L;
        }
        // A clock moved backwards gives a negative difference, which is reported as -1. For
        // example, last=5000 and now=4000 gives -1, while now=6500 gives 1500.
        long diff = nowMillis - last;
        // negative differences return -1
        return (diff < 0L) ? -1L : diff;
    }

    // =================================================================
    // region: General Helpers
    // =================================================================

    /**
     * Build a device diff JSON describing any changes between [snapshot.lastDid]
     * and [snapshot.did], as well as between [snapshot.lastAbDeviceId] and [snapshot.abDeviceId].
     *
     * @param header     the target JSON object to write diff fields into
     * @param snapshot   the last-known and current device IDs and device objects
     * @throws JSONException if writing to [header] fails
     */
    public static void putDeviceDiff(JSONObject header, DeviceSnapshot snapshot) throws JSONException {
        if (header == null || snapshot == null) {
            return;
        }
        // The two flags are written unconditionally. The ID pairs are written only for the side
        // that changed, and old values that are null are sent as "".
        boolean didDiff = isChanged(snapshot.lastDid, snapshot.did);
        boolean abDiff = isChanged(snapshot.lastAbDeviceId, snapshot.abDeviceId);
        header.put("did_diff", didDiff ? 1 : 0);
        header.put("ab_device_id_diff", abDiff ? 1 : 0);
        if (didDiff) {
            header.put("did", emptyIfNull(snapshot.did));
            header.put("last_did", emptyIfNull(snapshot.lastDid));
        }
        if (abDiff) {
            header.put("ab_device_id", emptyIfNull(snapshot.abDeviceId));
            header.put("last_ab_device_id", emptyIfNull(snapshot.lastAbDeviceId));
        }
        // No changes? no extra payload
        if (!didDiff && !abDiff) {
            return;
        }
        JSONObject libLastDevice = snapshot.lastDevice;
        // An explicit current device takes precedence. Otherwise the response's "device" subtree
        // is deep-copied, so later changes to the response do not leak into the header.
        JSONObject libCurrentDevice = snapshot.currentDevice != null
            ? snapshot.currentDevice
            : copyDevice(snapshot.response);
        // Null device objects are replaced with empty ones, so last_device and current_device are
        // always present whenever a diff exists.
        if (libLastDevice == null) {
            libLastDevice = new JSONObject();
        }
        if (libCurrentDevice == null) {
            libCurrentDevice = new JSONObject();
        }
        header.put("last_device", libLastDevice);
        header.put("current_device", libCurrentDevice);
    }

    /**
     * Return a deep copy of the given JSONObject, or an empty JSONObject on failure.
     *
     * @param jsonObject the source object (may be null)
     * @return a new JSONObject copy or empty object if [jsonObject] is null
     */
    public static JSONObject copyOf(JSONObject jsonObject) throws JSONException {
        return deepCopy(jsonObject);
    }

    /**
     * Deep-copy only the "device" subtree from a plaintext response JSON.
     *
     * @param plaintext plaintext JSON (may be null)
     * @return JSONObject copy of "device" or empty object if missing/invalid
     */
    public static JSONObject copyDevice(JSONObject plaintext) {
        return deepCopy(getDevice(plaintext));
    }

    /**
     * Returns the "device" field from the given JSONObject, or null if absent.
     */
    public static JSONObject getDevice(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optJSONObject("device");
    }

    /**
     * Store-backed getter/setter for the last successful update timestamp (millis).
     */
    /**
     * Returns the timestamp of the last update (from the in-process cache or the store).
     *
     * @return millisecond timestamp, or 0 if unknown
     */
    public static long getLastUpdateTime() {
        // Long.MIN_VALUE marks "not yet loaded", so a stored 0 is cached too and the store is read
        // at most once until clearLastUpdateTime resets the field. If the store read throws, the
        // field stays unset and the next call retries.
        long cached = lastUpdateMillis;
        if (cached != Long.MIN_VALUE) {
            return cached;
        }
        try {
            long val = KeyValueStore.getInstance().getLong("dev6105", 0L);
            lastUpdateMillis = val;
            return val;
        } catch (Throwable ignore) {
            return 0L;
        }
    }

    /**
     * Updates the last update timestamp (persisted to the store).
     *
     * @param millis the new timestamp
     */
    public static void setLastUpdateTime(long millis) {
        // Zero and negative timestamps are ignored, so they can never overwrite a valid value.
        // They would make getElapsedSince report -1 forever.
        if (millis <= 0L) {
            return;
        }
        lastUpdateMillis = millis;
        try {
            KeyValueStore.getInstance().putLong("dev6105", millis);
        } catch (Throwable ignore) {
        }
    }

    /** Clear/reset the in-process cache so the next call re-reads from the store. */
    public static void clearLastUpdateTime() {
        lastUpdateMillis = Long.MIN_VALUE;
    }

    // endregion

    /** Returns the string value for key, or null when it is empty. */
    private static String optNonEmptyString(JSONObject jsonObject, String key) {
        // optString returns "" for a missing key, and that is mapped to null here so it is treated
        // the same as absent.
        String value = jsonObject.optString(key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    /** Put key/value into target only if key is non-empty and value is non-empty. */
    public static void putIfNotEmpty(JSONObject target, String key, String value) throws JSONException {
        // Empty values are skipped rather than written as "", so a header never carries blank IDs
        // from these helpers.
        if (target == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        target.put(key, value);
    }

    /** Returns "" when value is null, otherwise the original. */
    private static String emptyIfNull(String s) {
        return (s == null) ? "" : s;
    }

    /** Deep-copy a JSON object, returning a new empty object on null or error. */
    private static JSONObject deepCopy(JSONObject source) {
        if (source == null) {
            return new JSONObject();
        }
        try {
            // The copy is made by a round trip through toString, which duplicates nested objects
            // and arrays as well. If serializing or parsing fails, an empty object is returned
            // instead of throwing.
            return new JSONObject(source.toString());
        } catch (Throwable ignore) {
            return new JSONObject();
        }
    }

    /**
     * Persist the last request context as encrypted JSON.
     */
    public static void saveLastRequestContext(JSONObject common) {
        try {
            // A null context is stored as "{}", so the loader later returns an empty object rather
            // than failing.
            JSONObject json = (common == null) ? new JSONObject() : common;
            String plaintext = json.toString();
            // encrypt, then save to the local store
            CipherApi cipherApi = (CipherApi) ServiceRegistry.get("encrypt_service");
            // Any failure, including a missing cipher service, is swallowed, and the previously
            // stored value stays in place.
            String encrypted =  cipherApi.encrypt(plaintext);
            KeyValueStore.getInstance().putString("dev6103", encrypted);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Load the last request context (if present). Returns empty JSONObject if missing or on error.
     * Reads the value written by saveLastRequestContext(JSONObject).
     */
    public static JSONObject loadLastRequestContext() {
        try {
            // An empty stored value means nothing was saved yet.
            String encrypted = KeyValueStore.getInstance().getString("dev6103", "");
            if (TextUtils.isEmpty(encrypted)) {
                return new JSONObject();
            }

            // decrypt and parse
            CipherApi cipherApi = (CipherApi) ServiceRegistry.get("encrypt_service");
            String decrypted = cipherApi.decrypt(encrypted);
            // An empty decrypt result is treated as missing. Parse and decrypt errors also fall
            // back to an empty object, so callers never get null.
            if (TextUtils.isEmpty(decrypted)) {
                return new JSONObject();
            }
            return new JSONObject(decrypted);
        } catch (Throwable t) {
            return new JSONObject();
        }
    }

    /**
     * Persist the current request context as encrypted JSON.
     */
    public static void saveCurrentRequestContext(JSONObject common) {
        try {
            JSONObject json = (common == null) ? new JSONObject() : common;
            String plaintext = json.toString();

            CipherApi cipherApi = (CipherApi) ServiceRegistry.get("encrypt_service");
            String encrypted = cipherApi.encrypt(plaintext);

            // This uses a different key from saveLastRequestContext, so the current and last
            // contexts are stored independently.
            KeyValueStore.getInstance().putString("dev6104", encrypted);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Load the current request context. Returns empty JSONObject when missing or on any error.
     */
    public static JSONObject loadCurrentRequestContext() {
        try {
            String encrypted = KeyValueStore.getInstance().getString("dev6104", "");
            if (TextUtils.isEmpty(encrypted)) {
                return new JSONObject();
            }
            CipherApi cipherApi = (CipherApi) ServiceRegistry.get("encrypt_service");
            String decrypted = cipherApi.decrypt(encrypted);
            if (TextUtils.isEmpty(decrypted)) {
                return new JSONObject();
            }
            return new JSONObject(decrypted);
        } catch (Throwable t) {
            return new JSONObject();
        }
    }

    // A value counts as changed only when the new one is non-empty and differs from the old one.
    // An empty or null new value never counts as a change, even when an old value existed, so a
    // lost ID is not reported as a diff.
    public static boolean isChanged(String oldValue, String newValue) {
        return !TextUtils.isEmpty(newValue) && !TextUtils.equals(oldValue, newValue);
    }

    public static String getAbDeviceId(JSONObject plaintext) {
        if (plaintext == null) {
            return null;
        }
        // ab_device_id takes precedence. settings_device_id is used only when ab_device_id is
        // absent or empty.
        String deviceId = optNonEmptyString(plaintext, "ab_device_id");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return optNonEmptyString(plaintext, "settings_device_id");
    }

    public static String getAbDeviceIdOnly(JSONObject plaintext) {
        if (plaintext == null) {
            return null;
        }
        // Unlike getAbDeviceId, this never falls back to settings_device_id.
        return optNonEmptyString(plaintext, "ab_device_id");
    }

    public static void addLastAbDeviceId(JSONObject header) throws JSONException {
        if (header == null) {
            return;
        }

        // The value is written only when DeviceIds returns a non-empty string. Otherwise the
        // header is left unchanged.
        putIfNotEmpty(header, "last_ab_device_id", DeviceIds.getDev6101());
    }

    public static void addLastIds(JSONObject header) throws JSONException {
        if (header == null) {
            return;
        }
        // Each field is added independently, so one can be present without the other.
        putIfNotEmpty(header, "last_did", DeviceIds.getDid());
        putIfNotEmpty(header, "last_ab_device_id", DeviceIds.getDev6102());
    }

    // endregion
}
