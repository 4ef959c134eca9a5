package com.bytedance.ttgame.tob.common.plugin.api.abtest;

/**
 * Callback fired after the settings have been updated.
 */
public interface ABSettingUpdateListener {

    /**
     * setting has been updated
     */
    void onSettingUpdate();
}
