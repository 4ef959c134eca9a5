/*
 * Builds an encrypted report of ad material fields. buildPayload fills a JSON object from
 * AdMaterialInfo getters and adds extra-map entries renamed by ReportKeyMapper. It then passes the
 * UTF-8 JSON to encrypt, which RSA-encrypts it block by block and Base64-encodes the joined
 * ciphertext. The public key comes from SdkSettings; it is loaded in the constructor or, if that
 * failed, lazily in getPublicKey, and is cached in a volatile field.
 */
package com.lorradex.cache;

import android.text.TextUtils;
import android.util.Base64;

import com.lorradex.annotation.Keep;
import com.lorradex.material.AdMaterialInfo;
import com.lorradex.settings.SdkSettings;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep(values = {0, 1, 80, 5})
public class ReportEncryptor {
    // Plaintext bytes per RSA block; each chunk is encrypted by its own doFinal call with PKCS#1
    // padding.
    private static final int INPUT_LEN = 117;
    // Set through double-checked locking in getInstance; volatile so other threads see a fully
    // built object.
    public static volatile ReportEncryptor INSTANCE;
    public volatile Key publicKey;

    // Key loading errors are swallowed here and publicKey stays null; getPublicKey then retries
    // the load on first use and lets that exception reach the caller.
    private ReportEncryptor() {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(SdkSettings.getInstance().getPublicKey(), Base64.DEFAULT));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            publicKey = factory.generatePublic(spec);
        } catch (Exception e) {
        }
    }

    public static ReportEncryptor getInstance() {
        if (INSTANCE == null) {
            synchronized (ReportEncryptor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportEncryptor();
                }
            }
        }
        return INSTANCE;
    }

    // Example: 300 input bytes give chunks at offsets 0, 117 and 234 with sizes 117, 117 and 66.
    // Each doFinal output is appended, and the whole buffer is Base64-encoded without line breaks.
    // Null input returns null.
    public String encrypt(byte[] rf) throws Exception {
        if (rf == null) return null;
        Key publicK = getPublicKey();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int offset = 0;
        int i = 0;
        byte[] cache;
        int inputLen = rf.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (inputLen - offset > 0) {
            if (inputLen - offset > INPUT_LEN) {
                cache = cipher.doFinal(rf, offset, INPUT_LEN);
            } else {
                cache = cipher.doFinal(rf, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            // Offset is recomputed from the block count; it matches a running sum because every
            // block but the last is exactly INPUT_LEN bytes.
            offset = i * INPUT_LEN;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    // Double-checked under this instance's lock, so concurrent first calls decode and build the
    // key only once.
    private Key getPublicKey() throws Exception {
        Key key = publicKey;
        if (key == null) {
            synchronized (this) {
                key = publicKey;
                if (key == null) {
                    byte[] keyBytes = Base64.decode(SdkSettings.getInstance().getPublicKey(), Base64.DEFAULT);
                    X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
                    KeyFactory factory = KeyFactory.getInstance("RSA");
                    key = factory.generatePublic(spec);
                    publicKey = key;
                }
            }
        }
        return key;
    }

    /**
     * Build encrypted payload
     *
     * @param info Material info
     * @return Base64 encrypted string
     */
    public String buildPayload(AdMaterialInfo info) {
        // A null info or one specific network name returns null without building anything.
        if (info == null || "pangle".equals(info.getAdnName()))
            return null;
        JSONObject obj = new JSONObject();
        // A JSONException from either step stops filling but keeps what was already added;
        // encryption still runs if the object is non-empty.
        try {
            fillFields(obj, info);
            putAll(obj, ReportKeyMapper.mapKeys(info.getAdnName(), info.getExtraMap()));
        } catch (JSONException ignore) {
        }
        // An empty object returns null instead of an encrypted empty JSON; any encryption
        // exception also gives null.
        if (obj.length() > 0) {
            try {
                return encrypt(obj.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    /**
     * Fill object fields
     *
     * @param obj object
     * @param info material info
     */
    private void fillFields(JSONObject obj, AdMaterialInfo info) throws JSONException {
        if (obj == null || info == null) return;
        // Each value goes through putField, so a null or empty getter result leaves its key out.
        putField(obj, "t", info.getTitle());
        putField(obj, "d", info.getDescription());
        putField(obj, "ic_u", info.getIconUrl());
        putField(obj, "im_u", info.getImageUrl());
        putField(obj, "v_u", info.getVideoUrl());
        putField(obj, "an", info.getAppName());
        putField(obj, "p_n", info.getPackageName());
        putField(obj, "b_t", info.getButtonText());
        putField(obj, "e", info.getEcpm());
        putField(obj, "v_d", info.getVideoDuration());
        putField(obj, "aun", info.getAuthorName());
        putField(obj, "p_s", info.getPermissions());
        putField(obj, "p_u", info.getPrivacyUrl());
        putField(obj, "v_n", info.getVersionName());
        putField(obj, "d_u", info.getDownloadUrl());
        // Image URLs are stored as one string holding a JSON array; a null or empty list still
        // writes "[]", since that string is non-empty.
        JSONArray array = new JSONArray();
        List<String> list = info.getImageList();
        if (list != null && !list.isEmpty()) {
            for (String url : list) {
                array.put(url);
            }
        }
        putField(obj, "image_list", array.toString());
    }

    /**
     * Add map to object
     * 
     * @param obj target object
     * @param map data map
     */
    private void putAll(JSONObject obj, Map<String, Object> map) throws JSONException {
        // Only non-empty strings, numbers and booleans are copied, each as a string. Since this
        // runs after fillFields, a mapped key such as "v_d" replaces the value fillFields set.
        if (obj == null || map == null || map.isEmpty()) return;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey())) continue;
            Object value = entry.getValue();
            if (value == null) continue;
            if (value instanceof String) {
                if (TextUtils.isEmpty((String) value)) continue;
            } else if (!(value instanceof Number) && !(value instanceof Boolean)) {
                continue;
            }
            putField(obj, entry.getKey(), String.valueOf(value));
        }
    }

    /**
     * Set field string
     * 
     * @param obj object
     * @param key Key
     * @param value string value
     */
    private void putField(JSONObject obj, String key, String value) throws JSONException {
        // putOpt with a non-null value replaces any existing value under the same key.
        if (obj == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        obj.putOpt(key, value);
    }

    /**
     * Set field double number
     * 
     * @param obj object
     * @param key Key
     * @param value double value
     */
    private void putDouble(JSONObject obj, String key, double value) throws JSONException {
        if (Double.isNaN(value) || Double.isInfinite(value) || value <= 0)
            return;
        putField(obj, key, String.valueOf(value));
    }

    /**
     * Set field long number
     * 
     * @param obj object
     * @param key Key
     * @param value long value
     */
    private void putLong(JSONObject obj, String key, long value) throws JSONException {
        if (value <= 0) return;
        putField(obj, key, String.valueOf(value));
    }
}
