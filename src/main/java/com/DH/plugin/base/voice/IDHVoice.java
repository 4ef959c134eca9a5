package com.dh.plugin.base.voice;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

import java.util.HashMap;

/**
 * Voice plugin contract: rooms, microphone and speaker, recordings and speech to text. The int
 * calls answer the voice engine's code (0 for done).
 */
public interface IDHVoice extends IDHPluginSub {

	void loadConfig(HashMap<String, String> map);

	void enterModeTeamRoom(String roomName, IDHSDKCallback callback);

	void enterModeNationalRoom(String roomName, String role, IDHSDKCallback callback);

	void quitRoom(String roomName);

	int openMic();

	int openSpeaker();

	int closeMic();

	int closeSpeaker();

	void enterModeMessage(IDHSDKCallback callback);

	void enterModeTranslation(IDHSDKCallback callback);

	int startRecording(String filePath);

	int stopRecording();

	void uploadRecording(String filePath);

	void downloadRecordedFile(String fileId, String filePath);

	void playRecordedFile(String filePath);

	int stopPlayFile();

	void speechToText(String fileId, String targetLanguage);
}
