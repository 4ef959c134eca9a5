/*
 * Writes logs both locally and remotely. The three-argument log prints through the inherited
 * log(log, from) and appends a dated line to a file under entity's file directory via FileUtils.
 * The two-argument log builds a JSON record from getData and stamps it with ids, times and the
 * event. It then replaces the log field with its Base64 form and submits the record as a
 * one-element array to entity's URL. entity must be non-null before the three-argument log is
 * called, since logHandler reads it directly.
 */
package com.dh.log.server;

import android.util.Base64;

import com.dh.log.DHLogReport;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.server.util.FileUtils;

import org.json.JSONObject;

public class DHServerHandler extends DHBaseHandler {

	/** 注册渠道 */
	public static final String TAG = ServerType.LOCAL;

	@Override
	public String tag() {
		return TAG;
	}

	@Override
	public void log(String event, String log, char from) {
		// 输出控制台
		log(log, from);
		// 写入文本
		logHandler(event, log, from);
	}

	/**
	 * 记录文本日志
	 */
	private void logHandler(String event, String log, char from) {
		// The prefix is the current date, " : ", the event and ": ", so the file line reads
		// "<date> : login: <log>" for event login.
		String pre = DHDeviceUtils.getCurrentDate() + " : " + event + ": ";
		FileUtils.writeLog(entity.getFileDirectory(), pre + log, event, from);
	}

	@Override
	public void log(final String event, String log) {

		JSONObject record = getData(log);
		if (record == null){
			return;
		}
		
		try {
			record.put("source_name", "dh_ods");
			record.put("sdk_name", "ods_dh");
			record.put("session_id", DHDeviceUtils.getStringRandom(32));
			record.put("record_id", DHDeviceUtils.getStringRandom(64));
			// timestamp carries epoch milliseconds as a string, while client_time carries
			// DHDeviceUtils' formatted date.
			record.put("timestamp", System.currentTimeMillis() + "");
			record.put("client_time", DHDeviceUtils.getCurrentDate());
			record.put("log_id", DHDeviceUtils.getStringRandom(64));
			record.put("subevent_id", "0");
			record.put("log_type", "debug");
			record.put("event_id", event);
			
			// getString throws JSONException when the record has no log field; the catch below
			// then logs it and nothing is uploaded.
			String data = record.getString("log");
			record.remove("log");
			// Base64.DEFAULT wraps long output with newlines, which stay inside the JSON string
			// value and are escaped by toString.
			String encodedString = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
			record.put("log", encodedString);
			
			final String msg = "[" + record.toString() + "]";

			if (entity == null) {
				AndroidLog.d("未配置URL取消上传");
				return;
			}
			String url = entity.getUrl();
			if (url == null || "".equals(url)) {
				AndroidLog.d("未配置URL取消上传");
				return;
			}
			
			final String key = getKey(record);
			DHLogger.d(tag() + " submit: " + key + ", " + event);
			DHLogReport.create().remote(url).limit(3).submit(msg, new DHLogReport.Callback() {
				
				@Override
				public void onSuccess() {
					DHLogger.d(tag() + " delete: " + key + ", " + event);
				}
				
				@Override
				public void onFailure(int code, Throwable t) {
					DHLogger.e(tag() + " failed: " + key + ", " + event + ", " + code);
				}
			});
		} catch (Throwable t) {
			DHLogger.e(t.toString());
		}
	}

	/**
	 * LOCAL supplies this class's TAG, which subclasses such as the game handler override.
	 */
	public class ServerType {
		public static final String LOCAL = "301";
	}
}
