package com.dh.log.game;

import android.text.TextUtils;

import com.dh.log.DHLogInit;
import com.dh.log.DHLogReport;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.info.UploadRunnable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler of the game's track logs (tag 101, registered by DHPlatform with DHGameBaseInfo): each
 * batch of event id and payload pairs is sent as one JSON array to the entity's URL, or to the
 * "url" of the entity's config when it has one.
 */
public final class DHGameHandler extends DHBaseHandler {

    public static final String GAME_SERVER = "101";

    private volatile String url;

    @Override
    public void setEntity(DHInitEntity entity) {
        super.setEntity(entity);
        url = entity.getUrl();
        String config = entity.getConfig();
        if (!TextUtils.isEmpty(config)) {
            try {
                String configured = new JSONObject(config).optString("url");
                if (!TextUtils.isEmpty(configured)) {
                    url = configured;
                }
            } catch (Throwable tr) {
                DHLogger.e(tr.toString());
            }
        }
    }

    @Override
    public String tag() {
        return GAME_SERVER;
    }

    @Override
    public void log(String[] messages) {
        log(messages, DHLogger.LoggerLevel.NOMAL);
    }

    @Override
    public void log(String[] messages, char tag) {
        if (messages == null || messages.length < 2) {
            return;
        }
        final String address = url;
        if (TextUtils.isEmpty(address)) {
            DHLogger.e(tag() + " address is empty");
            return;
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i + 1 < messages.length; i += 2) {
            if (messages[i] == null || messages[i + 1] == null) {
                continue;
            }
            JSONObject json = getData(messages[i + 1]);
            if (json == null) {
                continue;
            }
            try {
                json.put("event_id", messages[i]);
                json.put("log_level", String.valueOf(tag));
            } catch (Throwable tr) {
                DHLogger.e(tr.toString());
            }
            data.put(json);
        }
        if (data.length() == 0) {
            return;
        }
        DHLogInit.getInstance().addUploadRunnable(new UploadRunnable(address, data.toString(),
                new DHLogReport.Callback() {
                    @Override
                    public void onSuccess() {
                        DHLogger.d(tag() + " uploaded to " + address);
                    }

                    @Override
                    public void onFailure(int code, Throwable error) {
                        DHLogger.e(tag() + " failed: " + code);
                    }
                }));
    }
}
