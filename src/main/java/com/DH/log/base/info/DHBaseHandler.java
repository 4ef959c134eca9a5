/*
 * Base for log handlers told apart by tag(). setEntity supplies the Context and a base JSON
 * object, getData merges that base into each record, and the backup methods keep records in a
 * SharedPreferences file picked by the tag. setEntity must run before any backup call, since
 * getLocalBackup reads the context it sets.
 */
package com.dh.log.base.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.log.DHLogger;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 管理过程中的数据
 */
public abstract class DHBaseHandler {

    protected Context context;
    /**
     * Parsed from the entity's base JSON; on a parse failure it keeps its earlier value, null at
     * first, and getData then adds nothing.
     */
    protected JSONObject base;
    protected DHInitEntity entity;
    private SharedPreferences backup;

    public abstract String tag();

    public void log(String tag, String tagName) {
        String[] strings = new String[]{tag, tagName};
        log(strings);
    }

    /**
     * Does nothing in this class; the tag/tagName overloads wrap their two strings in an array and
     * land here or in the char variant below.
     */
    public void log(String[] strings) {
    }

    public void log(String tag, String tagName, char id) {
        String[] strings = new String[]{tag, tagName};
        log(strings, id);
    }

    public void log(String[] strings, char id) {
    }

    public DHInitEntity getEntity() {
        return entity;
    }

    /**
     * 处理初始化参数
     *
     * @param initEntity 参数实体
     */
    public void setEntity(DHInitEntity initEntity) {
        this.entity = initEntity;
        try {
            base = new JSONObject(initEntity.getBaseJson());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        this.context = (Context) initEntity.getContext();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DHBaseHandler) {
            // Handlers with the same tag are equal whatever their other state.
            return this.tag().equals(((DHBaseHandler) obj).tag());
        }
        return super.equals(obj);
    }

    /**
     * Prints uri between two separator lines at error, warn or debug level for 'e', 'w' or 'd';
     * any other id prints nothing.
     */
    public void log(String uri, char id) {
        switch (id) {
            case 'e':
                DHLogger.e("========================");
                DHLogger.e(uri);
                DHLogger.e("========================");
                break;
            case 'w':
                DHLogger.w("========================");
                DHLogger.w(uri);
                DHLogger.w("========================");
                break;
            case 'd':
                DHLogger.d("========================");
                DHLogger.d(uri);
                DHLogger.d("========================");
                break;
        }
    }

    /**
     * Created by the first delBackup or setBackup and shared by both afterward.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferences getLocalBackup() {
        // Opened once per handler: tag "101" gives dh_log_game, "401" gives dh_log_error, any
        // other tag dh_log_track.
        if (backup == null) {
            String tagName = "track";
            switch (tag()) {
                case "101":
                    tagName = "game";
                    break;
                case "401":
                    tagName = "error";
                    break;
            }
            backup = context.getSharedPreferences("dh_log_" + tagName, Context.MODE_PRIVATE);
        }
        return backup;
    }

    public void delBackup(String key) {
        if (editor == null) {
            editor = getLocalBackup().edit();
        }
        editor.remove(key).apply();
    }

    public void setBackup(String key, String value) {
        if (editor == null) {
            editor = getLocalBackup().edit();
        }
        editor.putString(key, value).apply();
    }

    /**
     * optString returns an empty string for an absent record_id, so a null object or a missing or
     * empty id all fall back to System.nanoTime() as text.
     */
    public String getKey(JSONObject jsonObject) {
        String key = null;
        if (jsonObject != null) {
            key = jsonObject.optString(DHBaseTable.BaseTable.record_id);
        }
        if (key == null || key.isEmpty()) {
            key = String.valueOf(System.nanoTime());
        }
        return key;
    }

    /**
     * Copies every base key into the record as a string, replacing a same-named key; returns null
     * for invalid JSON and a partly merged object if copying fails midway.
     */
    public JSONObject getData(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            if (this.base != null) {
                Iterator<String> iterator = this.base.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = base.getString(key);
                    jsonObject.put(key, value);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return jsonObject;
    }
}
