/*
 * A bound service that hands out two values through ISyncValueInterface to every client bound to
 * this instance. The first is a counter that rises by one per call. The second is a 32-character
 * session id created on first request and then reused for the life of this service instance.
 */
package com.dh.log.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class DHSyncValueService extends Service {
	private String sessionId = "";
	/**
	 * Starts at 0, so the first incrementUploadId call returns 1; incrementAndGet keeps concurrent
	 * binder calls from getting the same number.
	 */
	private AtomicLong incrementUploadId = new AtomicLong(0);
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("DHUnion DHSyncValueService进程OnCreate" + android.os.Process.myPid());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private final ISyncValueInterface.Stub binder = new ISyncValueInterface.Stub() {
		@Override
		public long incrementUploadId() throws RemoteException {
			return incrementUploadId.incrementAndGet();
		}

		@Override
		public String getSessionId() throws RemoteException {
			// An empty string marks the id as not yet generated.
			if("".equals(sessionId)){
				String val = "";
				Random random = new Random();
				// 参数长度
				int length = 32;
				for (int i = 0; i < length; i++) {
					String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
					// 输出字母还是数字
					if ("char".equalsIgnoreCase(charOrNum)) {
						// 输出是大写字母还是小写字母
						int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
						// Each position is a digit or, with even odds, a letter: base 65 or 97
						// plus 0–25 gives A–Z or a–z, e.g. 97 + 2 yields 'c'.
						val += (char) (random.nextInt(26) + temp);
					} else if ("num".equalsIgnoreCase(charOrNum)) {
						val += String.valueOf(random.nextInt(10));
					}
				}
				sessionId = val;
			}
			
			return sessionId;
		}
	};

}
