package com.lorradex.cache;

import android.util.Base64;

import com.lorradex.config.SdkConfig;
import com.lorradex.executor.TaskExecutor;
import com.lorradex.net.AdResponse;
import com.lorradex.net.Registration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends a batch of cached materials (still encrypted) to the material server, which answers the
 * names it took, the names it refused, and the names too old to keep (with their age in days).
 */
class MaterialUploader {
    interface UploadCallback {
        void onResult(Set<String> successKeys, Set<String> failedKeys, Map<String, Integer> expiredCounts);
    }

    void upload(final SdkConfig.MaterialConfig config, final List<EncryptedFileCache.StoredFile> files, final UploadCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Set<String> success = new HashSet<>();
                Set<String> failed = new HashSet<>();
                Map<String, Integer> expired = new HashMap<>();
                try {
                    JSONArray list = new JSONArray();
                    for (EncryptedFileCache.StoredFile f : files) {
                        list.put(new JSONObject().put("name", f.name).put("request_id", f.requestId)
                                .put("create_ts", f.createTs).put("format", f.format)
                                .put("data", Base64.encodeToString(Files.readAllBytes(f.file.toPath()), Base64.NO_WRAP)));
                    }
                    Registration request = new Registration(config.uploadUrl);
                    request.setBody("application/json; charset=utf-8", new JSONObject().put("files", list).toString().getBytes("UTF-8"));
                    AdResponse response = request.execute();
                    if (response == null || response.getCode() != 200) {
                        for (EncryptedFileCache.StoredFile f : files) {
                            failed.add(f.name);
                        }
                    } else {
                        JSONObject reply = new JSONObject(response.getBody());
                        addAll(success, reply.optJSONArray("success"));
                        addAll(failed, reply.optJSONArray("failed"));
                        JSONObject old = reply.optJSONObject("expired");
                        if (old != null) {
                            for (Iterator<String> it = old.keys(); it.hasNext(); ) {
                                String name = it.next();
                                expired.put(name, old.optInt(name));
                            }
                        }
                    }
                } catch (Exception e) {
                    for (EncryptedFileCache.StoredFile f : files) {
                        failed.add(f.name);
                    }
                }
                callback.onResult(success, failed, expired);
            }
        });
    }

    private static void addAll(Set<String> into, JSONArray names) {
        for (int i = 0; names != null && i < names.length(); i++) {
            into.add(names.optString(i));
        }
    }
}
