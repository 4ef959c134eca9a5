package com.dh.plugin.base.voice;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.core.DHBasePlugin;

import java.util.HashMap;

/**
 * Base for voice plugins: nothing is done until a subclass does it; the int calls answer -1
 * (not done).
 */
public abstract class DHBaseVoice extends DHBasePlugin implements IDHVoice {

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
		return -1;
	}

	@Override
	public int openSpeaker() {
		return -1;
	}

	@Override
	public int closeMic() {
		return -1;
	}

	@Override
	public int closeSpeaker() {
		return -1;
	}

	@Override
	public void enterModeMessage(IDHSDKCallback callback) {
	}

	@Override
	public void enterModeTranslation(IDHSDKCallback callback) {
	}

	@Override
	public int startRecording(String filePath) {
		return -1;
	}

	@Override
	public int stopRecording() {
		return -1;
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
		return -1;
	}

	@Override
	public void speechToText(String fileId, String targetLanguage) {
	}
}
