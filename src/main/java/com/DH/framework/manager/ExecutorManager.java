package com.dh.framework.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理。
 * 
 * 
 */
public class ExecutorManager {

	/**
	 * Two threads are shared by all tasks, so long tasks delay the others.
	 */
	private static ScheduledExecutorService executors = Executors.newScheduledThreadPool(2);

	/**
	 * 无延迟执行
	 * 
	 * @param task 一个可执行的任务
	 */
	public static void post(Runnable task) {
		// Null tasks are silently ignored.
		if (task != null) {
			executors.execute(task);
		}
	}

	/**
	 * 延迟执行
	 * 
	 * @param task
	 *            延迟运行的任务
	 * @param delay
	 *            单位：毫秒
	 */
	public static void postDelay(Runnable task, long delay) {
		if (task != null) {
			executors.schedule(task, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 
	 * 重复执行
	 * 
	 * @param task
	 *            重复执行的任务
	 * @param delay
	 *            单位：秒
	 */
	public static void scheduleAtFixedRate(Runnable task, long delay) {
		if (task != null) {
			// delay is in seconds and the first run is immediate; for example, 5 becomes 5000 ms.
			// An exception thrown by the task stops later runs.
			executors.scheduleAtFixedRate(task, 0, delay * 1000, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 
	 * 重复执行
	 * 
	 * @param task
	 *            重复执行的任务
	 * @param delay
	 *            间断的时间间隔，单位：秒
	 */
	public static void scheduleWithFixedDelay(Runnable task, long delay) {
		if (task != null) {
			executors.scheduleWithFixedDelay(task, 0, delay * 1000, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 
	 * 有延迟的重复执行
	 * 
	 * @param task
	 *            任务
	 * @param initialDelay
	 *            首次延迟时间
	 * @param delay
	 *            间断的是时间间隔
	 * @param unit
	 *            单位
	 */
	public static void scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
		if (task != null) {
			// Here the caller chooses the unit; it is not converted from seconds.
			executors.scheduleWithFixedDelay(task, initialDelay, delay, unit);
		}
	}

}
