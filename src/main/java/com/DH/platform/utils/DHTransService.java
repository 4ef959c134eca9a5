/*
 * Re-sends stored transaction records left from earlier payments. On the query-and-consume action
 * it hands one pass to the platform's trans thread, which loads every record from
 * TransDataDbHelper and submits each through the SDK config. Success deletes the record; failure
 * retries it, with delays that grow as its retry count falls. The isRunning flag keeps a later
 * intent from starting a parallel pass.
 */
package com.dh.platform.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHTransData;

import java.util.ArrayList;

public class DHTransService extends IntentService {
	public static final String ACTION_QUERY_AND_CONSUME = "action.dh.queryandconsume";

	private static final int RETRY_DELAY_SHORT = 1 * 1000;
	private static final int RETRY_DELAY_30S = 30 * 1000;
	private static final int RETRY_DELAY_1MIN = 60 * 1000;
	private static final int RETRY_DELAY_5MIN = 5 * 60 * 1000;
	
	/**
	 * Set when a pass starts and cleared only by onUnbind and onDestroy, never when a pass
	 * finishes.
	 */
	private boolean isRunning = false;
	private Context mContext;

	public DHTransService() {
		super("DHTransService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("create trans service");
		mContext = getApplicationContext();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (isRunning) {
			return;
		}

		if (intent == null) {
			return;
		}

		if (ACTION_QUERY_AND_CONSUME.equals(intent.getAction())) {
			Log.d("onHandleIntent");

			isRunning = true;

			DHPlatform.getInstance().executeTransThread(new Runnable() {

				@Override
				public void run() {

					ArrayList<DHTransData> datas = TransDataDbHelper.getInstance(mContext).getAllTransData();

					for (final DHTransData data : datas) {

						// 立即尝试上传遗留订单，失败后按剩余重试次数延迟重试
						uploadAfterDelay(data, 0, new OrderCallback() {
							
							@Override
							public void onResult(DHPlatformOrderResult orderResult) {
								TransDataDbHelper.getInstance(mContext).deleteTransData(data.getId());
								Log.d("del the lost order, " + data);
							}
							
							@Override
							public void onFailed(int errorNo, String strMsg) {
								Log.d("fail upload, errorNo:" + errorNo + ", strMsg:" + strMsg);
								
								// retry delay logic.
								data.retryCount--;
								
								// retryCount has just been decremented. From 18 up the wait is 1
								// s, 15 to 17 waits 30 s, 7 to 14 waits 1 min, and 0 to 6 waits 5
								// min. Below 0 no retry is scheduled and the record stays in the
								// database.
								if (data.retryCount >= 18) {
									
									uploadAfterDelay(data, RETRY_DELAY_SHORT, this);
									
								} else if (data.retryCount >= 15) {
									
									uploadAfterDelay(data, RETRY_DELAY_30S, this);
									
								} else if (data.retryCount >= 7) {
									
									uploadAfterDelay(data, RETRY_DELAY_1MIN, this);
									
								} else if (data.retryCount >= 0) {

									uploadAfterDelay(data, RETRY_DELAY_5MIN, this);
									
								}
								
							}
						});
					}

				}

			});
		}
	}

	/**
	 * Sleeps the calling thread for delay ms before submitting, so retries block whichever thread
	 * runs onFailed. An interrupt skips the submit, and the callback is never called.
	 */
	public void uploadAfterDelay(DHTransData data, long delay, OrderCallback callback) {
		try {
			Thread.sleep(delay);
			Log.d("tryUpload, sleep: " + delay + "ms, " + data);

			DHPlatform.getInstance().getSDKCfg().submitTransData(getApplicationContext(), data, false, false, callback);

		} catch (InterruptedException e) {
			Log.e("interrupt upload, delay:" + delay + "ms, " + data);
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("unbind trans service");
		isRunning = false;
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		Log.d("destroy trans service");
		isRunning = false;
		super.onDestroy();
	}
}
