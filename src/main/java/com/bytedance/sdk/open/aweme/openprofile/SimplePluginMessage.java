/*
 * PluginMessage whose code and payload are set only in the constructor and returned unchanged.
 * VideoGesturePlugin sends its seek positions through it.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public class SimplePluginMessage implements PluginMessage {

    private int code;
    private Object data;

    public SimplePluginMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Object getData() {
        return data;
    }

}
