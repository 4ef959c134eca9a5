package com.dh.voice;

import android.app.Activity;
import android.content.Context;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.voice.DHBaseVoice;
import com.dh.plugin.base.voice.IDHVoice;

import java.util.HashMap;

/**
 * voice - 语音插件: forwards to the voice plugin com.dh.voice.channel.<name>.DHVoice2<name> named
 * by dh_voice; while no such plugin is packaged, the placeholder StubVoicePlugin answers.
 */
public class DHVoice extends DHBaseVoice {
    private static final DHVoice INSTANCE = new DHVoice();

    private IDHVoice plugin;

    private DHVoice() {
    }

    public static DHVoice getInstance() {
        return INSTANCE;
    }

    private IDHVoice plugin(Context context) {
        if (plugin == null) {
            String name = DHFramework.getInstance().getConf(context).DATA.getString("dh_voice");
            Object o = DHTextUtils.isEmpty(name) ? null
                    : DHHookUtils.getClassSingleton("com.dh.voice.channel." + name + ".DHVoice2" + name);
            plugin = o instanceof IDHVoice ? (IDHVoice) o : StubVoicePlugin.getInstance();
            Log.d("voice plugin " + name + ": " + plugin.getClass().getName());
        }
        return plugin;
    }

    private IDHVoice plugin() {
        return plugin != null ? plugin : StubVoicePlugin.getInstance();
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        plugin(activity).init(activity, callback);
    }

    @Override
    public void onResume(Activity activity) {
        plugin().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        plugin().onStop(activity);
    }

    @Override
    public void loadConfig(HashMap<String, String> map) {
        plugin().loadConfig(map);
    }

    @Override
    public void enterModeTeamRoom(String roomName, IDHSDKCallback callback) {
        plugin().enterModeTeamRoom(roomName, callback);
    }

    @Override
    public void enterModeNationalRoom(String roomName, String role, IDHSDKCallback callback) {
        plugin().enterModeNationalRoom(roomName, role, callback);
    }

    @Override
    public void quitRoom(String roomName) {
        plugin().quitRoom(roomName);
    }

    @Override
    public int openMic() {
        return plugin().openMic();
    }

    @Override
    public int openSpeaker() {
        return plugin().openSpeaker();
    }

    @Override
    public int closeMic() {
        return plugin().closeMic();
    }

    @Override
    public int closeSpeaker() {
        return plugin().closeSpeaker();
    }

    @Override
    public void enterModeMessage(IDHSDKCallback callback) {
        plugin().enterModeMessage(callback);
    }

    @Override
    public void enterModeTranslation(IDHSDKCallback callback) {
        plugin().enterModeTranslation(callback);
    }

    @Override
    public int startRecording(String filePath) {
        return plugin().startRecording(filePath);
    }

    @Override
    public int stopRecording() {
        return plugin().stopRecording();
    }

    @Override
    public void uploadRecording(String filePath) {
        plugin().uploadRecording(filePath);
    }

    @Override
    public void downloadRecordedFile(String fileId, String filePath) {
        plugin().downloadRecordedFile(fileId, filePath);
    }

    @Override
    public void playRecordedFile(String filePath) {
        plugin().playRecordedFile(filePath);
    }

    @Override
    public int stopPlayFile() {
        return plugin().stopPlayFile();
    }

    @Override
    public void speechToText(String fileId, String targetLanguage) {
        plugin().speechToText(fileId, targetLanguage);
    }

    @Override
    public float pluginVersion() {
        return plugin().pluginVersion();
    }

    @Override
    public String sdkVersion() {
        return plugin().sdkVersion();
    }
}
