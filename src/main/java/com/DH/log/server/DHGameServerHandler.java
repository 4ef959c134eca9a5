/*
 * Uploads one game log record. getData turns the raw log into a JSON object, and the record is
 * stamped with fixed source, SDK and audit-log fields, two DHDeviceUtils.getStringRandom values
 * (lengths 32 and 64) and the current date. It is then wrapped in a one-element JSON array and
 * handed to DHLogReport for entity's URL. Unlike the parent's two-argument log, it leaves the log
 * field as it is and adds no event_id or timestamp.
 */
package com.dh.log.server;

import com.dh.log.DHLogReport;
import com.dh.log.DHLogger;
import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHDeviceUtils;

import org.json.JSONObject;

public class DHGameServerHandler extends DHServerHandler {

	/** 注册渠道 */
	public static final String TAG = "201";

	@Override
	public String tag() {
		// Overrides the parent's tag, so every submit, delete and failed line written below
		// carries this handler's TAG.
		return TAG;
	}

	@Override
	public void log(String event, String log, char from) {

	}

	@Override
	public void log(final String event, String log) {
		JSONObject record = getData(log);
		// A null record from getData ends the call before anything is stamped or sent.
		if (record == null){
			return;
		}
		
		try {
			record.put("source_name", "dh_ods");
			record.put("sdk_name", "ods_dh");
			record.put("log_type", "auditlog");
			record.put("sdk_ver", "1.0");
			record.put("sdk_type", "java");
			record.put("session_id", DHDeviceUtils.getStringRandom(32));
			record.put("record_id", DHDeviceUtils.getStringRandom(64));
			record.put("record_time", DHDeviceUtils.getCurrentDate());
			final String msg = "[" + record.toString() + "]";

			// The record is fully built before the configuration is checked; a missing entity or
			// empty URL drops it without queuing.
			if (entity == null) {
				AndroidLog.d("未配置URL取消上传");
				return;
			}
			String url = entity.getUrl();
			if (url == null || "".equals(url)) {
				AndroidLog.d("未配置URL取消上传");
				return;
			}
			
			// The key from getKey only labels the debug and error lines for this submission.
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

	public class OpType {
		public static final String LOGIN = "1";
		public static final String LOGOUT = "2";
		public static final String CHANGE = "3";
		public static final String INTO = "4";
	}
}
