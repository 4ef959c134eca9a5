/*
 * Exception type that also serves as an uncaught-exception handler. Each instance captures the
 * thread default handler present when it is built. On an uncaught exception it logs the throwable
 * to the log SDK and to logcat, and passes it to that captured handler only when the throwable is
 * null, since any other throwable counts as handled. log and logPrivacy report the cause if one
 * was given, else the exception itself.
 */
package com.dh.framework.exception;

import android.content.Context;
import android.os.Build;

import com.dh.framework.constant.DHConst;
import com.dh.logsdk.log.Log;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 
 * 异常类
 * 
 */
public class DHException extends Exception implements
		UncaughtExceptionHandler {

	private static final long serialVersionUID = -9122351267332694076L;

	private UncaughtExceptionHandler defaultHandler;

	public DHException() {
		this("DHException: ", null);
	}

	public DHException(String detailMessage) {
		this(detailMessage, null);
	}

	public DHException(Throwable throwable) {
		this("DHException: ", throwable);
	}

	public DHException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		// Captured at construction, so the handler chained to is whichever one was the default at
		// that moment.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleUncaught(ex) && null != defaultHandler) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 
	 * 记录未捕获异常
	 * @param throwable 异常
	 * @return 是否已处理
	 */
	private boolean handleUncaught(Throwable throwable) {
		if (throwable == null) {
			return false;
		}
		Log.setError(true);
		Log.e(null, throwable);
		android.util.Log.e(DHConst.LOG_TAG, "uncaughtException:", throwable);
		return true;
	}

	public void log() {
		String msg = this.getMessage();
		Throwable th = this.getCause();
		Log.e(msg, th != null ? th : this);
	}

	public void logPrivacy() {
		String msg = this.getMessage();
		Throwable th = this.getCause();
		Log.e(msg, th != null ? th : this);
	}

	/**
	 * Builds text that starts with "Android: <release>(<model>)", then the exception message, then
	 * one stack frame per line.
	 */
	private String buildReport(Context context, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("Android: ").append(Build.VERSION.RELEASE).append("(")
				.append(Build.MODEL).append(")\n");
		sb.append("Exception: ").append(ex.getMessage()).append("\n");

		StackTraceElement[] elements = ex.getStackTrace();
		for (StackTraceElement ste : elements) {
			sb.append(ste.toString()).append("\n");
		}
		return sb.toString();
	}
}
