/*
 * Placeholder voice plugin: one shared instance whose lifecycle, room, recording and playback
 * methods do nothing, never invoke the given callbacks and return 0 from every int-returning
 * method. It reports plugin version 0.2 and SDK version "1.0".
 */
package com.dh.voice;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.voice.DHBaseVoice;

import java.util.HashMap;

/**
 * 云游占位
 */

public class StubVoicePlugin extends DHBaseVoice {

    /**
     * Created eagerly; VoiceLogReporter reads pluginVersion from this instance for its reports.
     */
    private static StubVoicePlugin INSTANCE = new StubVoicePlugin();

    private StubVoicePlugin() {
    }

    public static StubVoicePlugin getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void loadConfig(HashMap<String, String> map) {

    }

    @Override
    public void enterModeTeamRoom(String roomName, IDHSDKCallback callback) {

    }

    @Override
    public void enterModeNationalRoom(String roomName, String role, IDHSDKCallback callback) {

    }

    @Override
    public void quitRoom(String roomName) {

    }

    @Override
    public int openMic() {
        // Returns 0 whatever the state; the other microphone, speaker, recording and playback
        // calls do the same.
        return 0;
    }

    @Override
    public int openSpeaker() {
        return 0;
    }

    @Override
    public int closeMic() {
        return 0;
    }

    @Override
    public int closeSpeaker() {
        return 0;
    }

    @Override
    public void enterModeMessage(IDHSDKCallback callback) {

    }

    @Override
    public void enterModeTranslation(IDHSDKCallback callback) {

    }

    @Override
    public int startRecording(String filePath) {
        return 0;
    }

    @Override
    public int stopRecording() {
        return 0;
    }

    @Override
    public void uploadRecording(String filePath) {

    }

    @Override
    public void downloadRecordedFile(String fileId, String filePath) {

    }

    @Override
    public void playRecordedFile(String filePath) {

    }

    @Override
    public int stopPlayFile() {
        return 0;
    }

    @Override
    public void speechToText(String fileId, String targetLanguage) {

    }

    @Override
    public float pluginVersion() {
        // This value fills slot 3 of every voice log report; 0.2f prints there as "0.2".
        return 0.2f;
    }

    @Override
    public String sdkVersion() {
        return "1.0";
    }
}
