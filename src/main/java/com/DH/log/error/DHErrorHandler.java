/*
 * Turns tagged error events into JSON batches and queues them for upload, keeping a local backup
 * of each batch. setEntity must run first: it loads the saved backups into cache and chooses the
 * upload address. log converts pairs of event id and payload into enriched JSON objects and passes
 * the batch to syncCurrent. syncCurrent stores the backup and enqueues an UploadRunnable; when
 * that upload succeeds, it deletes the backup and calls syncHistory to resend the backups loaded
 * earlier. The address is a volatile field and the snapshot an AtomicReference, so the handoff in
 * syncHistory happens once even if calls overlap across threads.
 */
package com.dh.log.error;

import android.text.TextUtils;
import android.util.Log;

import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogReport;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.info.UploadRunnable;
import com.dh.log.base.util.DHDeviceUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DHErrorHandler extends DHBaseHandler{
    /**
     * Holds the code that tag() returns for this handler.
     */
    public class GameType{
       public  static final String ERROR_SERVER = "401";
    }
    /**
     * Snapshot of the backups loaded in setEntity. syncHistory takes it and clears it, so each
     * snapshot is submitted at most once.
     */
    private final AtomicReference<Map<String,?>> cache;
    /**
     * Upload address set in setEntity. It is null until then, and while it is null or empty, log
     * drops every batch.
     */
    private volatile  String url;

    public DHErrorHandler(){
        cache = new AtomicReference<>();
    }

    @Override
    public void setEntity(DHInitEntity entity){
         super.setEntity(entity);
         //load local backup
         cache.set(getLocalBackup().getAll());

         //adjust url
        String url = entity.getUrl();
        // A non-empty config must parse as a JSON object. Its url field overrides the entity URL,
        // and the entity URL is used when the field is missing. If parsing fails, the error is
        // logged and this.url keeps its previous value, which is null on the first call.
        String config = entity.getConfig();
        DHLogger.d("DHErrorHandler  config " + config);
        if (TextUtils.isEmpty(config)) {
            this.url = url;
        } else {
            try {
                JSONObject json = new JSONObject(config);
                this.url = json.optString("url", url);
            } catch (Throwable tr) {
                    DHLogger.e(tr.toString());
            }
        }
    }

    @Override
    public String tag() {
        return GameType.ERROR_SERVER;
    }

    /**
     * This overload does nothing; uploads go only through the overload that takes a level char.
     */
    @Override
    public void log(String[] messages) {
    }

    @Override
    public void log(String[] messages, char tag) {
        // messages alternates event id and payload, so at least one pair is needed.
        if (messages == null || messages.length < 2) {
            return;
        }

        int len = messages.length;
        // Reading the volatile field once means the whole batch and its callbacks use the same
        // address.
        String address = url;
        if (TextUtils.isEmpty(address)) {
            DHLogger.e(tag() + " address is empty");
            return;
        }

        String key = null;
        StringBuilder sb = new StringBuilder();
        // A trailing unpaired element is ignored: 5 entries give count 2, covering indexes 0 to 3.
        int count = len / 2;
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            String one = messages[i * 2];
            String msg = messages[i * 2 + 1];
            if (one == null || msg == null) {
                continue;
            }

            // Payloads that getData cannot turn into a JSON object are logged and skipped.
            JSONObject json = getData(msg);
            if (json == null) {
                DHLogger.d("DHErrorHandler data error " + msg);
                continue;
            }
            try {
                // 日志中的oaid为空时，用缓存中的oaid补充
                if (json.has("dev_oaid")) {
                    // A non-String dev_oaid throws on this cast. The catch below logs it, and the
                    // entry is still added without the fields that are set after this point.
                    String oaid = (String) json.get("dev_oaid");
                    String currOaid = CacheManager.getString("dev_oaid");
                    if (TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(currOaid)) {
                        // 接口日志的oaid为空，并且当前oaid已经设置成功
                        json.put("dev_oaid", currOaid);

                        // base数据也需要补充
                        base.put("dev_oaid", currOaid);
                        Log.d("DHUnion#OAID", "替换oaid成功："+currOaid);
                    }
                }
                // event_id is the pair's first element and newlines are removed from log.
                // log_level is the char as a string, so 'e' becomes "e". Existing record_id and
                // record_time values are kept.
                json.put("event_id", one);
                if (json.has("log")) {
                    String logTxt = json.optString("log");
                    json.put("log", logTxt.replace("\n", ""));
                }
                json.put("log_type","debug");
                json.put("log_level",String.valueOf(tag));
                if (!json.has("record_id")) {
                    json.put("record_id", DHDeviceUtils.getStringRandom(64));
                }
                if (!json.has("record_time")) {
                    json.put("record_time", DHDeviceUtils.getCurrentDate());
                }
            } catch (Throwable tr) {
                DHLogger.e(tr.toString());
            }
            data.put(json);
            // The backup key is taken from the first entry added to data.
            if (key == null) {
                // 以第一条日志为key
                key = getKey(json);
            }
            // sb joins the event ids for the log line, for example "a, b".
            if (sb.length() > 0) {
                sb.append(", ").append(one);
            } else {
                sb.append(one);
            }
        }

        // Nothing is sent when every pair was skipped.
        if (data.length() > 0) {
            syncCurrent(address, key, sb.toString(), data.toString());
        }

    }

    public void syncHistory(final String address) {
        // getAndSet(null) gives the snapshot to a single caller. Later calls do nothing until
        // setEntity reloads it.
        Map<String, ?> map = cache.getAndSet(null);
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                final String key = entry.getKey();
                Object value = entry.getValue();
                // Entries whose value is not a String are skipped.
                if (value instanceof String) {
                    DHLogger.d(tag() + " submit: " + key);
                    String data = (String) value;
                    DHLogInit.getInstance().addUploadRunnable(
                            new UploadRunnable(address, data,
                                    new DHLogReport.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            delBackup(key);
                                            DHLogger.d(tag() + " delete: " + key);
                                        }
                                        @Override
                                        public void onFailure(int code, Throwable error) {
                                            // On failure the backup is not deleted, so it stays in
                                            // local storage.
                                            DHLogger.e(tag() + " failed: " + key + ", " + code);
                                        }
                                    }
                            )
                    );
                }
            }
        }
    }

    public void syncCurrent(final String address, final String key,
                             final String event, final String data) {
        DHLogger.d(tag() + " submit: " + key + ", " + event);
        // The backup is written before the upload is queued, so the batch stays stored if the
        // upload fails.
        setBackup(key, data);

        DHLogInit.getInstance().addUploadRunnable(
                new UploadRunnable(address, data,
                        new DHLogReport.Callback() {
                            @Override
                            public void onSuccess() {
                                delBackup(key);
                                DHLogger.d(tag() + " delete: " + key + ", " + event);
                                // Older backups are resent only after a current upload succeeds,
                                // and they use the same address.
                                syncHistory(address);
                            }
                            @Override
                            public void onFailure(int code, Throwable error) {
                                DHLogger.e(tag() + " failed: " + key + ", " + event + ", " + code);
                            }
                        }
                )
        );
    }
}
