/*
 * Plain PlayerEvent holding an integer code and an optional Bundle. It also defines the string
 * keys that senders and plugins such as VideoGesturePlugin use to write and read that Bundle. The
 * code is fixed at construction, while the data can be replaced later through setData.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;

public class DefaultPlayerEvent implements PlayerEvent {

    public final static String KEY_DURATION = "duration";
    public final static String KEY_POSITION = "position";
    public final static String KEY_SEEK_FROM = "seekFrom";
    public final static String KEY_FULLSCREEN = "fullscreen";

    public final static String KEY_PERCENT = "percent";
    public final static String KEY_POSTER = "poster";

    public final static String KEY_ORIENTATION = "orientation";
    public final static String KEY_SHOW_STATE = "showState";
    public final static String KEY_VIEW_WIDTH = "video_view_width";
    public final static String KEY_VIEW_HEIGHT = "video_view_height";
    public final static String KEY_SEEK_BAR = "seekBar";
    public final static String KEY_SEEK_GESTURE = "seekGesture";

    public final static String KEY_SPEED = "speed";

    public final static String KEY_SHOW_CUSTOM_ERR = "showCustomErrMsg";
    /**
     * This key string begins with a space, so readers must use the constant and not retype the
     * name.
     */
    public static final String KEY_CUSTOM_ERR_MSG = " customErrMsg";

    private final int code;
    private Bundle data;

    /**
     * data stays null until setData is called.
     */
    public DefaultPlayerEvent(int code) {
        this.code = code;
    }

    public DefaultPlayerEvent(int code, Bundle data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public Bundle getData() {
        return data;
    }


}
